package com.solvodor.business.life.bankmedical.view.booking;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalBookingQueryListActivity creates inline (its anonymous class $5),
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BankMedicalBookingQueryListActivityResult5 implements FrameworkCallbacks.FieldListener {

    final BankMedicalBookingQueryListActivity owner;

    BankMedicalBookingQueryListActivityResult5(BankMedicalBookingQueryListActivity owner) {
        this.owner = owner;
    }

}
