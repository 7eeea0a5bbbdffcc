/*
 * Option-select listener bound to one CustomRemindAddView$5 instance, given at construction; its
 * static block makes one ELibrary call at class initialization.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class CustomRemindAddView$5$2 implements OptionPopupWindow.OptionSelectListener {
    final CustomRemindAddView$5 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODI4");
    }

    CustomRemindAddView$5$2(CustomRemindAddView$5 parent) {
        this.parent = parent;
    }

    public void onItemSelected(NamedValue item) {}
}
