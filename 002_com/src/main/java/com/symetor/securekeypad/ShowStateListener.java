/*
 * Receives a boolean telling whether the keypad is shown.
 */
package com.symetor.securekeypad;

public interface ShowStateListener {
    void getShowState(boolean shown);
}
