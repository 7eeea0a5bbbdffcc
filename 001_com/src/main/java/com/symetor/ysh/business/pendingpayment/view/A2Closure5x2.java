package com.symetor.ysh.business.pendingpayment.view;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Selection listener for the popup opened by A2Closure5. reload is private, so other classes call
 * it through the static reload.
 */
class A2Closure5x2 implements OptionPopupWindow.OptionSelectListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODEy");
    }

    /**
     * Static accessor so a Runnable in this package can invoke the private reload.
     */
    static void reload(A2Closure5x2 listener) {
        listener.reload();
    }

    @Override
    public void onItemSelected(NamedValue orderNumber) {

    }

    private void reload() {

    }

    A2Closure5x2(A2Closure5 outer2) {
        outer = outer2;
    }

    final A2Closure5 outer;
}
