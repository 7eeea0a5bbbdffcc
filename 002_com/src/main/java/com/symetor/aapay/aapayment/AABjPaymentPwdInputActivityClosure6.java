/*
 * PaymentApi callback for one AABjPaymentPwdInputActivity: onSuccess receives an SmsResult, onFail
 * and onDone take no arguments, and the final activity field links every handler back to the
 * screen's state.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.SmsResult;
import com.symetor.aapay.api.PaymentApi;
import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure6 implements PaymentApi.PaymentCallback {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTcx");
    }

    AABjPaymentPwdInputActivityClosure6(AABjPaymentPwdInputActivity activity) {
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
