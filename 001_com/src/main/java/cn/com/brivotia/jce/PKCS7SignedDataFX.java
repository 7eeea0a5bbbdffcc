/*
 * Holds a PKCS#7 signed-data byte array for the PKCS7SignedData API. Each constructor passes the
 * bytes to a new FastPkcs7 through pkcs7SignedData, then keeps the provider name and the original
 * array in fields. The one-argument constructor delegates to the two-argument one with the
 * provider set to INFOSEC.
 */
package cn.com.brivotia.jce;

import org.bouncycastle.asn1.DERObject;
import cn.com.brivotia.jce.provider.fastparser.FastPkcs7;

import com.edog.ELibrary;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;

public class PKCS7SignedDataFX extends PKCS7SignedData {
    /**
     * Stores the reference passed to the constructor rather than a copy, so later changes the
     * caller makes to that array show up here.
     */
    byte[] bsPKCS7 = null;
    FastPkcs7 fxPKCS7 = null;
    /**
     * Stays empty until a constructor runs; the one-argument constructor always ends up storing
     * INFOSEC.
     */
    String provider = "";
    boolean isInvokedOldConstructMethod = false;

    static {
        // Runs once when the class is first loaded, before either constructor can run.
        ELibrary.getLibrary().i1("MjY4NDM2NDIw");
    }

    public PKCS7SignedDataFX(byte[] bsPKCS7) throws SecurityException, CRLException, InvalidKeyException,
            CertificateException, NoSuchProviderException, NoSuchAlgorithmException {
        // Delegating keeps one construction path, so the parser and fields are set up the same way
        // whichever constructor is called.
        this(bsPKCS7, "INFOSEC");
    }

    public PKCS7SignedDataFX(byte[] bsPKCS7, String provider) throws SecurityException, CRLException, InvalidKeyException,
            CertificateException, NoSuchProviderException, NoSuchAlgorithmException {
        // The parser is created and given the bytes before any field is assigned, so if
        // pkcs7SignedData throws, construction fails and no instance is returned.
        this.fxPKCS7 = new FastPkcs7();
        this.fxPKCS7.pkcs7SignedData(bsPKCS7);
        this.provider = provider;
        this.bsPKCS7 = bsPKCS7;
    }

    private void invokedOldConstructMethod() throws SecurityException, CRLException, InvalidKeyException,
            CertificateException, NoSuchProviderException, NoSuchAlgorithmException {

    }

    @Override
    public String getDigestAlgorithm() {
        return null;
    }

    String getDigestAlgorithmExt() {
        return null;
    }

    String getDigestEncryptionAlgorithmExt() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public Certificate[] getCertificates() {
        return null;
    }

    @Override
    public Collection getCRLs() {
        return null;
    }

    @Override
    public X509Certificate getSigningCertificate() {
        return null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public int getSigningInfoVersion() {
        return 0;
    }

    @Override
    public byte[] getContentData() {
        return null;
    }

    @Override
    public boolean verify() throws SignatureException {
        return false;
    }

    @Override
    public byte[] getEncoded() {
        return null;
    }

    private DERObject getIssuer(byte[] bsPKCS7) {
        return null;
    }
}
