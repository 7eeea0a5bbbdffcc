/*
 * Runnable built from a ResponseCallback over a List of OrderInfo, which it keeps in outer so run
 * can reach that callback. Class initialization calls ELibrary.getLibrary().i1 with a fixed
 * string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.List;

class BClosure3x1 implements Runnable {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODYy");
    }

    @Override
    public void run() {

    }

    BClosure3x1(FrameworkCallbacks.ResponseCallback<List<OrderInfo>> outer2) {
        this.outer = outer2;
    }

    /** 创建此任务的账单查询回调 */
    final FrameworkCallbacks.ResponseCallback<List<OrderInfo>> outer;
}
