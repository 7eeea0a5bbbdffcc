/*
 * Thread subclass that holds the SecureKeyboard given at construction. run executes on the new
 * thread once start is called.
 */
package com.symetor.common.ui.popup;

import com.edog.ELibrary;

class SecureKeyboardDeleteRepeatThread extends Thread {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODA4");
    }

    final SecureKeyboard keyboard;

    SecureKeyboardDeleteRepeatThread(SecureKeyboard keyboard) {
        super();
        this.keyboard = keyboard;
    }

    @Override
    public void run() {

    }
}
