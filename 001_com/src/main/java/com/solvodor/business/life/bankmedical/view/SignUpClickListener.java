package com.solvodor.business.life.bankmedical.view;

import android.view.View;

/**
 * The click listener BankMedical02IndexActivity creates inline for the sign-up button, named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class SignUpClickListener implements View.OnClickListener {

    final BankMedical02IndexActivity owner;

    SignUpClickListener(BankMedical02IndexActivity owner) {
        this.owner = owner;
    }

}
