/*
 * Plain state holder with no logic: values pass unchanged through setters and getters. Nothing
 * here validates the code, the status or the date range.
 */
package com.solvodor.business.life.payment.request;

import com.solvodor.framework.model.CustomerInfo;

/**
 * 此类封装与此次查询账单请求相关的信息（我的签约、缴费单位名称、查询账单的功能码、服务是否可用）。
 */
public class PaymentQuery {

	private CustomerInfo	profile;
	private String			name;
	private String			code;
	private String			message;
	/**
	 * Defaults to true, so a new query counts as available until setEnabled(false) is called.
	 */
	private boolean			enabled		= true;
	private String payStatus;
	/**
	 * Dates are kept as plain strings; no format, and no ordering between start and end, is
	 * enforced here.
	 */
	private String startDate;
	private String endDate;
	private boolean today;

	public String getMessage() {
		return message;
	}

	public CustomerInfo getProfile() {
		return profile;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}
	

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

}
