package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalValidateActivity creates inline (its anonymous class $4), named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BankMedicalValidateActivityResult4 implements FrameworkCallbacks.FieldListener {

    final BankMedicalValidateActivity owner;

    BankMedicalValidateActivityResult4(BankMedicalValidateActivity owner) {
        this.owner = owner;
    }

}
