/*
 * Wraps AES encryption and decryption behind one shared instance built from a fixed default key.
 * The constructor encodes the key as GBK bytes, fits them into a 16-byte AES key and prepares one
 * encrypting and one decrypting Cipher that later calls reuse. encrypt encodes its string as GBK
 * before ciphering. decrypt returns raw bytes, so callers decode the text themselves.
 */
package com.symetor.crypto;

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
 * 实现Aes加解密
 */
public class AesCipher {

    /**
     * 默认密钥
     */
    private static String DEFAULT_KEY =  "AES_KEY_PLACEHOLDER";

    /**
     * Created during class initialization, so the constructor runs once, before getInstance can
     * return it.
     */
    private static AesCipher INSTANCE = new AesCipher(DEFAULT_KEY);


    /**
     * These stay null if any init step below throws, because those exceptions are only printed;
     * encrypt or decrypt would then throw NullPointerException.
     */
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;


    private AesCipher(String key) {
        // Security.addProvider returns -1 and changes nothing when a provider with that name is
        // already installed.
        Security.addProvider(new SunJCE());
        if (key == null) key = DEFAULT_KEY;

        byte[] keyBytes = null;
        try {
            keyBytes = key.getBytes("GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // 密钥截取或补零到16字节
        byte[] keyFinal = new byte[16];
        // Copies at most 16 bytes and leaves the rest zero, so the key is always AES-128 length: a
        // 5-byte key fills bytes 0–4 and zeros 5–15, while a 20-byte key keeps only its first 16
        // bytes.
        for (int i = 0; i < keyBytes.length && i < keyFinal.length; i++) {
            keyFinal[i] = keyBytes[i];
        }

        SecretKeySpec skeySpec = new SecretKeySpec(keyFinal, "AES");

        try {
            // A bare "AES" transformation takes the provider defaults, which for SunJCE are ECB
            // mode with PKCS5 padding.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }


    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }


    /**
     * 加密
     */
    public byte[] encrypt(String cleartext) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] clearbyte = null;
        try {
            clearbyte = cleartext.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // doFinal finishes the operation and resets the cipher for the next call; with PKCS5
        // padding the output is rounded up to the next multiple of 16 bytes, so 5 input bytes give
        // 16 and 16 give 32.
        return encryptCipher.doFinal(clearbyte);
    }

    /**
     * 解密
     */
    public byte[] decrypt(byte[] encrypted) throws InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        // The input must be a multiple of 16 bytes with valid padding, or doFinal throws
        // IllegalBlockSizeException or BadPaddingException.
        return decryptCipher.doFinal(encrypted);
    }

 
}
