package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedical02Activity creates inline for the navigator's account info, named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class AccountInfoListener implements FrameworkCallbacks.FieldListener {

    final BankMedical02Activity owner;

    AccountInfoListener(BankMedical02Activity owner) {
        this.owner = owner;
    }

}
