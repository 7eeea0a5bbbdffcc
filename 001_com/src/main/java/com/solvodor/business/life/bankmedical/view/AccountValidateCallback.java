package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedicalValidateActivity creates inline for the account check, named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class AccountValidateCallback implements FrameworkCallbacks.FieldListener {

    final BankMedicalValidateActivity owner;

    AccountValidateCallback(BankMedicalValidateActivity owner) {
        this.owner = owner;
    }

}
