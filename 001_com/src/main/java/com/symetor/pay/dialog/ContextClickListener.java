/*
 * Positive-button listener that ProcessDialogs.showAlert attaches to its dialog; it is built with
 * nothing but the Context the alert was shown in and keeps it in a final field.
 */
package com.symetor.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.edog.ELibrary;

/**
 * 设定点击对话框中确定按钮的监听器
 */
final class ContextClickListener implements DialogInterface.OnClickListener {

    private final Context context;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDA4");
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    ContextClickListener(Context context) {
        this.context = context;
    }
}
