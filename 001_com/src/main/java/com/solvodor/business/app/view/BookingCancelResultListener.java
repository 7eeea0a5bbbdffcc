/*
 * Receives the result of a booking cancel request. It posts a BookingCancelResultRunnable carrying
 * the error, if any, to the list view's activity UI thread, so the toast and the reload run there.
 * The result object itself is dropped.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class BookingCancelResultListener implements FrameworkCallbacks.ResultListener {
    final CoinBookingListView bookingListView;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQ0");
    }

    BookingCancelResultListener(CoinBookingListView coinBookingListView) {
        this.bookingListView = coinBookingListView;
    }

    @Override
    public void onResult(Object result, FrameworkException exception) {
        CoinBookingListView.activityOf(bookingListView).runOnUiThread(new BookingCancelResultRunnable(this, exception));
    }
}
