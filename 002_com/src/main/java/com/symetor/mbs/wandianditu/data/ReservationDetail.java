/*
 * Serializable carrier for one reservation submission. BookingServiceImpl.submitReservation copies
 * each getter into a request parameter as given, and this class does no formatting or validation.
 * Afterwards it writes the server's reservation id back through setPrdFlBilId, so the same object
 * holds that id once the call returns.
 */
package com.symetor.mbs.wandianditu.data;

import java.io.Serializable;

/**
 * 预约所必须的信息
 */
public class ReservationDetail implements Serializable {
    private static final long serialVersionUID = -8479816228832823652L;

    private String accNo;//账号
    /**
     * Kept as text and sent verbatim; nothing here parses or checks the amount.
     */
    private String txnAmt;//交易金额
    /**
     * Sent as given; this class enforces no date format.
     */
    private String rsrvtnDt;//预约日
    /**
     * Final with no setter, so every submission carries the same platform value.
     */
    private final String platformCode = "M2";//平台码
    private String ccyCd;//币种
    /**
     * A primitive, so it is 0 until set; it is sent through putInt.
     */
    private int opType; // 操作类型
    private String netId;//所选中网点ID
    private String netName;//所选中网点名称
    private String branchNo;//网点标识代码
    /**
     * Replaced after each submission by the server's value, or by an empty string when the
     * response lacks it.
     */
    private String prdFlBilId;//排队预约号
    private String subAcct;//子账户
    private String fcnCd; 
    private String subAcctType;//子账户类型
    private String subAcctTypeDesc;//子账户类型描述
    /**
     * Start and end of the slot travel as plain strings, with no check that the start comes before
     * the end.
     */
    private String rsrvtnStTm;//预约起始时间
    private String rsrvtnEdTm;//预约结束时间
    public String getAccNo() {
        return this.accNo;
    }

    public String getTxnAmt() {
        return this.txnAmt;
    }

    public String getRsrvtnDt() {
        return this.rsrvtnDt;
    }

    public String getPlatformCode() {
        return this.platformCode;
    }

    public String getCcyCd() {
        return this.ccyCd;
    }

    public int getOpType() {
        return this.opType;
    }

    public String getNetId() {
        return this.netId;
    }

    public String getNetName() {
        return this.netName;
    }

    public String getBranchNo() {
        return this.branchNo;
    }

   

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public void setTxnAmt(String txnAmt) {
        this.txnAmt = txnAmt;
    }

    public void setRsrvtnDt(String rsrvtnDt) {
        this.rsrvtnDt = rsrvtnDt;
    }

    public void setCcyCd(String ccyCd) {

        this.ccyCd = ccyCd;
    }

    public void setOpType(int opType) {

        this.opType = opType;
    }
    
    public void setNetId(String netId) {

        this.netId = netId;
    }
    
    public void setNetName(String netName) {

        this.netName = netName;
    }
    
    public void setBranchNo(String branchNo) {

        this.branchNo = branchNo;
    }

    public String getPrdFlBilId() {
        return prdFlBilId;
    }

    public void setPrdFlBilId(String prdFlBilId) {
        this.prdFlBilId = prdFlBilId;
    }
    public String getSubAcct() {
        return subAcct;
    }

    public void setSubAcct(String subAcct) {
        this.subAcct = subAcct;
    }

    public String getFcnCd() {
        return fcnCd;
    }

    public void setFcnCd(String fcnCd) {
        this.fcnCd = fcnCd;
    }

    public String getSubAcctType() {
        return subAcctType;
    }

    public void setSubAcctType(String subAcctType) {
        this.subAcctType = subAcctType;
    }

    public String getSubAcctTypeDesc() {
        return subAcctTypeDesc;
    }

    public void setSubAcctTypeDesc(String subAcctTypeDesc) {
        this.subAcctTypeDesc = subAcctTypeDesc;
    }

    public String getRsrvtnStTm() {
        return rsrvtnStTm;
    }

    public void setRsrvtnStTm(String rsrvtnStTm) {
        this.rsrvtnStTm = rsrvtnStTm;
    }

    public String getRsrvtnEdTm() {
        return rsrvtnEdTm;
    }

    public void setRsrvtnEdTm(String rsrvtnEdTm) {
        this.rsrvtnEdTm = rsrvtnEdTm;
    }
}
