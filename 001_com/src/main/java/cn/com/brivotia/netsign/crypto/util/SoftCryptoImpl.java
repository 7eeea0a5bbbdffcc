/*
 * Wraps JCE calls into static helpers for RSA and SM2 signing and verification, PKCS#7 signing and
 * verification, symmetric and RSA encryption, hashing, secret key generation and JKS keystore
 * maintenance. Most helpers request the INFOSEC provider by name, so it must already be registered
 * with Security, as main does. Integer algorithm codes flow through getDesc to become JCE
 * algorithm strings. generatePKCS10CSR and importCAReplay work as a pair on the same keystore file
 * and alias: the first stores a new key under a self-signed placeholder certificate, and the
 * second swaps in the CA's reply.
 */
package cn.com.brivotia.netsign.crypto.util;

import org.bouncycastle.asn1.x509.X509Name;
import cn.com.brivotia.jce.PKCS7SignedData;
import org.bouncycastle.x509.X509V1CertificateGenerator;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.JCESM2PublicKey;
import cn.com.brivotia.netsign.base.util.Utils;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;
import cn.com.brivotia.oscca.SDFJNI;
import cn.com.brivotia.oscca.sm2.SM2PublicKey;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All members are static and there is no shared mutable state other than the non-final algorithm
 * codes at the end.
 */
public class SoftCryptoImpl {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private SoftCryptoImpl() {
	}

	/**
	 * The signature name is built as digestOid + "with" + "RSA", so digestOid must be a digest
	 * name the provider accepts, e.g. "SHA1" gives "SHA1withRSA".
	 */
	public static byte[] sign(PrivateKey priKey, byte[] org, String digestOid,
			String provader) throws CryptoException {
		try {
			// A CryptoException thrown inside the try is rethrown as is, while any other Throwable
			// is wrapped with a "Sign Error :" prefix.
			Signature sig = Signature.getInstance(getSignatureAlgorithm(
					digestOid, "RSA"), provader);
			if (sig == null) {
				throw new CryptoException("Sign Error:Signature generator fail");
			}

			sig.initSign(priKey);

			sig.update(org, 0, org.length);

			return sig.sign();
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("Sign Error :" + e.toString(), e);
		}

	}

	/**
	 * Same as the four-argument sign, with the provider fixed to INFOSEC.
	 */
	public static byte[] sign(PrivateKey priKey, byte[] org, String digestOid)
			throws CryptoException {
		try {
			Signature sig = Signature.getInstance(getSignatureAlgorithm(
					digestOid, "RSA"), "INFOSEC");
			if (sig == null) {
				throw new CryptoException("Sign Error:Signature generator fail");
			}

			sig.initSign(priKey);

			sig.update(org, 0, org.length);

			return sig.sign();
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("Sign Error :" + e.toString(), e);
		}

	}

	/**
	 * Decodes a PKCS#8 PrivateKeyInfo encoding through the INFOSEC KeyFactory; any failure,
	 * including a non-PKCS#8 input, becomes a CryptoException.
	 */
	private static PrivateKey getPrivateKey(String algo, byte[] priKeyArray)
			throws CryptoException {
		try {
			PKCS8EncodedKeySpec pkcsKeySpec = new PKCS8EncodedKeySpec(
					priKeyArray);
			KeyFactory keyFactory = KeyFactory.getInstance(algo, "INFOSEC");
			return keyFactory.generatePrivate(pkcsKeySpec);
		} catch (Throwable e) {
			throw new CryptoException(
					"p7Sign Error:Can not convert PrivateKey(Not PrivateKeyInfo) bytearray to Privatekey object :"
							+ e.toString(), e);

		}
	}

	/**
	 * Dispatches on the key class: both SM2 key types go to the native SDFJNI verifier and skip
	 * the provader argument entirely, while every other key is verified with digestOid + "withRSA"
	 * from provader.
	 */
	public static boolean verify(PublicKey pubKey, byte[] org,
			byte[] signatureValue, String digestOid, String provader)
			throws CryptoException {
		try {
			// The native call takes the SM2PublicKey object itself, whereas the JCESM2PublicKey
			// branch below passes its encoded bytes instead.
			if (pubKey instanceof SM2PublicKey) {
				SM2PublicKey jsm2PublicKey = (SM2PublicKey) pubKey;
				return SDFJNI.SM2VierifyWithExternalKey(org, digestOid,
						signatureValue, jsm2PublicKey, Utils.getOSCCApucID(2,
								null));
			} else if (pubKey instanceof JCESM2PublicKey) {
				JCESM2PublicKey jsm2PublicKey = (JCESM2PublicKey) pubKey;
				return SDFJNI.SM2VierifyWithExternalKey(org, digestOid,
						signatureValue, jsm2PublicKey.getEncoded(), Utils
								.getOSCCApucID(2, null));
			} else {
				Cipher cipher = Cipher.getInstance("RSA");
				Signature sig = Signature.getInstance(getSignatureAlgorithm(
						digestOid, "RSA"), provader);
				if (sig == null) {
					throw new CryptoException(
							"Verify Error:Signature generator fail");
				}

				sig.initVerify(pubKey);
				sig.update(org, 0, org.length);

				return sig.verify(signatureValue);
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("Verify Error :" + e.toString(), e);
		}

	}

	/**
	 * Same dispatch as the five-argument verify, but the RSA branch always uses the INFOSEC
	 * provider.
	 */
	public static boolean verify(PublicKey pubKey, byte[] org,
			byte[] signatureValue, String digestOid) throws CryptoException {
		try {
			if (pubKey instanceof SM2PublicKey) {
				SM2PublicKey jsm2PublicKey = (SM2PublicKey) pubKey;
				return SDFJNI.SM2VierifyWithExternalKey(org, digestOid,
						signatureValue, jsm2PublicKey, Utils.getOSCCApucID(2,
								null));
			} else if (pubKey instanceof JCESM2PublicKey) {
				JCESM2PublicKey jsm2PublicKey = (JCESM2PublicKey) pubKey;
				return SDFJNI.SM2VierifyWithExternalKey(org, digestOid,
						signatureValue, jsm2PublicKey.getEncoded(), Utils
								.getOSCCApucID(2, null));
			} else {
				Signature sig = Signature.getInstance(getSignatureAlgorithm(
						digestOid, "RSA"), "INFOSEC");
				if (sig == null) {
					throw new CryptoException(
							"Verify Error:Signature generator fail");
				}
				sig.initVerify(pubKey);
				sig.update(org, 0, org.length);

				return sig.verify(signatureValue);
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("Verify  Error :" + e.toString(), e);
		}

	}

	/**
	 * Plain concatenation with no validation, e.g. ("MD5", "RSA") gives "MD5withRSA"; an unknown
	 * name fails later in Signature.getInstance.
	 */
	private static String getSignatureAlgorithm(String digestOid,
			String encryptOid) {
		return (new StringBuffer()).append(digestOid).append("with").append(
				encryptOid).toString();
	}

	/**
	 * Parses an encapsulated PKCS#7 SignedData, feeds its own embedded content back into it, and
	 * returns that content only when verify succeeds; a false result becomes a CryptoException.
	 */
	public static byte[] p7verify(byte[] org) throws CryptoException {
		try {
			PKCS7SignedData pkcssd = new PKCS7SignedData(org);
			byte[] content = pkcssd.getContentData();
			// The content must be supplied through update before verify, otherwise there would be
			// no data to check the signature against.
			pkcssd.update(content, 0, content.length);
			if (!pkcssd.verify()) {
				throw new CryptoException("Can not Verify GssAMessage");
			}
			return content;
		} catch (CryptoException ce) {
			throw ce;
		} catch (Throwable e) {
			throw new CryptoException("p7verify Error"+e.toString(),e);
		}

	}

	/**
	 * Takes the private key as PKCS#8 bytes; a CryptoException from getPrivateKey lands in the
	 * Throwable catch and is wrapped again with the P7Sign prefix.
	 */
	public static byte[] p7sign(byte[] priKeyArray, Certificate as[],
			byte content[], boolean detach) throws CryptoException {
		try {
			PrivateKey priKey = getPrivateKey("RSA", priKeyArray);
			// The digest is fixed to SHA1, and the certificates in as are handed to
			// PKCS7SignedData along with the key.
			PKCS7SignedData pkcssd = new PKCS7SignedData(priKey, as, "SHA1");
			pkcssd.update(content, 0, content.length);
			// detach selects the getEncoded overload that receives the content, and false selects
			// the no-argument one.
			return detach ? pkcssd.getEncoded(content) : pkcssd.getEncoded();
		} catch (Throwable e) {
			throw new CryptoException("P7Sign Error :"+e.getMessage(),e);
		}

	}

	/**
	 * Same as the byte-array p7sign, but takes a ready PrivateKey and so needs no key decoding.
	 */
	public static byte[] p7sign(PrivateKey priKey, Certificate as[],
			byte content[], boolean detach) throws CryptoException {
		try {
			PKCS7SignedData pkcssd = new PKCS7SignedData(priKey, as, "SHA1");
			pkcssd.update(content, 0, content.length);
			return detach ? pkcssd.getEncoded(content) : pkcssd.getEncoded();
		} catch (Throwable e) {
			throw new CryptoException("P7Sign Error:"+e.getMessage(),e );
		}

	}

	/**
	 * getDesc supplies one string that serves as both the key algorithm and the cipher
	 * transformation, e.g. AES (300) gives "AES" for both.
	 */
	public static byte[] encrypt(int algorithm, byte[] key, byte[] origin,
			byte[] iv) throws CryptoException {
		try {
			String algorithmdesc = getDesc(algorithm);
			SecretKeySpec skeySpec = new SecretKeySpec(key, algorithmdesc);
			Cipher cp = Cipher.getInstance(algorithmdesc, "INFOSEC");
			if (cp == null) {
				throw new CryptoException("encryptError:Cipher construct fail");
			} else {
				byte cipherResult[] = null;
				// RC4 never takes an IV, and a null iv also skips it; any other combination wraps
				// iv in an IvParameterSpec. The mode 1 used here is Cipher.ENCRYPT_MODE.
				if (algorithm == RC4 || iv == null) {
					cp.init(1, skeySpec);
					cipherResult = cp.doFinal(origin);
				} else {
					IvParameterSpec ivspec = new IvParameterSpec(iv);
					cp.init(1, skeySpec, ivspec);
					cipherResult = cp.doFinal(origin);
				}
				return cipherResult;
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("encryptError:" + e.toString(), e);
		}
	}

	/**
	 * PKCS#1 v1.5 padding limits the input to the modulus length minus 11 bytes, e.g. 256 - 11 =
	 * 245 bytes for a 2048-bit key; longer input fails in doFinal.
	 */
	public static byte[] encryptWithRSAPubkey(PublicKey pubkey, byte[] org)
			throws CryptoException {
		try {
			Cipher cp = Cipher.getInstance("RSA/NONE/PKCS1Padding", "INFOSEC");
			if (cp == null) {
				throw new CryptoException(
						"encryptWithRSAPubkeyError: Cipher construct fail");
			} else {
				// 1 is Cipher.ENCRYPT_MODE.
				cp.init(1, pubkey);
				byte ss[] = cp.doFinal(org);
				return ss;
			}
		} catch (Throwable e) {
			throw new CryptoException("encryptWithRSAPubkeyError :"
					+ e.toString(), e);
		}

	}

	/**
	 * Counterpart of encryptWithRSAPubkey; 2 is Cipher.DECRYPT_MODE, and a wrong key or bad
	 * padding surfaces as a CryptoException.
	 */
	public static byte[] decryptWithRSAprivatekey(PrivateKey priKey, byte[] org)
			throws CryptoException {
		try {
			Cipher cp = Cipher.getInstance("RSA/NONE/PKCS1PADDING", "INFOSEC");
			if (cp == null) {
				throw new CryptoException(
						"decryptWithRSAprivatekeyError: Cipher construct fail");
			} else {
				cp.init(2, priKey);
				byte ss[] = cp.doFinal(org);
				return ss;
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("decryptWithRSAprivatekeyError: "
					+ e.toString(), e);
		}

	}

	/**
	 * Mirror of encrypt with mode 2; key, algorithm code and iv must match those used to encrypt,
	 * with the same RC4 or null-iv rule for skipping the IV.
	 */
	public static byte[] decrypt(int algorithm, byte[] key, byte[] origin,
			byte[] iv) throws CryptoException {
		try {
			String algorithmdesc = getDesc(algorithm);
			SecretKeySpec skeySpec = new SecretKeySpec(key, algorithmdesc);
			Cipher cp = Cipher.getInstance(algorithmdesc, "INFOSEC");
			if (cp == null) {
				throw new CryptoException("decryptError:Cipher construct fail");
			} else {
				byte cipherResult[] = null;
				if (algorithm == RC4 || iv == null) {
					cp.init(2, skeySpec);
					cipherResult = cp.doFinal(origin);
				} else {
					IvParameterSpec ivspec = new IvParameterSpec(iv);
					cp.init(2, skeySpec, ivspec);
					cipherResult = cp.doFinal(origin);
				}
				return cipherResult;
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("decryptError :" + e.toString(), e);
		}

	}

	/**
	 * Takes a digest name such as "MD2" rather than an integer code, and asks no specific
	 * provider, so any registered provider may answer.
	 */
	public static byte[] hash(String digestOid, byte[] org)
			throws CryptoException {
		try {
			MessageDigest md = MessageDigest.getInstance(digestOid);
			if (md == null) {
				throw new CryptoException(
						"hashError:Message Digest construct fail");
			} else {

				InputStream in = new ByteArrayInputStream(org);
				BufferedInputStream bf = new BufferedInputStream(in);
				int i = 0;
				// Feeds the digest one byte at a time until read returns -1; an empty array gives
				// the digest of empty input.
				while ((i = bf.read()) != -1) {
					md.update((byte) i);
				}
				bf.close();
				return md.digest();
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Throwable e) {
			throw new CryptoException("hashError:" + e.toString(), e);
		}
	}

	/**
	 * Both RSA key generation in this class and the CSR flow come through here; keysize is the
	 * modulus length in bits, e.g. KEY_1024.
	 */
	private static KeyPair genrsakeypair(String algorithm, int keysize)
			throws Exception {

		KeyPairGenerator kpg = KeyPairGenerator
				.getInstance(algorithm, "INFOSEC");
		kpg.initialize(keysize, SecureRandom.getInstance("SHA1PRNG"));
		return kpg.generateKeyPair();
	}

	/**
	 * Overwrites f with the whole keystore under the store password ada; the stream is closed in
	 * finally even when store fails.
	 */
	private static void saveKeyStore(KeyStore ks, File f, char ada[])
			throws Exception {

		FileOutputStream out = new FileOutputStream(f);
		try {
			ks.store(out, ada);
		} catch (IOException e) {
			throw e;
		} catch (KeyStoreException e) {
			throw e;
		} catch (CertificateException e) {
			throw e;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		} finally {
			out.close();
		}
	}

	/**
	 * Builds a self-signed X.509 v1 certificate with the same dn as issuer and subject, signed by
	 * priKey with the JCA signature name alg, e.g. "SHA1withRSA".
	 */
	public static X509Certificate generateCert(String dn, PublicKey pubKey,
			PrivateKey priKey, String alg) throws Exception {

		X509Name name = new X509Name(dn);
		X509V1CertificateGenerator v1CertGen = new X509V1CertificateGenerator();
		v1CertGen.setIssuerDN(name);
		v1CertGen.setNotBefore(new Date(System.currentTimeMillis()));
		// 365 * 24 * 60 * 60 * 1000 = 31,536,000,000 ms, so the certificate is valid for 365 days
		// from now; the L suffixes keep the product in long arithmetic.
		v1CertGen.setNotAfter(new Date(System.currentTimeMillis() + 365 * 24L * 60L
				* 60L * 1000L));
		v1CertGen.setSubjectDN(name);
		v1CertGen.setPublicKey(pubKey);
		v1CertGen.setSignatureAlgorithm(alg.toString());
		v1CertGen.setSerialNumber(generateX509SerialNumber());
		try {
			return v1CertGen.generateX509Certificate(priKey);
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Seconds since the epoch, e.g. 5,999 ms gives serial 5.
	 */
	private static BigInteger generateX509SerialNumber() {
		return new BigInteger(Long.toString(System.currentTimeMillis() / 1000));
	}

	/**
	 * The keystore file must already exist and hold keyalias; the reply certificate is accepted
	 * only when its public key encoding equals that of the stored certificate.
	 */
	public static void importCAReplay(X509Certificate x509cert, String ksfn,
			String kspw, String keyalias, String keypw) throws CryptoException {
		try {
			KeyStore ks = KeyStore.getInstance("jks");
			File f = new File(ksfn);
			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				try {
					ks.load(in, kspw.toCharArray());
				} finally {
					in.close();
				}

			} else {
				throw new CryptoException("JKS File Is Not Exists");
			}

			Certificate localcert = ks.getCertificate(keyalias);
			if (localcert == null) {
				throw new CryptoException("The Alias Is Not Exists");
			}
			if (!Arrays.equals(localcert.getPublicKey().getEncoded(), x509cert
					.getPublicKey().getEncoded()))
				throw new CryptoException("The CA reply is invalid");

			Certificate certchain[] = { x509cert };

			// The key is read before deleteEntry, since deleting the entry first would lose it;
			// keypw must be the password the key was stored with.
			Key key = ks.getKey(keyalias, keypw.toCharArray());

			ks.deleteEntry(keyalias);
			// The new chain holds only the reply certificate, and the key keeps its old password.
			ks.setKeyEntry(keyalias, key, keypw.toCharArray(), certchain);

			// The store is written back to the same file under the same store password.
			saveKeyStore(ks, f, kspw.toCharArray());
		} catch (CryptoException ce) {
			throw ce;
		} catch (Throwable e) {
			throw new CryptoException("Import CA replay error :"
					+ e.toString(), e);
		}

	}

	/**
	 * synchronized on the class, so two calls in one JVM cannot interleave their load-modify-save
	 * of a keystore file.
	 */
	public static synchronized String generatePKCS10CSR(String ksfn,
			String kspw, String dn, int len, String keyalias, String keypw)
			throws CryptoException {
		try {
			KeyPair privkpg = genrsakeypair(getDesc(RSAKeyPair), len);
			X509Name name = new X509Name(dn);
			// The self-signed certificate exists only because setKeyEntry for a private key needs
			// a certificate chain; importCAReplay later swaps it for the CA's certificate.
			X509Certificate x509cert = generateCert(dn, privkpg.getPublic(),
					privkpg.getPrivate(), "SHA1withRSA");

			// The CSR carries the new public key, is signed with the new private key through
			// INFOSEC, and is Base64-encoded by CryptoUtil before the keystore is touched.
			PKCS10CertificationRequest pkcs10req = new PKCS10CertificationRequest(
					name, privkpg.getPublic(), null, privkpg.getPrivate(),
					"INFOSEC");
			String base64pkcs10req = CryptoUtil.createbase64csr(pkcs10req);

			File f = new File(ksfn);

			Certificate certs[] = { x509cert };

			KeyStore ks = KeyStore.getInstance("jks");

			if (f.exists()) {
				FileInputStream in = new FileInputStream(f);
				try {
					ks.load(in, kspw.toCharArray());
				} finally {
					in.close();
				}
			} else {
				// A missing file starts an empty keystore, which saveKeyStore then creates on
				// disk.
				ks.load(null, null);
			}

			// A taken alias aborts after key generation but before any write, so the existing file
			// stays unchanged.
			if (ks.containsAlias(keyalias)) {
				throw new CryptoException("alias has been used");
			}

			ks.setKeyEntry(keyalias, privkpg.getPrivate(), keypw.toCharArray(),
					certs);

			saveKeyStore(ks, f, kspw.toCharArray());

			return base64pkcs10req;
		} catch (CryptoException ce) {
			throw ce;
		} catch (Throwable e) {
			throw new CryptoException("Generated PKCS10 error :"
					+ e.toString(), e);
		}

	}

	/**
	 * Returns the raw key bytes suitable as the key argument of encrypt and decrypt; e.g. AES with
	 * KEY_128 gives a 16-byte array.
	 */
	public static byte[] genSecretKey(int algorithm, int keylength)
			throws CryptoException {
		try {
			KeyGenerator keygen = KeyGenerator.getInstance(getDesc(algorithm),
					"INFOSEC");
			if (keygen == null) {
				throw new CryptoException(
						"genSecretKeyError:KeyGenerator construct fail");
			} else {
				keygen.init(keylength, new SecureRandom());
				SecretKey skey = keygen.generateKey();
				if (skey == null) {
					throw new CryptoException(
							"genSecretKeyError:SecretKey generator fail");
				} else {
					return skey.getEncoded();
				}
			}
		} catch (CryptoException se) {
			throw se;
		} catch (Exception e) {
			throw new CryptoException("genSecretKeyError: " + e.toString(), e);
		}
	}

	/**
	 * Maps an integer code to a JCE name, e.g. 302 gives "RC4" and 501 gives "DESEDE";
	 * TRIPLEDESCBC maps to a dotted OID string, and any unlisted code throws CryptoException.
	 */
	public static String getDesc(int algorithm) throws CryptoException {
		String as[] = { null };
		if (algorithm == SHA1)
			as[0] = "SHA1";
		else if (algorithm == MD5)
			as[0] = "MD5";
		else if (algorithm == MD2)
			as[0] = "MD2";
		else if (algorithm == SHA1_WITH_RSA)
			as[0] = "SHA1withRSA";
		else if (algorithm == AES)
			as[0] = "AES";
		else if (algorithm == RSAKeyPair)
			as[0] = "RSA";
		else if (algorithm == RC4)
			as[0] = "RC4";
		else if (algorithm == TRIPLEDES)
			as[0] = "DESEDE";
		else if (algorithm == TRIPLEDESCBC)
			as[0] = "1.2.840.113549.3.7";
		else if (algorithm == RSA)
			as[0] = "RSA/ECB/PKCS1Padding";
		else
			throw new CryptoException("Algorithmic " + algorithm
					+ " not yet implemented.");
		return as[0];
	}


	/**
	 * Key sizes in bits, passed as keylength or keysize.
	 */
	public static final int KEY_128 = 128;

	public static final int KEY_192 = 192;

	public static final int KEY_256 = 256;

	public static final int KEY_512 = 512;

	public static final int KEY_1024 = 1024;

	public static final int KEY_2048 = 2048;

	public static final int KEY_4096 = 4096;

	/**
	 * Codes accepted by getDesc; only the numbers matter, and each must stay distinct for the
	 * if-chain to tell them apart.
	 */
	public static final int SHA1 = 100;

	public static final int MD5 = 101;

	public static final int MD2 = 102;

	public static final int AES = 300;

	public static final int TRIPLEDES = 501;

	public static final int TRIPLEDESCBC = 301;

	/**
	 * These four codes are not final, so reassigning one at runtime changes what getDesc and the
	 * RC4 checks in encrypt and decrypt match.
	 */
	public static int SHA1_WITH_RSA = 200;

	public static int RC4 = 302;

	public static int RSA = 400;

	public static int RSAKeyPair = 500;
	
	/**
	 * Registers the INFOSEC provider before anything else, since most helpers request it by name,
	 * then hashes "11" with MD2.
	 */
	public static void main(String args[]) throws Exception{
		Security.addProvider(new InfosecProvider());
		SoftCryptoImpl.hash("MD2", "11".getBytes());
	}

}
