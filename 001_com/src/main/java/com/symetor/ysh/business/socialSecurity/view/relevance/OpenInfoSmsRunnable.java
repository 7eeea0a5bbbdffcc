/*
 * Handles one InfoConfirmCallback result once it runs. It hides the loading indicator and shows
 * the exception's message if there is one. Otherwise it opens the relevance SMS page from the
 * callback's owner.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Holds one callback's exception and data for deferred execution: on to the SMS code.
 */
class OpenInfoSmsRunnable implements Runnable {
    final FrameworkException exception;
    final InfoConfirmCallback owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU5");
    }

    OpenInfoSmsRunnable(InfoConfirmCallback owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        // The response passed on is the one held by the owner page, not this runnable's data.
        SocialSecurityNavigator.getInstance().openRelevanceInfoSms(owner.owner, SocialSecurityRelevanceInfo.relevanceResponseOf(owner.owner));
    }
}
