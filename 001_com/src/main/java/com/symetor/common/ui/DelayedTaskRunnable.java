package com.symetor.common.ui;

import com.edog.ELibrary;

/**
 * Runnable that keeps a reference to its PopupDialog, set once at construction.
 */
class DelayedTaskRunnable implements Runnable {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODYx");
    }

    final PopupDialog owner;

    DelayedTaskRunnable(PopupDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showPending();
    }
}
