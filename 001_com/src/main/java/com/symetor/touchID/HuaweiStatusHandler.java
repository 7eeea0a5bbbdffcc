/*
 * An Android Handler that holds a FingerprintAuthenticator. handleMessage ignores every message.
 * The no-argument Handler constructor binds it to the Looper of the thread that creates it.
 */
package com.symetor.touchID;

import android.os.Handler;
import android.os.Message;

import com.edog.ELibrary;

class HuaweiStatusHandler extends Handler {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjYy");
    }

    HuaweiStatusHandler(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
