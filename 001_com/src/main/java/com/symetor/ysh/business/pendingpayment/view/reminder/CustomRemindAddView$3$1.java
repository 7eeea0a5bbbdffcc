/*
 * Result listener owned by one CustomRemindAddView$3; onResult gets the result object and a
 * FrameworkException through the same call.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

class CustomRemindAddView$3$1 implements FrameworkCallbacks.ResultListener {
    final CustomRemindAddView$3 parent;

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3ODIz");
    }

    CustomRemindAddView$3$1(CustomRemindAddView$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Object result, FrameworkException error) {}
}
