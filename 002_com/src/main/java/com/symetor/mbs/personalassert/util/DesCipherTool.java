/*
 * Encrypts strings with DES into lowercase hex and decrypts that hex back. The key is generated
 * from a SecureRandom seeded with a fixed string, and the encrypt and decrypt ciphers share that
 * key. Both methods return null and empty input unchanged.
 */
package com.symetor.mbs.personalassert.util;

import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import com.symetor.common.log.Logger;

/**
 * 加解密工具类
 */
public class DesCipherTool {
	
	private Cipher encryptCipher = null;

	private Cipher decryptCipher = null;
	
	private final boolean enabledFlag = true;
	private final boolean disabledFlag = false;

	public DesCipherTool() {
		try {
			String keySeed = "KEY_SEED_PLACEHOLDER";
			KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
			// From API 17 up, SHA1PRNG is requested from the "Crypto" provider and seeded before
			// use; older levels pass the seed to the SecureRandom constructor.
			if(Build.VERSION.SDK_INT>=17){
				SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
				secureRandom.setSeed(keySeed.getBytes());
				keyGenerator.init(secureRandom);
			}else{
				keyGenerator.init(new SecureRandom(keySeed.getBytes()));
			}
			SecretKey key = keyGenerator.generateKey();
			encryptCipher = Cipher.getInstance("DES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key);
			decryptCipher = Cipher.getInstance("DES");
			decryptCipher.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			Logger.error(e.toString());
			// Any failure is rethrown unchecked, so creating a SqlBuilder fails with it.
			throw new RuntimeException("Error initializing DESEncryptTool class. Cause: " + e);
		}
	}
	
	/**
	 * 字符串加密，结果为十六进制字符串
	 */
	public String encrypt(String str) throws Exception {

		if (str != null && !"".equals(str)) {
			if (str != null) {
				// Uses the platform default charset, which decrypt also uses to rebuild the
				// string.
				byte[] cleartext = str.getBytes();
				byte[] ciphertext = encryptCipher.doFinal(cleartext);
				int len = ciphertext.length;
				int value = 0;
				StringBuffer reestr = new StringBuffer(len * 2);

				for (int i = 0; i < len; i++) {
					value = ciphertext[i];

					// Maps the signed byte into 0 to 255, so -1 becomes 255 and prints as "ff";
					// values below 16 get a leading zero, e.g. 5 gives "05", so each byte is
					// exactly two hex digits.
					while (value < 0) {
						value += 256;
					}

					if (value < 16) {
						reestr.append("0");
					}
					reestr.append(Integer.toString(value, 16));
				}
				return reestr.toString();
			} else {
				return "";
			}
		}
		return str;
	}

	/**
	 * 解密（必须使用加密工具类加密的结果）
	 */
	public String decrypt(String str) throws Exception {
		if (str != null && !"".equals(str)) {
			byte[] textBytes = str.getBytes();
			int textbyteslen = textBytes.length;
			// Every two hex characters become one byte, e.g. "0aff" gives {10, -1}, since the cast
			// turns 255 into -1; an odd-length input throws when it reads the last pair.
			byte[] resultBytes = new byte[textbyteslen / 2];
			int i = 0;
			String temp = "";

			while (i < textbyteslen) {
				temp = new String(textBytes, i, 2);
				resultBytes[i / 2] = (byte) Integer.parseInt(temp, 16);
				i += 2;
			}
			byte[] clearByte = decryptCipher.doFinal(resultBytes);
			str = new String(clearByte);
		}
		return str;
	}
}
