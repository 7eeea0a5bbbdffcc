/*
 * OptionPopupWindow selection listener whose onItemSelected receives the chosen NamedValue. It
 * keeps the A2Closure given to its constructor in outer, and class initialization calls
 * ELibrary.getLibrary().i1 with a fixed string.
 */
package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class A2Closure1x2 implements OptionPopupWindow.OptionSelectListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODAx");
    }

    @Override
    public void onItemSelected(NamedValue d) {

    }

    A2Closure1x2(A2Closure outer2) {
        outer = outer2;
    }

    final A2Closure outer;
}
