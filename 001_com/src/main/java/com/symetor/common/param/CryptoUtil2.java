package com.symetor.common.param;

import com.edog.ELibrary;

import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class CryptoUtil2 {

	static {
		// Runs once when the class is first loaded, before any encrypt or decrypt call.
		ELibrary.getLibrary().i1("MjY4NDM2Nzgz");
	}
	
	/**
	 * All methods here return null as written; callers must handle null as well as the declared
	 * Exception.
	 */
	public static String encrypt(String data, String seed) throws Exception {
		return null;
	}

	/**
	 * Expects the ciphertext as a hex string, the form produced by toHex.
	 */
	public static String decrypt(String cipherDataHex, String key) throws Exception {
		return null;
	}

	public static String encryptWithKey(String data, String key, String seed) throws Exception {
		return null;
	}
	
	public static String decryptWithKey(String cipherDataHex, String key, String seed) throws Exception {
		return null;
	}

	
	private static byte[] encryptBytes(byte[] data, byte[] key, byte[] seed) throws Exception {
		return null;
	}
	

	private static byte[] decryptBytes(byte[] data, byte[] keyBytes, byte[] seed) throws Exception {
		return null;
	}

	/**
	 * 转为MD5摘要字符串
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static String md5Hex(String str) throws NoSuchAlgorithmException {
		return null;
	}

	/**
	 * 转为SHA1摘要字符串
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static String sha1Hex(String str) throws NoSuchAlgorithmException {
		return null;
	}

	/**
	 * 16进制字符转字节
	 */
	private static byte[] fromHex(String data) {
		return null;
	}

	/**
	 * 字节转为16进制字符
	 */
	private static String toHex(byte[] data) {
		return null;
	}
}
