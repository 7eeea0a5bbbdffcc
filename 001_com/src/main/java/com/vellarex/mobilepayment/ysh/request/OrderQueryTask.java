/*
 * Framework task that, when run, asks the RequestManager's service to query the given OrderInfo
 * and returns that reply as the task result. The FieldListener goes to the ResultTask superclass.
 */
package com.vellarex.mobilepayment.ysh.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.OrderInfo;

class OrderQueryTask extends ResultTask
{

    OrderQueryTask(RequestManager requestManager, FrameworkCallbacks.FieldListener listener, OrderInfo orderInfo)
    {
        super(listener);
        manager = requestManager;
        order = orderInfo;
    }

    protected Object execute()
        throws FrameworkException
    {
        // The service is looked up at execution time; a FrameworkException is left for ResultTask
        // to handle.
        return manager.service.queryOrder(order);
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ0");
    }

    final RequestManager manager;
    final OrderInfo order;

}
