/*
 * Holds one quote row as plain strings and is Serializable, so the list screen can put it in an
 * Intent bundle. Display name and unit are not stored but looked up in TradeDictionary maps, keyed
 * by typeCode or rawValue. getDisplayName prefers typeCode, while getUnit prefers rawValue.
 */
package com.symetor.foreign.twowaytrade;

import java.io.Serializable;

/**
 * @Description 报价对象
 */
public class NobleMetalQuote implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The list screen uses this code to find the tapped quote again in each refreshed list.
	 */
	private String code;
	private String market;
	private String name;
	private String shortName;
	private String price;

	private String buyPrice;
	private String change;
	private String pctChange;
	private String volume;

	private String open;
	private String high;
	private String low;
	private String prevClose;
	/**
	 * The list screen treats "1" as up and "-1" as down for both direction fields; any other value
	 * gets no arrow.
	 */
	private String direction;

	private String changeDirection;

	private String closePrice;

	/**
	 * This is set only through setRawValue; the constructor leaves it null.
	 */
	private String rawValue;

	private String typeCode;

	public NobleMetalQuote() {
	}

	/**
	 * The parameter order differs from the field order: direction and changeDirection come between
	 * high and low, so callers must pass values positionally in this order.
	 */
	public NobleMetalQuote(String code, String market, String name,
			String shortName, String price, String buyPrice, String change,
			String pctChange, String volume, String open, String high,
			String direction, String changeDirection, String low,
			String prevClose, String closePrice, String typeCode) {
		super();
		this.code = code;
		this.market = market;
		this.name = name;
		this.shortName = shortName;
		this.price = price;
		this.buyPrice = buyPrice;
		this.change = change;
		this.pctChange = pctChange;
		this.volume = volume;
		this.open = open;
		this.high = high;
		this.direction = direction;
		this.changeDirection = changeDirection;
		this.low = low;
		this.prevClose = prevClose;
		this.closePrice = closePrice;
		this.typeCode = typeCode;
	}

	public void setRawValue(String rawValue) {
		this.rawValue = rawValue;
	}

	/**
	 * 名称
	 * 
	 * @return
	 */
	public String getDisplayName() {
		// typeCode is checked first, so rawValue only names a quote that has no typeCode; the
		// result is null when both are null.
		if (typeCode != null) {
			return TradeDictionary.productNames.get(typeCode);
		}
		if (rawValue != null) {
			return TradeDictionary.contractNames.get(rawValue);
		}

		return null;
	}

	public String getUnit() {
		// Unlike in getDisplayName, rawValue is returned as it is and takes precedence; only
		// without it is typeCode mapped through productContractCodes.
		if (rawValue != null)
			return rawValue;
		return typeCode == null ? null : TradeDictionary.productContractCodes
				.get(typeCode);
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getVolume() {
		return volume;
	}

	public void setOpen(String open) {
		this.open = open;
	}

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getDirection() {
		return direction;
	}

	public String getChangeDirection() {
		return changeDirection;
	}

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getPrevClose() {
		return prevClose;
	}

	public void setPrevClose(String prevClose) {
		this.prevClose = prevClose;
	}

	public String getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(String closePrice) {
		this.closePrice = closePrice;
	}

	public String getTypeCode() {
		return typeCode;
	}
}
