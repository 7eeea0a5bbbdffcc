package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;

/**
 * This task carries only data, not an error, back to its AClosure7 listener.
 */
class AClosure7x1 implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDI0"); //混淆调用库初始化
    }

    final AClosure7 listener;
    final Object data;

    AClosure7x1(AClosure7 listener, Object data) {
        this.listener = listener;
        this.data = data;
    }

    /**
     * Running this task does nothing.
     */
    @Override
    public void run() {

    }
}
