/*
 * Parameters for the head-image download, filled by downloadHeadImg with mode "0", flag "0" and
 * flag2 "1". Its alias getters reuse message names from the check request but map some of them to
 * other fields.
 */
package com.symetor.biz.home.bean;

import java.io.Serializable;

public class HeadImgDownloadRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String custNo;
    private String mode;
    private String flag;
    private String userId;
    private String flag2;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMode() {
        return mode;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFlag2() {
        return flag2;
    }

    public void setFlag2(String flag2) {
        this.flag2 = flag2;
    }

    // 报文字段名：DataDic 为客户号，UserType 为模式，ClientType 为标志，SecStr 为标志2

    public String getDataDic() {
        return custNo;
    }

    public String getUserType() {
        return mode;
    }

    /**
     * Here ClientType carries flag and SecStr carries flag2, while in HeadImgCheckRequest the same
     * names carry channel and md5.
     */
    public String getClientType() {
        return flag;
    }

    public String getSecStr() {
        return flag2;
    }
}
