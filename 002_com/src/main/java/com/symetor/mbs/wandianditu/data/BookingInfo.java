/*
 * Serializable holder of everything a queue reservation or a ticket fetch needs: the chosen
 * outlet, queue day and time slot, the business type, customer and account data, and several
 * branch, ticket and date codes. BookingServiceImpl.reserveQueue and fetchTicket read it only
 * through the getters. They dereference outlet, queueDay and timeSlot without checks, so those
 * three must be set first. The customer, account and business objects are created with the
 * instance and have no setters, so callers fill them through the returned references.
 */
package com.symetor.mbs.wandianditu.data;

import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;

import java.io.Serializable;

/**
 * 预约取号所必须的信息
 */
public class BookingInfo implements Serializable {
    private static final long serialVersionUID = 9035213114071361251L;
    /**
     * Its date is formatted as yyyyMMdd for both the reservation request and the ticket request.
     */
    private QueueSummary queueDay;//排队日期对象
    /**
     * Supplies the begin and end times sent with both requests.
     */
    private QueueRecord timeSlot;//所选中的可预约时间对象
    /**
     * The service requests send the outlet's region as the branch number, not this value.
     */
    private String branchNo;//网点号
    private String ticketNo; // 取号号码
    /**
     * Stays 1 unless setMode is called.
     */
    private int mode = 1; // 模式，默认为 1
    /**
     * The same object lasts for the instance's whole life, and callers fill it through
     * getCustomerInfo.
     */
    private CustomerInfo customerInfo = new CustomerInfo();//用户信息对象
    private LoginState accountInfo = new LoginState(); // 用户信息对象
    private Business businessType = new Business(); // 业务对象
    /**
     * reserveQueue reads its region, name and numeric id; fetchTicket reads only its region.
     */
    private QueueBranch outlet;//网点信息对象
    /**
     * reserveQueue sends the pre-filled-form flag as 1 whenever this is non-null, even when it is
     * empty, and as 0 only for null.
     */
    private String preFilledFormNo;//预填单号
    //取号保存参数
    private String ticketStatus;
    /**
     * Passed unchanged by fetchTicket as the old branch number.
     */
    private String oldBranchNo;
    
    /**
     * reserveQueue sends an empty string in place of null.
     */
    private String ecifCustNo; //预约&取号名单号
    
    /**
     * fetchTicket derives its destination date from queueDay, not from this field.
     */
    private String destBusiDate;//目标排队日期（yyyyMMdd）
    private String busiCode;//业务类型
    private String ticketFlag;//查询取号码标志
    private String account;
    /**
     * Passed unchanged by fetchTicket as the source date.
     */
    private String srcBusiDate;//源开始日期

    public LoginState getAccountInfo() {
        return this.accountInfo;
    }

    public QueueSummary getQueueDay() {
        return this.queueDay;
    }
    
    public String getAccount() {
        return this.account;
    }

    public QueueRecord getTimeSlot() {
        return this.timeSlot;
    }

    public Business getBusinessType() {
        return this.businessType;
    }

    public CustomerInfo getCustomerInfo() {
        return this.customerInfo;
    }

    public String getBranchNo() {
        return this.branchNo;
    }

    public String getTicketNo() {
        return this.ticketNo;
    }

    public int getMode() {
        return this.mode;
    }

    public QueueBranch getOutlet() {
        return this.outlet;
    }

    public String getPreFilledFormNo() {
        return this.preFilledFormNo;
    }

    public void setQueueDay(QueueSummary qSummary) {
        this.queueDay = qSummary;
    }

    public void setAccount(String account) {

        this.account = account;
    }

    public void setTimeSlot(QueueRecord availableTimeSlot) {
        this.timeSlot = availableTimeSlot;
    }

    public void setBranchNo(String branchNo) {

        this.branchNo = branchNo;
    }

    public void setTicketNo(String ticketNo) {

        this.ticketNo = ticketNo;
    }

    public void setMode(int bookingMode) {

        this.mode = bookingMode;
    }
    
    public void setOutlet(QueueBranch outlet) {

        this.outlet = outlet;
    }
    
    public void setPreFilledFormNo(String formNo) {

        this.preFilledFormNo = formNo;
    }
    
    public void setTicketStatus(String ticket) {

        this.ticketStatus = ticket;
    }

    public String getOldBranchNo() {
        return oldBranchNo;
    }

    public void setOldBranchNo(String oldBranchNo) {
        this.oldBranchNo = oldBranchNo;
    }

    public String getEcifCustNo() {
        return ecifCustNo;
    }

    public void setEcifCustNo(String ecifCustNo) {
        this.ecifCustNo = ecifCustNo;
    }

    public String getDestBusiDate() {
        return destBusiDate;
    }

    public void setDestBusiDate(String destBusiDate) {
        this.destBusiDate = destBusiDate;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public String getTicketFlag() {
        return ticketFlag;
    }

    public void setTicketFlag(String ticketFlag) {
        this.ticketFlag = ticketFlag;
    }

    public String getSrcBusiDate() {
        return srcBusiDate;
    }

    public void setSrcBusiDate(String srcBusiDate) {
        this.srcBusiDate = srcBusiDate;
    }

}
