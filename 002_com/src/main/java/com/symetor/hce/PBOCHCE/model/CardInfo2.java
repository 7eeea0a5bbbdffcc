/*
 * Serializable bean for one HCE card as shown in the card list: number, nickname, type, currency,
 * status flags and balance. Besides getters and setters, it turns currency and card-type codes
 * into Chinese display names, which CardListAdapter joins into the detail line. Several fields
 * have setters only.
 */
package com.symetor.hce.PBOCHCE.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CardInfo2 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

    private double   balance; /** 余额 */
	private String cardNumber; /**卡号*/
	private String cardRank; /** 级别 */
	private String enabledFlag; /** 状态 */
	private String cardType; /** 卡类型,01借记卡, 02信用卡*/
	private String expiryDate; /** 有效期 */
	private String cardOwner; /** 持卡人姓名*/
	private String currencyCode; /** 币种*/
	private String nickname; /**卡昵称 */
	private String issuerCode;
	private String status; /** "0"为正常“1”为暂停“2”为锁定*/
	private String bankName; /** 行名*/
	private String remark; /** 备注*/

	public void setRemark(String remark){
		this.remark = remark;
	}
	
	public double getBalance() {
		return balance;
	}

	public void setBalance(double balance) {
		this.balance = balance;
	}

	public void setIssuerCode(String issuerCode) {
		this.issuerCode = issuerCode;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setCardOwner(String cardOwner) {
		this.cardOwner = cardOwner;
	}

	public String getCardRank() {
		return cardRank;
	}

	public void setCardRank(String cardRank) {
		this.cardRank = cardRank;
	}

	public String getEnabledFlag() {
		return enabledFlag;
	}

	public void setEnabledFlag(String enabledFlag) {
		this.enabledFlag = enabledFlag;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

	public String getNickname() {
		// Returns "" for null or empty, so callers can test with TextUtils.isEmpty or equals
		// without a null check.
		return TextUtils.isEmpty(nickname) ? "" : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	public String toCurrencyName(String currencyCode) {
		// The code must be non-null because equals is called on it; "1" maps to 人民币, "2" to 美元,
		// and anything else to 未知币种.
		if (currencyCode.equals("1"))
			return "人民币";
		else if (currencyCode.equals("2"))
			return "美元";
		
		return "未知币种";
	}

	public String toCardTypeName(String cardType) {
		// The code must also be non-null here. "08" maps to " VISA" with a leading space, and
		// codes other than 01, 02 and 08 give 未知卡种.
		if (cardType.equals("01"))
			return "借记卡";
		else 
		if (cardType.equals("02"))
			return "信用卡";
		else
			if (cardType.equals("08")){
				return " VISA";
		}
		
		return "未知卡种";
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	
}
