package com.symetor.dataCollection.entity;

/**
 * 登录渠道
 */
public enum LoginType {
	MOBILE_BANK(1), NET_BANK(2);

	private final int value;

	private LoginType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
