package com.symetor.suying.model;

import java.io.Serializable;

/**
 * One day of the chart: the date and its two values. Boxed Doubles let either value be null, so
 * callers must check before unboxing.
 */
public class ProfitPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private String date;// yyyyMMdd
	private Double profit;// 万份收益
	private Double rate;// 七日年化

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Double getProfit() {
		return profit;
	}

	public void setProfit(Double profit) {
		this.profit = profit;
	}

	public Double getRate() {
		return rate;
	}

	public void setRate(Double rate) {
		this.rate = rate;
	}

}
