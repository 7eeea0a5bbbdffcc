/*
 * Serializable holder for one account or card shown to the user, with a selection flag for list
 * choices and two helpers that turn card-type and currency codes into Chinese display names.
 */
package com.symetor.model;

import java.io.Serializable;

/**
 * 账户信息
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 卡号 */
	private String cardNo;
	
	/** 账号 */
	private String accountNo;
	
	/** 币种 1人民币 2美元 */
	private String currencyCode = "1";
	
	/** 币种名称 */
	private String currencyName;
	
	/** 开户行 */
	private String branchName;
	
	/** 卡片类型 1借记卡 2信用卡 */
	private String cardType;
	
	/** 户名 */
	public String holderName;
	
	private int count;
	
	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * 是否选中
	 */
	private boolean selected;
	
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBranchName() {
		return branchName;
	}
	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}
	
	
	
	public String cardTypeName(String cardType) {
		
		// Maps the argument, not the cardType field: codes 1, 2, 8 and 6 have names, any other
		// code gives the unknown-card text, and a null argument throws NullPointerException.
		if (cardType.equals("1")) {
			return "借记卡";
		} else if(cardType.equals("2")) {
			return "信用卡";
		} else if (cardType.equals("8")) {
			return " VISA";
		}else if (cardType.equals("6")) {
			return "电子现金卡";
		}
		return "未知卡种";
	}
	
	public String currencyTypeName(String currencyCode) {
		// Like cardTypeName, this works on its argument only; just codes 1 and 2 are known, and 1
		// matches the field's default.
		if (currencyCode.equals("1")) {
			return "人民币";
		} else if (currencyCode.equals("2")) {
			return "美元";
		}
		return "未知币种";
	}
}
