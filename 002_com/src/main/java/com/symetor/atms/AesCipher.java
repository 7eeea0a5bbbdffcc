/*
 * Holds one shared AES encryptor, built in a static initializer from a fixed key string.
 * getInstance returns that instance and encrypt turns a string into cipher bytes.
 */
package com.symetor.atms;

import com.sun.crypto.provider.SunJCE;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密工具（单例），用于加密传给辅助收款应用的参数
 */
public class AesCipher {
	private static String key;
	
	private static AesCipher instance;
	
	static {
		key = "YOUR_AES_KEY_HERE";
		instance = new AesCipher(key);
		
	}
	
	private Cipher encryptCipher = null;
	
	private Cipher decryptCipher = null;
	
	/**
	 * Turns the key text into GBK bytes and copies them into a 16-byte array, so longer keys are
	 * cut at 16 bytes and shorter ones are padded with zero bytes; e.g. a 10-byte key fills
	 * positions 0-9 and leaves 10-15 at zero.
	 */
	private AesCipher(String key){
		Security.addProvider(new SunJCE());
		byte[] raw = null;
		// A null argument falls back to the static key.
		key = key == null ? AesCipher.key : key;
		
		try {
			raw = key.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 密钥截取或补零到16字节
		byte[] enCodeFormat = new byte[16];
		for (int i = 0; i < raw.length && i < enCodeFormat.length; i++) { 
			enCodeFormat[i] = raw[i];
		}		
		// Sixteen key bytes give a 128-bit AES key.
		SecretKeySpec secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");
		try {
			this.encryptCipher = Cipher.getInstance("AES");
			// Mode 1 is Cipher.ENCRYPT_MODE and mode 2 is DECRYPT_MODE; both ciphers share the one
			// key spec.
			this.encryptCipher.init(1, secretKeySpec);
			this.decryptCipher = Cipher.getInstance("AES");
			this.decryptCipher.init(2, secretKeySpec);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
	}

	public static AesCipher getInstance(){
		return instance;
	}
	
	/**
	 * Encodes the text as GBK before encrypting, so the receiving app must decode with the same
	 * charset; doFinal resets the cipher, which lets the single instance serve later calls.
	 */
	public byte[] encrypt(String src) throws InvalidKeyException,
	IllegalBlockSizeException, BadPaddingException {
		byte[] encrpytResult = null;
		byte[] tempBytes = null;
		
		try {
			tempBytes = src.getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		encrpytResult = this.encryptCipher.doFinal(tempBytes);
		return encrpytResult;
	}
}
