/*
 * ResultTask subclass shaped like NetBankPayTask, but it also stores an account number and an
 * account name, and keeps no PaymentFlow. The FieldListener goes to the ResultTask constructor,
 * the other arguments become final fields, and execute may throw FrameworkException.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class RefreshAccountTask extends ResultTask
{
    final PaymentService service;

    final Context context;

    final NetBankResult.NY0001Model model;

    final PaymentSession session;

    final String accountNo;

    final String accountName;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjEx");
    }

    /**
     * Here context comes before model, the reverse of NetBankPayTask. Argument order differs between
     * the two tasks.
     */
    RefreshAccountTask(PaymentService service, FrameworkCallbacks.FieldListener resultListener,
        Context context, NetBankResult.NY0001Model model, PaymentSession session,
        String accountNo, String accountName)
    {
        // ResultTask's constructor must run first. Callers must keep the argument order exactly,
        // because accountNo and accountName are both Strings and swapping them still compiles.
        super(resultListener);
        this.service = service;
        this.context = context;
        this.model = model;
        this.session = session;
        this.accountNo = accountNo;
        this.accountName = accountName;
    }

    protected Object execute()
        throws FrameworkException
    {
        return null;
    }
}
