/*
 * Handles a tap on the booking menu's add entry. When the menu view reports the add entry as
 * suspended, it shows that view's message and stops. Otherwise it opens the coin booking login
 * screen, passing true to its constructor, where the query entry passes false.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

class BookingAddMenuClickListener implements View.OnClickListener {
    final BookingMenuView menuView;
    final Activity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzUy");
    }

    BookingAddMenuClickListener(BookingMenuView bookingMenuView, Activity activity) {
        this.menuView = bookingMenuView;
        this.activity = activity;
    }

    @Override
    public void onClick(View target) {
        // 菜单暂停时只提示参数中的说明
        if ("true".equals(BookingMenuView.addMenuErrorOf(menuView))) {
            ToastUtil.showMessage(activity, BookingMenuView.addMenuErrorMessageOf(menuView), null);
            return;
        }
        ActivityManager2.getInstance().open(activity, new CoinBookingLoginView(true));
    }
}
