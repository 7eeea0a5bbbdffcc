/*
 * Defines a Handler bound to its owning ScanInterceptImpl. The no-argument super() attaches it to
 * the looper of the thread that constructs it.
 */
package com.symetor.scan;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class ScanInterceptImpl$2 extends Handler {

    final ScanInterceptImpl outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NDQ0");
    }

    ScanInterceptImpl$2(ScanInterceptImpl scaninterceptimpl) {
        super();
        this.outer = scaninterceptimpl;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
