package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/*
 * 支持 EncryptedData数据类型
 * 
 * </pre>
 * 
 * EncryptedData ::= SEQUENCE {
  version Version, 
  encryptedContentInfo EncryptedContentInfo }
  
  <pre>
 */
public class EncryptedContentInfo{
  /**
   * Each field is a range into the parsed array. All start as zero-length Items, so the getters
   * never return null.
   */
  private Item contentType = new Item();
  private Item contentEncryptionAlgorithm = new Item();
  private Item iv = new Item();
  private Item encryptedContent = new Item();
  /**
   * Content type code held as an int, next to the contentType range.
   */
  private int  ct;

  static {
	  ELibrary.getLibrary().i1("MjY4NDM2NTY1");
  }
 
 
	public void parse(byte[] data, int offset, int length) {
		
	}
	/**
	 * @return the contentType
	 */
	final public Item getContentType() {
		return contentType;
	}
	/**
	 * @return the algType
	 */
	final public Item getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}
	
	/**
	 * @return the encryptedContent
	 */
	final public Item getEncryptedContent() {
		return encryptedContent;
	}
	
	
	/**
	 * @return the ct
	 */
	final public int getCt() {
		return ct;
	}
	

	/**
	 * @return the iv
	 */
	final public Item getIvParameter() {
		return iv;
	}
}
