/*
 * View click listener that holds the SecureKeyboard passed at construction. The reference is final
 * and set once.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class SecureKeyboardDigitClickListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODEx");
    }

    final SecureKeyboard keyboard;

    SecureKeyboardDigitClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {

    }
}
