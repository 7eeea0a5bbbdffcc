package com.solvodor.framework.model;

/**
 * 登录用户信息：客户信息加上业务页面使用的字段名。
 */
public class UserInfo extends CustomerInfo {

	private static final long serialVersionUID = 1L;

	public UserInfo() {
	}

	/**
	 * 复制客户信息。
	 */
	public UserInfo(CustomerInfo source) {
		setName(source.getName());
		setMobile(source.getMobile());
		setIdType(source.getIdType());
		setIdNo(source.getIdNo());
		setNationality(source.getNationality());
		setZipCode(source.getZipCode());
		setLevel(source.getLevel());
		setLoginState(source.getLoginState());
		setToken(source.getToken());
		setSessionId(source.getSessionId());
		setBranch(source.getBranch());
		setTeller(source.getTeller());
		setChannel(source.getChannel());
	}

	public String getCustName() {
		return getName();
	}

	public String getPhoneNumber() {
		return getMobile();
	}

	public String getCertType() {
		return getIdType();
	}

	public String getCertificateType() {
		return getIdType();
	}

	public String getCertId() {
		return getIdNo();
	}

	public String getHolderName() {
		return getName();
	}

	public String getCardType() {
		return getIdType();
	}

	public String getCardNumber() {
		return getIdNo();
	}

	/**
	 * 社保账户页面显示的联系手机号。
	 */
	public String getInsuranceAccount() {
		return getMobile();
	}

}
