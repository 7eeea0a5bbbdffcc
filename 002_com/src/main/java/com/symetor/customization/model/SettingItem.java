/*
 * A plain holder for four String properties (name, code, value, status), each null until set and
 * stored without any checks.
 */
package com.symetor.customization.model;

public class SettingItem {
	private String name;
	private String code;
	private String value;
	private String status;

	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
