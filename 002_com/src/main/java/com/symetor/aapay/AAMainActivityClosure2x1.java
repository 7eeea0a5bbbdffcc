package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

/**
 * Confirm listener created from an AAMainActivityClosure2 click. It keeps that listener to reach
 * the activity.
 */
class AAMainActivityClosure2x1 implements ConfirmDialog2.ConfirmListener {
    final AAMainActivityClosure2 listener;

    static {
        // Runs once when this class loads.
        ELibrary.getLibrary().i1("MTE3");
    }

    AAMainActivityClosure2x1(AAMainActivityClosure2 listener) {
        this.listener = listener;
    }

    @Override
    public void doConfirm(Dialog dialog) {
        AAMainActivity.access$7600(listener.activity).dismissDialog();
    }
}
