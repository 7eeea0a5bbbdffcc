/*
 * Result listener that keeps a PaymentService, PaymentSession and Context. onResult receives a
 * result object and a FrameworkException, and AClosure3x1's constructor takes this listener plus
 * that same pair.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BindAccountResultListener implements FrameworkCallbacks.ResultListener
{
    final PaymentService service;

    final PaymentSession session;

    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjA2");
    }

    BindAccountResultListener(PaymentService service, PaymentSession session,
        Context context)
    {
        this.service = service;
        this.session = session;
        this.context = context;
    }

    @Override
    public void onResult(Object result, FrameworkException fe)
    {
    }
}
