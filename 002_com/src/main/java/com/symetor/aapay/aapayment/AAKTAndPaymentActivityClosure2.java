/*
 * SmsCodeApi callback for one AAKTAndPaymentActivity; its onSuccess, onFail and onDone take no
 * arguments and work through the final activity field.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.api.SmsCodeApi;
import com.edog.ELibrary;

class AAKTAndPaymentActivityClosure2 implements SmsCodeApi.SmsCallback {
    final AAKTAndPaymentActivity activity;

    static {
        ELibrary.getLibrary().i1("MTgz");
    }

    AAKTAndPaymentActivityClosure2(AAKTAndPaymentActivity activity) {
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
