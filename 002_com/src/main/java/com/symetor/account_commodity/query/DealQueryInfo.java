package com.symetor.account_commodity.query;

import java.io.Serializable;

/**
 * One deal (trade) of the account-commodity deal query, filled from the reply and read by the
 * list and detail screens.
 */
public class DealQueryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String amount;
	public String bankDiscountSpread;
	public String contractCode;
	public String currencyUnit;
	public String dealBal;
	public String entrAmount;
	public String entrPrice;
	public String entrType;
	public String lsFlag;
	public String marketCode;
	public String marketPrice;
	public String matchId;
	public String matchPrice;
	public String matchTime;
	public String ocFlag;
	public String openPrice;
	public String orderType;
	public String plFlag;
	public String productName;
	public String quantityUnit;
	public String settleInfo;
	public String swapReturnBal;
	public String swapSpread;
	public String swapTransType;
	public String swapType;
	public String tradeMode;
	public String transferLimit;
	public String transferType;
	public String transferWay;
	public String unit;
	public String varietyCode;
	public String varietyName;
	public String volume;
	public String weightUnit;
	public String withdrawQty;
}
