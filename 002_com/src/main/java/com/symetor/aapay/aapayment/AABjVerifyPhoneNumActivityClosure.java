/*
 * Click listener bound to one AABjVerifyPhoneNumActivity; its final field lets onClick drive the
 * screen through the package's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure implements View.OnClickListener {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTc1");
    }

    AABjVerifyPhoneNumActivityClosure(AABjVerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
