package com.vellarex.mobilepayment.ysh.model;

/**
 * 缴费记录详情（回单）
 */
public class ReceiptDetail extends AccountInfo {

    private static final long serialVersionUID = 1L;

    private String batchNo;
    private String cardType;
    private String channelCode;
    private String detail;
    private String dueDate;
    private String fee;
    private String feeDetail;
    private String memberNo;
    private String orderStatus;
    private String payeeName;
    private String payerName;
    private String remarkCode;
    private String settleDate;
    private String signature;
    private String sourceNo;
    private String status;
    private String ticketNo;
    private String transactionNo;
    private String validUntil;

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFeeDetail(String feeDetail) {
        this.feeDetail = feeDetail;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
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

    public String getFeeDetail() {
        return feeDetail;
    }

    public String getStatus() {
        return status;
    }
}
