/*
 * Handles a tap on the booking menu's query entry, in the same way as the add entry. A suspended
 * query entry only shows the menu view's message; otherwise the coin booking login screen opens
 * with false passed to its constructor.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

/**
 * Click listener for the booking menu's query entry, also holding its activity.
 */
class BookingQueryMenuClickListener implements View.OnClickListener {
    final BookingMenuView menuView;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzUz");
    }

    BookingQueryMenuClickListener(BookingMenuView bookingMenuView, Activity activity) {
        this.menuView = bookingMenuView;
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        // 菜单暂停时只提示参数中的说明
        if ("true".equals(BookingMenuView.queryMenuErrorOf(menuView))) {
            ToastUtil.showMessage(activity, BookingMenuView.queryMenuErrorMessageOf(menuView), null);
            return;
        }
        ActivityManager2.getInstance().open(activity, new CoinBookingLoginView(false));
    }
}
