/*
 * Holds one margin fund-movement row as display strings. The type setter turns a short code into a
 * Chinese label. The other setters store their values unchanged, and the getters read them back.
 */
package com.symetor.foreign.twowaytrade.margin;

class MarginTradeRecord{
	private String orderNo;
	private String accountCode;
	private String accountName;
	private String typeName;
	private String amount;
	private String balance;
	private String remark;


	public String getAccountCode() {
		return accountCode;
	}
	public String getAccountName() {
		return accountName;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getAmount() {
		return amount;
	}
	public String getBalance() {
		return balance;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setTypeName(String typeName) {
		this.typeName = toTypeLabel(typeName);
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Maps "1" to 资金入金 (deposit), "2" to 资金出金 (withdrawal), "P" to 平仓盈利 (closing profit) and "L"
	 * to 平仓亏损 (closing loss); any other code, null included, yields an empty string rather than
	 * failing.
	 */
	private String toTypeLabel(String typeCode) {
		return "1".equals(typeCode) ? "资金入金" : "2".equals(typeCode) ? "资金出金" : "P".equals(typeCode) ? "平仓盈利" : "L".equals(typeCode) ? "平仓亏损" : "";
	}
}
