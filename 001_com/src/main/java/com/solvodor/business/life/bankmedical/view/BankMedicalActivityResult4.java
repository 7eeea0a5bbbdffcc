package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalActivity creates inline (its anonymous class $4), named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BankMedicalActivityResult4 implements FrameworkCallbacks.FieldListener {

    final BankMedicalActivity owner;

    BankMedicalActivityResult4(BankMedicalActivity owner) {
        this.owner = owner;
    }

}
