package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.ArrayList;

/**
 * FastPkcs7 ASN1 Syntax:
 * ContentInfo ::= SEQUENCE {
 *      contentType ContentType,
 *      content
 *           [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
 * ContentType ::= OBJECT IDENTIFIER
 * SignedData ::= SEQUENCE {
 *     version Version,
 *     digestAlgorithms DigestAlgorithmIdentifiers,
 *     contentInfo ContentInfo,
 *     signerInfos       SignerInfos
 *          [0] IMPLICIT SET OF Certificate,
 *          [1] IMPLICIT SET OF CertificateRevocationList OPTIONAL,
 *              SignerInfos ::= SET OF SignerInfo
 * }
 * DigestAlgorithmIdentifiers ::=
 *     SET OF DigestAlgorithmIdentifier
 * ContentInfo ::= SEQUENCE {
 *    contentType ContentType,
 *    content
 *        [0] EXPLICIT OCTET STRING DEFINED BY contentType
 * }
 * SignerInfo ::= SEQUENCE {
 *     version Version,
 *     issuerAndSerialNumber IssuerAndSerialNumber,
 *     digestAlgorithm DigestAlgorithmIdentifier,
 *     digestEncryptionAlgorithm DigestEncryptionAlgorithmIdentifier,
 *     encryptedDigest EncryptedDigest
 *     [1] IMPLICIT Attributes OPTIONAL
 *          }
 *
 * Attributes ::=
 *     SET SIZE (1..MAX) OF Attribute
 * EncryptedDigest
 *          ::= OCTET STRING
 * DigestAlgorithmIdentifier
 *          ::= AlgorithmIdentifier
 * DigestEncryptionAlgorithmIdentifier
 *          ::= AlgorithmIdentifier
 * IssuerAndSerialNumber ::= SEQUENCE {
 *                      issuer Name,
 *                      serialNumber      CertificateSerialNumber
 *              }
 *      Certificate ::= SEQUENCE {
 *          certificateInfo ( -- This is the actual signed data, thus the
 *              signature is computed on the DER encoded certificateInfo --)
 *          CertificateInfo,
 *          signatureAlgorithm AlgorithmIdentifier,
 *          signature BIT STRING }
 * CertificateInfo ::= SEQUENCE {   ( -- The TBS Certificate structure)
 *          version [0] EXPLICIT CertificateVersion DEFAULT v1988,
 *          serialNumber      CertificateSerialNumber,
 *          signature         AlgorithmIdentifier,
 *          issuer            Name,
 *          validity          Validity,
 *          subject Name,
 *          subjectPublicKeyInfo      SubjectPublicKeyInfo }
 *
 *CertificateVersion ::= INTEGER {
 *           v1988(0)
 *         } (v1988, …)
 *CertificateSerialNumber ::= INTEGER
 *Validity ::= SEQUENCE {
 *           notBefore   Time,
 *           notAfter    Time }
 *
 *SubjectPublicKeyInfo ::= SEQUENCE {
 *           algorithm        AlgorithmIdentifier,
 *           subjectPublicKey BIT STRING }
 */
public class FastPkcs7 {
    /**
     * Content type code, with the version fields next to it.
     */
    private int contentType = 0;//SIGNEDDATA,ENVELOPEDDATA,ENCRYPTEDDATA
    private int version = 0;
    private int signVersion = 0;
    /**
     * Lists shared with callers through the getters. They are never replaced, only filled.
     */
    private ArrayList certs = new ArrayList();//0
    private ArrayList crls = new ArrayList();//1
    // digestAlgotithms
    private ArrayList daset = new ArrayList();
    private ArrayList signerInfos = new ArrayList();//1
    private Item signCert = new Item();
    private String digestAlgorithm = null;
    private String digestEncryptionAlgorithm = null;
    private Item digest = new Item();
    private Item contents;
    private Item data = new Item();
    private Item rawData = new Item();
    /**
     * Source array that the Item offsets in this object refer to.
     */
    private byte []p7b;
	
	//for EnvelopedData
	private EnvelopedData ed = null;
	/**
	 * Byte copies taken from the parsed message. They stay null until set.
	 */
	private byte[]encryptedContentInfo = null;
	private byte[]encryptedContentInfoAlgId = null;
	private String encryptedContentInfoAlgIdStr = null;
	private byte[]encryptedContentInfoIvParam = null;
	
	//for Recipient Info
	private ArrayList recipientInfos = new ArrayList();//1

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NTcw");
    }

    public FastPkcs7(){
		
	}

    /**
     * processing ASN.1 bytes in p7b for better performance.
     *
     * @param p7b
     * @return boolean
     */
    public boolean pkcs7SignedData(byte p7b[]) 
    {
		if (p7b == null || p7b.length < 2 || (p7b[0] & 0xFF) != 0x30) {
			return false;
		}
		this.p7b = p7b;
		Item contentInfo = new Item();
		DerUtil.computeOffset(p7b, contentInfo, 0, 0);
		ArrayList parts = new ArrayList(2);
		DerUtil.parseSequence(p7b, contentInfo, parts);
		if (parts.size() < 2) {
			return false;
		}
		contentType = DerUtil.getContentType(p7b, ((Item) parts.get(0)).offset);
		// content [0] EXPLICIT
		ArrayList content = new ArrayList(1);
		DerUtil.parseSequence(p7b, (Item) parts.get(1), content);
		if (content.isEmpty()) {
			return false;
		}
		contents = (Item) content.get(0);
		if (contentType == 3) {
			ed = new EnvelopedData(p7b, contents);
			version = DerUtil.toInt(p7b, ed.getVer().offset, ed.getVer().length);
			recipientInfos.clear();
			recipientInfos.addAll(ed.getVRecipientInfo());
			EncryptedContentInfo eci = ed.getEncryptedContentInfoObject();
			encryptedContentInfo = DerUtil.getItemDataAndTag(p7b, ed.getEncryptedContentInfo());
			Item alg = eci.getContentEncryptionAlgorithm();
			encryptedContentInfoAlgId = DerUtil.getItemDataAndTag(p7b, alg);
			ArrayList algParts = new ArrayList(2);
			DerUtil.parseSequence(p7b, alg, algParts);
			Item oid = (Item) algParts.get(0);
			encryptedContentInfoAlgIdStr = DerUtil.toDERObjectIdentifier(p7b, oid.offset - oid.tagsize, oid.length + oid.tagsize);
			encryptedContentInfoIvParam = eci.getIvParameter() == null ? null : DerUtil.getItemData(p7b, eci.getIvParameter());
			return true;
		}
		return false;
	}
	private boolean compareDN(byte buffer1[],int offset1,int len1,byte buffer2[],int offset2,int len2)
	{
		return false;
	}

	
	/** if signer info should have digest algo in SET/SEQUENCE OF,i can provide a ArrayList with
	 * the one of the digest name,e.g. SHA-1
	 * the digestAlg parsed from SignedData
	 * but a standard RSA sign will just contains ONLY 1 digest algo
	 * this is just the standard implementation.
	 */
	final public ArrayList getDigestAlgorithms() {
		return daset;
	}
	
    /**
     * @return the certs
     */
    final public ArrayList getCerts() {
        return certs;
    }
    /**
     * @return the crls
     */
    final public ArrayList getCrls() {
        return crls;
    }

	/**
	 * @return the signCerts
	 */
	final public Item getSignCert() {
		return signCert;
	}
	

    /**
     * @return the digestAlgorithm
     */
    final public String getDigestAlgorithm() {
        return digestAlgorithm;
    }
    /**
     * @return the digestEncryptionAlgorithm
     */
    final public String getDigestEncryptionAlgorithm() {
        return digestEncryptionAlgorithm;
    }
    /**
     * @return the digest
     */
    final public Item getDigest() {
        return digest;
    }
	/**
	 * @return the rawData
	 */
	final public Item getRawData() {
		return rawData;
	}
    /**
     * re-construct various ASN.1 objects in  a single DER-encoded P7B bytes for later use
     * this is useful for those who need to set SignerInfo components manually
     * @return
     */
    public byte[] getPkcs7(byte p7b[]) {
        return null;
    }

	
	/**
	 * b must be the array that si's offsets refer to. The issuer and the encrypted digest are
	 * printed as hex: the issuer as its whole DER encoding, the digest as its octet content.
	 */
	public void printSignerInfo(byte b[], SignerInfo si){
		IssuerAndSerialNumber isn = new IssuerAndSerialNumber(b, si.getIssuerAndSerialNumber());
		System.out.println(
		"\t\t version :"+si.getSignerInfoVersion()+"\n"+
		"\t\t issuer-serial-number:\n"+
		"\t\t\t issuer:\n"+
		"\t\t\t\t"+toHex(DerUtil.getItemDataAndTag(b, isn.getIssuer()))+"\n"+
		"\t\t\t serial-number:\n"+
		"\t\t\t\t"+isn.getSerialNumber().getSerialNumber()+"\n"+
		"\t\t digest-algorithm:"+si.getDigestAlgorithm()+"\n"+
		"\t\t digest-encryption algorithm:"+si.getDigestEncryptionAlgorithm()+"\n"+
		"\t\t\t encrypted-digest :\n"+
		"\t\t\t\t"+toHex(DerUtil.getItemData(b, si.getEncryptedDigest()))+"\n"
		);
	}

	private static String toHex(byte[] d) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < d.length; i++) {
			sb.append(Integer.toHexString((d[i] & 0xFF) | 0x100).substring(1));
		}
		return sb.toString();
	}
	
	 /**
	  * get the EnvelopedData object
	  * @return the ed
	  */
	final public EnvelopedData getEnvelopedData() {
		 return ed;
	 }
	/**
	 * @return the encryptedContentInfo
	 */
	final public byte[] getEncryptedContentInfo() {
		return encryptedContentInfo;
	}
	
	
	/**
	 * @return the encryptedContentInfoAlgIdStr
	 */
	final public String getEncryptedContentInfoAlgIdStr() {
		return encryptedContentInfoAlgIdStr;
	}
	
	/**
	 * @return the encryptedContentInfoIvParam
	 */
	final public byte[] getEncryptedContentInfoIvParam() {
		return encryptedContentInfoIvParam;
	}
	/**
	 * @return the recipientInfos
	 */
	final public ArrayList getRecipientInfos() {
		return recipientInfos;
	}
	/**
	 * @return the contentType
	 */
	final public int getContentType() {
		return contentType;
	}
	/**
	 * @return the version
	 */
	final public int getVersion() {
		return version;
	}
	
	
	/**
	 * @return the signVersion
	 */
	final public int getSignInfoVersion() {
		return signVersion;
	}
	public static void main(String[] args) throws Exception {
	}

}
