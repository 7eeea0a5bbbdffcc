/*
 * Receives the summary that SocialSecurityMenuLoadTask requested and keeps it in the navigator on
 * success. It then passes the error, or the success, to a PaymentApplyOpenRunnable posted on the
 * owner's UI thread.
 */
package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.symetor.ysh.business.socialSecurity.data.AccountSummary;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class PaymentApplySummaryListener implements FrameworkCallbacks.ResultListener {

    final SocialSecurityMenuLoadTask outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTEz");
    }

    /**
     * 构造器
     */
    PaymentApplySummaryListener(SocialSecurityMenuLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(Object response, FrameworkException error) {
        // On success the response must be an AccountSummary. It is stored before the runnable is
        // posted, so the page opened next finds it.
        if (error == null) {
            SocialSecurityNavigator.getInstance().setSummary((AccountSummary) response);
        }
        outer.outer.owner.runOnUiThread(new PaymentApplyOpenRunnable(this, error));
    }

}
