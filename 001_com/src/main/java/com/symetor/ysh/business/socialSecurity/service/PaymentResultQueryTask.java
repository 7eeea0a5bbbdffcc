/*
 * Task that sends a caller-built SocialSecurityDetail to queryPaymentResult on the backend found
 * through SocialSecurityRequest.backendOf, returning whatever that call gives. The detail is fixed
 * at construction, so repeated runs resend the same object.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class PaymentResultQueryTask extends ResultTask
{
    final SocialSecurityRequest service;
    final SocialSecurityDetail request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3ODk5");
    }

    PaymentResultQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, SocialSecurityDetail request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryPaymentResult(request);
    }
}
