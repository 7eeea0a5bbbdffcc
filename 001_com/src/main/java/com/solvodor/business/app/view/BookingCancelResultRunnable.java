/*
 * Runs on the UI thread after a cancel request. With no error it toasts that the booking was
 * withdrawn and reloads the list through CoinBookingListView.loadOrders. Otherwise it shows the
 * exception's message.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

class BookingCancelResultRunnable implements Runnable {
    final FrameworkException exception;
    final BookingCancelResultListener resultListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQz");
    }

    BookingCancelResultRunnable(BookingCancelResultListener closure, FrameworkException frameworkException) {
        this.resultListener = closure;
        this.exception = frameworkException;
    }

    @Override
    public void run() {
        // A null exception is the only success test; the result value is never consulted.
        if (this.exception == null) {
            // 撤销成功，重新查询预约
            ToastUtil.showToast("预约已撤销");
            CoinBookingListView.loadOrders(resultListener.bookingListView);
            return;
        }
        ToastUtil.showMessage(this.exception.getMessage());
    }
}
