/*
 * Mutable record of one social-insurance entry: name, ID type and number, phone and bank card,
 * plus amount, date, time, serial, status, remark and txnNo, all strings with plain accessors. It
 * extends CcbRequest and declares Serializable with a fixed serialVersionUID; the navigator keeps
 * one as its shared detail.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.message.CcbRequest;

import java.io.Serializable;

public class SocialSecurityDetail extends CcbRequest implements Serializable {
	/**
	 * Kept fixed so serialized data stays readable after compatible field changes; change it only
	 * when the stored form must become incompatible.
	 */
	private static final long serialVersionUID = 7329628751991190595L;
	private String name;
	private String idType;
	private String idNo;
	private String phone;
	private String bankName;
	private String bankCard;
	
	/**
	 * Amount, date and time are plain strings, so no parsing, formatting or arithmetic happens
	 * here; callers own validation, and setters accept null.
	 */
	private String amount;//金额
	private String date;//日期
	private String time;//时间
	private String serial;//流水
	private String status;//状态
	private String remark;
	private String txnNo;
	
	public String getTxnNo() {
		return txnNo;
	}

	public void setTxnNo(String txnNo) {
		this.txnNo = txnNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
