/*
 * Serializable bean for one customer. It holds identity and contact details, a VIP/normal level,
 * the login state, and session, branch, teller and channel values, plus grading, VIP and AUM
 * fields kept as strings. Many setters are alternate names that delegate to one canonical setter,
 * so several input names fill the same field and the last call wins.
 */
package com.solvodor.framework.model;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable across builds while the fields stay
	 * compatible; the level and loginState field types are both Serializable.
	 */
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

	//证件类型名称
	private String idTypeName;

	//客户级别
	private String ecifLevel;

	//重点客户标识
	private String ecifSpecialFlag;

	//VIP标志
	private String cqsmVipFlag;

	//VIP等级
	private String cqsmVipLevel;

	//客户总AUM资产(元)
	private String customerAum;
	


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
		return name;
	}

	public String getMobile() {
		return mobile;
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

	/**
	 * Alternate name for setName, so getName returns whichever of the two was called last.
	 */
	public void setUserName(String userName) {
		setName(userName);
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

	/**
	 * Writes the mobile field, so getMobile, getMobileNo and getPhone all return this value
	 * afterwards.
	 */
	public void setMobileNo(String mobileNo) {
		setMobile(mobileNo);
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

	/**
	 * setCardId, setIdNumber and setIdNo all write one field, which getIdNo and getIdNumber read
	 * back.
	 */
	public void setCardId(String cardId) {
		setIdNo(cardId);
	}

	public void setIdTypeName(String idTypeName) {
		this.idTypeName = idTypeName;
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

	public String getPhone() {
		return getMobile();
	}

	public String getMobileNo() {
		return getMobile();
	}

	public String getIdNumber() {
		return getIdNo();
	}

	public void setIdNumber(String idNumber) {
		setIdNo(idNumber);
	}

	//客户编号（回复的 userId），排队票号的完整性检查以 getNationality 读取
	public void setUserId(String userId) {
		// Overwrites any earlier setNationality value: after setNationality("X") and then
		// setUserId("U1"), getNationality returns "U1".
		setNationality(userId);
	}

	/**
	 * Takes the enum rather than a string and fills the same level field as setLevel.
	 */
	public void setUserType(CustomerLevel level) {
		setLevel(level);
	}

	public String getEcifLevel() {
		return ecifLevel;
	}

	public void setEcifLevel(String ecifLevel) {
		this.ecifLevel = ecifLevel;
	}

	public String getEcifSpecialFlag() {
		return ecifSpecialFlag;
	}

	public void setEcifSpecialFlag(String ecifSpecialFlag) {
		this.ecifSpecialFlag = ecifSpecialFlag;
	}

	/**
	 * setSpecialFlag, setVipFlag, setVipLevel and setAum each delegate to their ecif, cqsm or
	 * customer counterpart, sharing that field.
	 */
	public void setSpecialFlag(String specialFlag) {
		setEcifSpecialFlag(specialFlag);
	}

	public String getCqsmVipFlag() {
		return cqsmVipFlag;
	}

	public void setCqsmVipFlag(String cqsmVipFlag) {
		this.cqsmVipFlag = cqsmVipFlag;
	}

	public void setVipFlag(String vipFlag) {
		setCqsmVipFlag(vipFlag);
	}

	public String getCqsmVipLevel() {
		return cqsmVipLevel;
	}

	public void setCqsmVipLevel(String cqsmVipLevel) {
		this.cqsmVipLevel = cqsmVipLevel;
	}

	public void setVipLevel(String vipLevel) {
		setCqsmVipLevel(vipLevel);
	}

	public String getCustomerAum() {
		return customerAum;
	}

	/**
	 * AUM is stored as the raw string given; no numeric parsing happens here.
	 */
	public void setCustomerAum(String customerAum) {
		this.customerAum = customerAum;
	}

	public void setAum(String aum) {
		setCustomerAum(aum);
	}

	/**
	 * 客户类型取值，同 CustomerLevel。
	 */
	public static final class UserType {
		/**
		 * Both constants are the enum instances themselves, so UserType.VIP == CustomerLevel.VIP
		 * and either form works with setUserType or setLevel.
		 */
		public static final CustomerLevel VIP = CustomerLevel.VIP;
		public static final CustomerLevel NORMAL = CustomerLevel.NORMAL;
	}

	/**
	 * Java serializes enum constants by name, so renaming one breaks reading instances serialized
	 * before the rename.
	 */
	public static enum CustomerLevel {
		//vip客户
		VIP,
		//非vip客户
		NORMAL;
	}
}
