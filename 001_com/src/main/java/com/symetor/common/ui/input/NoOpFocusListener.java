package com.symetor.common.ui.input;

import android.view.View;

import com.edog.ELibrary;

/**
 * Focus listener with an empty onFocusChange body.
 */
final class NoOpFocusListener implements View.OnFocusChangeListener {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODQx");
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
    }
}
