package com.symetor.account_commodity.query;

import java.io.Serializable;

/**
 * One pending (resting) order of the account-commodity resting-order query, filled from the
 * reply and read by the list and the cancel / offset screens.
 */
public class CancelPositionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String addEntrFlag;
	public String amount;
	public String amountUnit;
	public String appendFlag;
	public String averagePrice;
	public String closeTime;
	public String contractCode;
	public String contractName;
	public String currencyUnit;
	public String dealBal;
	public String dealBalance;
	public String dealStatus;
	public String dealTime;
	public String dealUnit;
	public String entrAmount;
	public String entrId;
	public String entrInvalidTime;
	public String entrPrice;
	public String entrStatus;
	public String entrTime;
	public String entrType;
	public String expiryDay;
	public String limitLabel;
	public String lsFlag;
	public String marketCode;
	public String marketValue;
	public String ocFlag;
	public String openPrice;
	public String orderNo;
	public String orderStatus;
	public String plFlag;
	public String positionPrice;
	public String priceUnit;
	public String productName;
	public String profitType;
	public String quantity;
	public String quantityUnit;
	public String remark;
	public String statusCode;
	public String stopLabel;
	public String varietyCode;
	public String varietyName;
	public String weightUnit;
}
