/*
 * Holds a downloaded head image as Base64 text, which HeadImgManager decodes into a bitmap.
 */
package com.symetor.biz.home.bean;

import java.io.Serializable;

public class DownloadResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imageBase64;

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
