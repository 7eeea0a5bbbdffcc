/*
 * A click listener bound to one MedicalPayPage, which is passed in the constructor and kept final.
 */
package com.solvodor.business.life.bankmedical.view;

import android.view.View;

import com.edog.ELibrary;

class FClosure3 implements View.OnClickListener {
    final MedicalPayPage page;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTkw");
    }

    FClosure3(MedicalPayPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View view) {
    }
}
