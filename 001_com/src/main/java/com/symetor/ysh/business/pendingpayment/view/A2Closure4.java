/*
 * Click listener bound to the PendingPaymentAddView passed to its constructor and kept in outer.
 * Class initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;

class A2Closure4 implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODA5");
    }

    @Override
    public void onClick(View v) {

    }

    A2Closure4(PendingPaymentAddView outer2) {
        outer = outer2;
    }

    final PendingPaymentAddView outer;
}
