package com.symetor.securekeypad;

import com.edog.ELibrary;

import CCB.NETBANK.SAFE.callback.ResultCallback;

/**
 * Bridges a keypad ResultCallback to the owning KeyBufferImpl and its EncryptedKeyPadResult.
 */
class EncryptResultCallback
        implements ResultCallback {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQy");
    }

    final KeyBufferImpl owner;

    private final EncryptedKeyPadResult result;

    EncryptResultCallback(KeyBufferImpl owner, EncryptedKeyPadResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onResult(int key, String value, String iv) {
        // key: 0 或错误码；value: 密文；iv: 密码摘要（需摘要时）
        result.setIndex(key);
        result.setCipher(value);
        result.setText(iv);
        result.setLength(KeyBufferImpl.countOf(owner));
    }
}
