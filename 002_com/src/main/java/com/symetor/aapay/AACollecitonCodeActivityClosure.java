package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

/**
 * Confirm action for this activity's ConfirmDialog2.
 */
class AACollecitonCodeActivityClosure implements ConfirmDialog2.ConfirmListener {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjE=");
    }

    AACollecitonCodeActivityClosure(AACollecitonCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doConfirm(Dialog d) {
        activity.getDialog().dismissDialog();
    }
}
