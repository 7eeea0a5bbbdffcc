/*
 * Wraps a single string in a public, mutable value field.
 */
package com.symetor.onlinechat.model;

public class Token {

    public String value;

    public Token(String value) {
        this.value = value;
    }
}
