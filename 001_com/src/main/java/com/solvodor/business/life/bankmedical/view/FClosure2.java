package com.solvodor.business.life.bankmedical.view;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that holds both the payment page and the activity passed in when the page was
 * created.
 */
class FClosure2 implements View.OnClickListener {
    final MedicalPayPage page;
    final Activity activity;

    static {
        // Runs once when this listener class is first loaded.
        ELibrary.getLibrary().i1("MjY4NDM4NTg5");
    }

    FClosure2(MedicalPayPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
