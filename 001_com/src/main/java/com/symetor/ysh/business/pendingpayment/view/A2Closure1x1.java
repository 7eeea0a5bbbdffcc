/*
 * Response callback for a LoadResult, built from an A2Closure and a Handler. The Handler goes
 * straight to the FrameworkCallbacks.ResponseCallback constructor and the A2Closure is kept in
 * outer. Class initialization calls ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.os.Handler;

import com.symetor.common.ui.region.LoadResult;
import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;

class A2Closure1x1
        extends FrameworkCallbacks.ResponseCallback<LoadResult> {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODAw");
    }

    A2Closure1x1(final A2Closure outer,
            final Handler handler) {
        super(handler);
        this.outer = outer;
    }

    @Override
    protected void onSuccess(LoadResult result) {

    }

    final A2Closure outer;
}
