package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task keyed by an order id string rather than a flow object.
 */
class AClosure4 extends ResultTask {
    final PaymentRequestManager pmb;
    final String id;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjMz");
    }

    AClosure4(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, String orderId) {
        super(resultListener);
        pmb = manager;
        id = orderId;
    }

    /**
     * Always returns null to the listener.
     */
    protected Object execute() throws FrameworkException {
        return null;
    }
}
