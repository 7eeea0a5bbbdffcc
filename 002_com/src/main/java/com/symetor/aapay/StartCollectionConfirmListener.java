/*
 * Confirming dismisses the dialog and calls submitCollection, which sends the PAA009 request
 * checkAndConfirm built. Cancelling only dismisses it, keeping the request and the form for
 * another try.
 */
package com.symetor.aapay;

import android.app.Dialog;

import com.symetor.aapay.view.ConfirmDialog;
import com.edog.ELibrary;

class StartCollectionConfirmListener implements ConfirmDialog.ConfirmDialogListener {
    final AAMainActivity activity;

    static {
        ELibrary.getLibrary().i1("MTIy");
    }

    StartCollectionConfirmListener(AAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void doConfirm(Dialog dlg) {
        dlg.dismiss();
        activity.submitCollection();
    }

    @Override
    public void doCancel(Dialog dlg) {
        dlg.dismiss();
    }
}
