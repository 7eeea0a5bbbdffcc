package com.symetor.ysh.business.socialSecurity.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;

/**
 * Cancel button listener for a dialog raised by a SocialSecurityMenuLoadTask; it holds that task
 * as its only state.
 */
class PaymentApplyLinkCancelListener implements DialogUtil.DialogButtonListener {

    final SocialSecurityMenuLoadTask outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTEx");
    }

    /**
     * 构造器
     */
    PaymentApplyLinkCancelListener(SocialSecurityMenuLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
    }

}
