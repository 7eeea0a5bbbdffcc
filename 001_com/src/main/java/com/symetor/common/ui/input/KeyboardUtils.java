package com.symetor.common.ui.input;

import android.view.View;
import android.widget.EditText;

import com.edog.ELibrary;

/**
 * Static helpers shared by the keyboard classes; not meant to be instantiated.
 */
class KeyboardUtils {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODE5");
    }

    /**
     * Returns an int code for the given key view.
     */
    static int getKeyCode(View key) {
        return 0;
    }

    static int getKeyRow(View key) {

        return 0;
    }

    static void pressKey(View key) {
    }

    static void clearText(EditText editText) {
    }

}
