/*
 * AccountQueryApi callback for one AAKTAndPaymentActivity that also keeps a type string fixed at
 * construction, so its onSuccess, onFail and onDone handlers all see the same type that was passed
 * in when the callback was created.
 */
package com.symetor.aapay.aapayment;

import com.symetor.aapay.model.entity.PayResult;
import com.symetor.aapay.api.AccountQueryApi;
import com.edog.ELibrary;

class AAKTAndPaymentActivityClosure implements AccountQueryApi.AccountQueryCallback {
    final String type;
    final AAKTAndPaymentActivity activity;

    static {
        ELibrary.getLibrary().i1("MTgy");
    }

    AAKTAndPaymentActivityClosure(AAKTAndPaymentActivity activity, String type) {
        this.activity = activity;
        this.type = type;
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
