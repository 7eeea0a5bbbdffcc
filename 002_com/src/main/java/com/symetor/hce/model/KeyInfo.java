/*
 * Mutable holder for card details as plain strings, with one getter and one setter per field and
 * no checks or conversion.
 */
package com.symetor.hce.model;

public class KeyInfo {

    private String cardNumber;//卡号

    private String expiryDate;//卡有效期
    
    private String cardHolder;//持卡人

    private String issuer;//发卡行名称

    private String cardSn;//卡序列号 5F34

    private String field55;//55域

    private String cccc;//密钥计数器
    
	/**
	 * Each getter returns null until its setter has been called, because no field has an
	 * initializer.
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCardHolder() {
		return cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getCardSn() {
		return cardSn;
	}

	public void setCardSn(String cardSn) {
		this.cardSn = cardSn;
	}

	public String getField55() {
		return field55;
	}

	public void setField55(String field55) {
		this.field55 = field55;
	}

	public String getCccc() {
		return cccc;
	}

	public void setCccc(String cccc) {
		this.cccc = cccc;
	}
	
   
}
