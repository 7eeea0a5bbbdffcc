/*
 * AccountQueryApi callback bound to one AABjPaymentPwdInputActivity: onSuccess receives a
 * PayResult, while onFail and onDone take no arguments, and each handler reaches the screen's
 * state through the final activity field.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PayResult;
import com.symetor.aapay.api.AccountQueryApi;
import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure3 implements AccountQueryApi.AccountQueryCallback {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTY4");
    }

    AABjPaymentPwdInputActivityClosure3(AABjPaymentPwdInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PayResult payResult) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onDone() {

    }
}
