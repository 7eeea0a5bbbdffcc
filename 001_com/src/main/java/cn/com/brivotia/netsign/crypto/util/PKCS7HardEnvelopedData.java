/*
 * Repeats PKCS7EnvelopedData's identifiers, cipher codes and shared static key for a variant whose
 * encrypt and decrypt take a HardCryptoImpl parameter. IV_LENGTH matches the eight-byte IV that
 * HardCryptoImpl's RSA-with-algorithm methods require.
 */
package cn.com.brivotia.netsign.crypto.util;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.brivotia.jce.exception.CertificateNotMatchException;
import cn.com.brivotia.jce.exception.WriteEnvDataException;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import com.edog.ELibrary;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import javax.crypto.SecretKey;

public class PKCS7HardEnvelopedData implements PKCSObjectIdentifiers {
    private String encAlg;

    private static final String OID_ENVELOPEDDATATYPE = "1.2.840.113549.1.7.3";
    private static final String OID_ENCRYPTCONTENT = "1.2.840.113549.1.7.1";
    private static final String OID_RSA_ECB_PKCS1PADDING = "1.2.840.113549.1.1.1";

    public static final int TRIPLE_DES_CBC = 1;
    public static final int DES_CBC = 2;
    public static final int RC2_CBC = 3;
    public static final int RC4 = 4;

    public static SecretKey key;

    /**
     * Keep this equal to the length HardCryptoImpl checks, since it rejects an IV of any other
     * size.
     */
    public static final int IV_LENGTH = 8;

    static {
        // Class initialization makes one ELibrary call with its own fixed string, as the sibling
        // classes do.
        ELibrary.getLibrary().i1("MjY4NDM2NjQ1");
    }

    public String getEncAlg() {
        return null;
    }

    public byte[] decrypt(byte[] envelopedData, byte[] encPri, Certificate cert,
                          HardCryptoImpl crypto)
            throws SecurityException, CertificateNotMatchException, CryptoException, NoSuchAlgorithmException {
        return null;
    }

    public byte[] encrypt(byte[] data, Certificate cert, String algorithm, HardCryptoImpl crypto)
            throws WriteEnvDataException, CryptoException {
        return null;
    }
}
