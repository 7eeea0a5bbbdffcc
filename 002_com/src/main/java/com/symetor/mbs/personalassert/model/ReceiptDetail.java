/*
 * Serializable holder for the account, card, identity and contact details of one receipt, all kept
 * as strings and reached through plain accessors. translateCode maps a code to a display name
 * through a shared dictionary table.
 */
package com.symetor.mbs.personalassert.model;

import com.symetor.mbs.personalassert.DictionaryMaps;

import java.io.Serializable;

public class ReceiptDetail implements Serializable{
	/**
	 * As in AssetDetail, a fixed version ID keeps earlier serialized instances readable after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = -3046830263327815503L;
	private String acctNo;
	private String acctName;
	/**
	 * Card, ID and account numbers are stored exactly as given; this class does no masking or
	 * formatting.
	 */
	private String cardNo;
	private String idNo;
	private String phone;
	private String email;
	private String address;
	private String zipCode;
	private String openDate;
	private String status;
	private String type;
	private String currency;
	/**
	 * balance is a string here, unlike the double amounts in AssetDetail and AssetItem, so callers
	 * must parse it before doing arithmetic.
	 */
	private String balance;
	private String nationality;
	private String occupation;
	
	/**
	 * mobile is a separate field from phone, and setting one leaves the other unchanged.
	 */
	private String mobile;
	private String bankName;
	private String branchName;
	private String remark;
	
	public String getAddress() {
		return address;
	}
	public String getType() {
		return type;
	}
	public String getAcctName() {
		return acctName;
	}
	public String getIdNo() {
		return idNo;
	}
	
	public String getStatus() {
		return status;
	}
	public String getOpenDate() {
		return openDate;
	}
	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getAcctNo() {
		return acctNo;
	}
	public String getCardNo() {
		return cardNo;
	}
	public String getCurrency() {
		return currency;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Ignores every field and looks the argument up in DictionaryMaps.certificateTypeNames, the
	 * table AssetDetail.lookupChannelName also reads, so the caller decides which code is
	 * translated.
	 */
	public String translateCode(String code){
		return DictionaryMaps.certificateTypeNames.get(code);
	}
	
}
