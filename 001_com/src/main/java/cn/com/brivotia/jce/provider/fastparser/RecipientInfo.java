/*
 * Splits a RecipientInfo SEQUENCE into Items for its four elements by position. The same parse
 * copies out the byte forms callers need: the whole IssuerAndSerialNumber encoding, the encrypted
 * key's value bytes and the key-encryption algorithm OID as a dotted string. parse must be called
 * before the getters return parsed values.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * RecipientInfo:
 * <pre>
 * RecipientInfo ::= SEQUENCE {
      version Version,
      issuerAndSerialNumber IssuerAndSerialNumber,
      keyEncryptionAlgorithm KeyEncryptionAlgorithmIdentifier,
      encryptedKey EncryptedKey }


 * </pre>
 */
public class RecipientInfo{
	private Item version = new Item();
	private Item issuerAndSerialNumber = new Item();
	private Item keyEncryptionAlgorithm = new Item();
	private Item encryptedKey = new Item();
	private byte[] bIssuerAndSerialNumber=null;
	private byte[] encKey=null;
	private String encryptedAlgorithmIdenfitier = null;
	private byte[] iv=null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTc0");
	}

	/**
	 * offset and length are the SEQUENCE's value region; fewer than four elements throws
	 * IndexOutOfBoundsException.
	 */
	public void parse(byte[] p7b, int offset, int length) {
		java.util.ArrayList parts = new java.util.ArrayList(4);
		DerUtil.parseSequence(p7b, new Item(offset, length, 0), parts);
		version = (Item) parts.get(0);
		issuerAndSerialNumber = (Item) parts.get(1);
		keyEncryptionAlgorithm = (Item) parts.get(2);
		encryptedKey = (Item) parts.get(3);
		// The header is included, so the copy is a complete DER IssuerAndSerialNumber that can be
		// compared with another encoding byte for byte.
		bIssuerAndSerialNumber = DerUtil.getItemDataAndTag(p7b, issuerAndSerialNumber);
		encKey = DerUtil.getItemData(p7b, encryptedKey);
		java.util.ArrayList alg = new java.util.ArrayList(2);
		DerUtil.parseSequence(p7b, keyEncryptionAlgorithm, alg);
		Item oid = (Item) alg.get(0);
		// The OID element's start is passed with the tag included, because toDERObjectIdentifier
		// decodes the header itself.
		encryptedAlgorithmIdenfitier = DerUtil.toDERObjectIdentifier(p7b, oid.offset - oid.tagsize, oid.length + oid.tagsize);
	}

	/**
	 * @return the version
	 */
	final public Item getVersion() {
		return version;
	}

	/**
	 * @return the issuerAndSerialNumber
     * Issuer: Name   
     * Serial Number: Integer
	 */
	final public Item getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}


	/**
	 * @return the keyEncryptionAlgorithm
	 */
	final public Item getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}
	

	/**
	 * @return the encryptedKey
	 */
	final public Item getEncryptedKey() {
		return encryptedKey;
	}
	/**
	 * @return the encKey
	 */
	final public byte[] getEncKey() {
		return encKey;
	}
	/**
	 * @return the encryptedAlgorithmIdenfitier
	 */
	final public String getEncryptedAlgorithmIdenfitier() {
		return encryptedAlgorithmIdenfitier;
	}	
	
	
	final public byte[] getIvParameter() {
		return iv;
	}
	
	/**
	 * @return the bIssuerAndSerialNumber
	 */
	final public byte[] getIssuerAndSerialNumberBytes() {
		return bIssuerAndSerialNumber;
	}
}
