/*
 * Keeps the View.OnFocusChangeListener passed at construction in the package-visible field
 * delegate; onFocusChange has an empty body, so focus changes handled here are not forwarded to
 * it.
 */
package com.symetor.common.ui.input;

import android.view.View;

import com.edog.ELibrary;

final class SecureKeyboardFocusListener implements View.OnFocusChangeListener {
    final View.OnFocusChangeListener delegate;

    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODQw");
    }

    SecureKeyboardFocusListener(final View.OnFocusChangeListener listener) {
        super();
        this.delegate = listener;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
    }
}
