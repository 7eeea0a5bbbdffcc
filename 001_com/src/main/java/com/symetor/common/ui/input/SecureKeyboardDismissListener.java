package com.symetor.common.ui.input;

import android.widget.PopupWindow;

import com.edog.ELibrary;

/**
 * Dismiss callback for the keyboard popup; registers with the native library when its class loads.
 */
final class SecureKeyboardDismissListener implements PopupWindow.OnDismissListener {
    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODM5");
    }

    @Override
    public void onDismiss() {
    }
}
