/*
 * Response callback typed on Void that carries the PaymentService, the Context and one NY0001Model
 * chosen at creation; since onSuccess receives no payload, any data it needs must come from these
 * fields.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class NetBankPayCallback extends FrameworkCallbacks.ResponseCallback<Void>
{
    final PaymentService service;

    final Context context;
    
    final NetBankResult.NY0001Model model;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA3");
    }

    NetBankPayCallback(PaymentService service, NetBankResult.NY0001Model model, Context context)
    {
        this.service = service;
        this.model = model;
        this.context = context;
    }

    @Override
    protected void onSuccess(Void unused)
    {
    }
}
