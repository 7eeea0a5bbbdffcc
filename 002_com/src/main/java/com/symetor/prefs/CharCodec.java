/*
 * Converts a string to an array of char codes each raised by one, and back; PrefsEditor encodes
 * with it and PrefsStore decodes.
 */
package com.symetor.prefs;

// Obscures strings by shifting every character code by one.
public class CharCodec {
	public static int[] encodeChars(String str) {
		int[] re = null;
		// Null or empty input gives null, not an empty array. Example: "AB" becomes {66, 67}.
		if (null != str && str.length() != 0) {
			re = new int[str.length()];
			char[] arrs = str.toCharArray();
			if (null != arrs) {
				for (int i = 0; i < arrs.length; i++) {
					re[i] = arrs[i] + 1;
				}
			}
		}
		return re;
	}

	public static String decodeChars(int[] obs) {
		String re = null;
		if (null != obs && obs.length != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < obs.length; i++) {
				// A null or empty array decodes to null. Each code is lowered by one and cast back
				// to char, so {66, 67} yields "AB".
				sb.append((char) (obs[i] - 1));
			}
			re = sb.toString();
		}
		return re;
	}

}
