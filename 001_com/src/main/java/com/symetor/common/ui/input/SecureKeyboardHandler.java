package com.symetor.common.ui.input;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

/**
 * Handler subclass for secure keyboard messages; its class loader registers it natively.
 */
final class SecureKeyboardHandler extends Handler {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODM4");
    }

    @Override
    public void handleMessage(final Message msg) {
    }
}
