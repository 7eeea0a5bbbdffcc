/*
 * Finishes the payment-apply step on the UI thread. It hides the loading indicator, and if the
 * summary request failed it shows the error's message and stops. Otherwise it opens the first
 * payment-apply page for the activity that owns the menu action three outer links up.
 */
package com.symetor.ysh.business.socialSecurity.view;

import com.edog.ELibrary;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable that carries an error from a PaymentApplySummaryListener result, to be handled when
 * it runs.
 */
class PaymentApplyOpenRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTEy");
    }

    final PaymentApplySummaryListener outer;

    /**
     * 构造函数
     */
    PaymentApplyOpenRunnable(PaymentApplySummaryListener outer, FrameworkException error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // A null error means PaymentApplySummaryListener has already stored the summary in the
        // navigator, so the page opened below can read it.
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        SocialSecurityNavigator.getInstance().openPaymentApply01(outer.outer.outer.owner);
    }

}
