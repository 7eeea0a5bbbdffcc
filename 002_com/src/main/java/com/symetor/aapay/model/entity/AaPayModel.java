package com.symetor.aapay.model.entity;

/**
 * AA付款开通钱包信息
 */
public class AaPayModel {

	private String userIdBj;
	private String appId;
	private String appNameBj;
	private String name;
	private String idNumber;
	private String idTypeCode;
	private String currIden;
	private String bindingAccount;
	private String bindingAccountType;
	private String walletAccount;
	private String smsCode;
	private String checkType;
	private String checkParam;
	private String acctNo;
	private String balance;
	private String branchCode;
	private String branchName;
	private String payerId;
	private String idNo;
	private String mobile;
	private String level;
	private String levelFlag;
	private String payerName;

	public String getUserIdBj() {
		return userIdBj;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppNameBj() {
		return appNameBj;
	}

	public String getName() {
		return name;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getIdTypeCode() {
		return idTypeCode;
	}

	public String getCurrIden() {
		return currIden;
	}

	public String getBindingAccount() {
		return bindingAccount;
	}

	public String getBindingAccountType() {
		return bindingAccountType;
	}

	public String getWalletAccount() {
		return walletAccount;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getCheckType() {
		return checkType;
	}

	public String getCheckParam() {
		return checkParam;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLevelFlag(String levelFlag) {
		this.levelFlag = levelFlag;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}
}
