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
 * Task that carries no argument beyond the manager and the listener.
 */
class AccountQueryTask extends ResultTask {
    final PaymentRequestManager pmb;

    static {
        // Runs once, when the class is first initialized.
        ELibrary.getLibrary().i1("MjY4NDM4NjM0");
    }

    AccountQueryTask(PaymentRequestManager manager, FrameworkCallbacks.FieldListener resultListener) {
        super(resultListener);
        pmb = manager;
    }

    /**
     * The customer's accounts that can pay (NY0001), for the listener.
     */
    protected Object execute() throws FrameworkException {
        Context context = AppContext.getInstance().getContext();
        NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(context);
        return NetbankInterface.requestNY0001(context, "1", "");
    }
}
