package cn.com.brivotia.netsign.crypto.util;

import java.security.SecureRandom;

/**
 * Random numbers for session and card identities.
 */
public class RadomNumber {

	private static final SecureRandom random = new SecureRandom();

	/** A fresh random number as 16 upper-case hex digits (8 random bytes). */
	public static String getRandom() {
		byte[] b = new byte[8];
		random.nextBytes(b);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			sb.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
		}
		return sb.toString().toUpperCase();
	}
}
