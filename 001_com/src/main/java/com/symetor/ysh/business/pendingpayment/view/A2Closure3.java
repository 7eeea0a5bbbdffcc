/*
 * Click listener that keeps the PendingPaymentAddView passed to its constructor in outer. When the
 * class is initialized, its static block calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.view.View;

import com.edog.ELibrary;

class A2Closure3 implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODA3");
    }

    @Override
    public void onClick(View view) {

    }

    A2Closure3(PendingPaymentAddView outer) {
        this.outer = outer;
    }

    final PendingPaymentAddView outer;
}
