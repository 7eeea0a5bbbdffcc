/*
 * WalletBindApi callback for one AABjVerifyPhoneNumActivity: onSuccess receives a PaySuccessEvent,
 * onFail and onDone take no arguments, and all three reach the screen through the final activity
 * field and the package accessors.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PaySuccessEvent;
import com.symetor.aapay.api.WalletBindApi;
import com.edog.ELibrary;

class AABjVerifyPhoneNumActivityClosure5 implements WalletBindApi.WalletBindCallback {
    final AABjVerifyPhoneNumActivity activity;

    static {
        ELibrary.getLibrary().i1("MTc5");
    }

    AABjVerifyPhoneNumActivityClosure5(AABjVerifyPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaySuccessEvent paySuccessEvent) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onDone() {

    }
}
