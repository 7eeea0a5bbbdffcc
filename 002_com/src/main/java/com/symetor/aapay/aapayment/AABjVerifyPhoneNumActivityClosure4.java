/*
 * SmsCodeApi callback for one AABjVerifyPhoneNumActivity; its onSuccess, onFail and onDone take no
 * arguments and act through the final activity reference.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.SmsCodeApi;
import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure4 implements SmsCodeApi.SmsCallback {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTc4");
    }

    AABjVerifyPhoneNumActivityClosure4(AABjVerifyPhoneNumActivity activity) {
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
