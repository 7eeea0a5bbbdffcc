package com.symetor.common.ui.input;

import android.view.KeyEvent;
import android.view.View;

import com.edog.ELibrary;

/**
 * Key listener that never consumes keys, since onKey always returns false.
 */
final class NoOpKeyListener implements View.OnKeyListener {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODQy");
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        return false;
    }
}
