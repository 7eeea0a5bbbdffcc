/*
 * Runnable linked to one CustomRemindAddView$9$2 option listener, with a one-time static library
 * call at class initialization.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;

class CustomRemindAddView$9$2$1 implements Runnable {
    final CustomRemindAddView$9$2 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODM4");
    }

    CustomRemindAddView$9$2$1(CustomRemindAddView$9$2 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {}
}
