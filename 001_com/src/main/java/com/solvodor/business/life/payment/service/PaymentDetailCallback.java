/*
 * Response callback whose success payload is an ArrayList of NY0001Model entries, holding the
 * PaymentService and Context set at construction. NetBankPayCallback, NetBankPayTask and
 * RefreshAccountTask each take a single NY0001Model of this same type.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

class PaymentDetailCallback
    extends FrameworkCallbacks.ResponseCallback<ArrayList<NetBankResult.NY0001Model>>
{
    final PaymentService service;
    
    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjAz");
    }
    
    PaymentDetailCallback(PaymentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }
    
    @Override
    protected void onSuccess(ArrayList<NetBankResult.NY0001Model> models)
    {
    }
    
    protected void finish()
    {
    }
}
