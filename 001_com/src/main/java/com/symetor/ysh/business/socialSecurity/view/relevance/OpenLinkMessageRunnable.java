/*
 * Handles the outcome of a link request when run. It hides the loading indicator and shows the
 * exception's message on failure. Otherwise it opens a message page from the callback's owner,
 * titled "link social security account" and saying the link succeeded.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Runnable that carries only an exception, with no data field: the linking's outcome.
 */
class OpenLinkMessageRunnable implements Runnable {
    final FrameworkException exception;
    final LinkRequestCallback owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU4");
    }

    OpenLinkMessageRunnable(LinkRequestCallback owner, FrameworkException exception) {
        this.owner = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // With no data field, a null exception alone counts as success.
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        SocialSecurityNavigator.getInstance().openRelevanceMessage(owner.owner, "关联社保账户", "社保账户关联成功");
    }
}
