package com.solvodor.business.life.bankmedical.view.payment;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener that holds the input page and its activity.
 */
class A2Closure3 implements View.OnClickListener {
    final AccountInputPage page;
    final Activity activity;

    static {
        // Runs once when this listener class is first loaded.
        ELibrary.getLibrary().i1("MjY4NDM4NDc2");
    }

    A2Closure3(AccountInputPage page, Activity activity) {
        this.page = page;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
