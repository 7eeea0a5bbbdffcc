/*
 * Task that lists payable items for a caller-built PaymentQueryRequest. runTask looks up the
 * backend with SocialSecurityRequest.backendOf and returns listPaymentItems for the stored
 * request.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class PaymentItemListTask extends ResultTask
{
    final SocialSecurityRequest service;
    final PaymentQueryRequest request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTA0");
    }

    PaymentItemListTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, PaymentQueryRequest request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    /**
     * Any FrameworkException from the backend propagates out of this method unchanged.
     */
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).listPaymentItems(request);
    }
}
