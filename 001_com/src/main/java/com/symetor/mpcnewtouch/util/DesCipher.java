/*
 * Encrypts and decrypts strings with DES/CBC/PKCS5Padding, carrying ciphertext as Base64 text.
 * getInstance lazily creates one instance with double-checked locking. The constructor builds the
 * key and IV from the fixed byte constants into static fields, which encrypt and decrypt read on
 * each call.
 */
package com.symetor.mpcnewtouch.util;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    private static final byte[] KEY_BYTES = "11111111".getBytes();
    private static final byte[] IV_BYTES = "12345678".getBytes();
    static AlgorithmParameterSpec ivSpec = null;
    private static Key secretKey = null;
    /**
     * volatile ensures a thread seeing a non-null instance also sees it fully constructed.
     */
    private static volatile DesCipher instance = null;

    public static DesCipher getInstance() {
        if (instance == null) {
            synchronized (DesCipher.class) {
                if (instance == null) {
                    try {
                        instance = new DesCipher();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    private DesCipher() throws Exception {
        DESKeySpec key = new DESKeySpec(KEY_BYTES);
        ivSpec = new IvParameterSpec(IV_BYTES);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        secretKey = factory.generateSecret(key);
    }

    public String encrypt(String text) throws Exception {
        // A new Cipher on each call, since Cipher objects keep state and are not shared between
        // threads. A null text fails at getBytes.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(1, secretKey, ivSpec);
        byte[] encrypted = cipher.doFinal(text.getBytes("utf-8"));
        // Flag 0 is Base64.DEFAULT, which breaks long output into lines; decrypt decodes with the
        // same flag.
        return Base64.encodeToString(encrypted, 0);
    }

    public String decrypt(String text) throws Exception {
        // Null input yields an empty string rather than an exception; malformed Base64 or
        // ciphertext still throws to the caller.
        if (text == null) {
            return "";
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(2, secretKey, ivSpec);
        byte[] decoded = cipher.doFinal(Base64.decode(text, 0));
        return new String(decoded, "UTF-8");
    }
}
