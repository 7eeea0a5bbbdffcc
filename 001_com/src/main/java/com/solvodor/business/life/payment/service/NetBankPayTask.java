/*
 * ResultTask subclass whose outcome goes to the FieldListener handed to the ResultTask
 * constructor. The remaining arguments are kept as final fields, which execute can read. execute
 * is declared to throw FrameworkException, so a failure can leave it as an exception rather than
 * as a return value.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.business.life.payment.flow.PaymentFlow;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

/**
 * Background task for one payment step. It keeps the service, model, context, flow and session,
 * and reports through the listener it is given.
 */
class NetBankPayTask extends ResultTask
{
    final PaymentService service;
    
    final Context context;
    
    final NetBankResult.NY0001Model model;

    final PaymentFlow flow;
    
    final PaymentSession session;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA4");
    }

    NetBankPayTask(
        PaymentService service,
        FrameworkCallbacks.FieldListener resultListener,
        NetBankResult.NY0001Model model,
        Context context,
        PaymentFlow flow,
        PaymentSession session
    )
    {
        // Java requires super to run first. It passes resultListener to ResultTask, so this class
        // keeps no field of its own for the listener.
        super(resultListener);
        this.service = service;
        this.model = model;
        this.context = context;
        this.flow = flow;
        this.session = session;
    }

    protected Object execute()
        throws FrameworkException
    {
        return null;
    }
}
