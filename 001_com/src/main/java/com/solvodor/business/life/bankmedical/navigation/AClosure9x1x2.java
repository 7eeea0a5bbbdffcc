/*
 * Pairs an AClosure9x1 with a FrameworkException, so a failure can be handed on and run later as a
 * Runnable.
 */
package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class AClosure9x1x2 implements Runnable {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDI4"); //混淆调用库初始化
    }

    final AClosure9x1 task;
    /**
     * Only the error travels with this task; no data field exists.
     */
    final FrameworkException error;

    AClosure9x1x2(AClosure9x1 task, FrameworkException error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
    }

}
