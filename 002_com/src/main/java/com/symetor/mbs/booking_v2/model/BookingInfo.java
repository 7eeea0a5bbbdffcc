package com.symetor.mbs.booking_v2.model;

import com.solvodor.framework.model.OptionItem;

/**
 * 储蓄卡（新开户）预约信息：开户类型、签约渠道、手机号等。
 */
public class BookingInfo {

	private OptionItem amountWatcher;
	private String phoneNumber;
	private String bookingId;
	private String branchName;
	private String bookingNo;
	private String orderNo;
	private String remark;
	private boolean selected;
	private String validityCode;
	private String businessCode;
	private String customerId;
	private String bookingSerial;
	private String cardNo;
	private String branchId;
	private String serviceType;
	private String payMode;

	public OptionItem getAmountWatcher() {
		return amountWatcher;
	}

	public OptionItem getOpenAccountType() {
		return amountWatcher;
	}

	public void setAmountWatcher(OptionItem amountWatcher) {
		this.amountWatcher = amountWatcher;
	}

	public void setAccountType(OptionItem amountWatcher) {
		this.amountWatcher = amountWatcher;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getOpenChannel() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setChannelCode(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getMobileNo() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getBookingNo() {
		return bookingNo;
	}

	public void setBookingNo(String bookingNo) {
		this.bookingNo = bookingNo;
	}

	public String getFunctionCode() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setValidityCode(String validityCode) {
		this.validityCode = validityCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setBookingSerial(String bookingSerial) {
		this.bookingSerial = bookingSerial;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
}
