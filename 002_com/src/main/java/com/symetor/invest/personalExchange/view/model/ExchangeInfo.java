/*
 * Carries one exchange entry's name, code, type, bank number, branch, foreign currency and amount
 * as plain strings, with a getter and setter for each. It implements Serializable, so instances
 * can be placed in Intent extras or bundles. Every field stays null until its setter is called.
 */
package com.symetor.invest.personalExchange.view.model;

import java.io.Serializable;

public class ExchangeInfo implements Serializable{

	private String name;
	private String code;
	private String type;
	private String bankNo;
	private String branch;
	
	// 外汇币种
	private String currency;
	private String amount;
	
	public String getAmount() {
		return this.amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return this.code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBankNo() {
		return this.bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBranch() {
		return this.branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	
	public String getCurrency() {
		return this.currency;
	}
	public void setCurrency(String currency) {
		this.currency = currency;
	}

}
