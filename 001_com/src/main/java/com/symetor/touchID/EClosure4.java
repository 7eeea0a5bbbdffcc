package com.symetor.touchID;

import com.edog.ELibrary;

/**
 * Worker thread tied to one FingerprintAuthenticator; each instance can be started only once.
 */
class EClosure4 extends Thread {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjY1");
    }

    EClosure4(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void run() {
    }
}
