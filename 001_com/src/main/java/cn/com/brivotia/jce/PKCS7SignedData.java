package cn.com.brivotia.jce;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;

/**
 * A PKCS#7 signed-data object with one signer. Made from a private key and its certificate chain,
 * the content goes in through update() and getEncoded() gives the signed data (without the
 * content; getEncoded(content) puts the content in). Made from an encoded object, update() takes
 * the content and verify() checks the signer's signature over it. The signatures come from the
 * "INFOSEC" provider.
 */
public class PKCS7SignedData implements PKCSObjectIdentifiers {

	private static final String PROVIDER = "INFOSEC";
	private static final String ID_DATA = "1.2.840.113549.1.7.1";
	private static final String ID_SIGNED_DATA = "1.2.840.113549.1.7.2";
	private static final String ID_RSA = "1.2.840.113549.1.1.1";
	private static final String ID_DSA = "1.2.840.10040.4.1";

	private static final HashMap digestNames = new HashMap();
	private static final HashMap digestOids = new HashMap();

	static {
		addDigest("1.2.840.113549.2.2", "MD2");
		addDigest("1.2.840.113549.2.5", "MD5");
		addDigest("1.3.14.3.2.26", "SHA1");
		addDigest("2.16.840.1.101.3.4.2.4", "SHA224");
		addDigest("2.16.840.1.101.3.4.2.1", "SHA256");
		addDigest("2.16.840.1.101.3.4.2.2", "SHA384");
		addDigest("2.16.840.1.101.3.4.2.3", "SHA512");
	}

	private int version;
	private int signerVersion;
	private String digestAlgorithm;
	private String digestEncryptionAlgorithm;
	private ArrayList certs = new ArrayList();
	private ArrayList crls = new ArrayList();
	private X509Certificate signCert;
	private PrivateKey privKey;
	private byte[] digest;
	private byte[] content;
	private Signature sig;

	protected PKCS7SignedData() {
	}

	/** Reads an encoded signed-data object and gets its signature ready for verify(). */
	public PKCS7SignedData(byte[] in) throws SecurityException, CRLException, InvalidKeyException,
			CertificateException, NoSuchProviderException, NoSuchAlgorithmException {
		ContentInfo ci;
		try {
			ci = ContentInfo.getInstance(new ASN1InputStream(in).readObject());
		} catch (Exception e) {
			throw new SecurityException("can't decode PKCS7SignedData object: " + e.toString());
		}
		if (!ID_SIGNED_DATA.equals(ci.getContentType().getId())) {
			throw new SecurityException("Not a valid PKCS#7 signed-data object - wrong header "
					+ ci.getContentType().getId());
		}
		SignedData data = SignedData.getInstance(ci.getContent());

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		if (data.getCertificates() != null) {
			for (Enumeration e = data.getCertificates().getObjects(); e.hasMoreElements();) {
				byte[] enc = encoded((DEREncodable) e.nextElement());
				certs.add(cf.generateCertificate(new ByteArrayInputStream(enc)));
			}
		}
		if (data.getCRLs() != null) {
			for (Enumeration e = data.getCRLs().getObjects(); e.hasMoreElements();) {
				byte[] enc = encoded((DEREncodable) e.nextElement());
				crls.add(cf.generateCRL(new ByteArrayInputStream(enc)));
			}
		}

		version = data.getVersion().getValue().intValue();
		ContentInfo inner = data.getContentInfo();
		if (inner.getContent() != null) {
			content = ASN1OctetString.getInstance(inner.getContent()).getOctets();
		}

		if (data.getSignerInfos().size() == 0) {
			throw new SecurityException("PKCS#7 signed-data object has no signer");
		}
		SignerInfo si = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
		signerVersion = si.getVersion().getValue().intValue();
		digestAlgorithm = si.getDigestAlgorithm().getObjectId().getId();
		digestEncryptionAlgorithm = si.getDigestEncryptionAlgorithm().getObjectId().getId();
		digest = si.getEncryptedDigest().getOctets();

		IssuerAndSerialNumber isn = si.getIssuerAndSerialNumber();
		BigInteger serial = isn.getCertificateSerialNumber().getValue();
		byte[] issuer = encoded(isn.getName());
		for (Iterator it = certs.iterator(); it.hasNext();) {
			X509Certificate cert = (X509Certificate) it.next();
			if (serial.equals(cert.getSerialNumber()) && Arrays.equals(issuer, issuerOf(cert))) {
				signCert = cert;
				break;
			}
		}
		if (signCert == null) {
			throw new SecurityException("Can't find signing certificate with serial " + serial.toString(16));
		}

		sig = Signature.getInstance(getDigestAlgorithm(), PROVIDER);
		sig.initVerify(signCert.getPublicKey());
	}

	/**
	 * Gets ready to sign with privKey; certChain[0] is the signer's certificate, hashAlgorithm a
	 * digest name such as "SHA1" or "MD5".
	 */
	public PKCS7SignedData(PrivateKey privKey, Certificate[] certChain, String hashAlgorithm)
			throws SecurityException, InvalidKeyException, NoSuchProviderException, NoSuchAlgorithmException {
		String oid = (String) digestOids.get(hashAlgorithm.toUpperCase().replaceAll("-", ""));
		if (oid == null) {
			throw new NoSuchAlgorithmException("unknown digest " + hashAlgorithm);
		}
		digestAlgorithm = oid;
		digestEncryptionAlgorithm = "DSA".equals(privKey.getAlgorithm()) ? ID_DSA : ID_RSA;
		version = 1;
		signerVersion = 1;
		for (int i = 0; i < certChain.length; i++) {
			certs.add(certChain[i]);
		}
		signCert = (X509Certificate) certChain[0];
		this.privKey = privKey;
		sig = Signature.getInstance(getDigestAlgorithm(), PROVIDER);
		sig.initSign(privKey);
	}

	/** The signature algorithm name, e.g. "SHA1withRSA". */
	public String getDigestAlgorithm() {
		String d = (String) digestNames.get(digestAlgorithm);
		String e = digestEncryptionAlgorithm;
		if (ID_DSA.equals(e)) {
			e = "DSA";
		} else if (e != null && e.startsWith("1.2.840.113549.1.1.")) {
			e = "RSA";
		}
		return (d == null ? digestAlgorithm : d) + "with" + e;
	}

	/** Starts the signature over again, for new content. */
	public void reset() {
		try {
			if (privKey != null) {
				sig.initSign(privKey);
			} else {
				sig.initVerify(signCert.getPublicKey());
			}
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public Certificate[] getCertificates() {
		return (Certificate[]) certs.toArray(new Certificate[certs.size()]);
	}

	public Collection getCRLs() {
		return new ArrayList(crls);
	}

	public X509Certificate getSigningCertificate() {
		return signCert;
	}

	public int getVersion() {
		return version;
	}

	public int getSigningInfoVersion() {
		return signerVersion;
	}

	/** The content carried in the signed data, null when it carries none. */
	public byte[] getContentData() {
		return content;
	}

	public void update(byte[] buf, int off, int len) throws SignatureException {
		sig.update(buf, off, len);
	}

	/** Checks the signer's signature over the content given to update(). */
	public boolean verify() throws SignatureException {
		return sig.verify(digest);
	}

	/** The signed data, with the content it was read with (none when made for signing). */
	public byte[] getEncoded() {
		return encode(content);
	}

	/** The signed data with content in it. */
	public byte[] getEncoded(byte[] content) {
		return encode(content);
	}

	private byte[] encode(byte[] contentData) {
		try {
			if (privKey != null && digest == null) {
				digest = sig.sign();
			}
			AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(new DERObjectIdentifier(digestAlgorithm),
					DERNull.INSTANCE);
			ContentInfo ci = new ContentInfo(new DERObjectIdentifier(ID_DATA),
					contentData == null ? null : new DEROctetString(contentData));

			ASN1EncodableVector certV = new ASN1EncodableVector();
			for (Iterator it = certs.iterator(); it.hasNext();) {
				certV.add(ASN1Object.fromByteArray(((Certificate) it.next()).getEncoded()));
			}
			DERSet crlSet = null;
			if (!crls.isEmpty()) {
				ASN1EncodableVector crlV = new ASN1EncodableVector();
				for (Iterator it = crls.iterator(); it.hasNext();) {
					crlV.add(ASN1Object.fromByteArray(((X509CRL) it.next()).getEncoded()));
				}
				crlSet = new DERSet(crlV);
			}

			TBSCertificateStructure tbs = TBSCertificateStructure.getInstance(
					ASN1Object.fromByteArray(signCert.getTBSCertificate()));
			SignerInfo si = new SignerInfo(new DERInteger(signerVersion),
					new IssuerAndSerialNumber(tbs.getIssuer(), tbs.getSerialNumber()), digAlgId, null,
					new AlgorithmIdentifier(new DERObjectIdentifier(digestEncryptionAlgorithm), DERNull.INSTANCE),
					new DEROctetString(digest), null);

			SignedData sd = new SignedData(new DERInteger(version), new DERSet(digAlgId), ci, new DERSet(certV),
					crlSet, new DERSet(si));
			return new ContentInfo(new DERObjectIdentifier(ID_SIGNED_DATA), sd).getEncoded("DER");
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	private static byte[] issuerOf(X509Certificate cert) throws CertificateException {
		try {
			return encoded(TBSCertificateStructure.getInstance(ASN1Object.fromByteArray(cert.getTBSCertificate()))
					.getIssuer());
		} catch (java.io.IOException e) {
			throw new CertificateException(e.toString());
		}
	}

	private static byte[] encoded(DEREncodable obj) {
		try {
			return obj.getDERObject().getEncoded("DER");
		} catch (java.io.IOException e) {
			throw new SecurityException(e.toString());
		}
	}

	private static void addDigest(String oid, String name) {
		digestNames.put(oid, name);
		digestOids.put(name, oid);
	}
}
