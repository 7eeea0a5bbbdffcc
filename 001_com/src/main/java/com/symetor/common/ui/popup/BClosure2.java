/*
 * Touch listener bound to a KeyboardPopup; onTouch returns false for every event, leaving the
 * touch unconsumed for the view's own handling.
 */
package com.symetor.common.ui.popup;

import android.view.MotionEvent;
import android.view.View;

import com.edog.ELibrary;

class BClosure2 implements View.OnTouchListener {
    final KeyboardPopup popup;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE1");
    }

    BClosure2(KeyboardPopup popup){
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
