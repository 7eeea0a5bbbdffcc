/*
 * Computes a lowercase 32-character hex MD5 of all bytes an InputStream yields, optionally with
 * fixed bytes appended after the data. A null stream gives an empty string. A read or digest
 * failure is logged and gives null.
 */
package com.symetor.btwapview.crypto;

import com.symetor.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {

	public static String md5Hex(InputStream is, boolean isZip) {
		if (is == null) {
			return "";
		}
		String strRet = null;
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
				'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] bttemp = null;
			if (isZip) {
				byte[] zipByte = "SALT_PLACEHOLDER".getBytes();
				byte[] data = readAll(is);
				bttemp = new byte[data.length + zipByte.length];
				System.arraycopy(data, 0, bttemp, 0, data.length);
				System.arraycopy(zipByte, 0, bttemp, bttemp.length
						- zipByte.length, zipByte.length);
			} else {
				bttemp = readAll(is);
			}
			is.close();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bttemp);
			byte[] bttemp2 = md.digest(); // MD5 的計算結果
			char[] cs = new char[32];
			int n = 0;
			for (int i = 0; i < 16; i++) {
				byte b = bttemp2[i];
				// b >>> 4 acts on the sign-extended int, so the & 0xf is what limits the index to
				// the high nibble; byte -1 yields "ff".
				cs[n++] = hex[b >>> 4 & 0xf];
				cs[n++] = hex[b & 0xf];
			}
			strRet = new String(cs);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return strRet;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		// Reads in 8 KB chunks until the end of the stream, so the whole content is held in memory
		// before hashing.
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toByteArray();
	}
}
