/*
 * Plain bean for a bank card, holding its number, alias, holder, issuer and creation time. Each
 * field has a getter and a setter, and no checks are made on the values stored.
 */
package com.symetor.hce.PBOCHCE.model;

public class BankCard {
	private String cardNumber;
	private String cardAlias; /** 卡昵称 */
	private String cardHolder;
	private String issuer;
	/**
	 * Kept as a raw long; the shown code gives it no unit.
	 */
	private long createTime;

	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getCardAlias() {
		return cardAlias;
	}
	public void setCardAlias(String cardAlias) {
		this.cardAlias = cardAlias;
	}
	
	
}
