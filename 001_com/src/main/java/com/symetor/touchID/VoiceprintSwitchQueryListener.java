package com.symetor.touchID;

import com.symetor.smb.requestAndHandler.SmbResultListener;
import com.edog.ELibrary;
import com.symetor.shop.common.ToastUtil;

/**
 * Result callback for an SmbResultListener request, bound to the
 * TouchIDAndVoiceprintMenuActivity instance that created it.
 */
class VoiceprintSwitchQueryListener implements SmbResultListener {
    final TouchIDAndVoiceprintMenuActivity outer;

    static {
        // Runs once, when the class is first loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3NjQy");
    }

    VoiceprintSwitchQueryListener(TouchIDAndVoiceprintMenuActivity outer) {
        this.outer = outer;
    }

    public void onFailure(String message) {
        ToastUtil.show(outer, "操作失败：" + message);
    }

    public void onSuccess() {
        outer.openVoiceprintVerify();
    }
}
