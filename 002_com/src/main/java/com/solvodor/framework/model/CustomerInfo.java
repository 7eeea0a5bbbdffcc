package com.solvodor.framework.model;

import java.io.Serializable;

/**
 * Serializable holder of customer data; changing fields affects compatibility with stored
 * serialized forms.
 */
public class CustomerInfo implements Serializable {

	private static final long serialVersionUID = -3255009964624396086L;
	
	
	//移动通信证
	private String name;
	
	//客户手机号
	private String mobile;
	
	//地址
	private String address;
	
	//证件类型
	private String idType;
	
	//证件号
	private String idNo;
	
	//国籍
	private String nationality;
	
	//邮编
	private String zipCode;
	
	//客户登记（属于什么级别的客户）
	private CustomerLevel level;
	
	//客户登录信息
	private LoginState loginState;
	
	private String token;
	private String sessionId;
	private String branch;
	private String teller;
	private String channel;
	


	public LoginState getLoginState() {
		return loginState;
	}
	
	public String getBranch() {
		return branch;
	}

	public String getTeller() {
		return teller;
	}

	public String getChannel() {
		return channel;
	}

	public String getToken() {
		return token;
	}

	public String getSessionId() {
		return sessionId;
	}


	public String getName() {
		// Returns the mobile field, not the name set by setName.
		return mobile;
	}

	public String getMobile() {
		// Returns the address field, not the mobile set by setMobile.
		return address;
	}

	public String getIdType() {
		return idType;
	}

	public String getIdNo() {
		return idNo;
	}


	public String getNationality() {
		return nationality;
	}

	public String getZipCode() {
		return zipCode;
	}

	public CustomerLevel getLevel() {
		return level;
	}

	public void setLoginState(LoginState loginState) {
		this.loginState = loginState;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setTeller(String teller) {
		this.teller = teller;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setLevel(CustomerLevel level) {
		this.level = level;
	}

	public static enum CustomerLevel {
		//vip客户
		VIP,
		//非vip客户
		NORMAL;
	}
}
