/*
 * A login callback for SsoController that keeps the MobileBankingCustomerClickListener and the
 * tapped View it was created with, so onComplete can reach both.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.service.SsoController;

class GClosure1x1 implements SsoController.LoginCallback {
    final MobileBankingCustomerClickListener clickListener;
    final View view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTky");
    }

    GClosure1x1(MobileBankingCustomerClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    public void onComplete() {
    }
}
