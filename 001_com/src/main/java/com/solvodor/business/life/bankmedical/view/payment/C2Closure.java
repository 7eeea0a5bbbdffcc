/*
 * A click listener that keeps the RechargeSuccessPage it was created for, in a final field.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.view.View;

import com.edog.ELibrary;

class C2Closure implements View.OnClickListener {
    final RechargeSuccessPage page;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDg0");
    }

    C2Closure(RechargeSuccessPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
    }
}
