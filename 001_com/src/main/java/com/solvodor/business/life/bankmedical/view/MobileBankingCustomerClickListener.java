/*
 * A click listener for the mobile-banking choice of a PayTypeDialog; it keeps the dialog it
 * belongs to.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;

class MobileBankingCustomerClickListener implements View.OnClickListener {
    final PayTypeDialog dialog;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTkz");
    }

    MobileBankingCustomerClickListener(PayTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
    }
}
