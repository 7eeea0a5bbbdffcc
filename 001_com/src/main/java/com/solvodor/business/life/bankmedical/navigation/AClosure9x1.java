package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;

/**
 * This task holds the BookingDetailCallback so it can be run later.
 */
class AClosure9x1 implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDMw"); //混淆调用库初始化
    }

    final BookingDetailCallback callback;

    AClosure9x1(BookingDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Running this task does nothing.
     */
    @Override
    public void run() {
    }
}
