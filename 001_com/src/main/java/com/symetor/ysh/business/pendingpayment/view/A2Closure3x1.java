/*
 * Response callback typed for a List of ServiceItem, so onSuccess gets the whole list in one call.
 * The constructor passes its Handler to FrameworkCallbacks.ResponseCallback and keeps the
 * A2Closure3 in outer. Class initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.os.Handler;

import com.symetor.common.billicon.ServiceItem;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

class A2Closure3x1 extends
        FrameworkCallbacks.ResponseCallback<List<ServiceItem>> {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODA1");
    }

    @Override
    protected void onSuccess(List<ServiceItem> list) {

    }

    A2Closure3x1(A2Closure3 outer2, Handler handler) {
        super(handler);
        outer = outer2;
    }

    final A2Closure3 outer;
}
