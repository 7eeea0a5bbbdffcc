/*
 * PaymentApi callback for one AABjVerifyPhoneNumActivity: onSuccess receives an SmsResult, onFail
 * and onDone take no arguments, and the final activity field ties every handler to that screen.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.SmsResult;
import com.symetor.aapay.api.PaymentApi;
import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure6 implements PaymentApi.PaymentCallback {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTgw");
    }

    AABjVerifyPhoneNumActivityClosure6(AABjVerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SmsResult smsResult) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onDone() {

    }
}
