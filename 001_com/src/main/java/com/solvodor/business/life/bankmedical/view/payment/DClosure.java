/*
 * A click listener that captures a SuccessPopup, the Activity it appears over and an NY0008Model
 * result from NetBankResult. ResultCallback keeps a reference back to it.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class DClosure implements View.OnClickListener {
    final SuccessPopup popup;
    final Activity activity;
    final NetBankResult.NY0008Model result;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDg2");
    }

    DClosure(SuccessPopup popup, Activity activity, NetBankResult.NY0008Model result) {
        this.popup = popup;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
    }
}
