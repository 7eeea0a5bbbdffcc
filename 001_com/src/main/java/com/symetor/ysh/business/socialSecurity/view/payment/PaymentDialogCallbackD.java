package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener for PaymentDialogAction; it is called with the NamedValue the user picks in the
 * popup.
 */
class PaymentDialogCallbackD implements OptionPopupWindow.OptionSelectListener {

    final PaymentDialogAction outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTMw");
    }

    /**
     * 构造器
     */
    PaymentDialogCallbackD(PaymentDialogAction outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {}

}
