package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task bound to one payment flow. It holds the same references as CancelBillTask.
 */
class RefundBillTask extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentFlow flow_;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjM3");
    }

    RefundBillTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentFlow flow) {
        super(resultListener);
        pmb = manager;
        flow_ = flow;
    }

    /**
     * Always returns null to the listener.
     */
    protected Object execute() throws FrameworkException {
        return null;
    }
}
