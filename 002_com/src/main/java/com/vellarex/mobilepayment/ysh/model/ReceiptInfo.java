package com.vellarex.mobilepayment.ysh.model;

/**
 * 缴费记录（回单）列表中的一条记录
 */
public class ReceiptInfo extends AccountInfo {

    private static final long serialVersionUID = 1L;

    private String cardType;
    private String channelCode;
    private String dueDate;
    private String fee;
    private String memberNo;
    private String orderStatus;
    private String payeeName;
    private String payerName;
    private String receiptType;
    private String remarkCode;
    private String settleDate;
    private String signature;
    private String sourceNo;
    private String tradeNo;
    private String transactionNo;
    private String validUntil;

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setRemarkCode(String remarkCode) {
        this.remarkCode = remarkCode;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSourceNo(String sourceNo) {
        this.sourceNo = sourceNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
