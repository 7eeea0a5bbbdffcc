package com.symetor.common.prefs;

/**
 * 安全键盘输入所用的字符加密，进程内唯一
 */
public class CipherProvider {

	private static final StringCipher cipher = new CharShiftCipher();

	public static StringCipher getInstance() {
		return cipher;
	}
}
