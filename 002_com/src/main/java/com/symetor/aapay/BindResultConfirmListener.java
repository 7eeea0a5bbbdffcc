/*
 * Confirm listener for the bind-result dialog: it dismisses the dialog and starts the activity
 * whose simple class name the binding activity received as the TARGET_ACT extra.
 */
package com.symetor.aapay;

import android.app.Dialog;
import android.content.Intent;

import com.symetor.aapay.view.ConfirmDialog2;
import com.edog.ELibrary;

class BindResultConfirmListener implements ConfirmDialog2.ConfirmListener {
    final AABindPhoneDialogActivity activity;

    static {
        ELibrary.getLibrary().i1("MTE=");
    }

    BindResultConfirmListener(AABindPhoneDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doConfirm(Dialog d) {
        d.dismiss();
        // TARGET_ACT 为本包中页面的类名
        Intent intent = new Intent();
        // The extra "AABlankActivity" resolves to "com.symetor.aapay.AABlankActivity"; a missing
        // extra is concatenated as the text "null".
        intent.setClassName(activity, AABindPhoneDialogActivity.class.getPackage().getName() + "."
                + activity.getIntent().getStringExtra("TARGET_ACT"));
        activity.startActivity(intent);
    }
}
