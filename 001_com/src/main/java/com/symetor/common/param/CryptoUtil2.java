/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding and exchanges the
 * ciphertext as lowercase hex. The key string becomes a 16-byte AES key through its MD5 digest,
 * and the seed string becomes the IV through the first 16 of its 20 SHA-1 bytes. The one- and
 * two-argument forms pass one string as both key and seed, falling back to the fixed SEED.
 * Decryption therefore succeeds only with the same strings that were used to encrypt.
 */
package com.symetor.common.param;

import com.edog.ELibrary;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class CryptoUtil2 {

	/** 本地存储加密的种子 */
	private static final String SEED = "com.brinolin.main";

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Nzgz");
	}
	
	public static String encrypt(String data, String seed) throws Exception {
		return encryptWithKey(data, seed, seed);
	}

	/**
	 * 用应用的种子加密
	 */
	public static String encrypt(String data) throws Exception {
		return encrypt(data, SEED);
	}

	public static String decrypt(String cipherDataHex, String key) throws Exception {
		return decryptWithKey(cipherDataHex, key, key);
	}

	/**
	 * 用应用的种子解密
	 */
	public static String decrypt(String cipherDataHex) throws Exception {
		return decrypt(cipherDataHex, SEED);
	}

	public static String encryptWithKey(String data, String key, String seed) throws Exception {
		// Plaintext is encoded as UTF-8 and padded to whole blocks, so a 5-byte input becomes one
		// 16-byte block and 32 hex characters, while a 16-byte input gains a full padding block
		// and gives 64.
		return toHex(encryptBytes(data.getBytes("UTF-8"), fromHex(md5Hex(key)), fromHex(sha1Hex(seed))));
	}
	
	public static String decryptWithKey(String cipherDataHex, String key, String seed) throws Exception {
		// A key or seed that differs from the one used to encrypt makes doFinal throw
		// BadPaddingException or produce wrong text, and non-hex input throws
		// NumberFormatException in fromHex.
		return new String(decryptBytes(fromHex(cipherDataHex), fromHex(md5Hex(key)), fromHex(sha1Hex(seed))), "UTF-8");
	}

	
	private static byte[] encryptBytes(byte[] data, byte[] key, byte[] seed) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// SHA-1 yields 20 bytes, and only offsets 0 to 15 form the IV, matching AES's 16-byte
		// block size.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(seed, 0, 16));
		return cipher.doFinal(data);
	}
	

	private static byte[] decryptBytes(byte[] data, byte[] keyBytes, byte[] seed) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(seed, 0, 16));
		return cipher.doFinal(data);
	}

	/**
	 * 转为MD5摘要字符串
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static String md5Hex(String str) throws NoSuchAlgorithmException {
		// getBytes here uses the platform default charset, unlike the UTF-8 used for the data, so
		// the digest of a non-ASCII key depends on that charset.
		return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes()));
	}

	/**
	 * 转为SHA1摘要字符串
	 * 
	 * @throws NoSuchAlgorithmException
	 */
	private static String sha1Hex(String str) throws NoSuchAlgorithmException {
		return toHex(MessageDigest.getInstance("SHA-1").digest(str.getBytes()));
	}

	/**
	 * 16进制字符转字节
	 */
	private static byte[] fromHex(String data) {
		// Each pair of characters becomes one byte, e.g. "ff" parses to 255 and casts to -1; the
		// integer division drops a trailing odd character.
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节转为16进制字符
	 */
	private static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xff turns a negative byte such as -1 into 255, so %02x prints ff and
			// not a sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
