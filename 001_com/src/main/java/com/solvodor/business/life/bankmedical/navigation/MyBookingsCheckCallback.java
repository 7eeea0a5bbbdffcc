/*
 * Response callback for a list of NY0001Model records; it hands a Handler to the superclass and
 * keeps the navigator and context.
 */
package com.solvodor.business.life.bankmedical.navigation;

import android.content.Context;
import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

/**
 * This callback has the same shape as PaymentOrDetailCheckCallback but captures no MedicalResult.
 */
class MyBookingsCheckCallback extends FrameworkCallbacks.ResponseCallback<ArrayList<NetBankResult.NY0001Model>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDE4"); //混淆调用库初始化
    }

    final BankMedicalNavigator navigator;
    final Context context;

    /**
     * The Handler goes to the ResponseCallback constructor, so where callbacks run is decided by
     * that superclass, not here.
     */
    MyBookingsCheckCallback(BankMedicalNavigator navigator, Handler handler, Context context) {
        super(handler);
        this.navigator = navigator;
        this.context = context;
    }

    @Override
    protected void onSuccess(ArrayList<NetBankResult.NY0001Model> data) {

    }

    @Override
    protected void onFinish() {

    }
}
