/*
 * Another AccountQueryApi callback for one AABjPaymentPwdInputActivity with the same three
 * handlers: onSuccess gets a PayResult, onFail and onDone get nothing, and all of them act through
 * the final activity reference.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PayResult;
import com.symetor.aapay.api.AccountQueryApi;
import com.edog.ELibrary;

class AABjPaymentPwdInputActivityClosure4 implements AccountQueryApi.AccountQueryCallback {
    final AABjPaymentPwdInputActivity activity;

    static {
        ELibrary.getLibrary().i1("MTY5");
    }

    AABjPaymentPwdInputActivityClosure4(AABjPaymentPwdInputActivity activity) {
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
