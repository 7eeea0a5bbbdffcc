package com.vellarex.mobilepayment.ysh.model;

import java.io.Serializable;

/**
 * 缴费单位（商户）信息，由缴费单位列表应答填充
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    private String amount;
    private String bankCode;
    private String cardNo;
    private String channel;
    private String comment;
    private String createTime;
    private String currency;
    private String detailLine;
    private String displayName;
    private String memo;
    private String merchantCode;
    /** 缴费路由（route），未给出时为空串 */
    private String note = "";
    private String orderId;
    private String payType;
    private String phone;
    private String productCode;
    private boolean publicFlag;
    private String receiptNo;
    private String sessionKey;
    private String signature;
    private String status;
    private String subject;
    private String title;
    private String payer;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBillCode() {
        return title;
    }

    public String getBillFlag() {
        return status;
    }

    public String getBillItem() {
        return orderId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelNo() {
        return orderId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDetailLine(String detailLine) {
        this.detailLine = detailLine;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getMerchantId() {
        return merchantCode;
    }

    public String getMerchantName() {
        return displayName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isPaid() {
        return publicFlag;
    }

    public String getPayMode() {
        return address;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayer() {
        return payer;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return subject;
    }

    public void setPublic(boolean publicFlag) {
        this.publicFlag = publicFlag;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
