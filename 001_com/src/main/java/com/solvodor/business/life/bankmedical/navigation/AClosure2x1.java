package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * This task carries only the error, not the data, back to its SubmitOrderResultListener.
 */
class AClosure2x1 implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDE2"); //混淆调用库初始化
    }

    final SubmitOrderResultListener listener;
    final FrameworkException error;

    AClosure2x1(SubmitOrderResultListener listener, FrameworkException error) {
        this.listener = listener;
        this.error = error;
    }

    /**
     * Running this task does nothing.
     */
    @Override
    public void run() {

    }
}
