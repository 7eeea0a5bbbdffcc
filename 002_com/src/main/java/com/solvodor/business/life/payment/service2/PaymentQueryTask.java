package com.solvodor.business.life.payment.service2;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.request.PaymentQuery;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Task that runs a payment query for the manager and reports its result to the listener given to
 * the superclass.
 */
class PaymentQueryTask extends ResultTask {
    final PaymentRequestManager pmb;
    final PaymentQuery request;
    /**
     * The page offset passed in as "skip" at construction. It is final, so a different page needs
     * a new task.
     */
    final int index;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM4NjMw");
    }

    PaymentQueryTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, PaymentQuery paymentQuery, int skip) {
        super(resultListener);
        pmb = manager;
        request = paymentQuery;
        index = skip;
    }

    /**
     * The returned page is what the result listener receives.
     */
    protected Object execute() throws FrameworkException {
        return PaymentRequestManager.serviceOf(pmb).queryPayments(request, index);
    }
}
