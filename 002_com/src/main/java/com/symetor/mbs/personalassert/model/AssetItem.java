/*
 * Holds one account balance entry whose fields are reused under other names. The field balance
 * stores the name, balance2 the amount, rate also serves as the available balance and remark as
 * the balance flag.
 */
package com.symetor.mbs.personalassert.model;

public class AssetItem {
	private String balance;
	private double balance2;//实际金额，balance只是名称
	private double rate;
	private String code;
	private String title;
	private String remark;
	
	/**
	 * getBalance and getTotal read the same field, so setBalance changes both.
	 */
	public double getBalance() {
		return balance2;
	}
	public void setBalance(double balance) {
		this.balance2 = balance;
	}
	public String getRemark() {
		return remark;
	}
	/** 余额标志：账户保存应答的flag，存放在remark */
	public String getBalanceFlag() {
		return remark;
	}
	/** 可用余额：账户保存应答的amount，存放在rate */
	public double getAvailableBalance() {
		return rate;
	}
	/** 卡内余额：账户保存应答的cardAmount */
	public double getTotal() {
		return balance2;
	}
	/**
	 * Also sets the value that getBalanceFlag returns.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getName() {
		return balance;
	}
	public double getRate() {
		return rate;
	}
	public String getCode() {
		return code;
	}
	public String getTitle(){
		return title;
	}
	public void setName(String name) {
		this.balance = name;
	}
	/**
	 * Also sets the value that getAvailableBalance returns.
	 */
	public void setRate(double rate) {
		this.rate = rate;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTitle(String title){
		this.title = title;
	}
	
}
