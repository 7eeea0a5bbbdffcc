/*
 * Receives keypad events: a function key name, entered text, and shift presses.
 */
package com.symetor.securekeypad;

public interface KeyboardListener {
    void sendFun(String function);

    void sendText(String text);

    void sendshift();
}
