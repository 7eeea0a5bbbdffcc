package com.symetor.account.eaccount.uploadidcard;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 身份证影像上传的加密：文件和上送参数串都用 AES 加密，参数串加密后转为 Base64
 */
public class FileCipher {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	private static final byte[] KEY = "CcbIdCardUpload!".getBytes();

	private static Cipher newCipher() throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}

	/**
	 * 加密文件 source，结果写入 target
	 */
	public static void encryptFile(File source, File target) throws Exception {
		InputStream in = new FileInputStream(source);
		OutputStream out = new CipherOutputStream(new FileOutputStream(target), newCipher());
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 加密参数串，返回 Base64 文本
	 */
	public static String encryptString(String plain) throws UnsupportedEncodingException {
		byte[] data = plain.getBytes("UTF-8");
		try {
			return Base64.encodeToString(newCipher().doFinal(data), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
