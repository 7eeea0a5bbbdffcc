/*
 * Applies the grade picked in the popup. It passes the grade's KeyValue to setIdType on the
 * payment page and writes the KeyValue's value into the project view.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.KeyValue;

/**
 * Option listener for ProjectClickListener; it is called with the NamedValue the user picks in the
 * popup.
 */
class ProjectSelectListener implements OptionPopupWindow.OptionSelectListener {

    final ProjectClickListener outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTM0");
    }

    /**
     * 构造器
     */
    ProjectSelectListener(ProjectClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        KeyValue grade = (KeyValue) item.getValue();
        SocialSecurityPayment01.setIdType(outer.owner, grade);
        // PaymentNoticeRunnable later reads this text back as the navigator code.
        SocialSecurityPayment01.projectViewOf(outer.owner).setText(grade.getValue());
    }

}
