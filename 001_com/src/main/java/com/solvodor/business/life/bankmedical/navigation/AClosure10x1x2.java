package com.solvodor.business.life.bankmedical.navigation;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * This second dialog button listener is tied to the same PayBookingFeeResultRunnable.
 */
class AClosure10x1x2 implements DialogButtonListener {

    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDEw"); //混淆调用库初始化
    }

    final PayBookingFeeResultRunnable task;
    AClosure10x1x2(PayBookingFeeResultRunnable task) {
        this.task = task;
    }

    /**
     * The body is empty, so the dialog stays as it is.
     */
    @Override
    public void onDialogButtonClicked(Dialog dialog) {
    }
}
