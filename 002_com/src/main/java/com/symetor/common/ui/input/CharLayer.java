/*
 * Secure keyboard character layers, each with a fixed display label from getLabel.
 */
package com.symetor.common.ui.input;

public enum CharLayer {
    CAP("大写层"), LOW("小写层"), DIG("数字层"), SYM("特殊字符层");

    private CharLayer(String c) {
        label = c;
    }

    public String getLabel() {
        return label;
    }

    String label;
}
