/*
 * A Thread tied to a FingerprintAuthenticator. Its run body is empty, so a started thread ends at
 * once.
 */
package com.symetor.touchID;

import com.edog.ELibrary;

class HuaweiListenerThread extends Thread {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjY1");
    }

    HuaweiListenerThread(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void run() {
    }
}
