/*
 * Response callback that delivers a List of OrderInfo to onSuccess, with the owning
 * CustomRemindAddView$9 kept in a final field.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.os.Handler;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.List;

class CustomRemindAddView$9$1 extends FrameworkCallbacks.ResponseCallback<List<OrderInfo>> {
    final CustomRemindAddView$9 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODM3");
    }

    CustomRemindAddView$9$1(CustomRemindAddView$9 parent, Handler handler) {
        // Java requires the super call first, so the ResponseCallback superclass gets the Handler
        // before parent is stored.
        super(handler);
        this.parent = parent;
    }

    @Override
    protected void onSuccess(List<OrderInfo> list) {}
}
