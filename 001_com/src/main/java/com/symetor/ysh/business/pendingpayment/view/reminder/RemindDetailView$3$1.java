/*
 * Runnable tied to one RemindDetailView$3 instance passed at construction; its static block runs
 * once at class initialization.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;

class RemindDetailView$3$1 implements Runnable {
    final RemindDetailView$3 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODQ0");
    }

    RemindDetailView$3$1(RemindDetailView$3 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {}
}
