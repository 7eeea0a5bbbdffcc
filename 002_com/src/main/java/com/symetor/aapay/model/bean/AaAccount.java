package com.symetor.aapay.model.bean;

/**
 * AA付款账户（钱包账户或银行卡）
 */
public class AaAccount {

	private boolean selected;
	private String bindingAccount;
	private String bindingAccountType;
	private String walletAccount;
	private String maskedAccount;
	private String accountNo;
	private String alias;
	private String accountName;
	private String displayAccountNo;
	private String accType;
	private String branchCode;
	private String bBranchCode;
	private String signStatus;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setBindingAccount(String bindingAccount) {
		this.bindingAccount = bindingAccount;
	}

	public void setBindingAccountType(String bindingAccountType) {
		this.bindingAccountType = bindingAccountType;
	}

	public void setWalletAccount(String walletAccount) {
		this.walletAccount = walletAccount;
	}

	public void setMaskedAccount(String maskedAccount) {
		this.maskedAccount = maskedAccount;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getAlias() {
		return alias;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getDisplayAccountNo() {
		return displayAccountNo;
	}

	public String getAccType() {
		return accType;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public String getBBranchCode() {
		return bBranchCode;
	}

	public String getSignStatus() {
		return signStatus;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setDisplayAccountNo(String displayAccountNo) {
		this.displayAccountNo = displayAccountNo;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public void setBBranchCode(String bBranchCode) {
		this.bBranchCode = bBranchCode;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}
}
