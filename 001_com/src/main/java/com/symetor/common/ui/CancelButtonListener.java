/*
 * Dialog button callback that closes the dialog it is handed by calling dismiss on it, and does
 * nothing else.
 */
package com.symetor.common.ui;

import android.app.Dialog;

import com.edog.ELibrary;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;

final class CancelButtonListener implements DialogButtonListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Nzkx");
    }

    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
