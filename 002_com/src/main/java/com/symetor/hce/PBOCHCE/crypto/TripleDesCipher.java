/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS7 padding through the Bouncy
 * Castle provider, carrying ciphertext as Base64. An instance keeps its key and IV in fields.
 * loadKeys replaces them with the arrays of the stored 3DES row, and clearKeys zeroes those arrays
 * in place, so encrypt and decrypt after clearKeys no longer use the loaded values. Each JCE step
 * prints its exception and carries on, so a failure shows up later as a null result or as an
 * unchecked exception.
 */
package com.symetor.hce.PBOCHCE.crypto;

import android.content.Context;

import com.symetor.hce.PBOCHCE.storage.NetworkKeyRecord;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 3DES加解密。
 */
public class TripleDesCipher {

    static {

        // The provider is registered once per process, so the "BC" lookups in encrypt and decrypt
        // can find it.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static String hexDigits = "0123456789abcdef";

    /**
     * These key and IV bytes are used until loadKeys replaces them.
     */
    private byte[] key = "YOUR_24_BYTE_3DES_KEY___".getBytes();

    private byte iv[] = "87971459".getBytes();

    public void loadKeys(Context context) {

        NetworkKeyRecord record = NetworkKeyRecord.queryTripleDesKey(context);
        // queryTripleDesKey returns null when no 3DES row exists, and this dereference then throws
        // NullPointerException. The fields share the record's arrays rather than copying them.
        key = record.key;
        iv = record.iv;
    }

    /**
     * 清空明文key和iv。
     */
    public void clearKeys() {
        // The arrays are overwritten in place, so any other holder of the same arrays also sees
        // zeros.
        for (int i = 0; i < key.length; ++i)
            key[i] = 0;
        for (int i = 0; i < iv.length; ++i)
            iv[i] = 0;
    }

    // 输入为Base64密文，输出按encoding解码的明文
    public String decrypt(String source, String encoding) {
        // 将Key和iv转换为java实体
        SecretKeySpec key1 = new SecretKeySpec(key, "DESede");
        IvParameterSpec ivspec = new IvParameterSpec(iv);

        Cipher cis = null;
        try {

            // If getInstance fails, cis stays null. The init and doFinal calls below then throw
            // NullPointerException, which the catch-all blocks print, b stays null, and
            // createString returns null.
            cis = Cipher.getInstance("DESede/CBC/PKCS7Padding", "BC");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchProviderException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            cis.init(Cipher.DECRYPT_MODE, key1, ivspec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] b = null;
        try {
            // The Base64 text is decoded to cipher bytes first. A wrong key or altered input
            // raises BadPaddingException here and leaves b null.
            b = cis.doFinal(Base64Util.decode(source));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createString(b, encoding);
    }

    // PKCS7Padding，结果以Base64输出
    public String encrypt(String source, String encoding) {

        SecretKeySpec key1 = new SecretKeySpec(key, "DESede");
        IvParameterSpec ivspec = new IvParameterSpec(iv);

        Cipher cis = null;
        try {

            cis = Cipher.getInstance("DESede/CBC/PKCS7Padding", "BC");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchProviderException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            cis.init(Cipher.ENCRYPT_MODE, key1, ivspec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] b = null;
        try {
            // The plaintext is turned into bytes with the caller's charset. PKCS7 pads the result
            // to a multiple of 8, e.g. 10 bytes become 16, which encode to 24 Base64 characters.
            b = cis.doFinal(source.getBytes(encoding));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an earlier step failed, b is null, and Base64Util.encode throws NullPointerException
        // on data.length, which is not caught here.
        return new String((Base64Util.encode(b)));
    }

    private static String createString(byte[] data, String encoding) {
        String s;
        try {

            // This returns null when data is null or the charset name is unknown.
            s = new String(data, encoding);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

}
