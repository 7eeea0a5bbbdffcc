/*
 * A Runnable that keeps the SuccessPopup it was created for.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import com.edog.ELibrary;

class DClosure2 implements Runnable {
    final SuccessPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDg3");
    }

    DClosure2(SuccessPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
    }
}
