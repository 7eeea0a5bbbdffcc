package com.symetor.crypto2;

import com.symetor.helper.HexUtil;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 3DES加解密，输入输出均为十六进制串。
 */
public class PasswordCipher {

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private static final byte[] KEY = "YOUR_24_BYTE_3DES_KEY___".getBytes();
	private static final byte[] IV = "87971459".getBytes();

	public static String encrypt(String hex, String algorithm) {
		return run(Cipher.ENCRYPT_MODE, hex, algorithm);
	}

	public static String decrypt(String hex, String algorithm) {
		return run(Cipher.DECRYPT_MODE, hex, algorithm);
	}

	private static String run(int mode, String hex, String algorithm) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm, "BC");
			SecretKeySpec key = new SecretKeySpec(KEY, "DESede");
			if (algorithm.contains("/CBC/")) {
				cipher.init(mode, key, new IvParameterSpec(IV));
			} else {
				cipher.init(mode, key);
			}
			return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(hex)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
