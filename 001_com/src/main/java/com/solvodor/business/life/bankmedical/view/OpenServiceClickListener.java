/*
 * A row click listener tied to one MedicalResult and the BankMedicalAdapter that shows it, both
 * passed in and kept as final fields.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.business.life.bankmedical.claim.MedicalResult;

class OpenServiceClickListener implements View.OnClickListener {
    final BankMedicalAdapter adapter;
    final MedicalResult result;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NjAw");
    }

    OpenServiceClickListener(BankMedicalAdapter adapter, MedicalResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
    }
}
