package com.symetor.mbs.booking_v2.model;

import java.util.Date;

/**
 * 储蓄卡（新开户）预约详情（PY0110）。
 */
public class TradeRecord {

	private String customerId;
	private String bookingNo;
	private String businessTypeName;
	private String businessCode;
	private String bizCode;
	private String bizName;
	private String userName;
	private String openAccountType;
	private String openAccountTypeName;
	private String mobileNo;
	private String preMobileNo;
	private String openChannel;
	private String openChannelName;
	private String ticketNo;
	private String insId;
	private String channelShortName;
	private String branchAddress;
	private String branchPhone;
	private Date reservationDate;
	private Date reservationStartTime;
	private Date reservationEndTime;
	private String processStatus;
	private String processStatusDesc;
	private String credentialNo;
	private String credentialType;
	private String credentialTypeDesc;
	private String extra;
	private String validityCode;
	private Date startDate;
	private boolean selected;
	private String serviceType;
	private String payMode;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getBookingId() {
		return bookingNo;
	}

	public String getPayeeName() {
		return bookingNo;
	}

	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}

	public String getCardNo() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public String getBusinessCode() {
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

	public String getStatus() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccountTypeCode() {
		return openAccountType;
	}

	public void setOpenAccountType(String openAccountType) {
		this.openAccountType = openAccountType;
	}

	public String getAccountType() {
		return openAccountTypeName;
	}

	public String getAccountTypeName() {
		return openAccountTypeName;
	}

	public void setOpenAccountTypeName(String openAccountTypeName) {
		this.openAccountTypeName = openAccountTypeName;
	}

	public void setAccountType(String openAccountTypeName) {
		this.openAccountTypeName = openAccountTypeName;
	}

	public String getPhoneNo() {
		return mobileNo;
	}

	public String getPhoneNumber() {
		return mobileNo;
	}

	public String getSerialNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getMobilePhone() {
		return preMobileNo;
	}

	public void setPreMobileNo(String preMobileNo) {
		this.preMobileNo = preMobileNo;
	}

	public String getChannelCode() {
		return openChannel;
	}

	public void setOpenChannel(String openChannel) {
		this.openChannel = openChannel;
	}

	public String getChannel() {
		return openChannelName;
	}

	public String getBankCode() {
		return openChannelName;
	}

	public void setOpenChannelName(String openChannelName) {
		this.openChannelName = openChannelName;
	}

	public String getPriorityNumber() {
		return ticketNo;
	}

	public String getBookingSerial() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getBranchCode() {
		return insId;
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

	public String getBranchAddress() {
		return branchAddress;
	}

	public String getBranchPhone() {
		return branchPhone;
	}

	public Date getBookingDate() {
		return reservationDate;
	}

	public Date getCreateTime() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	public Date getStartTime() {
		return reservationStartTime;
	}

	public Date getUpdateTime() {
		return reservationStartTime;
	}

	public void setReservationStartTime(Date reservationStartTime) {
		this.reservationStartTime = reservationStartTime;
	}

	public Date getEndTime() {
		return reservationEndTime;
	}

	public Date getExpireTime() {
		return reservationEndTime;
	}

	public void setReservationEndTime(Date reservationEndTime) {
		this.reservationEndTime = reservationEndTime;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getReserved() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public void setCredentialTypeDesc(String credentialTypeDesc) {
		this.credentialTypeDesc = credentialTypeDesc;
	}

	public String getExtra() {
		return extra;
	}

	public String getValidity() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getValidityCode() {
		return validityCode;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public boolean getSelected() {
		return selected;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getPayMode() {
		return payMode;
	}
}
