/*
 * Parameters for the head-image check call, filled by verifyHeadImg with mode "0", flag "0",
 * channel "1" and an empty md5. Next to the plain getters, five alias getters return the same
 * fields under message names. For example, getDataDic and getCustNo always return the same value,
 * so setting a field changes both readings.
 */
package com.symetor.biz.home.bean;

import java.io.Serializable;

public class HeadImgCheckRequest implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String custNo;
    private String mode;
    private String flag;
    private String userId;
    private String md5;
    private String channel;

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

    public String getMode() {
        return mode;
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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    // 报文字段名：DataDic 为客户号，UserType 为模式，ClientType 为渠道，SecStr 为 md5，SessionKey 为标志

    public String getDataDic() {
        return custNo;
    }

    public String getUserType() {
        return mode;
    }

    public String getClientType() {
        return channel;
    }

    public String getSecStr() {
        return md5;
    }

    /**
     * Returns flag, so verifyHeadImg's fixed "0" is what this name carries.
     */
    public String getSessionKey() {
        return flag;
    }
}
