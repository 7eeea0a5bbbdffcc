/*
 * Holds a click listener supplied at construction and implements the popup's option listener, so
 * one object can be registered with an OptionPopupWindow while keeping the listener.
 */
package com.solvodor.business.life.payment;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

class BillSelectCallback implements OptionPopupWindow.OptionSelectListener {
    /**
     * Final, so it is fixed to the listener passed into the constructor for this object's
     * lifetime.
     */
    final View.OnClickListener clickListener;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4Mzcz");
    }

    BillSelectCallback(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onItemSelected(NamedValue namedValue) {
    }
}
