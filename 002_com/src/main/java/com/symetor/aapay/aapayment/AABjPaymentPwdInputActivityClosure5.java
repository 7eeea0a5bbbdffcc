/*
 * SmsCodeApi callback for one AABjPaymentPwdInputActivity; its onSuccess, onFail and onDone
 * handlers take no arguments and reach the screen through the final activity field and the package
 * accessors.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.SmsCodeApi;
import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure5 implements SmsCodeApi.SmsCallback {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTcw");
    }

    AABjPaymentPwdInputActivityClosure5(AABjPaymentPwdInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onDone() {

    }
}
