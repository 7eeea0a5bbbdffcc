/*
 * Converts byte arrays to and from Base64 text using the standard 64-character alphabet with '='
 * padding. encode packs each three input bytes into a 24-bit value and emits four 6-bit alphabet
 * characters, pads a final one- or two-byte tail, and inserts a space after every 15 groups.
 * decode collects bytes in a buffer through decodeTo, which skips whitespace between groups and
 * maps characters back with charToValue.
 */
package com.symetor.common.prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 自写的BASE64加/解密工具类
 */
public class Base64Util {
	/**
	 * The index in this array is the 6-bit value a character encodes; charToValue must map each
	 * character back to the same index.
	 */
	private static final char[] alphabet =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] input) {
		final int l = input.length;
		int fragmentLength = 0;
		final StringBuffer out = new StringBuffer((l * 3) / 2);
		// Last index at which a full three-byte group still starts; for a 2-byte input it is -1,
		// so the loop is skipped and only the tail branch runs.
		final int end = l - 3;
		int i = 0;

		while(i <= end) {
			// Masking with 0xFF stops sign extension of negative bytes. Example: bytes 0x4D 0x61
			// 0x6E form 0x4D616E, which splits into 19, 22, 5, 46 and yields "TWFu".
			int d = ((((int) input[i]) & 0x0FF) << 16)
					| ((((int) input[i + 1]) & 0x0FF) << 8)
					| (((int) input[i + 2]) & 0x0FF);

			out.append(alphabet[(d >> 18) & 0x3F]);
			out.append(alphabet[(d >> 12) & 0x3F]);
			out.append(alphabet[(d >> 6) & 0x3F]);
			out.append(alphabet[(d) & 0x3F]);

			i = i + 3;

			// fragmentLength counts groups since the last space; the space follows the 15th group,
			// so it comes every 60 characters.
			if(fragmentLength >= 14) {
				out.append(" ");
				fragmentLength = 0;		//Space delimiter for plain text.
			} else {
				fragmentLength++;
			}
		}
		// Two bytes left: 16 bits give three characters plus one '='. Example: 0x4D 0x61 gives
		// 0x4D6100 and "TWE=".
		if (i == l - 2) {
			int d = ((((int) input[i]) & 0x0FF) << 16)
					| ((((int) input[i + 1]) & 0x0FF) << 8);

			out.append(alphabet[(d >> 18) & 0x3F]);
			out.append(alphabet[(d >> 12) & 0x3F]);
			out.append(alphabet[(d >> 6) & 0x3F]);
			out.append("=");
		} else if(i == l - 1) {
			int d = ((((int) input[i]) & 0x0FF) << 16);

			out.append(alphabet[(d >> 18) & 0x3F]);
			out.append(alphabet[(d >> 12) & 0x3F]);
			out.append("==");
		}
		return out.toString();
	}

	/**
	 * Reverses the alphabet by character-range arithmetic: 'A' is 65, so 'A'..'Z' map to 0..25,
	 * 'a'..'z' to 26..51 and digits to 52..61. '=' maps to 0 so a padded group can still be
	 * summed; decodeTo stops before writing the padded bytes.
	 */
	private static int charToValue(char c) {
		if(c >= 'A' && c <= 'Z') {
			return c - 65;
		} else if(c >= 'a' && c <= 'z') {
			return c - 97 + 26;
		} else if(c >= '0' && c <= '9') {
			return c - 48 + 26 + 26;
		} else {
			switch(c) {
				case '+':
					return 62;
				case '/':
					return 63;
				case '=':
					return 0;
				default:
					throw new RuntimeException("unexpected code: " + c);
			}
		}
	}

	/**
	 * Decode the BASE64 string and return the byte array.
	 */
	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream( );
		try {
			decodeTo(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int i = 0;

		int len = s.length();

		while(true) {
			// Any char up to and including space is skipped between groups, which covers the
			// spaces encode inserts and line breaks.
			while(i < len && s.charAt(i) <= ' ') {
				++i;
			}

			if(i == len) {
				break;
			}

			// Each group must be four non-whitespace characters; a group cut short by the end of
			// the string or containing a space makes charAt or charToValue throw.
			int tri = (charToValue(s.charAt(i)) << 18)
					+ (charToValue(s.charAt(i + 1)) << 12)
					+ (charToValue(s.charAt(i + 2)) << 6)
					+ (charToValue(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);
			// A '=' in the third position means the group held one byte, and one in the fourth
			// means two bytes; decoding ends at the first padded group and ignores anything after
			// it.
			if(s.charAt(i + 2) == '=') {
				break;
			}
			out.write((tri >> 8) & 255);
			if(s.charAt(i + 3) == '=') {
				break;
			}
			out.write((tri) & 255);

			i += 4;
		}
	}

}
