package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable carrying the exception from a result callback.
 */
class EClosure1x1 implements Runnable {
    final FrameworkException val$exception;
    final EClosure this$1;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQz");
    }

    EClosure1x1(EClosure closure, FrameworkException frameworkException) {
        this.this$1 = closure;
        this.val$exception = frameworkException;
    }

    @Override
    public void run() {
        // A null exception means success, and this runnable then does nothing.
        if (this.val$exception == null) {
            return;
        }
    }
}
