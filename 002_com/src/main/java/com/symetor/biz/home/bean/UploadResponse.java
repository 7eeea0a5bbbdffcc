package com.symetor.biz.home.bean;

import java.io.Serializable;

/**
 * Holds the upload result. HeadImgManager treats "0" as success and "1" as failure, and ignores
 * any other value.
 */
public class UploadResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
