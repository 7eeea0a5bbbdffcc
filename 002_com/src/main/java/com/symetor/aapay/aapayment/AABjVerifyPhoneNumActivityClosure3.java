/*
 * AccountQueryApi callback for one AABjVerifyPhoneNumActivity: onSuccess receives a PayResult,
 * onFail and onDone take no arguments, and each handler reaches the screen through the final
 * activity field.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PayResult;
import com.symetor.aapay.api.AccountQueryApi;
import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure3 implements AccountQueryApi.AccountQueryCallback {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTc3");
    }

    AABjVerifyPhoneNumActivityClosure3(AABjVerifyPhoneNumActivity activity) {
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
