package com.solvodor.business.life.bankmedical.navigation;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.edog.ELibrary;

/**
 * This second dialog button listener is tied to the same AClosure10x1 task.
 */
class AClosure10x1x2 implements DialogButtonListener {

    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDEw"); //混淆调用库初始化
    }

    final AClosure10x1 task;
    AClosure10x1x2(AClosure10x1 task) {
        this.task = task;
    }

    /**
     * The body is empty, so the dialog stays as it is.
     */
    @Override
    public void onDialogButtonClicked(Dialog dialog) {
    }
}
