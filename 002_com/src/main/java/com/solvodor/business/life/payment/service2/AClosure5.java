package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task that carries no argument beyond the manager and the listener.
 */
class AClosure5 extends ResultTask {
    final PaymentRequestManager pmb;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjM0");
    }

    AClosure5(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener) {
        super(resultListener);
        pmb = manager;
    }

    /**
     * Always returns null to the listener.
     */
    protected Object execute() throws FrameworkException {
        return null;
    }
}
