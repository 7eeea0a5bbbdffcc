/*
 * One static int shared across the package, starting at zero.
 */
package com.symetor.common.ui.input;

class KeyState {
    static int value = 0;
}
