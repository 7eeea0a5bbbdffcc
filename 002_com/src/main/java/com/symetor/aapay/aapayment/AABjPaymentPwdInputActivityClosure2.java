/*
 * A second click listener bound to one AABjPaymentPwdInputActivity, holding it in a final field so
 * that onClick can use the package's static accessors on it.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure2 implements View.OnClickListener {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTY3");
    }

    AABjPaymentPwdInputActivityClosure2(AABjPaymentPwdInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
