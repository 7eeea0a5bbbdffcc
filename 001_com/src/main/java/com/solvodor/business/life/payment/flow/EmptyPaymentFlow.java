/*
 * Gives every PaymentFlow method a do-nothing body: removeStoredResult leaves the session
 * untouched and each other method returns null. A subclass such as CcbPaymentFlow therefore
 * overrides only the steps it supports, and callers must accept null from any step a flow leaves
 * as is.
 */
package com.solvodor.business.life.payment.flow;

import android.app.Activity;

import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.component.PaymentConfirmView;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * 接口对应方法的空实现。
 */
public class EmptyPaymentFlow implements PaymentFlow {
    /**
     * A flow that keeps this body yields no confirmation view.
     */
    @Override
    public PaymentConfirmView createConfirmView(Activity activity, PaymentSession session) throws FrameworkException {
        return null;
    }

    @Override
    public void removeStoredResult(PaymentSession session) throws FrameworkException {
        // intended blank
    }

    @Override
    public BaseFragment submitPayment(PaymentSession session) throws FrameworkException {
        return null;
    }

    @Override
    public NetBankResult.A26203Model queryAccount(PaymentSession session) throws FrameworkException {
        return null;
    }

    @Override
    public NetBankResult.A26100Model verifyGateway(PaymentSession session) throws FrameworkException {
        return null;
    }

    @Override
    public BaseFragment confirmPayment(PaymentSession session) throws FrameworkException {
        return null;
    }
}
