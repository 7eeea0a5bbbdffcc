/*
 * Key listener bound to a KeyboardPopup whose onKey returns false for every key, so no key event
 * is consumed here.
 */
package com.symetor.common.ui.popup;

import android.view.KeyEvent;
import android.view.View;

import com.edog.ELibrary;

class BClosure implements View.OnKeyListener {
    final KeyboardPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODEz");
    }

    BClosure(KeyboardPopup popup){
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
