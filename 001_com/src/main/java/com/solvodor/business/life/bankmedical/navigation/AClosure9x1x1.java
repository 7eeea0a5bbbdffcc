/*
 * Holds an AClosure9x1 and an item list together, so both can be handed on and run later as a
 * Runnable.
 */
package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;

import java.util.ArrayList;

class AClosure9x1x1 implements Runnable {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDI3"); //混淆调用库初始化
    }

    final AClosure9x1 task;
    /**
     * Raw ArrayList, so no element type is fixed here.
     */
    final ArrayList items;

    AClosure9x1x1(AClosure9x1 task, ArrayList items) {
        this.task = task;
        this.items = items;
    }

    @Override
    public void run() {
    }
}
