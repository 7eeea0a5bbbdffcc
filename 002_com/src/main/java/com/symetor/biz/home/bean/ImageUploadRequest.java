package com.symetor.biz.home.bean;

import java.io.Serializable;

/**
 * Parameters for the avatar upload, filled by uploadBitmap with uploadMode "0", ownerType "0" and
 * sourceType "1" plus the session customer number and login user id.
 */
public class ImageUploadRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String custNo;
    /**
     * Base64 JPEG text that uploadBitmap has shrunk to below 25600 bytes.
     */
    private String imageBase64;
    /**
     * Lowercase hex MD5 of the JPEG bytes before Base64 encoding, also stored locally when the
     * upload returns "0".
     */
    private String md5;
    private String uploadMode;
    private String ownerType;
    private String userId;
    private String sourceType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUploadMode() {
        return uploadMode;
    }

    public void setUploadMode(String uploadMode) {
        this.uploadMode = uploadMode;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
