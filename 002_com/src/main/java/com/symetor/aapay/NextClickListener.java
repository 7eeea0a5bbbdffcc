/*
 * Passes a tap on the next button to checkAndConfirm, which validates the form and shows the start
 * confirmation.
 */
package com.symetor.aapay;

import android.view.View;

import com.edog.ELibrary;

class NextClickListener implements View.OnClickListener {
    final AAMainActivity activity;

    static {
        ELibrary.getLibrary().i1("MTE2");
    }

    NextClickListener(AAMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkAndConfirm();
    }
}
