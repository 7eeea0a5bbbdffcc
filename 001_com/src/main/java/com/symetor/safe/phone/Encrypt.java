/*
 * Maps each ASCII digit and letter to a character of a 62-character table by its position, and
 * maps it back. Every other character is left as it is. Encrypt passes each character through
 * getEncryptChar, and Decrypt passes each one through getDecryptChar, which finds the character's
 * table position and undoes the offset. The main method round-trips a sample with the default
 * table append.
 */
package com.symetor.safe.phone;

public class Encrypt {
	// 默认字符表
	public static String append = "1qaz2wsx3edc4rfv5tgb6yhn7ujm8ik9ol0pQWERTYUIOPLKJHGFDSAZXCVBNM";

	/**
	 * 加密
	 */
	public static String Encrypt(String passappend, String content) {
		StringBuffer buffer = new StringBuffer();
		int length = content.length();
		for (int i = 0; i < length; i++) {
			buffer.append(getEncryptChar(passappend, content.charAt(i)));
		}
		return new String(buffer);
	}

	/**
	 * 获得加密字符
	 */
	private static char getEncryptChar(String passappend, int ascii) {
		// The offsets place '0'-'9' at positions 0-9, 'A'-'Z' at 10-35 and 'a'-'z' at 36-61, so
		// the table needs at least 62 characters. For example, 'A' (65) minus 55 reads position
		// 10, which is 'd' in the default table.
		if (ascii >= 48 && ascii <= 57) {
			// 数字
			return passappend.charAt(ascii - 48);
		} else if (ascii >= 65 && ascii <= 90) {
			// 大写字母
			return passappend.charAt(ascii - 55);
		} else if (ascii >= 97 && ascii <= 122) {
			// 小写字母
			return passappend.charAt(ascii - 61);
		}
		return (char) ascii;
	}

	/**
	 * 解密
	 */
	public static String Decrypt(String passappend, String enContent) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < enContent.length(); i++) {
			buffer.append(getDecryptChar(
					passappend,
					String.valueOf(enContent.charAt(i))));
		}
		return new String(buffer);
	}

	/**
	 * 获得解密字符
	 */
	private static char getDecryptChar(String passappend, String c) {
		char r;
		// Only characters found in the static table append are decoded, even when another table is
		// passed in.
		if (append.indexOf(c) != -1) {
			// 在字符串中 查出对应的自然数字
			int r1 = passappend.indexOf(c.charAt(0));

			// 转换成对应的ASCII码
			if (r1 <= 9) {
				r = (char) (48 + r1);
			} else if ((r1 >= 10) && (r1 < 36)) {
				// This reverses the uppercase offset: position 10 gives 55 + 10 = 65, which is
				// 'A'.
				r = (char) (55 + r1);
			} else if (r1 >= 36) {
				r = (char) (61 + r1);
			} else {
				r = c.charAt(0);
			}
		} else {
			r = c.charAt(0);
		}
		return r;
	}

	public static void main(String[] args) {
		String appendstr = append;
		System.out.println(appendstr);
		
		String source = "860000000000001#02:00:00:00:00:01#10000000000001#89860000000000000001";
		String encode = Encrypt(appendstr, source);
		System.out.println("加密：" + encode);
		String decode = Decrypt(appendstr, encode);
		System.err.println("解密：" + decode.equals(source));

	}

}
