/*
 * Serializable holder of one key, its value and a free-text remark, each null until its setter is
 * called.
 */
package com.vellarex.accountpayment.pay.bean;

import java.io.Serializable;

public class KeyValueBean implements Serializable{

	private static final long serialVersionUID = -7857150102166915907L;
	private String key;
	private String value;
	private String remark;
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
