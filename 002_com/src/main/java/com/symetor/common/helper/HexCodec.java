package com.symetor.common.helper;

/**
 * 字节与十六进制字符串（大写）
 */
public class HexCodec {

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
