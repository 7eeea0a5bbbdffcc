/*
 * Touch listener tied to one Key, which it keeps in a final field.
 */
package com.symetor.keyboard.keys;

import android.view.MotionEvent;
import android.view.View;

import com.edog.ELibrary;

class KeyClosure2 implements View.OnTouchListener {
    
    final Key key;
    
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTYx");
    }

    KeyClosure2(Key key) {
        this.key = key;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
