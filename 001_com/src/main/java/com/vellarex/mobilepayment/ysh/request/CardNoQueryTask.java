/*
 * Framework task that, when run, passes the given Payload to the RequestManager's service for a
 * card-number query and returns the reply as the task result. The FieldListener goes to
 * ResultTask.
 */
package com.vellarex.mobilepayment.ysh.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.mobilepayment.ysh.request.model.Payload;

class CardNoQueryTask extends ResultTask
{

    CardNoQueryTask(RequestManager requestManager, FrameworkCallbacks.FieldListener listener, Payload payload)
    {
        super(listener);
        manager = requestManager;
        card = payload;
    }

    protected Object execute()
        throws FrameworkException
    {
        // The service is looked up at execution time; a FrameworkException is left for ResultTask
        // to handle.
        return manager.service.queryCardNo(card);
    }

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTQ2");
    }

    final RequestManager manager;
    final Payload card;

}
