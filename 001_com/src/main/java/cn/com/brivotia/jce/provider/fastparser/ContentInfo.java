package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * ContentInfo is the high layer data structure of PKCS#7.
 */
public class ContentInfo {
	/**
	 * Stays 0 until parse assigns it; 0 is also what DerUtil.getContentType returns when the bytes
	 * do not match.
	 */
	private int contentType = 0;
	private Item content = new Item();

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTYz");
	}

	public ContentInfo(byte[] p7b, int offset, int length){
		parse(p7b,offset,length);
	}
	/**
	 * Only item.offset and item.length are used; item.tagsize is ignored, so the item must already
	 * point past the tag and length bytes.
	 */
	public ContentInfo(byte[] p7b, Item item){
		parse(p7b,item.offset,item.length);
	}
	
	public void parse(byte[] p7b, int offset, int length) {
		
	}
	/**
	 * @return the contentType
	 */
	final public int getContentType() {
		return this.contentType;
	}
	/**
	 * Spec: content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL.
	 * @return the content
	 */
	final public Item getContent() {
		return null;
	}
	
	/**
	 * parse ASN1 ContentInfo structure in p7b for higher performance
	 * @param p7b
	 * @return
	 */
	public Object getParsedContentInfo(byte[] p7b) {
		return null;
	}

}
