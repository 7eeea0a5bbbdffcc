package com.symetor.common.ui.input;

import com.edog.ELibrary;

/**
 * Thread that holds one KeyboardManager; the task is fixed at construction.
 */
class KeyboardManagerTaskThread extends Thread {
    final KeyboardManager task;

    // Registers the class with the native library when loaded.
    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODM0");
    }

    KeyboardManagerTaskThread(final KeyboardManager task) {
        super();
        this.task = task;
    }

    @Override
    public void run() {
    }
}
