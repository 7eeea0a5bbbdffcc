/*
 * Bundles the merchant, order, amount, product, payer, URL, card and signing values of one payment
 * request as String fields. Each setter stores its argument unchanged, so values stay null until
 * set and no format, range or cross-field rule is enforced here.
 */
package com.symetor.pay.model;

import com.edog.ELibrary;

public final class PayRequest {
    private String merchantId;
    private String orderNo;
    /**
     * The amount is a string, so its format (for example "10.00" versus "10") is whatever the
     * caller sets; numeric checks or sums need parsing first.
     */
    private String amount;
    /**
     * The currency is free text; nothing pairs it with the amount or checks it against a list of
     * codes.
     */
    private String currency;
    private String productName;
    private String productDesc;
    private String payerName;
    private String payerPhone;
    private String payerEmail;
    private String returnUrl;
    private String notifyUrl;
    private String bankCode;
    /**
     * Card number, card type, expiry and CVV are plain strings held for the object's lifetime;
     * toString is not overridden, so printing the object shows only the class name and hash code.
     */
    private String cardNo;
    private String cardType;
    private String expireDate;
    private String cvv;
    private String remark;
    private String signature;
    /**
     * The timestamp is kept as a string, so any comparison of request ages must parse it first;
     * signature, nonce and version are likewise stored exactly as given.
     */
    private String timestamp;
    private String nonce;
    private String version;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzg3");
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final void setMerchantId(String str) {
        merchantId = str;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setOrderNo(String str) {
        orderNo = str;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String str) {
        amount = str;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String str) {
        currency = str;
    }

    public final String getProductName() {
        return productName;
    }

    public final void setProductName(String str) {
        productName = str;
    }

    public final String getProductDesc() {
        return productDesc;
    }

    public final void setProductDesc(String str) {
        productDesc = str;
    }

    public final String getPayerName() {
        return payerName;
    }

    public final void setPayerName(String str) {
        payerName = str;
    }

    public final String getPayerPhone() {
        return payerPhone;
    }

    public final void setPayerPhone(String str) {
        payerPhone = str;
    }

    public final String getPayerEmail() {
        return payerEmail;
    }

    public final void setPayerEmail(String str) {
        payerEmail = str;
    }

    public final String getReturnUrl() {
        return returnUrl;
    }

    public final void setReturnUrl(String str) {
        returnUrl = str;
    }

    public final String getNotifyUrl() {
        return notifyUrl;
    }

    public final void setNotifyUrl(String str) {
        notifyUrl = str;
    }

    public final String getBankCode() {
        return bankCode;
    }

    public final void setBankCode(String str) {
        bankCode = str;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final void setCardNo(String str) {
        cardNo = str;
    }

    public final String getCardType() {
        return cardType;
    }

    public final void setCardType(String str) {
        cardType = str;
    }

    public final String getExpireDate() {
        return expireDate;
    }

    public final void setExpireDate(String str) {
        expireDate = str;
    }

    public final String getCvv() {
        return cvv;
    }

    public final void setCvv(String str) {
        cvv = str;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public final void setVersion(String version) {
        this.version = version;
    }
}
