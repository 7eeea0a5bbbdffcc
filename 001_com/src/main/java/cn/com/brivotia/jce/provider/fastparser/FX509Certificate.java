/*
 * Splits a DER X.509 certificate in a caller's array into Items for the three outer elements and
 * for each TBSCertificate field, all pointing into that array. parse keeps the array for
 * getItemData and getItemDataAndTag. It reads the mandatory fields by position and the optional
 * trailing ones by tag byte. It unwraps explicit tags, so the version and extensions Items point
 * at the inner INTEGER and SEQUENCE.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 *
 * <pre>
 *  
 *  Certificate  ::=  SEQUENCE  {
 *       tbsCertificate       TBSCertificate,
 *       signatureAlgorithm   AlgorithmIdentifier,
 *       signatureValue       BIT STRING  }
 *
 * </pre>
 */
public class FX509Certificate {
    /**
     * The trailing numbers give each element's position: the first three in the outer Certificate
     * SEQUENCE, the rest in TBSCertificate when version is present.
     */
    private Item tbsCertificate = new Item();//0
    private Item signatureAlgorithm = new Item();//1
    private Item signatureValue = new Item();//2
    
    private Item version = new Item();//0
    private Item serialNumber = new Item();//1
    private Item signature = new Item();//2
    private Item issuer = new Item();//3
    private Item validity = new Item();//4
    private Item subject = new Item();//5
    private Item subjectPublicKeyInfo = new Item();//6    
    private Item issuerUniqueID;//7
    private Item subjectUniqueID;//8
    private Item extensions = new Item();//9
    
    private byte[] input = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NTY5");
    }
    
    public FX509Certificate(){
    	
    }
    
    public FX509Certificate(byte[] p7b, Item item){
    	parse(p7b,item.offset,item.length);
    }
	
    public byte[] getItemData(Item item){
		return DerUtil.getItemData(input, item);
	}

	public byte[] getItemDataAndTag(Item item){
		return DerUtil.getItemDataAndTag(input, item);
	}

	public void parse(byte[] p7b, int offset, int size) {
		input = p7b;
		java.util.ArrayList parts = new java.util.ArrayList(3);
		DerUtil.parseSequence(p7b, new Item(offset, size, 0), parts);
		tbsCertificate = (Item) parts.get(0);
		signatureAlgorithm = (Item) parts.get(1);
		signatureValue = (Item) parts.get(2);

		java.util.ArrayList tbs = new java.util.ArrayList(10);
		DerUtil.parseSequence(p7b, tbsCertificate, tbs);
		int i = 0;
		// version is cleared before every parse, as are the unique IDs and extensions below, so
		// null always means the field is absent from the current certificate.
		version = null;
		// version [0] EXPLICIT，缺省为 v1
		if (tag(p7b, (Item) tbs.get(0)) == 0xA0) {
			java.util.ArrayList v = new java.util.ArrayList(1);
			// The [0] wrapper's value is parsed as a sequence to reach the INTEGER inside it, and
			// i moves past the wrapper.
			DerUtil.parseSequence(p7b, (Item) tbs.get(i++), v);
			version = (Item) v.get(0);
		}
		serialNumber = (Item) tbs.get(i++);
		signature = (Item) tbs.get(i++);
		issuer = (Item) tbs.get(i++);
		validity = (Item) tbs.get(i++);
		subject = (Item) tbs.get(i++);
		subjectPublicKeyInfo = (Item) tbs.get(i++);
		issuerUniqueID = null;
		subjectUniqueID = null;
		extensions = null;
		// Elements after subjectPublicKeyInfo are matched by tag. The unique IDs match both their
		// primitive and constructed context tags, extensions match [3], and any other tag is
		// ignored.
		for (; i < tbs.size(); i++) {
			Item item = (Item) tbs.get(i);
			switch (tag(p7b, item)) {
			case 0x81:
			case 0xA1:
				issuerUniqueID = item;
				break;
			case 0x82:
			case 0xA2:
				subjectUniqueID = item;
				break;
			case 0xA3:
				java.util.ArrayList ext = new java.util.ArrayList(1);
				DerUtil.parseSequence(p7b, item, ext);
				extensions = (Item) ext.get(0);
				break;
			}
		}
	}

	/**
	 * Reads the element's first header byte, which computeOffset places tagsize bytes before the
	 * value.
	 */
	private static int tag(byte[] b, Item item) {
		return b[item.offset - item.tagsize] & 0xFF;
	}
	
	public final boolean isRoot(byte[] pubkeyType,int off1,int len1,byte[] pubkeyExponent,int off2,int len2){
		
		return false;
	}

	/**
	 * Compares two DER ranges byte by byte, such as an issuer and a subject; different lengths are
	 * unequal without any bytes being read.
	 */
	public final boolean isEqual(byte[] issuer,int off1,int len1,byte[] subject,int off2,int len2){
		return len1 == len2 && DerUtil.isEqual(issuer, off1, subject, off2, len1);
	}

	/**
	 * @return the TBSCertificate
	 */
	final public Item getTbsCertificate() {
		return tbsCertificate;
	}

	/**
	 * @return the signatureAlgorithm
	 */
	final public Item getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	/**
	 * @return the signatureValue
	 */
	final public Item getSignatureValue() {
		return signatureValue;
	}

	/**
	 * @return the version,should be null if not exists
	 */
	final public Item getVersion() {
		return version;
	}

	/**
	 * @return the serialNumber
	 */
	final public Item getSerialNumber() {
		return serialNumber;
	}

	
	/**
	 * @return the signature
	 */
	final public Item getSignature() {
		return signature;
	}

	
	/**
	 * @return the issuer
	 */
	final public Item getIssuer() {
		return issuer;
	}

	/**
	 * @return the validity
	 */
	final public Item getValidity() {
		return validity;
	}

	/**
	 * @return the subject
	 */
	final public Item getSubject() {
		return subject;
	}

	/**
	 * @return the subjectPublicKeyInfo
	 */
	final public Item getSubjectPublicKeyInfo() {
		return subjectPublicKeyInfo;
	}
	
	/**
	 * @return the issuerUniqueID
	 */
	final public Item getIssuerUniqueID() {
		return issuerUniqueID;
	}

	/**
	 * @return the subjectUniqueID,null if not exists
	 */
	final public Item getSubjectUniqueID() {
		return subjectUniqueID;
	}

	/**
	 * @return the extensions,null if not exists
	 */
	final public Item getExtensions() {
		return extensions;
	}
}
