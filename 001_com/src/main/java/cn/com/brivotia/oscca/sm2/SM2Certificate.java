package cn.com.brivotia.oscca.sm2;

import cn.com.brivotia.netsign.base.util.VerifySignatureException;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;
import cn.com.brivotia.oscca.SDFJNI;

import com.edog.ELibrary;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

/**
 * 国密算法X.509证书封装类
 * 
 */
public class SM2Certificate extends X509Certificate implements Serializable {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2Njcw");
	}

	private byte[] certEncoded; // 证书的DER编码格式
	private byte[] tbsCert; // tbsCertificate der编码
	private byte[] signature; // 证书签名
	private X509Certificate x509Cert; // X509Certificate

	// TBSCertificate数据项定义
	private BigInteger sn; // serial number
	private String sigAlgOID; // signature algorithm OID
	private String sigAlgName; // signature algorithm name
	private Date notBefore; // Validity : start date
	private String notBeforeStr;
	private Date notAfter; // Validity : end date
	private String notAfterStr;
	private Principal issuerSubject; // Issuer subject
	private Principal subject; // subject DN
	private String subjectStr; // subject DN string
	private String issuerSubjectStr; // Issuer subject string
	private byte[] pubKeyEncoded; // public key der
	private SM2PublicKey pubk; // public key
	private String crldp; // CRLDP in extension
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** constructor */
	public SM2Certificate(InputStream is) throws IOException, CertificateException, NoSuchProviderException {
		// generate SM2Certificate
		x509Cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509FX", "INFOSEC")
				.generateCertificate(is);

		certEncoded = x509Cert.getEncoded();
		tbsCert = x509Cert.getTBSCertificate();
		parseTBSCert(tbsCert);
		signature = x509Cert.getSignature();
	}

	public SM2Certificate(X509Certificate x509Cert, byte[] certEncoded, byte[] tbsCert) {
		this.x509Cert = x509Cert;
		this.certEncoded = certEncoded;
		this.tbsCert = tbsCert;
		parseTBSCert(this.tbsCert);
		this.signature = this.x509Cert.getSignature();
	}

	private void parseTBSCert(byte[] tbsCert) {
	}

	// parse the crldp
	private void parseCRLDP() {
	}

	/** get signature algorithm OID */
	@Override
	public String getSigAlgOID() {
		return null;
	}

	/** get signature algorithm name */
	@Override
	public String getSigAlgName() {
		return null;
	}

	/** get signature */
	@Override
	public byte[] getSignature() {
		return null;
	}

	/** get tbsCertificate der code */
	@Override
	public byte[] getTBSCertificate() {
		return null;
	}

	/** get not before */
	@Override
	public Date getNotBefore() {
		return null;
	}

	/** get not before string */
	public String getNotBeforeStr() {
		return null;
	}

	/** get not after */
	@Override
	public Date getNotAfter() {
		return null;
	}

	/** get not after string*/
	public String getNotAfterStr() {
		return null;
	}

	/** get cRLDP */
	public String getCRLDP() {
		return null;
	}

	/** get subjectDNStr */
	public String getSubjectDNStr() {
		return null;
	}

	/** get IssuerDNStr */
	public String getIssuerDNStr() {
		return null;
	}

	/** get Subject */
	@Override
	public Principal getSubjectDN() {
		return null;
	}

	/** get PublicKey */
	@Override
	public PublicKey getPublicKey() {
		return null;
	}

	/** get SM2PublicKey */
	public SM2PublicKey getSM2PublicKey() {
		return null;
	}

	/** get Public Key Encoded */
	public byte[] getPublicKeyEncoded() {
		return null;
	}

	/** get SerialNumber */
	@Override
	public BigInteger getSerialNumber() {
		return null;
	}

	/** get IssuerDN */
	@Override
	public Principal getIssuerDN() {
		return null;
	}
	
	/** get X509Certificate */
	public X509Certificate getX509Cert() {
		return null;
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		return null;
	}

	/** to String */
	@Override
	public String toString() {
		return null;
	}

	/**
	 * Verify the signature in this certificate.
	 * 
	 * @param issuerKey
	 *            issuerKey
	 * @param signProvider
	 *            签名提供者
	 */
	@Override
	public void verify(PublicKey issuerKey, String signProvider)
			throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
			SignatureException {
		x509Cert.verify(issuerKey, signProvider);
	}

	/**
	 * Checks the notBefore and notAfter values of a certificate.
	 */
	private boolean checkCertValidity(long notBefore, long notAfter) {
		return false;
	}

	/**
	 * Verify the signature in this certificate.
	 * 
	 * @param issuerKey
	 *            公钥
	 */
	@Override
	public void verify(PublicKey issuerKey)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
		try {
			x509Cert.verify(issuerKey);
		} catch (CertificateException e) {
			throw new SignatureException(e);
		} catch (NoSuchProviderException e) {
			throw new SignatureException(e);
		}
	}

	/**
	 * Verify the signature in this certificate.
	 * 
	 * @param issuerKey
	 *            公钥
	 * @param id
	 *            id
	 */
	public void verifyWithID(PublicKey issuerKey, byte[] id)
			throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, NoSuchProviderException, CryptoException {
		try {
			if (!SDFJNI.SM2VierifyWithExternalKey(tbsCert, "SM3", signature, issuerKey.getEncoded(), id)) {
				throw new SignatureException("Signature does not match.");
			}
		} catch (VerifySignatureException e) {
			throw new SignatureException(e);
		}
	}

	/**
	 * 测试方法
	 */
	public static void main(String[] args) {

	}

	/** abstract method */
	@Override
	public Set getCriticalExtensionOIDs() {
		return null;
	}

	/** abstract method */
	@Override
	public byte[] getExtensionValue(String arg0) {
		return null;
	}

	/** abstract method */
	@Override
	public Set getNonCriticalExtensionOIDs() {
		return null;
	}

	/** abstract method */
	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return false;
	}

	/** abstract method */
	@Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		x509Cert.checkValidity();
	}

	/** abstract method */
	@Override
	public void checkValidity(Date arg0) throws CertificateExpiredException, CertificateNotYetValidException {
		x509Cert.checkValidity(arg0);
	}

	/** abstract method */
	@Override
	public int getBasicConstraints() {
		return 0;
	}

	/** abstract method */
	@Override
	public boolean[] getIssuerUniqueID() {
		return null;
	}

	/** abstract method */
	@Override
	public boolean[] getKeyUsage() {
		return null;
	}

	/** abstract method */
	@Override
	public byte[] getSigAlgParams() {
		return null;
	}

	/** abstract method */
	@Override
	public boolean[] getSubjectUniqueID() {
		return null;
	}

	/** abstract method */
	@Override
	public int getVersion() {
		return 0;
	}
}
