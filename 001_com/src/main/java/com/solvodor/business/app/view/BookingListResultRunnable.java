/*
 * Applies a finished booking query on the UI thread. It always dismisses the progress indicator
 * first, then either replaces the list contents with the returned orders or shows the error with a
 * button that leaves the list.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

class BookingListResultRunnable implements Runnable {
    final FrameworkException exception;
    final Object result;
    final BookingListResultListener resultListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQ2");
    }

    BookingListResultRunnable(BookingListResultListener closure, FrameworkException frameworkException, Object obj) {
        this.resultListener = closure;
        this.exception = frameworkException;
        this.result = obj;
    }

    @Override
    public void run() {
        ToastUtil.dismissProgress();
        if (this.exception == null) {
            CoinBookingAdapter adapter = CoinBookingListView.adapterOf(resultListener.bookingListView);
            // The result is cast unchecked to a list of ExchangeBookingInfo. It is also cached in
            // AppContext, which CoinBookingListView's constructor reads back to prefill the next
            // list.
            List<ExchangeBookingInfo> orders = (List<ExchangeBookingInfo>) this.result;
            AppContext.getInstance().setProductList(orders);
            adapter.clear();
            adapter.addAll(orders);
            // The empty view shows only when the adapter ends up empty: an empty list gives
            // VISIBLE, three orders give GONE.
            CoinBookingListView.contentViewOf(resultListener.bookingListView).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        ToastUtil.showMessage(this.exception.getMessage(), new LeaveBookingListClickListener(this));
    }
}
