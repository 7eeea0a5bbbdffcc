/*
 * Task that looks up a payment notice. It stores the caller's PaymentNoticeRequest and, in
 * runTask, passes it to queryPaymentNotice on the backend obtained from
 * SocialSecurityRequest.backendOf. The result comes back as a plain Object, and backend
 * FrameworkExceptions are not caught here.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.ysh.business.socialSecurity.model.PaymentNoticeRequest;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class PaymentNoticeQueryTask extends ResultTask
{
    final SocialSecurityRequest service;
    final PaymentNoticeRequest request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTA4");
    }

    PaymentNoticeQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, PaymentNoticeRequest request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryPaymentNotice(request);
    }
}
