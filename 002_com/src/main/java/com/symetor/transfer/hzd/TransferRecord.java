/*
 * Serializable bean holding one transfer record: date, bank name, card number, account number,
 * amount and remark, all kept as strings and reached only through getters and setters.
 */
package com.symetor.transfer.hzd;

import java.io.Serializable;

public class TransferRecord implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String date;
	private String bankName;
	private String cardNo;
	private String accountNo;
	private String amount;
	private String remark;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCardNo() {
		return cardNo;
	}
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	public String getAccountNo() {
		return accountNo;
	}
	/**
	 * The argument is stored as accountNo, which getAccountNo returns.
	 */
	public void setAccountNo(String accountName) {
		this.accountNo = accountName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
