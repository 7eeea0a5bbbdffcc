/*
 * Positive-button listener for the retry dialog: ProcessDialogs.showRetryDialog builds one with
 * its projection, index and Context, and the listener keeps all three in final fields for onClick.
 */
package com.symetor.pay.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.edog.ELibrary;

/**
 * 设定点击对话框中确定按钮的监听器
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    private final int code;
    private final int index;
    private final Context context;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDEw");
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    RetryClickListener(int code, int index, Context context) {
        this.code = code;
        this.index = index;
        this.context = context;
    }
}
