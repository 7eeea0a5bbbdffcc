package cn.com.brivotia.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.brivotia.jce.exception.CertificateNotMatchException;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.fastparser.DerUtil;
import cn.com.brivotia.jce.provider.fastparser.FX509Certificate;
import cn.com.brivotia.jce.provider.fastparser.Item;
import cn.com.brivotia.jce.provider.fastparser.SerialNumber;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;
import cn.com.brivotia.netsign.crypto.util.SoftCryptoImpl;
import cn.com.brivotia.oscca.SDFJNI;
import cn.com.brivotia.oscca.sm2.SM2Certificate;
import cn.com.brivotia.oscca.sm2.SM2PrivateKey;
import cn.com.brivotia.oscca.sm2.SM2PublicKey;
import cn.com.brivotia.oscca.sm2.SM2Util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.math.ec.ECPoint;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The crypto library, on a key pair and self-signed certificate made here: a PKCS#7
 * envelope opens with the recipient's key only, signed data verifies only untouched, the fast
 * parser reads a certificate's parts, an SM2 signature made in software verifies whatever the
 * length of its r and s, an SM2 point's coordinates keep 32 bytes when they start with a zero
 * byte, an SM2 certificate verifies with its issuer's key and user id only.
 */
public class CryptoLibraryTest {

	private static KeyPair keys;

	private static X509Certificate cert;

	@BeforeClass
	public static void makeKeys() throws Exception {
		Security.addProvider(new InfosecProvider());
		keys = keyPair();
		cert = SoftCryptoImpl.generateCert("CN=张三,O=测试,C=CN", keys.getPublic(), keys.getPrivate(), "SHA1withRSA");
	}

	private static KeyPair keyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "INFOSEC");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	@Test
	public void envelopeOpensWithTheRecipientsKey() throws Exception {
		byte[] envelope = new PKCS7EnvelopedData().encrypt("转账100元".getBytes("UTF-8"), cert,
				PKCS7EnvelopedData.TRIPLE_DES_CBC);
		byte[] opened = new PKCS7EnvelopedData().decrypt(envelope, cert, keys.getPrivate());
		assertEquals("转账100元", new String(opened, "UTF-8"));
	}

	@Test(expected = CertificateNotMatchException.class)
	public void envelopeForAnotherCertificateIsRefused() throws Exception {
		KeyPair other = keyPair();
		X509Certificate otherCert = SoftCryptoImpl.generateCert("CN=李四,O=测试,C=CN", other.getPublic(),
				other.getPrivate(), "SHA1withRSA");
		byte[] envelope = new PKCS7EnvelopedData().encrypt("abc".getBytes(), otherCert, PKCS7EnvelopedData.DES_CBC);
		new PKCS7EnvelopedData().decrypt(envelope, cert, keys.getPrivate());
	}

	@Test
	public void signedDataVerifiesOnlyUntouched() throws Exception {
		byte[] content = "转账100元".getBytes("UTF-8");
		byte[] signed = SoftCryptoImpl.p7sign(keys.getPrivate(), new Certificate[] { cert }, content, true);
		assertArrayEquals(content, SoftCryptoImpl.p7verify(signed));

		int at = indexOf(signed, "100".getBytes());
		signed[at] = '9';
		try {
			SoftCryptoImpl.p7verify(signed);
			fail("tampered content verified");
		} catch (CryptoException e) {
			assertEquals("Can not Verify GssAMessage", e.getMessage());
		}
	}

	@Test
	public void fastParserReadsTheCertificatesParts() throws Exception {
		byte[] der = cert.getEncoded();
		Item whole = new Item();
		DerUtil.computeOffset(der, whole, 0, 0);
		FX509Certificate parsed = new FX509Certificate(der, whole);

		assertArrayEquals(cert.getTBSCertificate(), parsed.getItemDataAndTag(parsed.getTbsCertificate()));
		assertEquals(cert.getSerialNumber(), new SerialNumber(der, parsed.getSerialNumber()).getSerialNumber());
		assertArrayEquals(keys.getPublic().getEncoded(), parsed.getItemDataAndTag(parsed.getSubjectPublicKeyInfo()));
		Item issuer = parsed.getIssuer();
		Item subject = parsed.getSubject();
		assertTrue("self-signed: issuer is subject",
				parsed.isEqual(der, issuer.offset, issuer.length, der, subject.offset, subject.length));
		assertNull("a v1 certificate has no version", parsed.getVersion());
	}

	@Test
	public void sm2SignatureWithAShortROrSVerifies() throws Exception {
		SDFJNI.init();
		SM2PublicKey pub = new SM2PublicKey();
		SM2PrivateKey pri = new SM2PrivateKey();
		SDFJNI.generateSM2SignKeyPair(pub, pri);
		byte[] plain = "转账100元".getBytes("UTF-8");
		// about one signature in 128 has an r or s below 2^248, a DER INTEGER of fewer than 32 bytes
		for (int i = 0; i < 2000; i++) {
			byte[] signed = SDFJNI.SM2SignWithExternalKey(plain, "SM3", pri.getD(), pub, null);
			int rLength = signed[3];
			int sLength = signed[5 + rLength];
			if (rLength < 32 || sLength < 32) {
				assertTrue(SDFJNI.SM2VierifyWithExternalKey(plain, "SM3", signed, pub, null));
				return;
			}
		}
		fail("no signature with a short r or s");
	}

	@Test
	public void sm2PointWithALeadingZeroByteInYIsLeftPadded() throws Exception {
		// 107·G has a y below 2^248: its 32-byte form starts with a zero byte
		ECPoint point = SM2Util.gmg.multiply(BigInteger.valueOf(107));
		byte[] full = SM2Util.point2octect(point);
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		SM2Util.point2octect(point, x, y);
		assertArrayEquals(Arrays.copyOfRange(full, 1, 33), x);
		assertArrayEquals(Arrays.copyOfRange(full, 33, 65), y);

		byte[] id = "1234567812345678".getBytes();
		byte[] compressed = Arrays.copyOfRange(full, 0, 33);
		compressed[0] = (byte) (2 + (full[64] & 1));
		assertArrayEquals(SM2Util.getZA(id, Arrays.copyOfRange(full, 1, 65)), SM2Util.getZA(id, compressed));
	}

	@Test
	public void sm2CertificateVerifiesOnlyWithItsIssuersKey() throws Exception {
		SDFJNI.init();
		SM2PublicKey issuer = new SM2PublicKey();
		SM2PrivateKey issuerPrivate = new SM2PrivateKey();
		SDFJNI.generateSM2SignKeyPair(issuer, issuerPrivate);
		SM2PublicKey other = new SM2PublicKey();
		SDFJNI.generateSM2SignKeyPair(other, new SM2PrivateKey());
		byte[] id = "1234567812345678".getBytes();

		AlgorithmIdentifier sm3WithSm2 = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.156.10197.1.501"));
		V1TBSCertificateGenerator generator = new V1TBSCertificateGenerator();
		generator.setSerialNumber(new DERInteger(1));
		generator.setSignature(sm3WithSm2);
		generator.setIssuer(new X509Name("CN=CA,O=测试,C=CN"));
		generator.setStartDate(new Time(new Date()));
		generator.setEndDate(new Time(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000)));
		generator.setSubject(new X509Name("CN=张三,O=测试,C=CN"));
		generator.setSubjectPublicKeyInfo(
				new SubjectPublicKeyInfo((ASN1Sequence) ASN1Object.fromByteArray(other.getEncoded())));
		TBSCertificateStructure tbs = generator.generateTBSCertificate();
		byte[] signature = SDFJNI.SM2SignWithExternalKey(tbs.getEncoded(), "SM3", issuerPrivate.getD(), issuer, id);
		byte[] der = new DERSequence(new ASN1Encodable[] { tbs, sm3WithSm2, new DERBitString(signature) }).getEncoded();
		SM2Certificate sm2Cert = new SM2Certificate(new ByteArrayInputStream(der));

		sm2Cert.verifyWithID(issuer, id);
		try {
			sm2Cert.verifyWithID(other, id);
			fail("certificate verified with a key that did not sign it");
		} catch (SignatureException e) {
		}
	}

	private static int indexOf(byte[] data, byte[] part) {
		outer: for (int i = 0; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
