package com.solvodor.framework.util;

/**
 * 显示格式工具，在 CardNoFormatter 之上增加账号与金额的格式。
 */
public class TextFormatter extends CardNoFormatter {

	/**
	 * 账号每4位空一格。
	 */
	public static String formatAccount(String account) {
		return formatCardNo(account);
	}

	/**
	 * 账号掩码：保留前3位和后4位。
	 */
	public static String maskAccount(String account) {
		return mask(account);
	}

	/**
	 * 金额保留两位小数。
	 */
	public static String formatAmount(double amount) {
		return format(amount, "#0.00");
	}

	public static String formatAmount(double amount, String pattern) {
		return format(amount, pattern);
	}

}
