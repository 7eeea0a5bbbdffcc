package com.symetor.biz.home.bean;

import java.io.Serializable;

/**
 * Reply to the image-sign request. HeadImgManager reads serverMd5 to choose between deleting and
 * downloading the local avatar, and headImgUrl to store on the application. photoId and status
 * have only setters here.
 */
public class UserInfoResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String serverMd5;
    private String photoId;
    private String headImgUrl;
    private String status;

    public String getServerMd5() {
        return serverMd5;
    }

    public void setServerMd5(String serverMd5) {
        this.serverMd5 = serverMd5;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
