package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Same shape as AClosure6: a Void response, with the service and context fixed at construction.
 */
class AClosure7 extends FrameworkCallbacks.ResponseCallback<Void>
{
    final PaymentService service;
    
    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjEw");
    }

    AClosure7(PaymentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }

    @Override
    protected void onSuccess(Void model)
    {
    }
}
