package com.symetor.mobilepay.hangyechongzhi.parser;

import java.util.Locale;

/**
 * 行业卡（交通卡）应答解析：00B0 读 0015 文件得卡号，805C 读余额。
 */
public class CardDataParser {

	/**
	 * 0015 文件第 11 至 20 字节为应用序列号（卡号）；数据不足 20 字节时取全部数据。
	 * 应答不以 9000 结尾时返回 null。
	 */
	public String parseCardNo(String response) {
		String data = stripStatus(response);
		if (data == null) {
			return null;
		}
		if (data.length() >= 40) {
			return data.substring(20, 40);
		}
		return data;
	}

	public String parseCardNumber(String response) {
		return parseCardNo(response);
	}

	/**
	 * 余额为 4 字节分值，如 000003E8 得 "10.00"。应答不以 9000 结尾时返回 null。
	 */
	public String parseBalance(String response) {
		String data = stripStatus(response);
		if (data == null || data.length() < 8) {
			return null;
		}
		long fen = Long.parseLong(data.substring(0, 8), 16);
		return String.format(Locale.ENGLISH, "%.2f", fen / 100.0);
	}

	private static String stripStatus(String response) {
		if (response == null) {
			return null;
		}
		String resp = response.toUpperCase(Locale.ENGLISH);
		if (!resp.endsWith("9000")) {
			return null;
		}
		return resp.substring(0, resp.length() - 4);
	}
}
