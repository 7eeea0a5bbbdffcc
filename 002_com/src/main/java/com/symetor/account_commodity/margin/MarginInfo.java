package com.symetor.account_commodity.margin;

import java.io.Serializable;

/**
 * One margin currency contract (CNY/C, USD/C, USD/T) of the account-commodity margin account with
 * the balances of the margin query; handed to the transfer and detail screens as "marginInfoData".
 */
public class MarginInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String variety;
	private String marginTotalBal;
	private String closeDebt;
	private String marginBal;
	private String entrustFrozen;
	private String positionFrozen;
	private String waitTransBal;
	private String marginRate;
	private String plBal;

	public MarginInfo() {
	}

	public MarginInfo(String variety, String marginTotalBal, String closeDebt, String marginBal,
			String entrustFrozen, String positionFrozen, String waitTransBal, String marginRate,
			String plBal) {
		this.variety = variety;
		this.marginTotalBal = marginTotalBal;
		this.closeDebt = closeDebt;
		this.marginBal = marginBal;
		this.entrustFrozen = entrustFrozen;
		this.positionFrozen = positionFrozen;
		this.waitTransBal = waitTransBal;
		this.marginRate = marginRate;
		this.plBal = plBal;
	}

	/** the currency contract, e.g. "USD/T" */
	public String getVariety() {
		return variety;
	}

	public void setVariety(String variety) {
		this.variety = variety;
	}

	public String getMarginCode() {
		return variety;
	}

	public String getCurrency() {
		return variety;
	}

	public String getMarginTotalBal() {
		return marginTotalBal;
	}

	public String getCloseDebt() {
		return closeDebt;
	}

	/** the margin balance that can be transferred out */
	public String getBalance() {
		return marginBal;
	}

	public String getEntrustFrozen() {
		return entrustFrozen;
	}

	public String getPositionFrozen() {
		return positionFrozen;
	}

	public String getMarginRate() {
		return marginRate;
	}

	public String getMarginType() {
		return marginRate;
	}

	public String getPlBalance() {
		return plBal;
	}

	public String getFloatChange() {
		return plBal;
	}
}
