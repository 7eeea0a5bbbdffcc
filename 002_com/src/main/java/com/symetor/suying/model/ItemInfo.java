package com.symetor.suying.model;

import java.io.Serializable;

/**
 * 持有基金的证券信息。Serializable, so its fields travel with the FundInfo that holds it. Date and
 * time are kept as separate plain strings, and no format is checked here.
 */
public class ItemInfo implements Serializable {
	/**
	 * Changing this breaks deserializing any instance written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String stockCode;// 股份代码
	private String stockName;// 证券名称
	private String marketType;// 市场
	private String tradeDate;// 最新交易日
	private String time;
	private String income;// 持有收益
	private String tradeStatus;// 交易状态

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getMarketType() {
		return marketType;
	}

	public void setMarketType(String marketType) {
		this.marketType = marketType;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIncome() {
		return income;
	}

	public void setIncome(String income) {
		this.income = income;
	}

	public String getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}
}
