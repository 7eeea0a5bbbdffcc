/*
 * Wraps a booking-number request as a ResultTask: the constructor stores the service and request,
 * and execute later forwards the request to the service's handler and returns the handler's string
 * as the task result.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class BookingSubmitTask extends ResultTask {
    
    final BookingService bookingService;
    
    final BookingRequest bookingRequest;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA5");
    }

    BookingSubmitTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener, BookingRequest bookingRequest) {
        super(listener);
        this.bookingService = bookingService;
        this.bookingRequest = bookingRequest;
    }

    protected Object execute() throws FrameworkException {
        // Any FrameworkException from the handler leaves execute unchanged.
        return BookingService.requestHandlerOf(bookingService).getBookingNo(bookingRequest);
    }
}
