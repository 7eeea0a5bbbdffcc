/*
 * Carries one quote as seventeen string fields with getters and setters, and is Serializable so
 * the whole object can go through Java serialization, since every field is a String. A second set
 * of getters reads the same fields under paper-gold names, so a value set once is visible through
 * both names. ForeignAdapter reads volume, low, change, marketCap, peRatio and remark from it.
 */
package com.symetor.foreign;

import java.io.Serializable;

/**
 * 行情实体
 *
 */
public class StockQuote implements Serializable {
	/** 序列化ID */
    private static final long serialVersionUID = 1L;
    
    /** 代码 */
    private String code;
    /** 标题 */
    private String title;
    /** 现价 */
    private String price;
    /** 行情数量 */
    private String volume;
    /** 涨跌金额 */
    private String change;
    /** 最高 */
    private String high;
    /** 最低 */
    private String low;
    /** 开盘 */
    private String open;
    /** 收盘 */
    private String close;
    /** 涨跌幅 */
    private String pctChange;
    /** 成交额 */
    private String turnover;
    /** 总值 */
    private String marketCap;
    /** 市盈率 */
    private String peRatio;
    /** 市净率 */
    private String pbRatio;
    /** 费用 */
    private String dividend;
    /** 收益 */
    private String yield;
    /** 备注 */
    private String remark;
   
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
	public void setHigh(String high) {
		this.high = high;
	}
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public String getClose() {
		return close;
	}
	public void setClose(String close) {
		this.close = close;
	}
	public void setPctChange(String pctChange) {
		this.pctChange = pctChange;
	}
	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
	public String getMarketCap() {
		return marketCap;
	}
	public void setMarketCap(String marketCap) {
		this.marketCap = marketCap;
	}
	public String getPeRatio() {
		return peRatio;
	}
	public void setPeRatio(String peRatio) {
		this.peRatio = peRatio;
	}
	public String getPbRatio() {
		return pbRatio;
	}
	public void setPbRatio(String pbRatio) {
		this.pbRatio = pbRatio;
	}
	public void setDividend(String dividend) {
		this.dividend = dividend;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/* Read under these names by the paper-gold screens; the parser fills buyPrice into low,
	 * sellPrice into change, upDownBuy into marketCap, upDownSell into peRatio and offerTime
	 * into close. */

	public String getBuyPrice() {
		// getLow returns this same field, so ForeignAdapter's price column shows the buy price.
		return low;
	}

	public String getBuyTrend() {
		// ForeignAdapter compares this value with "1" and "-1" to choose the price arrow and
		// colour.
		return marketCap;
	}

	public String getSellPrice() {
		return change;
	}

	public String getSellTrend() {
		// Same field as getPeRatio; ForeignAdapter uses it in the same way for the change column.
		return peRatio;
	}

	public String getQuoteTime() {
		// getQuoteTime and getUpdateTime both return close, so either name gives the offer time.
		return close;
	}

	public String getUpdateTime() {
		return close;
	}
}
