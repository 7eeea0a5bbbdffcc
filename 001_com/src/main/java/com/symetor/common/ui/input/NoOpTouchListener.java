package com.symetor.common.ui.input;

import android.view.MotionEvent;
import android.view.View;

import com.edog.ELibrary;

/**
 * Touch listener that never consumes touches, since onTouch always returns false.
 */
final class NoOpTouchListener implements View.OnTouchListener {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODQz");
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }
}
