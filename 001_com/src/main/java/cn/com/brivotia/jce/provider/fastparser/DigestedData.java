package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * DigestedData ::= SEQUENCE {
 *     version CMSVersion,
 *     digestAlgorithm DigestAlgorithmIdentifier,
 *     encapContentInfo EncapsulatedContentInfo,
 *     digest Digest }
 *
 * Digest ::= OCTET STRING
 *
 * 
 * This class is a description for PKCS#7 DigestedData
 */
public class DigestedData{
	/**
	 * version, digestAlgorithm, encapContentInfo and digest from the ASN.1 above, held as ranges
	 * into the caller's array.
	 */
	private Item _version;
 
	private Item _contentInfo;
	private Item _digestAlgorithm;
	private Item _digest;
	private boolean debug = false;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTY0");
	}
	
	public DigestedData(){
		
	}
	/**
	 * Only item.offset and item.length are read.
	 */
	public DigestedData(byte[] p7b, Item item){
		parse(p7b,item.offset,item.length);
	}
	public void parse(byte[] p7b, int offset, int length) {

	}

	/**
	 * @return the _version
	 */
	final public Item get_version() {
		return null;
	}
	/**
	 * @param item
	 */
	final public void set_version(Item item) {
		
	}
	/**
	 * @return the _digestAlgorithm
	 */
	final public Item get_digestAlgorithm() {
		return null;
	}
	/**
	 * @param item
	 */
	final public void set_digestAlgorithm(Item item) {
		
	}
	/**
	 * @return the _contentInfo
	 */
	final public Item get_contentInfo() {
		return null;
	}
	/**
	 * @param item
	 */
	final public void set_contentInfo(Item item) {
	}
	/**
	 * @return the _digest
	 */
	final public Item get_digest() {
		return null;
	}
	/**
	 * @param item
	 */
	final public void set_digest(Item item) {
		
	}


}
