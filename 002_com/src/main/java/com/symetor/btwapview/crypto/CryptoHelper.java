/*
 * Builds one DES key when constructed and keeps an encrypting and a decrypting cipher for it.
 * encrypt returns the ciphertext as lowercase hex, and decrypt parses that hex back to bytes and
 * decrypts them. Null and empty strings pass through both methods unchanged.
 */
package com.symetor.btwapview.crypto;

import android.os.Build;

import com.symetor.common.log.Logger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class CryptoHelper {
	private Cipher encryptor = null;
	private Cipher decryptor = null;
	private final boolean enabled = true;
	private final boolean disabled = false;

	public CryptoHelper() {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance("DES");
			SecureRandom random = null;
			// On API 17 and above, the seeded generator comes from the named provider's SHA1PRNG.
			// Older releases seed a default SecureRandom through its constructor.
			if (Build.VERSION.SDK_INT >= 17) {
				random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
				random.setSeed("KEY_SEED_PLACEHOLDER".getBytes());
				keygen.init(random);
			} else {
				keygen.init(new SecureRandom("KEY_SEED_PLACEHOLDER".getBytes()));
			}
			SecretKey key = keygen.generateKey();
			encryptor = Cipher.getInstance("DES");
			encryptor.init(Cipher.ENCRYPT_MODE, key);
			decryptor = Cipher.getInstance("DES");
			decryptor.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			Logger.error(e.toString());
			// Any setup failure is logged and rethrown unchecked, so no instance is left with null
			// ciphers.
			throw new RuntimeException(
					"Error initializing DESEncryptTool class. Cause: " + e);
		}
	}

	public String encrypt(String input) throws Exception {
		String output = input;
		if (input != null && !"".equals(input)) {
			if (output != null) {
				byte[] inputbyte = output.getBytes();
				byte[] outputb = encryptor.doFinal(inputbyte);
				int len = outputb.length;
				StringBuffer sb = new StringBuffer(len * 2);
				for (int i = 0; i < len; i++) {
					int ch = outputb[i];
					// Bytes are signed, so -1 becomes 255 and prints as "ff". The zero pad keeps
					// every byte at two digits, so 10 becomes "0a".
					while (ch < 0) {
						ch += 256;
					}
					if (ch < 16) {
						sb.append('0');
					}
					sb.append(Integer.toString(ch, 16));
				}
				output = sb.toString();
			} else {
				output = "";
			}
		}
		return output;
	}

	public String decrypt(String input) throws Exception {
		String output = input;
		if (input != null && !"".equals(input)) {
			byte[] dummy = input.getBytes();
			int len = dummy.length;
			int i = 0;
			// Each two hex characters form one byte, matching encrypt's output. With an odd
			// length, the last two-character read runs past the end and throws.
			byte[] orig = new byte[len / 2];
			for (i = 0; i < len; i += 2) {
				String sTmp = new String(dummy, i, 2);
				int ch = Integer.parseInt(sTmp, 16);
				orig[i / 2] = (byte) ch;
			}
			byte[] decryptedBytes = decryptor.doFinal(orig);
			output = new String(decryptedBytes);
		}
		return output;
	}
}
