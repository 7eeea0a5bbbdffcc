/*
 * Dialog button callback used by handle200Flush. It closes the dialog, resets the shared session,
 * returns the parent group to home and marks the user as logged out, in that order.
 */
package com.symetor.base.net;

import android.app.Dialog;

import com.symetor.base.CcbApplication;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;

/**
 * 跳转home
 *
 */
class SessionReplacedHomeListener implements DialogUtil.DialogButtonListener {
    final EbsBaseHandler handler;

    SessionReplacedHomeListener(EbsBaseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDialogButtonClicked(Dialog dialog) {
        dialog.dismiss();
        Logger.info("监测到冲号:回到首页");
        CcbApplication.jsonResults().resetSession();
        CcbApplication.jsonResults().parentGroup.returnToHome();
        CcbApplication.jsonResults().setLoggedIn(false);
    }
}
