package cn.com.brivotia.netsign.crypto.util;

import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * A PKCS#10 certification request signed SHA1withRSA, either with a software private key or by a
 * key pair the hardware (ICK) library makes and keeps under a key label. verify() uses the
 * provider the request was made with.
 */
public class PKCS10CertificationRequest extends org.bouncycastle.jce.PKCS10CertificationRequest {

	private String provider;

	public PKCS10CertificationRequest(X509Name subject, PublicKey key, ASN1Set attributes, PrivateKey signingKey,
			String provider) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException,
			SignatureException {
		super("SHA1withRSA", subject, key, attributes, signingKey, provider);
		this.provider = provider;
	}

	public PKCS10CertificationRequest(X509Name subject, int keylen, ASN1Set attributes, byte[] keylabel,
			HardCryptoImpl crypto, String provider) throws CryptoException {
		super(hardRequest(subject, keylen, attributes, keylabel, crypto));
		this.provider = provider;
	}

	private static ASN1Sequence hardRequest(X509Name subject, int keylen, ASN1Set attributes, byte[] keylabel,
			HardCryptoImpl crypto) throws CryptoException {
		try {
			PublicKey pub = crypto.genKeyPair4P10(keylabel, keylen);
			SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo(
					(ASN1Sequence) ASN1Object.fromByteArray(pub.getEncoded()));
			CertificationRequestInfo info = new CertificationRequestInfo(subject, spki, attributes);
			byte[] signature = crypto.SignWithAlg(keylabel, info.getEncoded("DER"), HardCryptoImpl.CKM_SHA1_RSA_PKCS);
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(info);
			v.add(new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1WithRSAEncryption, DERNull.INSTANCE));
			v.add(new DERBitString(signature));
			return new DERSequence(v);
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException("Generate PKCS10 request error: " + e.toString(), e);
		}
	}

	public boolean verify() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException,
			SignatureException {
		return verify(provider);
	}
}
