/*
 * Holds one account's number, type code, product code, branch number, bank book number, amount and
 * currency as strings. It is Serializable so it can travel in an Intent extra; the confirm screen
 * reads it under "ACCTYPE". There its type code chooses the debit and credit flags of the purchase
 * request.
 */
package com.symetor.invest.personalExchange.view.model;

import java.io.Serializable;

public class AccountInfo implements Serializable{
	

	/**
	 * Kept fixed so a serialized instance stays readable.
	 */
	private static final long serialVersionUID = 1L;
	private String accountNo;
	private String typeCode;
	private String productCode;
	private String branchNo;
	private String bankBookNo;
	private String amount;
	private String currency;

	
	public void setAmount(String amount){
		this.amount = amount;
	}
	public void setCurrency(String currency){
		this.currency = currency;
	}
	public String getAccountNo() {
		return accountNo;
	}
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	
	public String getTypeCode() {
		return typeCode;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getBranchNo() {
		return branchNo;
	}
	public void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}
	public String getBankBookNo() {
		return bankBookNo;
	}
	public void setBankBookNo(String bankBookNo) {
		this.bankBookNo = bankBookNo;
	}
	

}
