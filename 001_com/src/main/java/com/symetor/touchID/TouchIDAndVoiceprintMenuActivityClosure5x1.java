package com.symetor.touchID;

import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.edog.ELibrary;

/**
 * Result callback for an SmbResultListener request, bound to the
 * TouchIDAndVoiceprintMenuActivity$5 instance that created it.
 */
class TouchIDAndVoiceprintMenuActivityClosure5x1 implements SmbResultListener {
    final TouchIDAndVoiceprintMenuActivity$5 outer;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3NjQy");
    }

    TouchIDAndVoiceprintMenuActivityClosure5x1(TouchIDAndVoiceprintMenuActivity$5 outer) {
        this.outer = outer;
    }

    public void onFailure(String message) {
    }

    public void onSuccess() {
    }
}
