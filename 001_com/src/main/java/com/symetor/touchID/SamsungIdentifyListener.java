/*
 * Receives SpassFingerprint identify events for a FingerprintAuthenticator passed in at
 * construction. onReady, onStarted and onFinished all have empty bodies, so the eventStatus of a
 * finished identify is not acted on.
 */
package com.symetor.touchID;

import com.edog.ELibrary;
import com.samsung.android.sdk.pass.SpassFingerprint;

class SamsungIdentifyListener implements SpassFingerprint.IdentifyListener {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjY0");
    }

    SamsungIdentifyListener(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onFinished(int eventStatus) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onStarted() {
    }
}
