package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task built around one payment flow and the manager that issued it. Its result goes to the
 * listener given to the superclass.
 */
class AClosure2 extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentFlow flow;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjMx");
    }

    AClosure2(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentFlow orderId) {
        super(resultListener);
        pmb = manager;
        flow = orderId;
    }

    /**
     * Always returns null to the listener.
     */
    protected Object execute() throws FrameworkException {
        return null;
    }
}
