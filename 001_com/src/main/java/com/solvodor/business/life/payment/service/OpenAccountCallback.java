/*
 * Response callback typed on Void that holds the PaymentService and Context given at construction;
 * since the response carries no data, onSuccess can draw only on those two fields.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class OpenAccountCallback extends FrameworkCallbacks.ResponseCallback<Void>
{
    final PaymentService service;
    
    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA5");
    }

    OpenAccountCallback(PaymentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }

    @Override
    protected void onSuccess(Void models)
    {
    }
}
