package com.solvodor.business.life.bankmedical.view;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback BankMedical02Activity creates inline (its anonymous class $1), named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BankMedical02ActivityResult1 implements FrameworkCallbacks.FieldListener {

    final BankMedical02Activity owner;

    BankMedical02ActivityResult1(BankMedical02Activity owner) {
        this.owner = owner;
    }

}
