/*
 * Confirm listener that holds a collection-code activity; its doConfirm has an empty body and
 * never uses the activity it holds.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

class AACollecitonCodeActivityClosure3 implements ConfirmDialog2.ConfirmListener {
    final AACollecitonCodeActivity activity;

    static {
        ELibrary.getLibrary().i1("MjM=");
    }

    AACollecitonCodeActivityClosure3(AACollecitonCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doConfirm(Dialog d) {

    }
}
