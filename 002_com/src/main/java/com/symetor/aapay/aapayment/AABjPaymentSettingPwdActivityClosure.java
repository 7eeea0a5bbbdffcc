/*
 * Click listener bound to one AABjPaymentSettingPwdActivity; its final field lets onClick use the
 * package accessors for the two password inputs, the context and the bank code.
 */
package com.symetor.aapay.aapayment;

import android.view.View;

import com.edog.ELibrary;

class AABjPaymentSettingPwdActivityClosure implements View.OnClickListener {
    final AABjPaymentSettingPwdActivity activity;

    static {
        ELibrary.getLibrary().i1("MTcz");
    }

    AABjPaymentSettingPwdActivityClosure(AABjPaymentSettingPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
