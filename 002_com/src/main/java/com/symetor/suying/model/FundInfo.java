package com.symetor.suying.model;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps one ItemInfo (the held fund's stock data) plus display amounts and a list of ProfitPoint
 * entries. Every field stays null or false until it is set.
 */
public class FundInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean refreshable;// 刷新标记

	private ItemInfo stock;
	private String marketValue;// 股份总额
	private String cost;// 股份成本
	private String canUseBal;// 可用余额
	private String secBal;// 基金金额
	private String priceTrend;// 净值增长趋势 "1"升 "-1"降
	private String incomeTrend;// 日收益趋势
	private boolean sellable;// 是否满足卖出条件
	private String description;// 描述

	/**
	 * Kept by reference as passed to setProfitPoints, and null until set.
	 */
	private List<ProfitPoint> profitPoints;

	public boolean isRefreshable() {
		return refreshable;
	}

	public ItemInfo getStock() {
		return stock;
	}

	public void setStock(ItemInfo stock) {
		this.stock = stock;
	}

	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	public String getMarketValue() {
		return marketValue;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getCanUseBal() {
		return canUseBal;
	}

	public void setCanUseBal(String canUseBal) {
		this.canUseBal = canUseBal;
	}

	
	public String getSecBal() {
		return secBal;
	}

	public void setSecBal(String secBal) {
		this.secBal = secBal;
	}

	public String getPriceTrend() {
		return priceTrend;
	}

	public void setPriceTrend(String priceTrend) {
		this.priceTrend = priceTrend;
	}

	public String getIncomeTrend() {
		return incomeTrend;
	}

	public void setIncomeTrend(String incomeTrend) {
		this.incomeTrend = incomeTrend;
	}

	public boolean isSellable() {
		return sellable;
	}

	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ProfitPoint> getProfitPoints() {
		return profitPoints;
	}

	public void setProfitPoints(List<ProfitPoint> profitPoints) {
		this.profitPoints = profitPoints;
	}
}
