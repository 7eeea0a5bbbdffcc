package com.symetor.shake_everyday.mode;

import java.io.Serializable;

/**
 * 商家处的一个可兑换或已过期奖品。
 */
public class PrizeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String merchantId;
    private String activityTimeId;
    private String title;
    private String detail;
    private String url;
    private ShakeShare share;
    private String receiveStyle;
    private String bitMap;
    private String passBookFlag;
    private String jwFlag;
    private String merchantPhone;
    private String merchantUrl;
    private String merchantRemark;
    private String awardType;
    private String shareFlag;
    private String checkCode;
    private String twoDim;
    private String validDate;

    public PrizeItem(String id, String merchantId, String activityTimeId, String title, String detail, String url,
            ShakeShare share, String receiveStyle, String bitMap, String passBookFlag, String jwFlag,
            String merchantPhone, String merchantUrl, String merchantRemark, String awardType, String shareFlag,
            String checkCode, String twoDim) {
        this.id = id;
        this.merchantId = merchantId;
        this.activityTimeId = activityTimeId;
        this.title = title;
        this.detail = detail;
        this.url = url;
        this.share = share;
        this.receiveStyle = receiveStyle;
        this.bitMap = bitMap;
        this.passBookFlag = passBookFlag;
        this.jwFlag = jwFlag;
        this.merchantPhone = merchantPhone;
        this.merchantUrl = merchantUrl;
        this.merchantRemark = merchantRemark;
        this.awardType = awardType;
        this.shareFlag = shareFlag;
        this.checkCode = checkCode;
        this.twoDim = twoDim;
    }

    /** 奖品号 */
    public String getAwardId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /** 奖品名称 */
    public String getName() {
        return title;
    }

    /** 奖品图片地址 */
    public String getImageUrl() {
        return url;
    }

    /** 使用规则，以 ";" 分隔 */
    public String getRule() {
        return detail;
    }

    /** 商家备注 */
    public String getRemark() {
        return merchantRemark;
    }

    /** 有效期 */
    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
