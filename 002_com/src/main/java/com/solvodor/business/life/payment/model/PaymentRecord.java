/*
 * Serializable record of one payment, filled through setters or seeded from an AccountInfo. Extra
 * getters expose the same fields under other names.
 */
package com.solvodor.business.life.payment.model;

import com.vellarex.mobilepayment.ysh.model.AccountInfo;

import java.io.Serializable;

public class PaymentRecord implements Serializable {

	private static final long	serialVersionUID	= -4896281518694755348L;

	/**
	 * Kept as given and also returned by getFeeRecord; it stays null with the no-argument
	 * constructor.
	 */
	private AccountInfo	source	= null;

	private String		orderId;
	private String		cardNo;
	private String		token;
	private String		transDate;
	private String		status;
	private String		errorMessage;
	private String		amount;
	private String		customerName;
	private String		billNo;
	private String		accountName;
	private String		accountNo;
	private String		payDate;
	private String		payType;
	private String		channel;
	private String		remark;
	private String		cycle;

	public PaymentRecord() {

	}

	public PaymentRecord(AccountInfo source) {
		this.source = source;

		// A null source leaves every field null. Otherwise several fields are seeded from the
		// source and the channel gets a fixed label.
		if (source != null) {
			accountName = source.getAccountNo();
			accountNo = source.getBankName();
			amount = source.getBalance();
			billNo = source.getBalance();
			payDate = source.getAccountNo();
			channel = "手机银行";
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getChannel() {
		return channel;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getPayType() {
		return payType;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public AccountInfo getSource() {
		return source;
	}

	public String getPayDate() {
		return payDate;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	/**
	 * 生成本记录的缴费记录（我的缴费中的一条）；不是由缴费记录生成时为 null
	 */
	public AccountInfo getFeeRecord() {
		return source;
	}

	/**
	 * 缴费月份（yyyyMM），取自缴费日期
	 */
	public String getMonth() {
		// Takes the first six characters, so "12345678" gives "123456"; null or shorter values
		// give "".
		return payDate != null && payDate.length() >= 6 ? payDate.substring(0, 6) : "";
	}

	/** 缴费类型 */
	public String getType() {
		// Alias of getPayType. Likewise, getHouse returns billNo, getFee returns amount, getTime
		// returns transDate and getDate returns payDate.
		return payType;
	}

	/** 户号（缴费号） */
	public String getHouse() {
		return billNo;
	}

	/** 缴费周期 */
	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getFee() {
		return amount;
	}

	public String getTime() {
		// transDate is assigned only through setTransDate, so this is null until that is called.
		return transDate;
	}

	public String getDate() {
		return payDate;
	}
}
