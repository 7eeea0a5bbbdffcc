/*
 * Contract for a keypad buffer that takes input piece by piece, removes or clears it, and encrypts
 * it with a SafeManager.
 */
package com.symetor.securekeypad;

import CCB.NETBANK.SAFE.SafeManager;

public interface KeyBuffer {
    EncryptedKeyPadResult encrypt(SafeManager safeManager, String salt, boolean useSafeChars);

    void clear();

    void remove(int length);

    void append(String content);
}
