/*
 * Click listener bound to one AABjPaymentPwdInputActivity; its final reference lets onClick reach
 * that activity's private state through the package's static accessors.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure implements View.OnClickListener {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTY2");
    }

    AABjPaymentPwdInputActivityClosure(AABjPaymentPwdInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
