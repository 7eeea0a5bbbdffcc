package com.solvodor.business.life.bankmedical.navigation;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * This task holds one result, either data or error, for the UserCardResultListener.
 */
class AClosure5x1 implements Runnable {
    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDIw"); //混淆调用库初始化
    }

    final UserCardResultListener listener;
    final FrameworkException error;
    final Object data;

    AClosure5x1(UserCardResultListener listener, FrameworkException error, Object data) {
        this.listener = listener;
        this.error = error;
        this.data = data;
    }

    /**
     * Running this task does nothing.
     */
    @Override
    public void run() {
    }
}
