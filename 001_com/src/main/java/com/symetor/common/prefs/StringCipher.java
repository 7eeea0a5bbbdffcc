package com.symetor.common.prefs;

/**
 * 字符串加密解密
 */
public interface StringCipher {

	String encrypt(String plainText);

	String decrypt(String cipherText);
}
