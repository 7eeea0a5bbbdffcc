package com.symetor.aapay.model.entity;

/**
 * AA付款账户查询结果
 */
public class PayResult {

	private String userIdBj;
	private String acctNo;
	private String acctType;
	private String certNm;
	private String certTyp;
	private String custName;
	private String mobile;
	private String mobileFlag;
	private String signBran;
	private String nsKey;
	private String balance;
	private String branchCode;
	private String branchName;
	private String idNo;

	public void setUserIdBj(String userIdBj) {
		this.userIdBj = userIdBj;
	}

	public String getAcctNo() {
		return acctNo;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public void setCertNm(String certNm) {
		this.certNm = certNm;
	}

	public void setCertTyp(String certTyp) {
		this.certTyp = certTyp;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMobileFlag(String mobileFlag) {
		this.mobileFlag = mobileFlag;
	}

	public void setSignBran(String signBran) {
		this.signBran = signBran;
	}

	public void setNsKey(String nsKey) {
		this.nsKey = nsKey;
	}

	public String getBalance() {
		return balance;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public String getBranchName() {
		return branchName;
	}

	public String getIdNo() {
		return idNo;
	}
}
