/*
 * Notified with a KeyPadSettings object when the keypad's settings change.
 */
package com.symetor.securekeypad;

public interface SettingsListener {
    void onSettingsChanged(KeyPadSettings keyPadSettings);
}
