package com.solvodor.business.life.payment.service2;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;

/**
 * Task keyed by an order id string rather than a flow object.
 */
class PaymentDetailQueryTask extends ResultTask {
    final PaymentRequestManager pmb;
    final String id;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjMz");
    }

    PaymentDetailQueryTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener, String orderId) {
        super(resultListener);
        pmb = manager;
        id = orderId;
    }

    /**
     * The customer's accounts of the query type id (NY0001): paying is open when there is one.
     */
    protected Object execute() throws FrameworkException {
        Context context = AppContext.getInstance().getContext();
        NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(context);
        return NetbankInterface.requestNY0001(context, id, "");
    }
}
