package com.symetor.touchID;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button callback holding a reference to the TouchIDAndVoiceprintMenuActivity instance
 * that created it.
 */
class TokenCheckErrorDismissListener implements DialogButtonListener {
    final TouchIDAndVoiceprintMenuActivity outer;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3NjQz");
    }

    TokenCheckErrorDismissListener(TouchIDAndVoiceprintMenuActivity outer) {
        this.outer = outer;
    }

    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }
}
