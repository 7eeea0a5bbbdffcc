/*
 * Wraps one message string that is fixed at construction and read back through getMessage.
 */
package com.symetor.shake_everyday.mode;

public class PrizeNotice {
    private String message;
    public PrizeNotice(String message){
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
