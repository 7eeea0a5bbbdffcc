package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.session.AccountHolder;

/**
 * Task bound to one payment flow and its manager. Its result goes to the listener given to the
 * superclass.
 */
class CheckBillTask extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentFlow flow;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjMy");
    }

    CheckBillTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentFlow orderId) {
        super(resultListener);
        pmb = manager;
        flow = orderId;
    }

    /**
     * The payment gateway's check of the order.
     */
    protected Object execute() throws FrameworkException {
        return flow.verifyGateway(AccountHolder.getInstance());
    }
}
