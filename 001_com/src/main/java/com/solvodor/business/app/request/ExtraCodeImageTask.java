/*
 * Fetches an image in two steps within one task run. It submits a fresh CoinBookingRequest and
 * treats the returned string as a URL, then loads that URL through BookingService.loadImage and
 * returns the loaded result.
 */
package com.solvodor.business.app.request;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;

class ExtraCodeImageTask extends ResultTask {
    
    final BookingService bookingService;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzEw");
    }

    ExtraCodeImageTask(BookingService bookingService, FrameworkCallbacks.FieldListener listener) {
        super(listener);
        this.bookingService = bookingService;
    }

    protected Object execute() throws FrameworkException {
        // 附加码图片地址，再取图片
        String url = BookingService.requestHandlerOf(bookingService).submitBooking(new CoinBookingRequest());
        return BookingService.loadImage(bookingService, url);
    }
}
