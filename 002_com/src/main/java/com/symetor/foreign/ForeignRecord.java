/*
 * Holds one exchange-rate record as six strings and exposes four of them again under reply-header
 * getter names, so one object can be read either as a rate row or as a status reply.
 */
package com.symetor.foreign;

/**
 * 外汇快报
 *
 */
public class ForeignRecord {
	/** 币种代码 */
	private String code;
	/** 币种名称 */
	private String name;
	/** 先钞买入 */
	private String type;
	/** 牌价 */
	private String rate;
	/** 更新时间 */
	private String time;
	/** 现汇买入 */
	private String value;
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	/* The screens read the same reply header fields under these names. */

	public String getStatusCode() {
		// getStatusCode, getResponseStatus and getResultCode all return code, so setCode changes
		// all three at once.
		return code;
	}

	public String getResponseStatus() {
		return code;
	}

	public String getResultCode() {
		return code;
	}

	public String getMessage() {
		// All three message getters read name.
		return name;
	}

	public String getResultMessage() {
		return name;
	}

	public String getResponseInfo() {
		return name;
	}

	public String getRefreshFlag() {
		return value;
	}

	public String getSummary() {
		return value;
	}

	public String getUpdateTime() {
		return time;
	}

	public String getReportDate() {
		return time;
	}

	public String getPeriod() {
		// The three rate aliases return rate; getSummary and getRefreshFlag return value, and
		// getUpdateTime and getReportDate return time.
		return rate;
	}

	public String getContractPeriod() {
		return rate;
	}

	public String getStatusText() {
		return rate;
	}
}
