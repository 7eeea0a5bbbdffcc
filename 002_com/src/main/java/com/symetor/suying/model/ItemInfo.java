package com.symetor.suying.model;

import java.io.Serializable;

/**
 * Serializable, so its fields travel with the FundInfo or FundStore that holds it. Date and time
 * are kept as separate plain strings, and no format is checked here.
 */
public class ItemInfo implements Serializable {
	/**
	 * Changing this breaks deserializing any instance written under the old value.
	 */
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String type;
	private String date;
	private String time;
	private String remark;
	private String status;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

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

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
