/*
 * Builds and opens PKCS#7 enveloped-data messages. To encrypt, it makes a random symmetric session
 * key, encrypts the content with it, wraps the key with an RSA public key under
 * RSA/ECB/PKCS1Padding, and DER-encodes a ContentInfo holding one recipient. To decrypt, it parses
 * the message with a FastPkcs7 parser, checks that the first recipient's issuer and serial number
 * match the given certificate, unwraps the session key with the private key and decrypts the
 * content. Algorithm choice runs through integer codes: caller names become codes via algArray2,
 * codes become cipher names via algArray or getKeyGenAlgName, and become an OID plus fresh IV via
 * getAlgorithmIdentifier, while algmap turns a message's OID back into a name. The JCE provider
 * named by callers, "INFOSEC" by default, must already be registered with Security.
 */
package cn.com.brivotia.jce;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import cn.com.brivotia.asn1.DERConstructedSequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509Name;
import cn.com.brivotia.jce.exception.CertificateNotMatchException;
import cn.com.brivotia.jce.exception.DecryptDataException;
import cn.com.brivotia.jce.exception.DecryptKeyException;
import cn.com.brivotia.jce.exception.EncryptAlgException;
import cn.com.brivotia.jce.exception.EncryptDataException;
import cn.com.brivotia.jce.exception.EncryptKeyException;
import cn.com.brivotia.jce.exception.WriteEnvDataException;
import cn.com.brivotia.jce.provider.InfosecProvider;
import cn.com.brivotia.jce.provider.fastparser.DerUtil;
import cn.com.brivotia.jce.provider.fastparser.EncryptedContentInfo;
import cn.com.brivotia.jce.provider.fastparser.EnvelopedData;
import cn.com.brivotia.jce.provider.fastparser.FastPkcs7;
import cn.com.brivotia.jce.provider.fastparser.IssuerAndSerialNumber;
import cn.com.brivotia.jce.provider.fastparser.Item;
import cn.com.brivotia.jce.provider.fastparser.RecipientInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance keeps the parser used by decrypt, while the algorithm tables and the last session
 * key from encrypt(byte[], Certificate, int) are static and shared by all instances;
 * PKCSObjectIdentifiers contributes only OID constants.
 */
public class PKCS7EnvelopedData
  implements PKCSObjectIdentifiers
{
  /**
   * Public codes for encrypt(byte[], Certificate, int); getAlgorithmIdentifier and
   * getKeyGenAlgName treat 1, 2 and 3 exactly like DESEDE (12), DES (11) and RC2 (13).
   */
  public static final int TRIPLE_DES_CBC = 1;
  public static final int DES_CBC = 2;
  public static final int RC2_CBC = 3;
  public static final int IV_LENGTH = 8;
  /**
   * Same value as the outer ContentInfo OID literal that each encrypt method writes.
   */
  private static final String OID_ENVELOPEDDATATYPE = "1.2.840.113549.1.7.3";
  private static final String OID_ENCRYPTCONTENT = "1.2.840.113549.1.7.1";
  private static final String OID_RSA_ECB_PKCS1PADDING = "1.2.840.113549.1.1.1";
  static final String ID_MD5 = "1.2.840.113549.2.5";
  static final String ID_MD2 = "1.2.840.113549.2.2";
  static final String ID_SHA1 = "1.3.14.3.2.26";
  static final String ID_RSA = "1.2.840.113549.1.1.1";
  static final String ID_SHA224 = "2.16.840.1.101.3.4.2.4";
  static final String ID_DSA = "1.2.840.10040.4.1";
  static final String ID_SHA256 = "2.16.840.1.101.3.4.2.1";
  static final String ID_SHA384 = "2.16.840.1.101.3.4.2.2";
  static final String ID_SHA512 = "2.16.840.1.101.3.4.2.3";
  static final String ID_RC4 = "1.2.840.113549.3.4";
  static final String ID_DES = "1.3.14.3.2.7";
  static final String ID_DESEDE = "1.2.840.113549.3.7";
  static final String ID_RC2 = "1.2.840.113549.3.2";
  static final String ID_AES = "2.16.840.1.101.3.4.2";
  /**
   * Internal codes are one-based positions in algArray and algArray2: code n names algArray[n -
   * 1], so RC4 = 10 gives algArray[9] = "RC4".
   */
  static final int MD5 = 1;
  static final int MD2 = 2;
  static final int SHA1 = 3;
  static final int RSA = 4;
  static final int DSA = 5;
  static final int SHA224 = 6;
  static final int SHA256 = 7;
  static final int SHA384 = 8;
  static final int SHA512 = 9;
  static final int RC4 = 10;
  static final int DES = 11;
  static final int DESEDE = 12;
  static final int RC2 = 13;
  static final int AES = 14;
  static String[] algArray = { 
    "MD5", 
    "MD2", 
    "SHA1", 
    "RSA", 
    "DSA", 
    "SHA224", 
    "SHA256", 
    "SHA384", 
    "SHA512", 
    "RC4", 
    "DES", 
    "DESEDE", 
    "RC2", 
    "AES" };

  /**
   * Same order as algArray but with "3DES" at the DESEDE position; getAlgID searches only this
   * array, so a caller may pass "3DES" while "DESEDE" yields code 0.
   */
  static String[] algArray2 = { 
    "MD5", 
    "MD2", 
    "SHA1", 
    "RSA", 
    "DSA", 
    "SHA224", 
    "SHA256", 
    "SHA384", 
    "SHA512", 
    "RC4", 
    "DES", 
    "3DES", 
    "RC2", 
    "AES" };
  /**
   * Maps OID strings to algArray names; filled once by the static initializer and read by
   * getAlgName(String) to name the content cipher found in a message.
   */
  static HashMap algmap = null;

  byte[] bsPKCS7 = null;

  /**
   * Holds the result of the latest parse; decrypt calls pkcs7SignedData and then getEnvelopedData
   * on this same object, so one instance should not run two decrypts at once.
   */
  FastPkcs7 fxPKCS7 = null;
  /**
   * Set to the session key generated by the latest call of encrypt(byte[], Certificate, int) on
   * any instance; the other encrypt overloads leave it unchanged.
   */
  public static SecretKey key;

  static
  {
    algmap = new HashMap();
    algmap.put("1.2.840.113549.2.5", "MD5");
    algmap.put("1.2.840.113549.2.2", "MD2");
    algmap.put("1.3.14.3.2.26", "SHA1");
    algmap.put("1.2.840.113549.1.1.1", "RSA");
    algmap.put("1.2.840.10040.4.1", "DSA");
    algmap.put("2.16.840.1.101.3.4.2.4", "SHA224");
    algmap.put("2.16.840.1.101.3.4.2.1", "SHA256");
    algmap.put("2.16.840.1.101.3.4.2.2", "SHA384");
    algmap.put("2.16.840.1.101.3.4.2.3", "SHA512");
    algmap.put("1.2.840.113549.3.4", "RC4");
    algmap.put("1.3.14.3.2.7", "DES");
    algmap.put("1.2.840.113549.3.7", "DESEDE");
    algmap.put("1.2.840.113549.3.2", "RC2");
    algmap.put("2.16.840.1.101.3.4.2", "AES");
  }

  public PKCS7EnvelopedData()
  {
    this.fxPKCS7 = new FastPkcs7();
  }

  /**
   * Unwraps the first recipient's encrypted key with privateKey, then decrypts the content with
   * it. Parse failure or a non-enveloped message gives SecurityException; an issuer DN or decimal
   * serial number differing from the certificate's gives CertificateNotMatchException; any failure
   * of the key or content cipher becomes DecryptKeyException or DecryptDataException carrying only
   * the message text.
   */
  public byte[] decrypt(byte[] PKCS7, Certificate certificate, PrivateKey privateKey, String provider) throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException, IOException
  {
    String algName = "";
    if (!this.fxPKCS7.pkcs7SignedData(PKCS7)) {
      throw new SecurityException("can't decode PKCS7EnvlopedData object");
    }
    // Null here means the parsed message is not enveloped-data; the parsed content type is
    // appended to the exception text.
    EnvelopedData envData = this.fxPKCS7.getEnvelopedData();
    if (envData == null) {
      throw new SecurityException("Not a valid PKCS#7 envloped-data object - wrong header" + this.fxPKCS7.getContentType());
    }

    // Only the first RecipientInfo is examined, so a message for several recipients is matched
    // against the first recipient only.
    RecipientInfo recipientInfo = (RecipientInfo)envData.getVRecipientInfo().get(0);
    Item issuer = recipientInfo.getIssuerAndSerialNumber();

    IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(PKCS7, issuer);

    Item name = issuerAndSerialNumber.getIssuer();

    byte[] nameData = new byte[name.length];
    // The issuer Item is read together with its tag and length so that ASN1InputStream sees a
    // complete DER SEQUENCE to hand to X509Name.
    byte[] nameData1 = DerUtil.getItemDataAndTag(PKCS7, name);
    ASN1InputStream aIn = new ASN1InputStream(nameData1);
    ASN1Sequence asnSeq = null;

    String issuer2 = "";
    try {
      asnSeq = ASN1Sequence.getInstance(aIn.readObject());
      X509Name stubName = new X509Name(asnSeq);

      issuer2 = stubName.toString();
      aIn.close();
    }
    catch (Exception e1) {
      e1.printStackTrace();
      throw new SecurityException("can't decode issuer name of PKCS7EnvlopedData object");
    }

    BigInteger bigNumber = issuerAndSerialNumber.getSerialNumber().getSerialNumber();
    String serialNo = bigNumber.toString(10);
    // The certificate side comes from getIssuerDN().toString(), whose spacing may differ from
    // X509Name.toString(); compereDN tolerates spaces around commas in this second string only.
    String issueR = ((X509Certificate)certificate).getIssuerDN().toString();
    // Serial numbers are compared as base-10 strings, e.g. 255 on both sides gives "255" and
    // matches.
    String srialNo = ((X509Certificate)certificate).getSerialNumber().toString(10);
    if ((!compereDN(issuer2, issueR)) || (!srialNo.equals(serialNo))) {
      throw new CertificateNotMatchException("Certification is not match");
    }
    byte[] encKey = recipientInfo.getEncKey();

    EncryptedContentInfo encryptedContentObject = envData.getEncryptedContentInfoObject();

    // The AlgorithmIdentifier is copied by offset and length; only its OID is used here, and the
    // IV is read separately below.
    Item cea = encryptedContentObject.getContentEncryptionAlgorithm();
    byte[] algorithmIdentifiers = new byte[cea.length];
    System.arraycopy(PKCS7, cea.offset, algorithmIdentifiers, 0, algorithmIdentifiers.length);
    aIn = new ASN1InputStream(algorithmIdentifiers);
    try {
      AlgorithmIdentifier algID = AlgorithmIdentifier.getInstance(aIn.readObject());
      // An OID missing from algmap gives null and a parse failure gives ""; either way the later
      // Cipher.getInstance call fails and the caller sees DecryptDataException.
      algName = getAlgName(algID.getObjectId().getId());
    } catch (Exception e) {
      e.printStackTrace();
      algName = "";
    }

    Item ecp = encryptedContentObject.getIvParameter();

    byte[] ecp2 = DerUtil.getItemDataAndTag(PKCS7, ecp);
    IvParameterSpec iv = null;
    // parameters are either NULL (05 00) or an octet string holding the IV
    if ((ecp2.length != 0) && (
      (ecp2[0] != 5) || (ecp2[1] != 0))) {
      // The IV length is taken from the one length byte after the tag, so only short-form DER
      // lengths (up to 127) are read correctly; e.g. 04 08 followed by eight bytes yields an
      // 8-byte IV copied from offset 2.
      byte[] iv2 = new byte[ecp2[1] & 0xFF];
      System.arraycopy(ecp2, 2, iv2, 0, iv2.length);
      iv = new IvParameterSpec(iv2);
    }

    Item ece = encryptedContentObject.getEncryptedContent();

    // Raw ciphertext bytes, copied without their tag and length.
    byte[] ece2 = new byte[ece.length];
    System.arraycopy(PKCS7, ece.offset, ece2, 0, ece2.length);

    byte[] ckey = null;
    try {
      // Mode 2 is Cipher.DECRYPT_MODE; the unwrapped bytes become the session key exactly as
      // recovered.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
      cipher.init(2, privateKey);
      ckey = cipher.doFinal(encKey);
    } catch (Exception e) {
      throw new DecryptKeyException(e.getMessage());
    }

    try
    {
      // The cipher is requested by bare name such as "DESEDE", so mode and padding are the
      // provider's defaults for that name; iv stays null when the message carried no IV.
      Cipher cipher = Cipher.getInstance(algName, provider);
      SecretKey skey = new SecretKeySpec(ckey, algName);
      cipher.init(2, skey, iv);
      return cipher.doFinal(ece2);
    } catch (Exception e) {
      throw new DecryptDataException(e.getMessage());
    }
  }

  /**
   * Same as the four-argument decrypt, fixed to the "INFOSEC" provider.
   */
  public byte[] decrypt(byte[] PKCS7, Certificate certificate, PrivateKey privateKey)
    throws SecurityException, CertificateNotMatchException, DecryptKeyException, DecryptDataException, IOException
  {
    return decrypt(PKCS7, certificate, privateKey, "INFOSEC");
  }

  /**
   * Wraps the session key with pk rather than the certificate's own key, while the certificate
   * still supplies issuer and serial number. Unlike the four-argument overload, an unknown name is
   * rejected up front, and both KeyGenerator and content cipher use algArray names, e.g. "3DES"
   * gives code 12 and "DESEDE" for both.
   */
  public byte[] encrypt(byte[] data, Certificate certificate, String algname, String provider, PublicKey pk) throws EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException
  {
    int algID = 0;
    // getAlgID returns 0 for any name not in algArray2, e.g. "AES128", which is rejected on the
    // next line.
    algID = getAlgID(algname);
    System.out.println("alg is:" + algID);
    if (algID == 0) {
      throw new EncryptAlgException("AlgException");
    }
    IvParameterSpec iv = null;
    AlgorithmIdentifier algorithmIdentifier = null;
    AlgorithmIdentifier keyAlgID = null;

    System.out.println("1111111111111111111111111111111111111111111");
    // Version 0 is written for both EnvelopedData and the single RecipientInfo.
    DERInteger diversion = new DERInteger(0);

    DERInteger recipientInfoversion = new DERInteger(0);

    // The issuer DN string is reparsed into an X509Name, so the encoded issuer is X509Name's
    // encoding of that string.
    org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber isn = new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(new X509Name(((X509Certificate)certificate).getIssuerDN().toString()), new DERInteger(((X509Certificate)certificate).getSerialNumber()));

    // Key-encryption algorithm: same OID as OID_RSA_ECB_PKCS1PADDING, with no parameters.
    keyAlgID = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.113549.1.1.1"), null);

    System.out.println("222222222222222222222222222222222222222222222");
    KeyGenerator keyGen = null;
    try {
      keyGen = KeyGenerator.getInstance(getAlgName(algID), provider);
    }
    catch (NoSuchProviderException e)
    {
      throw new EncryptAlgException("ProviderException");
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new EncryptAlgException("AlgException");
    }
    System.out.println("333333333333333333333333333333333333333333333333");

    SecretKey skey = keyGen.generateKey();
    System.out.println("444444444444444444444444444444444444444444444444");
    byte[] key = skey.getEncoded();
    System.out.println("5555555555555555555555555555555555555555555555555");

    byte[] encKey = null;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
      // Mode 1 is Cipher.ENCRYPT_MODE; the whole encoded session key is wrapped in one RSA block.
      cipher.init(1, pk);
      encKey = cipher.doFinal(key);
    } catch (Exception e) {
      throw new EncryptKeyException("enc key exception");
    }
    System.out.println("6666666666666666666666666666666666666666666666666");

    DEROctetString encKeyBytess = new DEROctetString(encKey);

    // RecipientInfo fields in PKCS#7 order: version, issuer and serial, key-encryption algorithm,
    // encrypted key.
    DERConstructedSequence encryptedKeySequence = new DERConstructedSequence();

    encryptedKeySequence.addObject(recipientInfoversion);
    encryptedKeySequence.addObject(isn);
    encryptedKeySequence.addObject(keyAlgID);
    encryptedKeySequence.addObject(encKeyBytess);

    System.out.println("77777777777777777777777777777777777777777777777777");
    DERSet recipientInfosSet = new DERSet(encryptedKeySequence);

    DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.840.113549.1.7.1");

    // A fresh random IV is created on each call and stored as the algorithm parameters; reading it
    // back here makes the cipher and the written AlgorithmIdentifier use the same IV. For RC4 the
    // parameters are null and iv stays null.
    algorithmIdentifier = getAlgorithmIdentifier(algID);

    DERObject der = (DERObject)algorithmIdentifier.getParameters();
    if (der != null) {
      iv = new IvParameterSpec(((DEROctetString)der).getOctets());
    }
    System.out.println("888888888888888888888888888888888888888888888888888");

    byte[] encdata = null;
    try
    {
      Cipher cipher = Cipher.getInstance(getAlgName(algID), provider);
      cipher.init(1, skey, iv);
      encdata = cipher.doFinal(data);
    } catch (Exception e) {
      throw new EncryptDataException("encrypt data error"); }
    DEROctetString encDataBytess;
    System.out.println("9999999999999999999999999999999999999999999999999999");
    encDataBytess = new DEROctetString(encdata);

    // Explicit context tag [0] wraps the ciphertext OCTET STRING inside EncryptedContentInfo.
    DERTaggedObject encryptedContent = new DERTaggedObject(true, 0, encDataBytess);

    DERConstructedSequence encryptedContentInfo = new DERConstructedSequence();
    encryptedContentInfo.addObject(contentType);
    encryptedContentInfo.addObject(algorithmIdentifier);
    encryptedContentInfo.addObject(encryptedContent);

    // EnvelopedData: version 0, the one-element recipient SET, then the EncryptedContentInfo.
    DERConstructedSequence envelopedData = new DERConstructedSequence();
    envelopedData.addObject(diversion);
    envelopedData.addObject(recipientInfosSet);
    envelopedData.addObject(encryptedContentInfo);

    // Outer ContentInfo: the enveloped-data OID followed by EnvelopedData under an explicit [0]
    // tag.
    DERConstructedSequence top = new DERConstructedSequence();
    top.addObject(new DERObjectIdentifier("1.2.840.113549.1.7.3"));

    top.addObject(new DERTaggedObject(true, 0, envelopedData));

    System.out.println("00000000000000000000000000000000000000000000000000");
    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    DEROutputStream dOut = new DEROutputStream(bOut);
    try {
      dOut.writeObject(top);
    } catch (IOException e) {
      throw new WriteEnvDataException("write Envelop Data Error!"); }
    byte[] data2 = bOut.toByteArray();
    try {
      // Closing a ByteArrayOutputStream has no effect, so its IOException is ignored.
      bOut.close();
    }
    catch (IOException localIOException1)
    {
    }

    return data2;
  }

  /**
   * Generates the session key under getKeyGenAlgName, encrypts under getAlgName, and wraps the key
   * with the certificate's public key. The code from algname is not checked against 0 here; "3DES"
   * gives 12, KeyGenerator "DESEDE", cipher "DESEDE" and an 8-byte IV. A null algname throws
   * NullPointerException inside getAlgID.
   */
  public byte[] encrypt(byte[] data, Certificate certificate, String algname, String provider) throws EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException
  {
    int algID = 0;
    algID = getAlgID(algname);
    IvParameterSpec iv = null;
    AlgorithmIdentifier algorithmIdentifier = null;
    AlgorithmIdentifier keyAlgID = null;

    DERInteger diversion = new DERInteger(0);

    DERInteger recipientInfoversion = new DERInteger(0);

    org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber isn = new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(new X509Name(((X509Certificate)certificate).getIssuerDN().toString()), new DERInteger(((X509Certificate)certificate).getSerialNumber()));

    keyAlgID = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.113549.1.1.1"), null);

    KeyGenerator keyGen = null;
    try {
      keyGen = KeyGenerator.getInstance(getKeyGenAlgName(algID), provider);
    }
    catch (NoSuchProviderException e)
    {
      throw new EncryptAlgException("ProviderException");
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new EncryptAlgException("AlgException");
    }

    SecretKey skey = keyGen.generateKey();
    byte[] key = skey.getEncoded();

    // The certificate's own public key wraps the session key.
    PublicKey pk = certificate.getPublicKey();
    byte[] encKey = null;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", provider);
      cipher.init(1, pk);
      encKey = cipher.doFinal(key);
    } catch (Exception e) {
      throw new EncryptKeyException("enc key exception");
    }

    DEROctetString encKeyBytess = new DEROctetString(encKey);

    DERConstructedSequence encryptedKeySequence = new DERConstructedSequence();

    encryptedKeySequence.addObject(recipientInfoversion);
    encryptedKeySequence.addObject(isn);
    encryptedKeySequence.addObject(keyAlgID);
    encryptedKeySequence.addObject(encKeyBytess);

    DERSet recipientInfosSet = new DERSet(encryptedKeySequence);

    DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.840.113549.1.7.1");

    algorithmIdentifier = getAlgorithmIdentifier(algID);

    DERObject der = (DERObject)algorithmIdentifier.getParameters();
    if (der != null) {
      iv = new IvParameterSpec(((DEROctetString)der).getOctets());
    }
    byte[] encdata = null;
    try
    {
      Cipher cipher = Cipher.getInstance(getAlgName(algID), provider);
      cipher.init(1, skey, iv);
      encdata = cipher.doFinal(data);
    } catch (Exception e) {
      throw new EncryptDataException("encrypt data error"); }
    DEROctetString encDataBytess;
    encDataBytess = new DEROctetString(encdata);

    DERTaggedObject encryptedContent = new DERTaggedObject(true, 0, encDataBytess);

    DERConstructedSequence encryptedContentInfo = new DERConstructedSequence();
    encryptedContentInfo.addObject(contentType);
    encryptedContentInfo.addObject(algorithmIdentifier);
    encryptedContentInfo.addObject(encryptedContent);

    DERConstructedSequence envelopedData = new DERConstructedSequence();
    envelopedData.addObject(diversion);
    envelopedData.addObject(recipientInfosSet);
    envelopedData.addObject(encryptedContentInfo);

    DERConstructedSequence top = new DERConstructedSequence();
    top.addObject(new DERObjectIdentifier("1.2.840.113549.1.7.3"));

    top.addObject(new DERTaggedObject(true, 0, envelopedData));

    ByteArrayOutputStream bOut = new ByteArrayOutputStream();

    DEROutputStream dOut = new DEROutputStream(bOut);
    try {
      dOut.writeObject(top);
    } catch (IOException e) {
      throw new WriteEnvDataException("write Envelop Data Error!"); }
    byte[] data2 = bOut.toByteArray();
    try {
      bOut.close();
    }
    catch (IOException localIOException1)
    {
    }

    return data2;
  }

  public byte[] encrypt(byte[] data, Certificate certificate, String algname) throws EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException
  {
    // Same as the four-argument encrypt, fixed to the "INFOSEC" provider.
    return encrypt(data, certificate, algname, "INFOSEC");
  }

  /**
   * Takes a code directly, uses the "INFOSEC" provider for every lookup, and names both
   * KeyGenerator and content cipher through getKeyGenAlgName, so the public constants 1 to 3 work
   * here. Example: 10 gives "RC4", the RC4 OID with null parameters and no IV.
   */
  public byte[] encrypt(byte[] data, Certificate certificate, int algID) throws EncryptAlgException, EncryptDataException, EncryptKeyException, WriteEnvDataException
  {
    IvParameterSpec iv = null;
    AlgorithmIdentifier algorithmIdentifier = null;
    AlgorithmIdentifier keyAlgID = null;

    DERInteger diversion = new DERInteger(0);
    DERInteger recipientInfoversion = new DERInteger(0);
    org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber isn = new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(new X509Name(((X509Certificate)certificate).getIssuerDN().toString()), new DERInteger(((X509Certificate)certificate).getSerialNumber()));

    keyAlgID = new AlgorithmIdentifier(new DERObjectIdentifier("1.2.840.113549.1.1.1"), null);

    KeyGenerator keyGen = null;
    try {
      keyGen = KeyGenerator.getInstance(getKeyGenAlgName(algID), "INFOSEC");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new EncryptAlgException(e.toString());
    }

    SecretKey key = null;
    try
    {
      key = keyGen.generateKey();
    } catch (Exception e) {
      e.printStackTrace(System.out);
      throw new EncryptAlgException(e.toString()); }
    byte[] keyBytes = key.getEncoded();
    // Every call overwrites the shared static key, so after concurrent calls it holds whichever
    // key was assigned last.
    PKCS7EnvelopedData.key = key;

    PublicKey pk = certificate.getPublicKey();
    byte[] encKey = null;
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "INFOSEC");

      cipher.init(1, pk);
      encKey = cipher.doFinal(keyBytes);
    } catch (Exception e) {
      throw new EncryptKeyException("enc key exception");
    }

    DEROctetString encKeyBytess = new DEROctetString(encKey);

    DERConstructedSequence encryptedKeySequence = new DERConstructedSequence();

    encryptedKeySequence.addObject(recipientInfoversion);
    encryptedKeySequence.addObject(isn);
    encryptedKeySequence.addObject(keyAlgID);
    encryptedKeySequence.addObject(encKeyBytess);

    DERSet recipientInfosSet = new DERSet(encryptedKeySequence);

    DERObjectIdentifier contentType = new DERObjectIdentifier("1.2.840.113549.1.7.1");

    algorithmIdentifier = getAlgorithmIdentifier(algID);

    DERObject der = (DERObject)algorithmIdentifier.getParameters();
    if (der != null) {
      iv = new IvParameterSpec(((DEROctetString)der).getOctets());
    }
    byte[] encdata = null;
    try
    {
      Cipher cipher = Cipher.getInstance(getKeyGenAlgName(algID), "INFOSEC");
      cipher.init(1, key, iv);
      encdata = cipher.doFinal(data);
    } catch (Exception e) {
      e.printStackTrace();
      throw new EncryptDataException("encrypt data error"); }
    DEROctetString encDataBytess;
    encDataBytess = new DEROctetString(encdata);

    DERTaggedObject encryptedContent = new DERTaggedObject(true, 0, encDataBytess);

    DERConstructedSequence encryptedContentInfo = new DERConstructedSequence();
    encryptedContentInfo.addObject(contentType);
    encryptedContentInfo.addObject(algorithmIdentifier);
    encryptedContentInfo.addObject(encryptedContent);

    DERConstructedSequence envelopedData = new DERConstructedSequence();
    envelopedData.addObject(diversion);
    envelopedData.addObject(recipientInfosSet);
    envelopedData.addObject(encryptedContentInfo);

    DERConstructedSequence top = new DERConstructedSequence();
    top.addObject(new DERObjectIdentifier("1.2.840.113549.1.7.3"));

    top.addObject(new DERTaggedObject(true, 0, envelopedData));

    ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    DEROutputStream dOut = new DEROutputStream(bOut);
    try {
      dOut.writeObject(top);
    } catch (IOException e) {
      throw new WriteEnvDataException("write Envelop Data Error!"); }
    byte[] data2 = bOut.toByteArray();
    try {
      bOut.close();
    }
    catch (IOException localIOException1)
    {
    }

    return data2;
  }

  /**
   * Maps a code to its content-encryption OID and, for block ciphers, a new random IV wrapped as
   * OCTET STRING parameters: 8 bytes for DES, DESEDE and RC2, 16 for AES, none for RC4. Cases 1 to
   * 4 share their branch with 12, 11, 13 and 10; codes 0 and 5 to 9 match no case, leaving oid
   * null.
   */
  private static AlgorithmIdentifier getAlgorithmIdentifier(int algID)
  {
    boolean doCreateIV = false;
    int length = 8;
    String oid = null;
    DEROctetString IVBase = null;
    byte[] IV;
    switch (algID)
    {
    case 1:
    case 12:
      oid = "1.2.840.113549.3.7";
      doCreateIV = true;
      break;
    case 2:
    case 11:
      oid = "1.3.14.3.2.7";
      doCreateIV = true;
      break;
    case 3:
    case 13:
      oid = "1.2.840.113549.3.2";
      doCreateIV = true;
      break;
    case 4:
    case 10:
      oid = "1.2.840.113549.3.4";
      break;
    case 14:
      oid = "2.16.840.1.101.3.4.2";

      doCreateIV = true;
      length = 16;
    }

    if (doCreateIV) {
      IV = new byte[length];
      // A new SecureRandom per call, so each encryption gets its own IV.
      new SecureRandom().nextBytes(IV);
      IVBase = new DEROctetString(IV);
    }

    return new AlgorithmIdentifier(
      new DERObjectIdentifier(oid), 
      IVBase);
  }

  /**
   * Returns the JCE name used to generate the key, grouping codes as getAlgorithmIdentifier does;
   * a code with no case returns "".
   */
  private static String getKeyGenAlgName(int algID)
  {
    String alg = "";
    switch (algID)
    {
    case 1:
    case 12:
      alg = "DESEDE";
      break;
    case 2:
    case 11:
      alg = "DES";
      break;
    case 3:
    case 13:
      alg = "RC2";
      break;
    case 4:
    case 10:
      alg = "RC4";
      break;
    case 14:
      alg = "AES";
    }

    return alg;
  }

  /**
   * Looks the OID up in algmap, e.g. "1.3.14.3.2.7" gives "DES"; an unknown OID returns null.
   */
  private static String getAlgName(String alg) {
    if (algmap.containsKey(alg)) {
      alg = algmap.get(alg).toString();
    }
    else
      alg = null;
    return alg;
  }

  /**
   * No range check: algID must be 1 to 14, e.g. 12 gives algArray[11] = "DESEDE", while 0 indexes
   * -1 and throws ArrayIndexOutOfBoundsException.
   */
  private static String getAlgName(int algID) {
    return algArray[(algID - 1)];
  }

  /**
   * Case-insensitive linear search of algArray2 where the first match's one-based position is the
   * code, e.g. "3des" matches index 11 and returns 12; an unmatched name returns 0.
   */
  private static int getAlgID(String algName)
  {
    int algID = 0;
    int length = algArray2.length;
    for (int i = 0; i < length; i++) {
      if (algName.equalsIgnoreCase(algArray2[i])) {
        algID = i + 1;
        break;
      }
    }
    return algID;
  }

  /**
   * Loads a PKCS12 key store through the "INFOSEC" provider, takes a key-entry alias, times 100
   * RC4 encryptions of a short text to that entry's certificate, and writes the last message to a
   * file. Registering InfosecProvider first is what lets the "INFOSEC" lookups resolve.
   */
  public static void main(String[] args)
  {
    String alias = null;
    Security.addProvider(new InfosecProvider());
    try {
      PKCS7EnvelopedData os = new PKCS7EnvelopedData();

      FileInputStream fis2 = new FileInputStream("d:\\ttt.pfx");
      KeyStore ks = KeyStore.getInstance("PKCS12", "INFOSEC");

      ks.load(fis2, new char[] { '1', '1', '1', '1', '1', '1', '1', '1' });
      Enumeration keyAliases = ks.aliases();
      // With several key entries, the alias kept is the last key entry enumerated.
      while (keyAliases.hasMoreElements()) {
        String entry = (String)keyAliases.nextElement();
        if (ks.isKeyEntry(entry)) {
          alias = entry;
        }
        if (ks.isCertificateEntry(entry));
      }

      fis2.close();
      X509Certificate cer2 = (X509Certificate)ks.getCertificate(alias);
      PrivateKey prik = (PrivateKey)ks.getKey(alias, "".toCharArray());

      byte[] dat = "This is a Test".getBytes();

      System.out.println("====================");
      long begin = System.currentTimeMillis();
      byte[] pkcs7 = (byte[])null;
      for (int i = 0; i < 100; i++) {
        pkcs7 = os.encrypt(dat, cer2, 10);
      }

      long end = System.currentTimeMillis();
      System.out.println("time=" + (end - begin));
      FileOutputStream fos1 = new FileOutputStream("d:\\testenv.dat");
      fos1.write(pkcs7);
      fos1.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Equal DNs match; otherwise the second DN is compared again with the spaces around its comma-separated parts trimmed.
  public static boolean compereDN(String dn1, String dn2)
  {
    boolean flag = true;
    // Either DN being null counts as a mismatch.
    if ((dn1 != null) && (dn2 != null)) {
      if (!dn1.equals(dn2)) {
        String dn22 = "";
        // Splits on every comma and trims each part, e.g. dn2 "CN=A, O=B" becomes "CN=A,O=B" and
        // then matches dn1 "CN=A,O=B"; dn1 itself is never trimmed.
        String[] dn3 = dn2.split(",");
        dn22 = dn3[0].trim();
        for (int i = 1; i <= dn3.length - 1; i++) {
          dn22 = dn22 + "," + dn3[i].trim();
        }

        if (!dn1.equals(dn22))
          flag = false;
      }
    }
    else {
      flag = false;
    }
    return flag;
  }
}
