/*
 * Confirm listener for the collection-closed notice; it dismisses whichever dialog the activity
 * currently holds rather than the Dialog it is passed.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

class ClosedNoticeConfirmListener implements ConfirmDialog2.ConfirmListener {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjE=");
    }

    ClosedNoticeConfirmListener(AACollecitonCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doConfirm(Dialog d) {
        activity.getDialog().dismissDialog();
    }
}
