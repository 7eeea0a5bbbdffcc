/*
 * Enumerates four channel types, each mapped to a lowercase code string.
 */
package com.symetor.common.http;

/**
 * 通道类型
 */
public enum ConnectionType {
	/*
	 *银行通道
	 */
	CONNECTION_CCBBANK("ccb_bank"),
	/*
	 *网银通道
	 */
	CONNECTION_CCBNETBANK("ccb_netbank"),
	/*
	 *跳转通道
	*/
	CONNECTION_CCBSNS("ccb_sns"),
	/*
	 *官网通道
	 */
	CONNECTION_CCBWEBSITE("ccb_website");
   
	private String value;

	private ConnectionType(String value) {
		this.value = value;
	}

	/**
	 * toString returns the code, e.g. ccb_sns for CONNECTION_CCBSNS, while name() still returns
	 * the constant name.
	 */
	@Override
	public String toString() {
		return value;
	}
}
