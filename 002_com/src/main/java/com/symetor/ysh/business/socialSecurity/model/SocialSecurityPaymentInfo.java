/*
 * Mutable form data for a payment sign-up: name, ID number, phone, address, bank card and zip
 * code, each a string with a plain getter and setter and no validation.
 */
package com.symetor.ysh.business.socialSecurity.model;

import com.solvodor.business.life.payment.message.CcbRequest;

/**
 * Silences the missing serialVersionUID warning, so any serialized form uses a UID computed from
 * the class shape, which changes when fields are added or renamed.
 */
@SuppressWarnings("serial")
public class SocialSecurityPaymentInfo extends CcbRequest {
	private String name;// 姓名
	private String idNo;// 身份证号码
	private String phone;// 手机号码
	private String address;// 详细地址
	private String bankCard;// 银行卡号
	private String zipCode;//邮政编码

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBankCard() {
		return bankCard;
	}

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
