/*
 * Runs queryRegions for a stored ProductQueryRequest as a ResultTask. The constructor captures the
 * service, listener and request, and execute forwards the request through the service's handler
 * and returns the list of districts. Any FrameworkException passes straight out of execute.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ProductQueryTask extends ResultTask {
    
    final BookingService bookingService;
    
    final ProductQueryRequest productQueryRequest;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA2");
    }

    ProductQueryTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener, ProductQueryRequest productQueryRequest) {
        super(listener);
        this.bookingService = bookingService;
        this.productQueryRequest = productQueryRequest;
    }

    protected Object execute() throws FrameworkException {
        return BookingService.requestHandlerOf(bookingService).queryRegions(productQueryRequest);
    }
}
