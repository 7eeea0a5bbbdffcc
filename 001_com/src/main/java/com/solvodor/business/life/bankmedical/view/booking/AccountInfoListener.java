package com.solvodor.business.life.bankmedical.view.booking;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalBookingQueryListActivity creates inline for the navigator's
 * account info, named so that the closures it creates can keep it; owner is the screen it
 * belongs to.
 */
abstract class AccountInfoListener implements FrameworkCallbacks.FieldListener {

    final BankMedicalBookingQueryListActivity owner;

    AccountInfoListener(BankMedicalBookingQueryListActivity owner) {
        this.owner = owner;
    }

}
