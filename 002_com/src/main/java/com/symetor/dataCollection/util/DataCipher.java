package com.symetor.dataCollection.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地暂存的采集记录加密：AES，密钥取自 key 的 SHA-256 前 16 字节，密文 Base64
 */
public class DataCipher {

	private static SecretKeySpec keySpec(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		byte[] aes = new byte[16];
		System.arraycopy(digest, 0, aes, 0, 16);
		return new SecretKeySpec(aes, "AES");
	}

	public static String encrypt(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String cipherText) throws Exception {
		if (cipherText == null || cipherText.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}
}
