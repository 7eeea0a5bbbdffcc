/*
 * WalletBindApi callback for one AAKTAndPaymentActivity: onSuccess receives a PaySuccessEvent,
 * onFail and onDone take no arguments, and all three reach the screen through the final activity
 * reference.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PaySuccessEvent;
import com.symetor.aapay.api.WalletBindApi;
import com.edog.ELibrary;

class AAKTAndPaymentActivityClosure3 implements WalletBindApi.WalletBindCallback {
    final AAKTAndPaymentActivity activity;

    static {
        ELibrary.getLibrary().i1("MTg0");
    }

    AAKTAndPaymentActivityClosure3(AAKTAndPaymentActivity activity) {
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
