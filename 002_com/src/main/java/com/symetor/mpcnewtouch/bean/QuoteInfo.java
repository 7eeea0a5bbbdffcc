/*
 * Serializable bean that describes one instrument by eleven string fields, among them code, name,
 * market, currency, exchange and date. Each setter stores its argument as given, and each getter
 * returns the stored string, which is null until it is set.
 */
package com.symetor.mpcnewtouch.bean;

import java.io.Serializable;

public class QuoteInfo implements Serializable{

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * instances unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String market;
	private String type;
	private String currency;
	private String unit;
	private String status;
	private String exchange;
	private String category;
	/**
	 * The date is kept as a plain string; no format is checked or parsed here.
	 */
	private String date;
	private String remark;
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMarket() {
		return market;
	}
	
	public void setMarket(String market) {
		this.market = market;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
