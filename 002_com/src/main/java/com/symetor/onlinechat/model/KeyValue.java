/*
 * Serializable string pair whose fields start as empty strings, so the getters return "" until
 * set.
 */
package com.symetor.onlinechat.model;

import java.io.Serializable;

public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key = "";
	private String value = "";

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
}
