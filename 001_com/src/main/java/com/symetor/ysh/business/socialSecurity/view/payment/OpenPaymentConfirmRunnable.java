package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * Runnable that holds the result of one callback (the exception and the data) so it can be handled
 * later, on the UI thread: on to the confirmation.
 */
class OpenPaymentConfirmRunnable implements Runnable {
    final FrameworkException exception;
    final PaymentCustomerQueryListener owner;
    final Object data;

    static {
        // Runs once, when the class is first loaded and before any instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTM5");
    }

    /**
     * All three fields are final and set only here, so they never change after construction.
     */
    OpenPaymentConfirmRunnable(PaymentCustomerQueryListener owner, FrameworkException exception, Object data) {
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
        // the SMS code is sent: the account picked (its number kept in the detail) goes on to the
        // confirmation
        SocialSecurityNavigator navigator = SocialSecurityNavigator.getInstance();
        for (NetBankResult.NY0001Model account : navigator.getModels()) {
            if (account.accountNo.equals(navigator.getDetail().getAmount())) {
                navigator.setModel(account);
            }
        }
        navigator.openPaymentConfirm(owner.owner.owner);
    }
}
