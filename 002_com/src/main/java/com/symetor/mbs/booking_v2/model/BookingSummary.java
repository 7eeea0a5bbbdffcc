package com.symetor.mbs.booking_v2.model;

import com.solvodor.framework.model.LoginState;
import java.util.List;

/**
 * 大额取款预约（PY0107）：账户、子账户、金额、预约日期与网点。
 */
public class BookingSummary {

	private LoginState meta;
	private List items;
	private String operationType;
	private String bookingId;
	private String amount;
	private String bookingDate;
	private String startTime;
	private String endTime;
	private String branchCode;
	private String branchName;
	private String branchAddress;
	private String netId;
	private String deviceId;
	private String typeCode;
	private String subAccountKey;
	private String subAccountText;
	private String trustedToken;
	private String withdrawalMode;
	private String childAccount;
	private String loginName;
	private String bookingName;
	private String businessDescription;
	private String note;

	public LoginState getMeta() {
		return meta;
	}

	public LoginState getAccount() {
		return meta;
	}

	public void setMeta(LoginState meta) {
		this.meta = meta;
	}

	public void setAccount(LoginState meta) {
		this.meta = meta;
	}

	public List getItems() {
		return items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public String getFunctionCode() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getBookingNo() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public String getReservationDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getReservationStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getReservationEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBranchNo() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getNetName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setBranchAddress(String branchAddress) {
		this.branchAddress = branchAddress;
	}

	public String getNetId() {
		return netId;
	}

	public void setBranchId(String netId) {
		this.netId = netId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCurrencyCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getSubAccountType() {
		return subAccountKey;
	}

	public void setSubAccountKey(String subAccountKey) {
		this.subAccountKey = subAccountKey;
	}

	public void setBusinessToken(String subAccountKey) {
		this.subAccountKey = subAccountKey;
	}

	public void setWithdrawalType(String subAccountKey) {
		this.subAccountKey = subAccountKey;
	}

	public String getSubAccountText() {
		return subAccountText;
	}

	public String getSubAccountDesc() {
		return subAccountText;
	}

	public String getSubAccountLabel() {
		return subAccountText;
	}

	public void setSubAccountText(String subAccountText) {
		this.subAccountText = subAccountText;
	}

	public void setDeviceFingerprint(String subAccountText) {
		this.subAccountText = subAccountText;
	}

	public void setTrustedToken(String trustedToken) {
		this.trustedToken = trustedToken;
	}

	public void setWithdrawalMode(String withdrawalMode) {
		this.withdrawalMode = withdrawalMode;
	}

	public void setChildAccount(String childAccount) {
		this.childAccount = childAccount;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setBookingName(String bookingName) {
		this.bookingName = bookingName;
	}

	public void setBusinessDescription(String businessDescription) {
		this.businessDescription = businessDescription;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
