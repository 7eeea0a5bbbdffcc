package com.symetor.foreign;

/**
 * 持仓市值
 *
 */
public class Holding {
	/** 币种帐户 */
	private String account;
	/** 币种 */
	private String currency;
	/** 数量 */
	private String amount;
	/** 余额(元) */
	private String balance;
	
	/**
	 * All four fields are plain strings, so the amount and the balance are not checked or
	 * converted when set.
	 */
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}

	/* As a reply status the parser stores msgCode in account and msg in currency. */

	public String getCode() {
		return account;
	}

	public String getMessage() {
		return currency;
	}
}
