/*
 * Converts between bytes and standard Base64 text over A-Z, a-z, 0-9, + and / with = padding.
 * encode takes the input in groups of three bytes and carries the leftover bits in buffer. decode
 * runs a four-state machine that writes one byte for each character after the first in every
 * quartet. toBase64Char and fromBase64Char translate between 6-bit values and characters.
 */
package com.symetor.utils;

/**
 * Base64编码解码<br>
 * 编码是使用A-Z,a-z,0-9,+,/来存储信息的。<br>
 * 所有经过Base64编码后的信息，全部都变成了字符，方便存储和传输。<br>
 * 
 */
public class Base64Codec {

	/**
	 * 解码(从Base64编码转换为ASCII文本)
	 */
	public static byte[] decode(String source) throws Exception {
		// 空白字符在解码时跳过，不在A-Za-z0-9+/范围内的其他字符抛异常
		int state = 0;
		int retval = 0;
		int limit = 0;
		byte[] bytes = new byte[source.length() + 10];// 准备10位长度,防止越界
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (isWhitespace(c)) {
				continue;
			}
			if (c == '=') { // 遇到=号，退出
				break;
			}
			int a = fromBase64Char(c); // 从A-Za-z0-9+/中找到字符所对应的数字
			if (a < 0) { // 未找到则抛异常
				throw new Exception("BAD Char to Convert!  " + c);
			} else {
				switch (state) { // 状态机流程
				case 0:
					retval = (a << 2); // 得到6个bit，放到高6位
					state = 1;
					break;
				case 1:
					retval += (a >> 4); // 得到后6个bit中的第1、2个bit，即为要转换的第1个字节
					bytes[limit] = (byte) retval;
					retval = ((a & 0x0f) << 4); // 留下第3~6bit，为第2个字节做准备
					state = 2;
					limit++;
					break;
				case 2:
					retval += (a >> 2); // 得到以上一个循环后留下的4个bit中的前4个，即为要转换的第2个字节
					bytes[limit] = (byte) retval;
					retval = ((a & 3) << 6); // 留下最后2个bit，作为第3个字节的高2位
					state = 3;
					limit++;
					break;
				case 3:
					retval += a; // 得到后6个bit，作为最后一个字节
					bytes[limit] = (byte) retval;
					retval = 0;
					limit++;
					state = 0;
					break;
				}
			}
		}
		// limit counts the bytes actually written, and leftover bits from a partial quartet are
		// dropped. For "QQ==", 'Q' is 16: state 0 gives 64, state 1 adds 16>>4 = 1 and writes 65
		// ('A'), then '=' ends the loop, so the result is one byte.
		byte[] result = new byte[limit];
		System.arraycopy(bytes, 0, result, 0, limit);
		return result;
	}

	/**
	 * 编码(从ASCII转换为Base64编码)
	 */
	public static String encode(byte[] source) {
		int i = 0, buffer = 0;
		int length = source.length;
		StringBuffer result = new StringBuffer(2 * length);
		while (i < length) { 
			int currbyte = source[i] & 0xff; // 去除符号，获得8个连续的bit
			switch (i % 3) {
			case 0:
				result.append(toBase64Char(currbyte >> 2)); // 获得前6bit
				buffer = ((currbyte & 3) << 4); // 获得后2bit作为下次的前高2bit
				break;
			case 1:
				result.append(toBase64Char(buffer + (currbyte >> 4))); // 获得后4bit，首先要加上上一次剩下的2bit,然后作为钱6bit进行编码
				buffer = ((currbyte & 0x0f) << 2); // 获得后4bit中的前2bit，作为下一次的前高2bit
				break;
			case 2:
				result.append(toBase64Char(buffer + (currbyte >> 6))); // 获得后2bit，首先要加上上一次留下的2bit，然后作为钱6剩余的2bit再次编码
				result.append(toBase64Char(currbyte & 0x3f)); // 获得前6bit，然后直接编码
				break;
			}
			i++;
		}
		// A 1- or 2-byte tail leaves its last partial 6-bit value in buffer. Encoding "A" (65)
		// writes 65>>2 = 16 ('Q') and keeps (65&3)<<4 = 16, which becomes a second 'Q' plus "==",
		// giving "QQ==". A 2-byte tail gets a single '='.
		if (i % 3 != 0) {
			result.append(toBase64Char(buffer)); // 补齐最后的缺省值
			result.append('=');
			if (i % 3 == 1) {
				result.append('='); // 补齐最后的缺省值
			}
		}
		return result.toString();
	}

	/**
	 * 根据入参,返回64位字符
	 */
	private static char toBase64Char(int i) {
		// encode never passes anything outside 0..63, because each argument is built from shifted
		// and masked bits of 8-bit values.
		char retval = '!';
		if (i >= 0) {
			if (i < 26)
				retval = (char) ('A' + i);
			else if (i < 52)
				retval = (char) ('a' + i - 26);
			else if (i < 62)
				retval = (char) ('0' + i - 52);
			else if (i == 62)
				retval = '+';
			else if (i == 63)
				retval = '/';
		} else {
			retval = '?';
		}
		return retval;

	}

	/**
	 * 根据入参(字符),返回[0~64),不在[A-Za-z0-9+/]之内的,返回-1
	 */
	private static int fromBase64Char(char c) {
		int result = -1;
		if (c >= 'A' && c <= 'Z') {
			result = c - 'A';
		} else if (c >= 'a' && c <= 'z') {
			result = (c - 'a') + 26;
		} else if (c >= '0' && c <= '9') {
			result = (c - '0') + 52;
		} else if (c == '+') {
			result = 62;
		} else if (c == '/') {
			result = 63;
		}
		return result;
	}

	/**
	 * 空格/制表符/回车/换行
	 */
	private static boolean isWhitespace(char c) {
		// decode skips only these four characters, so other whitespace such as a form feed makes
		// it throw.
		return (c == ' ' || c == '\t' || c == '\r' || c == '\n');
	}
}
