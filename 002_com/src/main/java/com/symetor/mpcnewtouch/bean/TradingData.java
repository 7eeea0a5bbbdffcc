/*
 * Plain holder for one price bar: date and time plus open, high, low, close and adjusted close,
 * all kept as strings and passed through unchanged by the accessors.
 */
package com.symetor.mpcnewtouch.bean;

public class TradingData {

	private String date;
	private String time;

	private String open;
	private String high;
	private String low;
	private String close;
	/**
	 * Adjusted close, stored next to the raw close with no derivation done here.
	 */
	private String adjClose;
	

    public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOpen() {
		return open;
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

	public String getLow() {
		return low;
	}

	public void setLow(String low) {
		this.low = low;
	}

	public String getClose() {
		return close;
	}

	public void setClose(String close) {
		this.close = close;
	}

	public String getAdjClose() {
		return adjClose;
	}

	public void setAdjClose(String adjClose) {
		this.adjClose = adjClose;
	}
	
	/**
	 * Renders every field in name='value' form; a field that was never set prints as 'null',
	 * because string concatenation writes null that way.
	 */
	public String toString() {
		return "TradingData{" +
				"date='" + date + '\'' +
				", time='" + time + '\'' +
				", open='" + open + '\'' +
				", high='" + high + '\'' +
				", low='" + low + '\'' +
				", close='" + close + '\'' +
				", adjClose='" + adjClose + '\'' +
				'}';
	}

}
