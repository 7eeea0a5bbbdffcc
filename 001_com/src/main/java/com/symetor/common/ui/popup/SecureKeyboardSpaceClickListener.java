/*
 * View click listener tied to one SecureKeyboard, fixed by its constructor. It receives the
 * clicked view in onClick.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class SecureKeyboardSpaceClickListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODA2");
    }

    final SecureKeyboard keyboard;

    SecureKeyboardSpaceClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {

    }
}
