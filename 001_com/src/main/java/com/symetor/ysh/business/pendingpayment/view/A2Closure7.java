/*
 * Click listener that keeps two references fixed at construction: the PendingPaymentAddView in
 * outer and an Activity in activity. Among the A2Closure click listeners here, it is the only one
 * holding the Activity directly. Class initialization calls ELibrary.getLibrary().i1 with a fixed
 * string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

class A2Closure7 implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODE2");
    }

    @Override
    public void onClick(View v) {

    }

    A2Closure7(PendingPaymentAddView pendingpaymentaddview,
            Activity activity2) {
        this.outer = pendingpaymentaddview;
        this.activity = activity2;
    }

    final PendingPaymentAddView outer;
    final Activity activity;
}
