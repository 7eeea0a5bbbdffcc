/*
 * Splits an encrypted-content SEQUENCE into Items pointing into the caller's array: the
 * content-type OID, the encryption AlgorithmIdentifier, its parameters and the optional encrypted
 * content. It also derives the numeric content type from the OID. parse must run before the
 * getters return parsed values, since the fields start as empty Items.
 */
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
  private Item contentType = new Item();
  private Item contentEncryptionAlgorithm = new Item();
  private Item iv = new Item();
  private Item encryptedContent = new Item();
  /**
   * Numeric content type from DerUtil.getContentType; it is 0 when the OID does not match the
   * prefix.
   */
  private int  ct;

  static {
	  ELibrary.getLibrary().i1("MjY4NDM2NTY1");
  }
 
 
	/**
	 * offset and length are the SEQUENCE's value region. Fewer than two elements, or an empty [0]
	 * with tag 0xA0, throws IndexOutOfBoundsException from the list gets.
	 */
	public void parse(byte[] data, int offset, int length) {
		java.util.ArrayList parts = new java.util.ArrayList(3);
		DerUtil.parseSequence(data, new Item(offset, length, 0), parts);
		contentType = (Item) parts.get(0);
		ct = DerUtil.getContentType(data, contentType.offset);
		contentEncryptionAlgorithm = (Item) parts.get(1);
		java.util.ArrayList alg = new java.util.ArrayList(2);
		DerUtil.parseSequence(data, contentEncryptionAlgorithm, alg);
		// 算法参数（IV 或 NULL），没有参数时为空
		iv = alg.size() > 1 ? (Item) alg.get(1) : null;
		// 加密内容 [0]，可选：IMPLICIT 时即为内容，EXPLICIT 时内含 OCTET STRING
		if (parts.size() > 2) {
			encryptedContent = (Item) parts.get(2);
			if ((data[encryptedContent.offset - encryptedContent.tagsize] & 0xFF) == 0xA0) {
				java.util.ArrayList inner = new java.util.ArrayList(1);
				DerUtil.parseSequence(data, encryptedContent, inner);
				encryptedContent = (Item) inner.get(0);
			}
		}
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
