package com.symetor.foreign.twowaytrade.margin;

import java.io.Serializable;

/**
 * One margin sub-account of two-way precious-metal trading (S_CNY/C, S_USD/C or S_USD/T) with its
 * balances as the margin query returns them; also handed to the transfer screens as "intentData".
 */
public class MarginInputParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountCode;
	private String totalBalance;
	private String availableBalance;
	private String entrustFrozenBalance;
	private String waitTransBalance;
	private String positionFrozenBalance;
	private String marginRate;
	private String plBalance;

	public MarginInputParams() {
	}

	public MarginInputParams(String accountCode, String totalBalance, String availableBalance,
			String entrustFrozenBalance, String waitTransBalance, String positionFrozenBalance,
			String marginRate, String plBalance) {
		this.accountCode = accountCode;
		this.totalBalance = totalBalance;
		this.availableBalance = availableBalance;
		this.entrustFrozenBalance = entrustFrozenBalance;
		this.waitTransBalance = waitTransBalance;
		this.positionFrozenBalance = positionFrozenBalance;
		this.marginRate = marginRate;
		this.plBalance = plBalance;
	}

	public String getAccountCode() {
		return accountCode;
	}

	public String getAccountType() {
		return accountCode;
	}

	public String getMarginAcctCode() {
		return accountCode;
	}

	public String getCurrencyCode() {
		return accountCode;
	}

	public void setAccountType(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setTradeType(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setProductCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public void setContractType(String accountCode) {
		this.accountCode = accountCode;
	}

	/** total margin balance; empty when the sub-account is not opened */
	public String getAmount() {
		return totalBalance;
	}

	public String getAmountOne() {
		return totalBalance;
	}

	public String getAmountTwo() {
		return availableBalance;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public String getAmountThree() {
		return entrustFrozenBalance;
	}

	public String getAmountFour() {
		return waitTransBalance;
	}

	public String getAmountFive() {
		return positionFrozenBalance;
	}

	public String getRate() {
		return marginRate;
	}

	/** profit and loss balance */
	public String getPrice() {
		return plBalance;
	}
}
