package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * Runnable carrying both the result and the exception from one callback.
 */
class BookingListResultRunnable implements Runnable {
    final FrameworkException val$exception;
    final Object val$result;
    final BookingListResultListener this$1;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQ2");
    }

    BookingListResultRunnable(BookingListResultListener closure, FrameworkException frameworkException, Object obj) {
        this.this$1 = closure;
        this.val$exception = frameworkException;
        this.val$result = obj;
    }

    @Override
    public void run() {
        ToastUtil.dismissProgress();
        if (this.val$exception == null) {
            CoinBookingAdapter adapter = CoinBookingListView.adapterOf(this$1.this$0);
            List<ExchangeBookingInfo> orders = (List<ExchangeBookingInfo>) this.val$result;
            AppContext.getInstance().setProductList(orders);
            adapter.clear();
            adapter.addAll(orders);
            CoinBookingListView.contentViewOf(this$1.this$0).setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        ToastUtil.showMessage(this.val$exception.getMessage(), new LeaveBookingListClickListener(this));
    }
}
