package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

/**
 * Same shape as OpenAccountCallback: a Void response, with the service and context fixed at construction.
 */
class RefreshAccountCallback extends FrameworkCallbacks.ResponseCallback<Void>
{
    final PaymentService service;
    
    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjEw");
    }

    RefreshAccountCallback(PaymentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }

    @Override
    protected void onSuccess(Void model)
    {
    }
}
