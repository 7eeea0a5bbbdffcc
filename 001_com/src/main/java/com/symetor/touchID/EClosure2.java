package com.symetor.touchID;

import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener bound to the FingerprintAuthenticator given at construction.
 */
class EClosure2 implements View.OnClickListener {
    final FingerprintAuthenticator authenticator;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3NjYz");
    }

    EClosure2(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onClick(View view) {
    }
}
