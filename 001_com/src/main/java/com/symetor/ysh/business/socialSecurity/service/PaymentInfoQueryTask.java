/*
 * Task that sends a caller-supplied SocialSecurityPaymentInfo to queryPaymentInfo on the backend
 * resolved by SocialSecurityRequest.backendOf and returns that call's result. The request sits in
 * a final field, so each runTask call sends the same instance.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.ysh.business.socialSecurity.model.SocialSecurityPaymentInfo;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class PaymentInfoQueryTask extends ResultTask
{
    final SocialSecurityRequest service;
    final SocialSecurityPaymentInfo request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTA2");
    }

    PaymentInfoQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, SocialSecurityPaymentInfo request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryPaymentInfo(request);
    }
}
