/*
 * Option-select listener bound to one CustomRemindAddView$9, given at construction; besides
 * onItemSelected it has a private reload method.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class CustomRemindAddView$9$2 implements OptionPopupWindow.OptionSelectListener {
    final CustomRemindAddView$9 parent;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODM5");
    }

    CustomRemindAddView$9$2(CustomRemindAddView$9 parent) {
        this.parent = parent;
    }

    public void onItemSelected(NamedValue item) {}

    /**
     * Private, so only code inside this listener class can call it.
     */
    private void reload() {}
}
