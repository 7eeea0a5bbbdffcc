/*
 * OptionPopupWindow selection listener that receives the chosen NamedValue in onItemSelected. It
 * holds the A2Closure2 given to its constructor in outer, and class initialization calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class A2Closure2x1 implements OptionPopupWindow.OptionSelectListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODAz");
    }

    @Override
    public void onItemSelected(NamedValue d) {

    }

    A2Closure2x1(A2Closure2 outer2) {
        outer = outer2;
    }

    final A2Closure2 outer;
}
