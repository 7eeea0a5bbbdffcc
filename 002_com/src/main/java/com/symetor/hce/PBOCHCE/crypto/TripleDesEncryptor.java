/*
 * Encrypts a raw buffer with Triple DES in ECB mode without padding through the Bouncy Castle
 * provider. The caller must supply data whose length is a multiple of 8 bytes, and every checked
 * JCE exception passes to the caller.
 */
package com.symetor.hce.PBOCHCE.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesEncryptor {


	public static byte[] encrypt(byte[] data, byte[] key)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, ShortBufferException, IllegalBlockSizeException,
			BadPaddingException, NoSuchProviderException, InvalidAlgorithmParameterException {
        SecretKeySpec newKey = new SecretKeySpec(key, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, newKey);
        // With no padding, the output size equals the input length, e.g. 16 bytes in gives a
        // 16-byte buffer. update and doFinal fill that buffer in turn, and actualLen tracks the
        // write offset.
        byte[] result = new byte[cipher.getOutputSize(data.length)];
        int actualLen = cipher.update(data, 0, data.length, result, 0);
        actualLen += cipher.doFinal(result, actualLen);
        return result;
	}
}
