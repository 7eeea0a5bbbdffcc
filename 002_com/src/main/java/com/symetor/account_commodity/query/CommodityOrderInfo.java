package com.symetor.account_commodity.query;

import java.io.Serializable;

/**
 * One account-commodity position or order line (holding, pending order, trade input) as the
 * SJ80xx replies give it; screens fill and read the fields directly.
 */
public class CommodityOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String amountUnit;
	public String availableAmount;
	public String bankSpread;
	public String contractCode;
	public String costPrice;
	public int countDecimals;
	public String countHint;
	public String currency;
	public String currencyName;
	public String currencyOfferHint;
	public String currencyUnit;
	public String direction;
	public String frozenAmount;
	public int isOil;
	public String lsFlag;
	public String marketName;
	public String maxCount;
	public String minPriceStep;
	public String minQuantity;
	public String moneyUnit;
	public String plBal;
	public String positionAmount;
	public String productCode;
	public String productName;
	public int quantityDecimals;
	public String quoteUnit;
	public String referencePrice;
	public String swapFlag;
	public String tickSize;
	public String unit;
	public String upperLimit;
	public String varietyCode;
	public String varietyName;
	public String varietyUnit;
	public String weightUnit;
}
