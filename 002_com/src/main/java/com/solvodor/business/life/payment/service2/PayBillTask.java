package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.session.AccountHolder;

/**
 * Task bound to one payment flow. The flow is captured when the task is constructed and cannot be
 * swapped later.
 */
class PayBillTask extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentFlow flow;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjM1");
    }

    PayBillTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentFlow unauthorized) {
        super(resultListener);
        pmb = manager;
        flow = unauthorized;
    }

    /**
     * The paying account is checked and the SMS code sent.
     */
    protected Object execute() throws FrameworkException {
        return flow.queryAccount(AccountHolder.getInstance());
    }
}
