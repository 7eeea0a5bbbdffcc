package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * EncryptedData ::= SEQUENCE {
 *	version Version, 
 *	encryptedContentInfo EncryptedContentInfo }
 *
 *
 * 
 * This class is a description for PKCS#7 EncryptedData
 */
public class EncryptedData{
	/**
	 * Both start as zero-length Items, so the getter never returns null.
	 */
	private Item version = new Item();
	private Item encryptedContentInfo = new Item();

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTY2");
	}

	public EncryptedData(){
		
	}
	public EncryptedData(byte[] p7b, Item item){
		parse(p7b,item.offset,item.length);
	}
	public void parse(byte[] p7b, int offset, int length) {
	}
	/**
	 * @return the EncryptedContentInfo
	 */
	final public Item getEncryptedContentInfo() {
		return encryptedContentInfo;
	}
	
	/**
	 * Builds a new object on every call, separate from the encryptedContentInfo range held here.
	 */
	final public EncryptedContentInfo getEncryptedContentInfo(byte[] p7b, Item item){
		return new EncryptedContentInfo();
	}

}
