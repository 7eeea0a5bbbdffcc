package com.symetor.common.ui.input;

import com.edog.ELibrary;

/**
 * KeyboardDelegate whose onComplete and doClose bodies are both empty.
 */
final class DefaultKeyboardDelegate implements KeyboardDelegate {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODQ0");
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void doClose() {
    }
}
