package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

/**
 * Runnable carrying both the result and the exception from one callback.
 */
class EClosure2x1 implements Runnable {
    final FrameworkException val$exception;
    final Object val$result;
    final EClosure2 this$1;

    static {
        // Runs once when the class is loaded.
        ELibrary.getLibrary().i1("MjY4NDM4MzQ2");
    }

    EClosure2x1(EClosure2 closure, FrameworkException frameworkException, Object obj) {
        this.this$1 = closure;
        this.val$exception = frameworkException;
        this.val$result = obj;
    }

    @Override
    public void run() {
        // Returns at once when there is no exception; the result is only kept in its field.
        if (this.val$exception == null) {
            return;
        }
    }
}
