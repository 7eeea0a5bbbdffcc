package com.symetor.mbs.booking_v2.model;

import java.util.Date;

/**
 * 理财卡（新开户）预约详情（PY0112）。
 */
public class BookingDetail {

	private String code;
	private String businessTypeName;
	private String businessCode;
	private String businessName;
	private String bizCode;
	private String bizName;
	private String cardBrand;
	private String cardLevel;
	private String cardBrandDesc;
	private String maritalStatus;
	private String maritalStatusDesc;
	private String education;
	private String educationDesc;
	private String occupationCode;
	private String occupationDesc;
	private String monthlyIncome;
	private String homeAddress;
	private String homeZipCode;
	private String workAddress;
	private String workZipCode;
	private SimpleRecord secondaryAccount;
	private SimpleRecord primaryAccount;
	private String preMobileNo;
	private String ticketNo;
	private String insId;
	private String channelShortName;
	private String insId1;
	private String channelShortName1;
	private String branchAddress;
	private Date bookingDate;
	private Date startTime;
	private Date endTime;
	private String processStatus;
	private String processStatusDesc;
	private boolean enabled;
	private String comment;
	private String extraInfo;
	private String statusText;
	private Date updatedTime;

	public String getCode() {
		return code;
	}

	public String getBookingId() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getBookingNo() {
		return businessCode;
	}

	public String getAccountTypeCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getAccountType() {
		return businessName;
	}

	public String getAccountTypeName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getNote() {
		return bizCode;
	}

	public void setBizCode(String bizCode) {
		this.bizCode = bizCode;
	}

	public String getIssuingBranchName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public void setCardBrand(String cardBrand) {
		this.cardBrand = cardBrand;
	}

	public void setCardLevel(String cardLevel) {
		this.cardLevel = cardLevel;
	}

	public String getCardType() {
		return cardBrandDesc;
	}

	public String getCardTypeName() {
		return cardBrandDesc;
	}

	public void setCardBrandDesc(String cardBrandDesc) {
		this.cardBrandDesc = cardBrandDesc;
	}

	public String getMarriageStatusCode() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public String getMarriageStatus() {
		return maritalStatusDesc;
	}

	public String getMarriageStatusName() {
		return maritalStatusDesc;
	}

	public void setMaritalStatusDesc(String maritalStatusDesc) {
		this.maritalStatusDesc = maritalStatusDesc;
	}

	public String getDegreeCode() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getDegree() {
		return educationDesc;
	}

	public String getDegreeName() {
		return educationDesc;
	}

	public void setEducationDesc(String educationDesc) {
		this.educationDesc = educationDesc;
	}

	public String getProfessionCode() {
		return occupationCode;
	}

	public void setOccupationCode(String occupationCode) {
		this.occupationCode = occupationCode;
	}

	public String getProfession() {
		return occupationDesc;
	}

	public String getProfessionName() {
		return occupationDesc;
	}

	public void setOccupationDesc(String occupationDesc) {
		this.occupationDesc = occupationDesc;
	}

	public String getMonthlyPay() {
		return monthlyIncome;
	}

	public void setMonthlyIncome(String monthlyIncome) {
		this.monthlyIncome = monthlyIncome;
	}

	public String getHomeAddress() {
		return homeAddress;
	}

	public String getHomeAddressDetail() {
		return homeAddress;
	}

	public void setHomeAddress(String homeAddress) {
		this.homeAddress = homeAddress;
	}

	public String getHomeZipcode() {
		return homeZipCode;
	}

	public void setHomeZipCode(String homeZipCode) {
		this.homeZipCode = homeZipCode;
	}

	public String getOrganizationAddress() {
		return workAddress;
	}

	public String getOrganizationAddressDetail() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}

	public String getOrganizationZipcode() {
		return workZipCode;
	}

	public void setWorkZipCode(String workZipCode) {
		this.workZipCode = workZipCode;
	}

	public SimpleRecord getSecondaryAccount() {
		return secondaryAccount;
	}

	public SimpleRecord getHomeRegion() {
		return secondaryAccount;
	}

	public void setSecondaryAccount(SimpleRecord secondaryAccount) {
		this.secondaryAccount = secondaryAccount;
	}

	public SimpleRecord getPrimaryAccount() {
		return primaryAccount;
	}

	public SimpleRecord getOrganizationRegion() {
		return primaryAccount;
	}

	public void setPrimaryAccount(SimpleRecord primaryAccount) {
		this.primaryAccount = primaryAccount;
	}

	public String getMobilePhone() {
		return preMobileNo;
	}

	public void setPreMobileNo(String preMobileNo) {
		this.preMobileNo = preMobileNo;
	}

	public String getTicketNo() {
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

	public String getBranchCode() {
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

	public void setInsId1(String insId1) {
		this.insId1 = insId1;
	}

	public String getDisplayBranchName() {
		return channelShortName1;
	}

	public void setChannelShortName1(String channelShortName1) {
		this.channelShortName1 = channelShortName1;
	}

	public String getBranchAddress() {
		return branchAddress;
	}

	public Date getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(Date bookingDate) {
		this.bookingDate = bookingDate;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	public String getStatus() {
		return processStatusDesc;
	}

	public void setProcessStatusDesc(String processStatusDesc) {
		this.processStatusDesc = processStatusDesc;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getComment() {
		return comment;
	}

	public String getStatementMailFlag() {
		return comment;
	}

	public String getStatementAddressType() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getRemarks() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getValidity() {
		return statusText;
	}

	public String getPeriodValidity() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public Date getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public boolean hasRemarks() {
		return extraInfo != null && extraInfo.length() > 0;
	}
}
