/*
 * Runs queryExchangeCoins for a stored OrgQueryRequest as a ResultTask. The constructor captures
 * the service, listener and request, and execute forwards the request through the service's
 * handler, returning its list of booking records as the task result.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class OrgQueryTask extends ResultTask {
    
     final BookingService bookingService;
    
     final OrgQueryRequest orgQueryRequest;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA3");
    }

    OrgQueryTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener, OrgQueryRequest orgQueryRequest) {
        super(listener);
        this.bookingService = bookingService;
        this.orgQueryRequest = orgQueryRequest;
    }

    protected Object execute() throws FrameworkException {
        return BookingService.requestHandlerOf(bookingService).queryExchangeCoins(orgQueryRequest);
    }
}
