package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

/**
 * Confirm listener created from a RecordsClickListener click. It keeps that listener to reach
 * the activity.
 */
class NotLoggedInConfirmListener implements ConfirmDialog2.ConfirmListener {
    final RecordsClickListener listener;

    static {
        // Runs once when this class loads.
        ELibrary.getLibrary().i1("MTE3");
    }

    NotLoggedInConfirmListener(RecordsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void doConfirm(Dialog dialog) {
        AAMainActivity.messageDialogOf(listener.activity).dismissDialog();
    }
}
