/*
 * Static helpers that turn a string into an uppercase digest: md5Upper and encrypt uppercase
 * HashUtil's hex MD5 of the input, while encode, hash and digest all delegate to md5Repeated,
 * which feeds each uppercased Md5.hash result into the next round.
 */
package com.symetor.btwapview.crypto;

import java.security.NoSuchAlgorithmException;

public class CipherUtil {
	
	public CipherUtil() {
		
	}

	@Deprecated
	public static String md5Repeated(String original, int iteration) throws NoSuchAlgorithmException {
	    String md5Pwd = original;
	    // With an iteration of zero or less the loop never runs and the original string comes back
	    // unchanged.
	    for (int i = 0; i < iteration; i++) {
	        
	        md5Pwd = Md5.hash(md5Pwd).toUpperCase();
	    }
	    return md5Pwd;
	}
	
	public static String md5Upper(String original) {
		return HashUtil.md5Hex(original).toUpperCase();
	}

	public static String encode(String original, int iteration) throws NoSuchAlgorithmException {
		return md5Repeated(original, iteration);
	}

	public static String hash(String original, int iteration) throws NoSuchAlgorithmException {
		return md5Repeated(original, iteration);
	}

	public static String digest(String original, int iteration) throws NoSuchAlgorithmException {
		return md5Repeated(original, iteration);
	}

	public static String encrypt(String original) {
		return md5Upper(original);
	}

}
