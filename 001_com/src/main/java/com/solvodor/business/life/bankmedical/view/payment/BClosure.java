/*
 * A click listener that keeps the PaymentSuccessPage it was created for, in a final field.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.view.View;

import com.edog.ELibrary;

class BClosure implements View.OnClickListener {
    final PaymentSuccessPage page;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDgy");
    }

    BClosure(PaymentSuccessPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
    }
}
