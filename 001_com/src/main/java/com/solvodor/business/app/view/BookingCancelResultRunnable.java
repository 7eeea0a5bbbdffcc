package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

/**
 * Runnable carrying the exception from a result callback.
 */
class BookingCancelResultRunnable implements Runnable {
    final FrameworkException val$exception;
    final BookingCancelResultListener this$1;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQz");
    }

    BookingCancelResultRunnable(BookingCancelResultListener closure, FrameworkException frameworkException) {
        this.this$1 = closure;
        this.val$exception = frameworkException;
    }

    @Override
    public void run() {
        if (this.val$exception == null) {
            // 撤销成功，重新查询预约
            ToastUtil.showToast("预约已撤销");
            CoinBookingListView.loadOrders(this$1.this$0);
            return;
        }
        ToastUtil.showMessage(this.val$exception.getMessage());
    }
}
