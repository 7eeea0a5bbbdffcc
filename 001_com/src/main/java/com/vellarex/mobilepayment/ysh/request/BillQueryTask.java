/*
 * Framework task that, when run, asks the RequestManager's service to query the given BillInfo and
 * returns that reply as the task result. The FieldListener goes to the ResultTask superclass.
 */
package com.vellarex.mobilepayment.ysh.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.BillInfo;

class BillQueryTask extends ResultTask
{

    BillQueryTask(RequestManager requestManager, FrameworkCallbacks.FieldListener listener, BillInfo billInfo)
    {
        super(listener);
        manager = requestManager;
        bill = billInfo;
    }

    protected Object execute()
        throws FrameworkException
    {
        // The service is looked up at execution time; a FrameworkException is left for ResultTask
        // to handle.
        return manager.service.queryBill(bill);
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ1");
    }

    final RequestManager manager;
    final BillInfo bill;

}
