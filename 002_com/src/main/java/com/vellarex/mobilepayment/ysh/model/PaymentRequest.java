package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 缴费支付请求：标题、缴费号码、金额及附加信息，在缴费各页面间传递
 */
public class PaymentRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String requestId;
    private String orderNo;
    private String amount;
    private String remark;
    private String notifyUrl;
    private String returnUrl;
    private String bankCode;
    private String token;
    private String merchantName;
    private AuthInfo authInfo;
    private HashMap<String, String> extras = new HashMap<String, String>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 金额，保留两位小数，如 "12.50"；未设置金额时为空串
     */
    public String getFormattedAmount() {
        if (amount == null || amount.trim().length() == 0) {
            return "";
        }
        return new DecimalFormat("0.00").format(Double.parseDouble(amount.trim()));
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * 附加信息（bill_name、remark1、remark2、contract_no、CCBPARAM 等）
     */
    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * 与 getExtras 为同一组附加信息
     */
    public Map<String, String> getHeaders() {
        return extras;
    }

    /**
     * 与 getExtras 为同一组附加信息（合同号等）
     */
    public Map<String, String> getContractParams() {
        return extras;
    }
}
