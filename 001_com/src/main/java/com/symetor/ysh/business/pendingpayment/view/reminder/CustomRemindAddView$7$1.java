/*
 * Response callback that delivers a List of ServiceItem to onSuccess, with the owning
 * CustomRemindAddView$7 kept in a final field.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.os.Handler;

import com.symetor.common.billicon.ServiceItem;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

import java.util.List;

class CustomRemindAddView$7$1 extends FrameworkCallbacks.ResponseCallback<List<ServiceItem>> {
    final CustomRemindAddView$7 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODMy");
    }

    CustomRemindAddView$7$1(CustomRemindAddView$7 parent, Handler handler) {
        // Java requires the super call first, so the ResponseCallback superclass gets the Handler
        // before parent is stored.
        super(handler);
        this.parent = parent;
    }

    @Override
    protected void onSuccess(List<ServiceItem> list) {}
}
