/*
 * Runs queryCertificateTypes for a stored SmsVerifyRequest as a ResultTask. The constructor
 * captures the service, listener and request, and execute forwards the request through the
 * service's handler and returns its list of OrgInfo. A FrameworkException passes straight out of
 * execute.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class SmsVerifyTask extends ResultTask {
    
    final BookingService bookingService;
    
    final SmsVerifyRequest smsVerifyRequest;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzA1");
    }

    SmsVerifyTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener, SmsVerifyRequest smsVerifyRequest) {
        super(listener);
        this.bookingService = bookingService;
        this.smsVerifyRequest = smsVerifyRequest;
    }

    protected Object execute() throws FrameworkException {
        return BookingService.requestHandlerOf(bookingService).queryCertificateTypes(smsVerifyRequest);
    }
}
