/*
 * Task that passes a caller-built PaymentDetailRequest to queryRefundDetail on the backend from
 * SocialSecurityRequest.backendOf and returns its result. The request is held in a final field and
 * the task does not change it. Backend exceptions propagate out of runTask.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

/**
 * 查询社保缴费信息
 */
class RefundDetailQueryTask extends ResultTask
{
    final SocialSecurityRequest service;
    final PaymentDetailRequest request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTA1");
    }

    RefundDetailQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, PaymentDetailRequest request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryRefundDetail(request);
    }
}
