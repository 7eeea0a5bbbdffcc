/*
 * Response callback typed for a List of OrderInfo, so onSuccess gets every returned order in one
 * call. The constructor passes its Handler to FrameworkCallbacks.ResponseCallback and keeps the
 * A2Closure5 in outer. Class initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.os.Handler;

import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

class A2Closure5x1 extends
        FrameworkCallbacks.ResponseCallback<List<OrderInfo>> {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODEw");
    }

    A2Closure5x1(A2Closure5 outer2, Handler handler) {
        super(handler);
        outer = outer2;
    }

    @Override
    protected void onSuccess(List<OrderInfo> list) {

    }

    final A2Closure5 outer;
}
