/*
 * Focus listener bound to a KeyboardPopup, kept in a final field; onFocusChange takes no action on
 * gaining or losing focus.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class BClosure3 implements View.OnFocusChangeListener {
    final KeyboardPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE3");
    }

    BClosure3(KeyboardPopup popup){
        this.popup = popup;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
