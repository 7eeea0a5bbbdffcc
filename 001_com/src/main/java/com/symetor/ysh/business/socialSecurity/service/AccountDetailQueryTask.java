/*
 * Task that fetches the customer's account detail. The listener is handed to ResultTask. runTask
 * resolves the service's backend with SocialSecurityRequest.backendOf, sends it a new empty
 * AccountRequest and returns the result.
 */
package com.symetor.ysh.business.socialSecurity.service;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.symetor.ysh.business.socialSecurity.model.AccountRequest;

class AccountDetailQueryTask extends ResultTask
{
    final SocialSecurityRequest service;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3OTAw");
    }

    AccountDetailQueryTask(SocialSecurityRequest service, FrameworkCallbacks.FieldListener listener)
    {
        super(listener);
        this.service = service;
    }

    @Override
    protected Object runTask() throws FrameworkException
    {
        return SocialSecurityRequest.backendOf(service).queryAccountDetail(new AccountRequest());
    }
}
