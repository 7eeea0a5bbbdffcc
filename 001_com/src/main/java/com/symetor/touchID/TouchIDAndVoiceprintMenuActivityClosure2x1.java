package com.symetor.touchID;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * Dialog button callback holding a reference to the TouchIDAndVoiceprintMenuActivity$2 instance
 * that created it.
 */
class TouchIDAndVoiceprintMenuActivityClosure2x1 implements DialogButtonListener {
    final TouchIDAndVoiceprintMenuActivity$2 outer;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3NjQx");
    }

    TouchIDAndVoiceprintMenuActivityClosure2x1(TouchIDAndVoiceprintMenuActivity$2 outer) {
        this.outer = outer;
    }

    public void onDialogButtonClicked(Dialog dialog) {
    }
}
