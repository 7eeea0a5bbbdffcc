package com.solvodor.business.life.bankmedical.view;

import android.view.View;

/**
 * The click listener BankMedical02IndexActivity creates inline (its anonymous class $3), named so
 * that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class BankMedical02IndexActivityClick3 implements View.OnClickListener {

    final BankMedical02IndexActivity owner;

    BankMedical02IndexActivityClick3(BankMedical02IndexActivity owner) {
        this.owner = owner;
    }

}
