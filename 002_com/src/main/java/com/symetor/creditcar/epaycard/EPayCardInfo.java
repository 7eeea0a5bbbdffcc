package com.symetor.creditcar.epaycard;

/**
 * This holds one card's display fields as strings, exactly as they were received.
 */
public class EPayCardInfo {

	private String cardNo;
	private String alias;
	private String status;
	private String limit;	    // 限额
	private String balance;		// 可用余额
	private String expiry;		// 有效期
	private String currency;

	/**
	 * Values are stored without checks, so any of them may be null.
	 */
	public EPayCardInfo(String cardNo, String alias, String status, String limit, String balance, String expiry,
			String currency) {
		super();
		this.cardNo = cardNo;
		this.alias = alias;
		this.status = status;
		this.limit = limit;
		this.balance = balance;
		this.expiry = expiry;
		this.currency = currency;
	}

	public String getStatus() {
		return status;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
