/*
 * SsoController login callback that keeps the PaymentService and Context given at construction, so
 * both are at hand for its onComplete method.
 */
package com.solvodor.business.life.payment.service;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class AccountPaymentLoginCallback implements SsoController.LoginCallback
{
    final PaymentService service;
    
    final Context context;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM4NjAy");
    }
    
    AccountPaymentLoginCallback(PaymentService service, Context context)
    {
        this.service = service;
        this.context = context;
    }
    
    public void onComplete()
    {
    }

}
