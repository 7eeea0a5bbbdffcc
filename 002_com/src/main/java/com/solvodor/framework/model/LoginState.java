/*
 * Holds login details for one user: session keys, ids, contact data, account fields and status
 * flags. It also acts as a NamedValue whose name is the login phone number and whose value is the
 * object itself. Because of this, the inherited getLabel and getText return the phone number too.
 * Most setters fill one field each, and a few alias methods share a field with their canonical
 * counterpart.
 */
package com.solvodor.framework.model;

import java.io.Serializable;

public class LoginState extends NamedValue implements Serializable {

	/**
	 * NamedValue is not Serializable, so its name, value, readOnly and enabled fields are not
	 * written out. On deserialization they are rebuilt by NamedValue's no-arg constructor, so
	 * enabled comes back false.
	 */
	private static final long serialVersionUID = 3384063784355162527L;

	private String userId;
	private String branchId;
	private String sessionKey;
	/**
	 * The boolean flags and retryCount default to false and 0 until their setters run.
	 */
	private boolean vipFlag;
	/** 登录手机号。 */
	private String phoneNo;
	/** 登录用户名。 */
	private String loginName;
	private String accountNo;
	private boolean verifiedFlag;
	/** 电子邮箱。 */
	private String email;
	/** 移动设备加密key值。 */
	private String mbSessionKey;
	private String address;
	private String deviceToken;
	/** 登录失败次数 */
	private int retryCount;
	/** 账号状态：true-开通，false-未开通 */
	private boolean activeFlag;
	private String sessionTag;
	/** 账户开户行代码。 */
	private String accBranchCode;
	/** 账户类型、户名、币种、钞汇标志、别名。 */
	private String accountType;
	private String accountName;
	private String currency;
	private String cashRemitFlag;
	private String accountAlias;
	/** 地区码、签约标志。 */
	private String areaCode;
	private String signFlag;
	
	/**
	 * Passes a null name and value; the chained NamedValue constructors then leave readOnly false
	 * and enabled true. The inherited getNo reads the stored null value directly, so it returns ""
	 * for every LoginState.
	 */
	public LoginState() {
		super(null, null);
	}
	
	
	@Override
	public String getName() {
		// Same field as getPhone, so an unset phone number gives a null name, label and text.
		return phoneNo;
	}


	@Override
	public Object getValue() {
		// Returns the object itself, not the null held in the parent's value field.
		return this;
	}


	public String getSessionKey() {
		return sessionKey;
	}

	public String getPhone() {
		return phoneNo;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getBranchId() {
		return branchId;
	}


	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setVipFlag(boolean vipFlag) {
		this.vipFlag = vipFlag;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setAccount(String account) {
		setAccountNo(account);
	}

	public String getAccBranchCode() {
		return accBranchCode;
	}

	public void setAccBranchCode(String accBranchCode) {
		this.accBranchCode = accBranchCode;
	}

	/**
	 * Reads accBranchCode, the account's opening branch, which is separate from branchId.
	 */
	public String getBranchCode() {
		return getAccBranchCode();
	}

	public void setBranchCode(String branchCode) {
		setAccBranchCode(branchCode);
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setVerifiedFlag(boolean verifiedFlag) {
		this.verifiedFlag = verifiedFlag;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMbSessionKey(String mbSessionKey) {
		this.mbSessionKey = mbSessionKey;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public void setActiveFlag(boolean activeFlag) {
		this.activeFlag = activeFlag;
	}
	
	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}


	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCashRemitFlag() {
		return cashRemitFlag;
	}

	public void setCashRemitFlag(String cashRemitFlag) {
		this.cashRemitFlag = cashRemitFlag;
	}

	public String getAccountAlias() {
		return accountAlias;
	}

	public void setAccountAlias(String accountAlias) {
		this.accountAlias = accountAlias;
	}

	/**
	 * Alias of getAccountAlias; the value can only come from setAccountAlias.
	 */
	public String getAlias() {
		return getAccountAlias();
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getSignFlag() {
		return signFlag;
	}

	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}
}
