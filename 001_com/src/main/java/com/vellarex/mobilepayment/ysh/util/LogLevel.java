package com.vellarex.mobilepayment.ysh.util;

/**
 * Levels run from most verbose to most severe; code comparing by ordinal relies on this order.
 */
public enum LogLevel {

	/**
	 * 显示冗余信息.
	 */
	VERBOSE, 

	/**
	 * 显示调试信息.
	 */
	DEBUG, 

	/**
	 * 显示提示信息.
	 */
	INFO, 

	/**
	 * 显示警告信息.
	 */
	WARN, 

	/**
	 * 显示错误信息.
	 */
	ERROR, 

	/**
	 * 显示断言错误信息.
	 */
	ASSERT
}
