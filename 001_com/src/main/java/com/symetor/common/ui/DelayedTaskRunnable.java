package com.symetor.common.ui;

import com.edog.ELibrary;

/**
 * Runnable that keeps a reference to its DelayedTaskHost, set once at construction.
 */
class DelayedTaskRunnable implements Runnable {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2ODYx");
    }

    final DelayedTaskHost owner;

    DelayedTaskRunnable(DelayedTaskHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

    }
}
