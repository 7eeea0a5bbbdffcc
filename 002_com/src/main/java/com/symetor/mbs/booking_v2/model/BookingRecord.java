package com.symetor.mbs.booking_v2.model;

import java.util.Date;
import java.util.List;

/**
 * 大额取款预约详情（PY0111）。
 */
public class BookingRecord {

	private String customerId;
	private String bookingNo;
	private String businessTypeName;
	private String businessCode;
	private String bizCode;
	private String bizName;
	private String accountNo;
	private String accountName;
	private String accountAlias;
	private String accType;
	private String accTypeDesc;
	private String accBranchCode;
	private String accBBranchCode;
	private String cashRemitFlag;
	private String subAccount;
	private String subAccountType;
	private String subAccountTypeDesc;
	private String currencyCode;
	private String amount;
	private String mobileNo;
	private String ticketNo;
	private String insId;
	private String channelShortName;
	private String branchAddress;
	private Date reservationDate;
	private Date reservationStartTime;
	private Date reservationEndTime;
	private String processStatus;
	private String processStatusDesc;
	private String credentialType;
	private String credentialNo;
	private Date bizDate;
	private String loginName;
	private List items;

	public String getUserId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getBookingId() {
		return bookingNo;
	}

	public String getBookingNo() {
		return bookingNo;
	}

	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}

	public String getBusinessType() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getNote() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getAccount() {
		return accountNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountAlias() {
		return accountAlias;
	}

	public String getSessionTag() {
		return accountAlias;
	}

	public void setAccountAlias(String accountAlias) {
		this.accountAlias = accountAlias;
	}

	public String getAccountType() {
		return accType;
	}

	public String getSessionKey() {
		return accType;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}

	public void setAccTypeDesc(String accTypeDesc) {
		this.accTypeDesc = accTypeDesc;
	}

	public void setAccBranchCode(String accBranchCode) {
		this.accBranchCode = accBranchCode;
	}

	public void setAccBBranchCode(String accBBranchCode) {
		this.accBBranchCode = accBBranchCode;
	}

	public String getCashRemitFlag() {
		return cashRemitFlag;
	}

	public String getSubAccount() {
		return subAccount;
	}

	public String getChildAccount() {
		return subAccount;
	}

	public void setSubAccount(String subAccount) {
		this.subAccount = subAccount;
	}

	public String getWithdrawalType() {
		return subAccountType;
	}

	public void setSubAccountType(String subAccountType) {
		this.subAccountType = subAccountType;
	}

	public String getWithdrawalMode() {
		return subAccountTypeDesc;
	}

	public void setSubAccountTypeDesc(String subAccountTypeDesc) {
		this.subAccountTypeDesc = subAccountTypeDesc;
	}

	public String getCurrency() {
		return currencyCode;
	}

	public String getDeviceToken() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMobilePhone() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getBookingNumber() {
		return ticketNo;
	}

	public String getPriorityNumber() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getBranchId() {
		return insId;
	}

	public void setInsId(String insId) {
		this.insId = insId;
	}

	public String getBranchName() {
		return channelShortName;
	}

	public void setChannelShortName(String channelShortName) {
		this.channelShortName = channelShortName;
	}

	public void setExtra(String channelShortName) {
		this.channelShortName = channelShortName;
	}

	public String getBranchAddress() {
		return branchAddress;
	}

	public Date getBookingDate() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	public Date getStartTime() {
		return reservationStartTime;
	}

	public void setReservationStartTime(Date reservationStartTime) {
		this.reservationStartTime = reservationStartTime;
	}

	public Date getEndTime() {
		return reservationEndTime;
	}

	public void setReservationEndTime(Date reservationEndTime) {
		this.reservationEndTime = reservationEndTime;
	}

	public String getStatusCode() {
		return processStatus;
	}

	public String getBookingType() {
		return processStatus;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getStatus() {
		return processStatusDesc;
	}

	public String getStatusName() {
		return processStatusDesc;
	}

	public String getStatusText() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}

	public Date getProcessDate() {
		return bizDate;
	}

	public void setBizDate(Date bizDate) {
		this.bizDate = bizDate;
	}

	public String getLoginName() {
		return loginName;
	}

	public List getItems() {
		return items;
	}
}
