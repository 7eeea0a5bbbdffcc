package com.symetor.pay.dialog;

import android.content.DialogInterface;

/**
 * 设定点击消息提示框中确定按钮的监听器：关闭提示框
 */
final class MessageClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    MessageClickListener() {
    }
}
