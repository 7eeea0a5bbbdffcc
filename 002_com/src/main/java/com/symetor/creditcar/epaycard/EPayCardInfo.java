/*
 * Holds one card's settings as strings: a credit limit, a single-transaction amount, a transaction
 * switch and an SMS reminder flag. The values are set at construction, and all but the credit
 * limit can be changed afterwards. Three pairs of accessors under other names read and write the
 * same fields as the primary ones, so both names always agree.
 */
package com.symetor.creditcar.epaycard;

public class EPayCardInfo {

	private String org;
	private String cardNo;
	private String creditLimit;	// 信用额度
	private String singleAmount;	// 单笔交易限额
	private String tranSwitch;	// 是否允许交易
	private String transferType;
	private String smsFlag;		// 交易短信提醒标志

	/**
	 * Stores every argument as given, including nulls; no value is checked or converted.
	 */
	public EPayCardInfo(String org, String cardNo, String creditLimit, String singleAmount, String tranSwitch,
			String transferType, String smsFlag) {
		super();
		this.org = org;
		this.cardNo = cardNo;
		this.creditLimit = creditLimit;
		this.singleAmount = singleAmount;
		this.tranSwitch = tranSwitch;
		this.transferType = transferType;
		this.smsFlag = smsFlag;
	}

	public String getCreditLimit() {
		return creditLimit;
	}

	public String getSingleAmount() {
		return singleAmount;
	}

	public void setSingleAmount(String singleAmount) {
		this.singleAmount = singleAmount;
	}

	public String getTranSwitch() {
		return tranSwitch;
	}

	public void setTranSwitch(String tranSwitch) {
		this.tranSwitch = tranSwitch;
	}

	public String getSmsFlag() {
		return smsFlag;
	}

	public void setSmsFlag(String smsFlag) {
		this.smsFlag = smsFlag;
	}

	/**
	 * Alias for the single-transaction amount; setTradeLimit and setSingleAmount write the same
	 * field.
	 */
	public String getTradeLimit() {
		return getSingleAmount();
	}

	public void setTradeLimit(String tradeLimit) {
		setSingleAmount(tradeLimit);
	}

	public String getPayPermission() {
		return getTranSwitch();
	}

	public void setPayPermission(String payPermission) {
		setTranSwitch(payPermission);
	}

	public String getSmsRemind() {
		return getSmsFlag();
	}

	public void setSmsRemind(String smsRemind) {
		setSmsFlag(smsRemind);
	}

}
