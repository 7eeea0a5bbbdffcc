package com.symetor.btwapview.domain;

/**
 * postfield / setvar 节点的名称与取值
 */
public class BTCKeyValuePair {

	private String key;
	private String value;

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
