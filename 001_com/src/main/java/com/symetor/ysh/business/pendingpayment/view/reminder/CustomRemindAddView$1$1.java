/*
 * Option-select listener bound to one CustomRemindAddView$1 instance, given at construction; its
 * static block makes one ELibrary call when the class first initializes.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class CustomRemindAddView$1$1 implements OptionPopupWindow.OptionSelectListener {
    final CustomRemindAddView$1 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODE3");
    }

    CustomRemindAddView$1$1(CustomRemindAddView$1 parent) {
        this.parent = parent;
    }

    public void onItemSelected(NamedValue item) {}
}
