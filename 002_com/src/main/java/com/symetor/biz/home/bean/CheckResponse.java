/*
 * Result of the head-image check. HeadImgManager reads resultCode, treating "0" as success and "1"
 * as failure, while message has only a setter here.
 */
package com.symetor.biz.home.bean;

import java.io.Serializable;

public class CheckResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resultCode;
    private String message;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
