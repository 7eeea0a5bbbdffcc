package com.symetor.securekeypad;

import com.edog.ELibrary;

/**
 * Result of encrypting keypad input: cipher text, plain text, index and length.
 */
public class EncryptedKeyPadResult {
    private String cipher;
    private int index;
    private int length;
    private String text;

    static {
        ELibrary.getLibrary().i1("OA==");
    }

    public String getCipher() {
        return null;
    }

    public void setCipher(String cipher) {

    }

    public String getText() {
        return null;
    }

    public void setText(String text) {

    }

    public int getIndex() {
        return 0;
    }

    public void setIndex(int index) {

    }

    public int getLength() {
        return 0;
    }

    public void setLength(int length) {

    }
}
