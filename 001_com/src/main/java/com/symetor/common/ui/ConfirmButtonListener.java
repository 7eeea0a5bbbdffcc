/*
 * Dialog button callback that closes the dialog passed to it by calling dismiss on it, and does
 * nothing else.
 */
package com.symetor.common.ui;

import android.app.Dialog;

import com.edog.ELibrary;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;

final class ConfirmButtonListener implements DialogButtonListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Nzkw");
    }

    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
