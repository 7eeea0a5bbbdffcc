/*
 * Wraps only an AClosure9x1, with no data or error, so it can be queued as a Runnable.
 */
package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;

class AClosure9x1x3 implements Runnable {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDI5"); //混淆调用库初始化
    }

    final AClosure9x1 task;

    AClosure9x1x3(AClosure9x1 task) {
        this.task = task;
    }

    @Override
    public void run() {
    }
}
