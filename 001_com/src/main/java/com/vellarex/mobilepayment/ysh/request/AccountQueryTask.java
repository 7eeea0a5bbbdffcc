/*
 * Framework task that, when run, asks the RequestManager's service to query the given AccountInfo
 * and returns that reply as the task result. The FieldListener is handed to the ResultTask
 * superclass.
 */
package com.vellarex.mobilepayment.ysh.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.AccountInfo;

class AccountQueryTask extends ResultTask
{

    AccountQueryTask(RequestManager requestManager, FrameworkCallbacks.FieldListener listener, AccountInfo accountInfo)
    {
        super(listener);
        manager = requestManager;
        account = accountInfo;
    }

    protected Object execute()
        throws FrameworkException
    {
        // manager.service is read when the task executes, not when it is built; a
        // FrameworkException propagates to ResultTask.
        return manager.service.queryAccount(account);
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQz");
    }

    final RequestManager manager;
    final AccountInfo account;

}
