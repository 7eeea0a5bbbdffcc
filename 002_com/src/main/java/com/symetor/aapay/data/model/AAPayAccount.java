package com.symetor.aapay.data.model;

/**
 * AA付款账户列表项
 */
public class AAPayAccount {

	private String payAccNo;
	private String accName;
	private String accType;
	private String accTypeDesc;
	private String accBranchCode;
	private String accBBranchCode;
	private String num;
	private String accCpwFlag;
	private String accSignStatus;
	private String openDate;
	private String accStatus;
	private String isDefaultAcc;
	private String accAlias;
	private String accNo434;
	private String isPassAcc;

	public void setPayAccNo(String payAccNo) {
		this.payAccNo = payAccNo;
	}

	public void setAccName(String accName) {
		this.accName = accName;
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

	public void setNum(String num) {
		this.num = num;
	}

	public void setAccCpwFlag(String accCpwFlag) {
		this.accCpwFlag = accCpwFlag;
	}

	public void setAccSignStatus(String accSignStatus) {
		this.accSignStatus = accSignStatus;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public void setAccStatus(String accStatus) {
		this.accStatus = accStatus;
	}

	public void setIsDefaultAcc(String isDefaultAcc) {
		this.isDefaultAcc = isDefaultAcc;
	}

	public void setAccAlias(String accAlias) {
		this.accAlias = accAlias;
	}

	public void setAccNo434(String accNo434) {
		this.accNo434 = accNo434;
	}

	public void setIsPassAcc(String isPassAcc) {
		this.isPassAcc = isPassAcc;
	}

	public String getPayAccNo() {
		return payAccNo;
	}

	public String getAccName() {
		return accName;
	}

	public String getAccType() {
		return accType;
	}

	public String getAccTypeDesc() {
		return accTypeDesc;
	}

	public String getAccBranchCode() {
		return accBranchCode;
	}

	public String getAccBBranchCode() {
		return accBBranchCode;
	}

	public String getNum() {
		return num;
	}

	public String getAccCpwFlag() {
		return accCpwFlag;
	}

	public String getAccSignStatus() {
		return accSignStatus;
	}

	public String getOpenDate() {
		return openDate;
	}

	public String getAccStatus() {
		return accStatus;
	}

	public String getIsDefaultAcc() {
		return isDefaultAcc;
	}

	public String getAccAlias() {
		return accAlias;
	}

	public String getAccNo434() {
		return accNo434;
	}

	public String getIsPassAcc() {
		return isPassAcc;
	}
}
