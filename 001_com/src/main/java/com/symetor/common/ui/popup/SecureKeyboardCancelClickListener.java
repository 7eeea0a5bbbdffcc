/*
 * View click listener that holds the SecureKeyboard given to its constructor. The reference is
 * final, so it cannot be swapped later.
 */
package com.symetor.common.ui.popup;

import android.view.View;

import com.edog.ELibrary;

class SecureKeyboardCancelClickListener implements View.OnClickListener {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODAx");
    }

    final SecureKeyboard keyboard;

    SecureKeyboardCancelClickListener(SecureKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {

    }
}
