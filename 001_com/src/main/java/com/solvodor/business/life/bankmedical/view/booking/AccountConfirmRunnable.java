/*
 * Runs on the main thread after a bill check succeeds: it hides the loading indicator and opens a
 * MobilePaymentConfirmView over the booking view's activity.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.business.life.payment.view.MobilePaymentConfirmView;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ToastUtil;

class AccountConfirmRunnable implements Runnable {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTQ5");
    }

    final AccountConfirmResultCallback listener;

    AccountConfirmRunnable(AccountConfirmResultCallback listener) {
        this.listener = listener;
    }

    /**
     * The payment is confirmed with an SMS code on the mobile-pay confirmation.
     */
    @Override
    public void run() {
        ToastUtil.hideLoading();
        // The activity is the one onCreate stored in BookingAccountSelectView, reached through
        // this callback's confirm listener and its accountView.
        ActivityManager2.getInstance().openPage(BookingAccountSelectView.activityOf(listener.listener.accountView),
                new MobilePaymentConfirmView());
    }
}
