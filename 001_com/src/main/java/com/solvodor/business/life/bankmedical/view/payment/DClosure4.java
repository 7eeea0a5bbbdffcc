/*
 * A click listener bound to one SuccessPopup, set in the constructor and kept final.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.view.View;

import com.edog.ELibrary;

class DClosure4 implements View.OnClickListener {
    final SuccessPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDg5");
    }

    DClosure4(SuccessPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
    }
}
