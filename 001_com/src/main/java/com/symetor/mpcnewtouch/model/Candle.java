package com.symetor.mpcnewtouch.model;

import java.io.Serializable;

/**
 * One K-line bar (or one minute point): time key, open / high / low / close, previous close,
 * volume and amount; ma5 / ma10 / ma20 are the moving averages the charts draw.
 */
public class Candle implements Serializable {

	private static final long serialVersionUID = 1L;

	private long time;
	private double open;
	private double high;
	private double low;
	private double close;
	private double preClose;
	private long volume;
	private double amount;

	public double ma5;
	public double ma10;
	public double ma20;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * The date shown under the chart: the bar's time key (yyyyMMdd, or yyyyMMddHHmm for minute bars).
	 */
	public long getDate() {
		return time;
	}

	public double getOpen() {
		return open;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public double getHigh() {
		return high;
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public double getLow() {
		return low;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public double getClose() {
		return close;
	}

	public void setClose(double close) {
		this.close = close;
	}

	public double getPreClose() {
		return preClose;
	}

	public void setPreClose(double preClose) {
		this.preClose = preClose;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
