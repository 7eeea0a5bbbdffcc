/*
 * SsoController login-completion callback linked to the CustomRemindAddView$2 click handler passed
 * in, which stays fixed in a final field.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;

class CustomRemindAddView$2$1 implements com.solvodor.framework.service.SsoController.LoginCallback {
    final CustomRemindAddView$2 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODIx");
    }

    CustomRemindAddView$2$1(CustomRemindAddView$2 parent) {
        this.parent = parent;
    }

    public void onComplete() {}
}
