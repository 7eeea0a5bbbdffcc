/*
 * Click listener bound to the PendingPaymentAddView passed to its constructor and kept in outer.
 * When the class is initialized, its static block calls ELibrary.getLibrary().i1 with a fixed
 * string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;

class A2Closure implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODAy");
    }

    A2Closure(PendingPaymentAddView outer2) {
        outer = outer2;
    }

    @Override
    public void onClick(View view) {

    }

    final PendingPaymentAddView outer;
}
