package com.symetor.securekeypad;

import com.edog.ELibrary;

import CCB.NETBANK.SAFE.callback.ResultCallback;

/**
 * Bridges a keypad ResultCallback to the owning KeyBufferImpl and its EncryptedKeyPadResult.
 */
class HClosure
        implements ResultCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQy");
    }

    final KeyBufferImpl owner;

    private final EncryptedKeyPadResult result;

    HClosure(KeyBufferImpl owner, EncryptedKeyPadResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onResult(int key, String value, String iv) {
    }
}
