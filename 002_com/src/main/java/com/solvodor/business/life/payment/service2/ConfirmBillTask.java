package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.session.AccountHolder;

/**
 * Task built around one payment flow and the manager that issued it. Its result goes to the
 * listener given to the superclass.
 */
class ConfirmBillTask extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentFlow flow;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjMx");
    }

    ConfirmBillTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentFlow orderId) {
        super(resultListener);
        pmb = manager;
        flow = orderId;
    }

    /**
     * Pays with the SMS code the session holds: an account-pay payment is submitted, a
     * mobile-bank one confirmed; the flow's result page goes to the listener.
     */
    protected Object execute() throws FrameworkException {
        PaymentSession session = AccountHolder.getInstance();
        return session.getPayMode() == PaymentSession.PayMode.ACCOUNT ? flow.submitPayment(session)
                : flow.confirmPayment(session);
    }
}
