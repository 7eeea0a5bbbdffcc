package com.solvodor.business.life.bankmedical.navigation;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * This dialog button listener keeps a reference to the PayBookingFeeResultRunnable that created it.
 */
class AClosure10x1x1 implements DialogButtonListener {

    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDA5"); //混淆调用库初始化
    }

    final PayBookingFeeResultRunnable task;
    AClosure10x1x1(PayBookingFeeResultRunnable task) {
        this.task = task;
    }

    /**
     * Clicking the button does not dismiss the dialog, because the body is empty.
     */
    @Override
    public void onDialogButtonClicked(Dialog dialog) {
    }
}
