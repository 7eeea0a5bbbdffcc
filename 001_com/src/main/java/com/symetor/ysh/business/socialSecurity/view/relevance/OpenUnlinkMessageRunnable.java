/*
 * Handles the outcome of an unlink request when run. It hides the loading indicator and shows the
 * exception's message on failure. Otherwise it opens a message page titled "linked social security
 * account information", saying the account has been unlinked.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Runnable that carries only an exception, with no result data: the unlinking's outcome.
 */
class OpenUnlinkMessageRunnable implements Runnable {
    final FrameworkException exception;
    final UnlinkRequestCallback owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTYw");
    }

    OpenUnlinkMessageRunnable(UnlinkRequestCallback owner, FrameworkException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // A null exception is the only sign of success, because no data is kept.
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        SocialSecurityNavigator.getInstance().openRelevanceMessage(owner.owner, "关联社保账户信息", "社保账户已解除关联");
    }
}
