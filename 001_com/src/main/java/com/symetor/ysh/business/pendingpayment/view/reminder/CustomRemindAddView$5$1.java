/*
 * Response callback that delivers a LoadResult to onSuccess, with the owning CustomRemindAddView$5
 * kept in a final field.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.os.Handler;

import com.symetor.common.ui.region.LoadResult;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class CustomRemindAddView$5$1 extends FrameworkCallbacks.ResponseCallback<LoadResult> {
    final CustomRemindAddView$5 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODI3");
    }

    CustomRemindAddView$5$1(CustomRemindAddView$5 parent, Handler handler) {
        // Java requires the super call first, so the superclass receives the Handler before parent
        // is stored.
        super(handler);
        this.parent = parent;
    }

    @Override
    protected void onSuccess(LoadResult result) {}
}
