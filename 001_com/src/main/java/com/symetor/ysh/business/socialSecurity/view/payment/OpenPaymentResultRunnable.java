/*
 * Handles one PaymentConfirmCallback result once it runs. It hides the loading indicator and, if
 * there is an exception, shows its message and stops. Otherwise it stores the data as the
 * navigator's base response and opens the result page from the callback's owner.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.data.SocialSecurityResponse;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Runnable that captures one callback outcome for later handling: the payment's result page.
 */
class OpenPaymentResultRunnable implements Runnable {
    final FrameworkException exception;
    final PaymentConfirmCallback owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQx");
    }

    OpenPaymentResultRunnable(PaymentConfirmCallback owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // On an exception, the navigator is not touched and the page stays as it is.
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        // The data must be a SocialSecurityResponse here; the cast fails for any other non-null
        // type.
        SocialSecurityNavigator.getInstance().setBaseResponse((SocialSecurityResponse) data);
        SocialSecurityNavigator.getInstance().openPayment03(owner.owner);
    }
}
