/*
 * A click listener bound to one SuccessPopup, set in the constructor and kept final.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.view.View;

import com.edog.ELibrary;

class DClosure5 implements View.OnClickListener {
    final SuccessPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDkw");
    }

    DClosure5(SuccessPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
    }
}
