/*
 * A LoginListener bound to a BookingAccountSelectView and its activity; its doLogin override has
 * an empty body, so running it changes nothing on the view.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.service.LoginListener;

class AccountRefreshTask extends LoginListener {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTU2");
    }

    final BookingAccountSelectView accountView;
    final Activity activity;

    AccountRefreshTask(BookingAccountSelectView accountView, Activity activity) {
        this.accountView = accountView;
        this.activity = activity;
    }

    @Override
    protected void doLogin() {
    }
}
