/*
 * Option-select listener bound to one CustomRemindAddView$6 instance, given at construction; its
 * static block makes one ELibrary call at class initialization.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class CustomRemindAddView$6$1 implements OptionPopupWindow.OptionSelectListener {
    final CustomRemindAddView$6 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODMw");
    }

    CustomRemindAddView$6$1(CustomRemindAddView$6 parent) {
        this.parent = parent;
    }

    public void onItemSelected(NamedValue item) {}
}
