package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalActivity creates inline for the city's hospital list, named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class HospitalListLoadCallback implements FrameworkCallbacks.FieldListener {

    final BankMedicalActivity owner;

    HospitalListLoadCallback(BankMedicalActivity owner) {
        this.owner = owner;
    }

}
