/*
 * A second click listener bound to one AABjVerifyPhoneNumActivity, holding it in a final field so
 * that onClick can use the package's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure2 implements View.OnClickListener {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTc2");
    }

    AABjVerifyPhoneNumActivityClosure2(AABjVerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
