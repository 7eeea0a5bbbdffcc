package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 缴费类别查询应答
 */
public class SubmitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String appKey;
    private String appVersion;
    private String charset;
    private String deviceId;
    private String ipAddress;
    private String merchantNo;
    private String nonce;
    private String operator;
    private String osVersion;
    private String sign;
    private String signType;
    private String terminalNo;
    private String timestamp;
    private String version;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
