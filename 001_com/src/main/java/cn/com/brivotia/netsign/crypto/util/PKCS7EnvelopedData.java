/*
 * Holds the identifiers and algorithm codes for PKCS#7 enveloped data. These are object
 * identifiers for the enveloped-data and data content types and for RSA encryption, numeric codes
 * for four symmetric ciphers, and a static SecretKey shared across instances. Implementing
 * PKCSObjectIdentifiers also brings in the Bouncy Castle PKCS identifier constants. A static
 * initializer makes one ELibrary call when the class is first initialized, before any of its
 * methods can run.
 */
package cn.com.brivotia.netsign.crypto.util;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.brivotia.jce.exception.CertificateNotMatchException;
import cn.com.brivotia.jce.exception.DecryptDataException;
import cn.com.brivotia.jce.exception.DecryptKeyException;
import cn.com.brivotia.jce.exception.EncryptDataException;
import cn.com.brivotia.jce.exception.EncryptKeyException;
import cn.com.brivotia.jce.exception.WriteEnvDataException;

import com.edog.ELibrary;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

public class PKCS7EnvelopedData implements PKCSObjectIdentifiers {
    private String encAlg;

    /**
     * Standard PKCS#7 envelopedData content-type identifier; the next two are the data content
     * type and rsaEncryption.
     */
    private static final String OID_ENVELOPEDDATATYPE = "1.2.840.113549.1.7.3";
    private static final String OID_ENCRYPTCONTENT = "1.2.840.113549.1.7.1";
    private static final String OID_RSA_ECB_PKCS1PADDING = "1.2.840.113549.1.1.1";

    /**
     * These codes number the ciphers differently from HardCryptoImpl, where RC4 is 2 rather than
     * 4, so values cannot be passed between the two classes unchanged.
     */
    public static final int TRIPLE_DES_CBC = 1;
    public static final int DES_CBC = 2;
    public static final int RC2_CBC = 3;
    public static final int RC4 = 4;

    /**
     * Public, static and mutable, so any code can replace it and every instance sees the change.
     */
    public static SecretKey key;

    static {
        // Runs once per class loader at initialization; an unchecked exception here surfaces as
        // ExceptionInInitializerError and leaves the class unusable.
        ELibrary.getLibrary().i1("MjY4NDM2NjQz");
    }

    public String getEncAlg() {
        return null;
    }

    public byte[] decrypt(byte[] data, Certificate cert, PrivateKey privkey) throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException, NoSuchAlgorithmException {
        return null;
    }

    public byte[] decrypt1(byte[] data, Certificate cert, PrivateKey privkey, String provider) throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException {
        return null;
    }

    public byte[] decrypt(byte[] data, Certificate cert, PrivateKey privkey, String provider) throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException, NoSuchAlgorithmException {
        return null;
    }

    public byte[] encrypt(byte[] data, Certificate cert, String algorithm, String provider, PublicKey publicKey) throws EncryptDataException, EncryptKeyException, WriteEnvDataException, NoSuchProviderException, NoSuchAlgorithmException {
        return null;
    }

    public byte[] encrypt(byte[] data, Certificate cert, String algorithm, String provider) throws EncryptDataException, EncryptKeyException, WriteEnvDataException, NoSuchProviderException, NoSuchAlgorithmException {
        return null;
    }

    public byte[] encrypt(byte[] populace, Certificate cert, String algorithm) throws EncryptDataException, EncryptKeyException, WriteEnvDataException, NoSuchProviderException, NoSuchAlgorithmException {
        return null;
    }

    public static void main(String[] args) {
    }
}
