/*
 * Plain holder for the output of keypad encryption: cipher text, text, index and length.
 * KeyBufferImpl.encrypt creates one and passes it to an EncryptResultCallback along with the
 * buffer.
 */
package com.symetor.securekeypad;

import com.edog.ELibrary;

public class EncryptedKeyPadResult {
    private String cipher;
    private int index;
    private int length;
    private String text;

    static {
        ELibrary.getLibrary().i1("OA==");
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
