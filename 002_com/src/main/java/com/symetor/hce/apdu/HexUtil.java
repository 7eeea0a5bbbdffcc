/*
 * Converts between hex text and bytes. combineNibbles and hexToBytes decode via Byte.decode,
 * packHexString uses character arithmetic, and bytesToHex produces uppercase text.
 */
package com.symetor.hce.apdu;

import android.annotation.SuppressLint;

public class HexUtil {
	static byte[] prefix = { (byte) 0x90, 0x00 };

	// 将两个ASCII字符合成一个字节；如："EF"--> 0xEF
	public static byte combineNibbles(byte bt1, byte bt2) {
		// 原理bt= bt1 * 16 + bt2;
		byte obt = (byte) (Byte.decode("0x" + new String(new byte[] { bt1 })).byteValue() << 4);
		// XOR acts as OR here because the shifted high nibble has zero low bits. For example,
		// 'E','F' gives 0xE0 ^ 0x0F = 0xEF.
		obt ^= Byte.decode("0x" + new String(new byte[] { bt2 })).byteValue();
		return obt;
	}

	// 将指定字符串src，以每两个字符分割转换为16进制形式, 返回字节数组
	public static byte[] hexToBytes(String src) {
		// Odd-length input silently drops its last character. A character that is not a hex digit
		// makes Byte.decode throw NumberFormatException.
		byte[] result = new byte[src.length() / 2];

		byte[] s = src.getBytes();
		for (int i = 0; i < src.length() / 2; i++)
			result[i] = combineNibbles(s[i * 2], s[i * 2 + 1]);

		return result;
	}

	// 将字节数组转换为16进制形式,返回大写字符串
	@SuppressLint("DefaultLocale")
	public static String bytesToHex(byte[] nonc) {
		char[] chars = new char[2];
		StringBuilder tempStr = new StringBuilder();
		String ret = null;
		// Null or empty input returns null, not an empty string.
		if (nonc != null && nonc.length > 0) {
			for (int i = 0; i < nonc.length; i++) {
				chars[0] = Character.forDigit((nonc[i] >>> 4) & 0xF, 16);
				chars[1] = Character.forDigit(nonc[i] & 0xF, 16);
				tempStr.append(chars);
			}
			ret = tempStr.toString().toUpperCase();
		}
		return ret;
	}

	// 将以字符串形式表示的16进制数组，转换为16进制字节数组
	public static byte[] packHexString(String order) {
		byte[] oArray = order.getBytes();
		byte[] nArray = new byte[oArray.length / 2];

		for (int i = 0; i < nArray.length; i++) {
			// Letters above '9' are shifted down by 7 so that their low nibble is the digit value.
			// For example, "1F" gives '1'=0x31 and 'F'=0x46-7=0x3F, packed as 0x1F. Lowercase
			// letters also land on the right low nibble.
			oArray[i * 2] -= (oArray[i * 2] > 0x39 ? 0x07 : 0x00);
			oArray[i * 2 + 1] -= (oArray[i * 2 + 1] > 0x39 ? 0x07 : 0x00);
			nArray[i] = (byte) (((oArray[i * 2] << 4) & 0xf0) | (oArray[i * 2 + 1] & 0x0f));
		}

		return nArray;
	}
}
