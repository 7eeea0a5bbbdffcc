/*
 * Task that looks up basic customer data with a caller-built CcbRequest. The request is captured
 * at construction, and the task never alters it. runTask obtains the backend through
 * SocialSecurityRequest.backendOf and returns its queryCustomer result.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class CustomerQueryTask extends ResultTask
{
    final SocialSecurityRequest service;
    final CcbRequest request;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTA3");
    }

    CustomerQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener, CcbRequest request)
    {
        super(listener);
        this.service = service;
        this.request = request;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryCustomer(request);
    }
}
