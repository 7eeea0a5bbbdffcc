/*
 * Serves as the action of the error message after a failed booking query. A click finishes the
 * list view's activity, reached through the runnable's listener.
 */
package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;

class LeaveBookingListClickListener implements View.OnClickListener {
    final BookingListResultRunnable resultRunnable;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQ1");
    }

    LeaveBookingListClickListener(BookingListResultRunnable closure) {
        this.resultRunnable = closure;
    }

    @Override
    public void onClick(View target) {
        // 查询失败时离开列表
        CoinBookingListView.activityOf(resultRunnable.resultListener.bookingListView).finish();
    }
}
