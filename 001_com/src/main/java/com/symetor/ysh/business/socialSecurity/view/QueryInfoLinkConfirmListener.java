package com.symetor.ysh.business.socialSecurity.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogUtil;
import com.edog.ELibrary;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Confirm button listener for a dialog raised by a SocialSecurityMenuRefreshTask; it holds that task
 * as its only state.
 */
class QueryInfoLinkConfirmListener implements DialogUtil.DialogButtonListener {

    final SocialSecurityMenuRefreshTask outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTE1");
    }

    QueryInfoLinkConfirmListener(SocialSecurityMenuRefreshTask outer) {
        this.outer = outer;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        SocialSecurityNavigator.getInstance().openRelevance(outer.outer.owner);
    }

}
