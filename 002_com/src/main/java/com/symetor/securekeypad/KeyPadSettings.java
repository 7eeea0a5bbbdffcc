/*
 * Settings object handed to SettingsListener; all four setters have empty bodies and the class has
 * no getters, so its private fields are never written or read here.
 */
package com.symetor.securekeypad;

import com.edog.ELibrary;

public class KeyPadSettings {
    private String cipher;
    private int index;
    private int length;
    private String text;

    static {
        ELibrary.getLibrary().i1("OQ==");
    }

    public void setText(String text) {

    }

    public void setCipher(String cipher) {

    }

    public void setIndex(int index) {

    }

    public void setLength(int length) {

    }
}
