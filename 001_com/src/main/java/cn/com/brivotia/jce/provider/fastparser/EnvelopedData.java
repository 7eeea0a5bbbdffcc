package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.ArrayList;

/**
 * <pre>
 * (PKCS7v1.5 Envelope data)
 *         SEQUENCE -- Type ContentInfo
 *             OID      -- EnvelopedContent
 *             [0]
 *                 SEQUENCE -- Type EnvelopedContent
 *                     Integer 			  --  1 -- Version
 *                     SET of
 *                         SEQUENCE -- Type RecipientInfo
 *                             Integer           --  1 -- Version
 *                             SEQUENCE -- IssuerAndSerialNumber
 *                                 Name  --
 *                                 Integer  --  -- Serial Number
 *                             AlgorithmIdentifier --
 *                                 OID -- RSA Encryption
 *                                 Null --
 *                             OCT STRING -- EncryptedKey
 *                     SEQUENCE -- ContentInfo
 *                         OID   -- PKCS7 Data
 *                         [0]
 *                              OCT STRING -- EncryptedContent
 * </pre>
 * EnvelopedData object as defined in PKCS#7 PKCS #7: Cryptographic Message Syntax Standard
 */
public class EnvelopedData {
    /**
     * Ranges into the array passed to parse. They start as zero-length Items, not null.
     */
    private Item version = new Item();
    private Item recipientInfos = new Item();
    private Item encryptedContentInfo = new Item();
    
    /**
     * Initial capacity of 1 fits the usual single recipient. It grows for more.
     */
    private ArrayList vRecipientInfo = new ArrayList(1);
    /**
     * Decoded counterpart of the encryptedContentInfo range, exposed by
     * getEncryptedContentInfoObject.
     */
    private EncryptedContentInfo oEncryptedContentInfo = new EncryptedContentInfo();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NTY3");
    }

    public EnvelopedData(){
		
	}

    /**
     * Only item.offset and item.length are read.
     */
    public EnvelopedData(byte[] bytes, Item item) {
    	parse(bytes,item.offset,item.length);
	}
	/**
     *   EnvelopedData ::= SEQUENCE {
         version CMSVersion,
         originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
         recipientInfos RecipientInfos,
         encryptedContentInfo EncryptedContentInfo,
         unprotectedAttrs [1] IMPLICIT UnprotectedAttributes OPTIONAL }
     *
     * @param bytes
     * @param off
     * @param totalSize
     */
    public void parse(byte[] bytes, int off, int totalSize) {
		java.util.ArrayList parts = new java.util.ArrayList(4);
		DerUtil.parseSequence(bytes, new Item(off, totalSize, 0), parts);
		int i = 0;
		version = (Item) parts.get(i++);
		// originatorInfo [0] IMPLICIT，可选
		if ((bytes[((Item) parts.get(i)).offset - ((Item) parts.get(i)).tagsize] & 0xFF) == 0xA0) {
			i++;
		}
		recipientInfos = (Item) parts.get(i++);
		encryptedContentInfo = (Item) parts.get(i);
		ArrayList infos = new ArrayList();
		DerUtil.parseSequence(bytes, recipientInfos, infos);
		vRecipientInfo.clear();
		for (int k = 0; k < infos.size(); k++) {
			Item item = (Item) infos.get(k);
			RecipientInfo ri = new RecipientInfo();
			ri.parse(bytes, item.offset, item.length);
			vRecipientInfo.add(ri);
		}
		oEncryptedContentInfo.parse(bytes, encryptedContentInfo.offset, encryptedContentInfo.length);
	}


	/**
	 * @return the version
	 */
	final public Item getVer() {
		return version;
	}
	/**
	 * @return the recipientInfo
	 */
	final public Item getRecipientInfos() {
		return recipientInfos;
	}

	/**
	 * @return the encryptedContentInfo
	 */
	final public Item getEncryptedContentInfo() {
		return encryptedContentInfo;
	}	
	

	
	/**
	 * @return the vRecipientInfo
	 */
	final public ArrayList getVRecipientInfo() {
		return vRecipientInfo;
	}
	/**
	 * @return the oEncryptedContentInfo
	 */
	final public EncryptedContentInfo getEncryptedContentInfoObject() {
		return oEncryptedContentInfo;
	}

}
