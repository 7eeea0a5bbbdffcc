/*
 * A response callback for a list of NY0001Model accounts, tied to a QueryTextClickListener and
 * built with a Handler passed to its superclass; onSuccess and onFailure both have empty bodies,
 * so neither outcome changes any view.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks.ResponseCallback;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

import java.util.ArrayList;

class QueryTextResultCallback extends ResponseCallback<ArrayList<NetBankResult.NY0001Model>> {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTMz");
    }

    final QueryTextClickListener listener;

    QueryTextResultCallback(QueryTextClickListener listener, Handler handler) {
        super(handler);
        this.listener = listener;
    }

    @Override
    protected void onSuccess(ArrayList<NetBankResult.NY0001Model> responseBody) {
    }

    @Override
    protected void onFailure() {
    }
}
