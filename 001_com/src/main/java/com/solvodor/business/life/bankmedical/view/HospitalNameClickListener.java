package com.solvodor.business.life.bankmedical.view;

import android.view.View;

/**
 * The click listener BankMedical02IndexActivity creates inline for the hospital name, named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class HospitalNameClickListener implements View.OnClickListener {

    final BankMedical02IndexActivity owner;

    HospitalNameClickListener(BankMedical02IndexActivity owner) {
        this.owner = owner;
    }

}
