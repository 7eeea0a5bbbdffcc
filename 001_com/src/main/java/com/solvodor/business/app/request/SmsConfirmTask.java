/*
 * Runs queryBookings for a stored SmsConfirmRequest as a ResultTask. The constructor captures the
 * service, listener and request, and execute forwards the request through the service's handler
 * and returns its list of ExchangeBookingInfo. A FrameworkException passes straight out of
 * execute.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SmsConfirmTask extends ResultTask {
    
     final BookingService bookingService;
    
     final SmsConfirmRequest smsConfirmRequest;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA4");
    }

    SmsConfirmTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener, SmsConfirmRequest smsConfirmRequest) {
        super(listener);
        this.bookingService = bookingService;
        this.smsConfirmRequest = smsConfirmRequest;
    }

    protected Object execute() throws FrameworkException {
        return BookingService.requestHandlerOf(bookingService).queryBookings(smsConfirmRequest);
    }
}
