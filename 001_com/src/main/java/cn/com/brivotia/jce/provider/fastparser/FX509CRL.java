/*
 * Splits a DER CRL held in a caller's array into Items: first the outer three elements, then the
 * TBSCertList fields, while collecting the serial number of each revoked entry into vsn as
 * SerialNumber objects. parse keeps the array so getItemData and getItemDataAndTag can later copy
 * any returned Item, so those calls need parse to have run first.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.Vector;

public class FX509CRL{
	private Item TBSCertList;
	private Item signatureAlgorithm;
	private Item signatureValue;
	private Item version;
	private Item signature;
	private Item issuer;
	private Item thisUpdate;
	private Item nextUpdate;
	private Item revokedCertificates = new Item();
	private Item crlExtensions = new Item();
	private Vector vsn = new Vector(0);
	private byte[] input = null;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTY4");
	}
	
	public FX509CRL(){
	}
	public FX509CRL(byte[] p7b, Item item){
		parse(p7b,item.offset,item.length);
	}
	public void parse(byte[] p7b, int offset, int length) {
		input = p7b;
		Vector parts = new Vector(3);
		DerUtil.parseSequence(p7b, new Item(offset, length, 0), parts);
		TBSCertList = (Item) parts.get(0);
		signatureAlgorithm = (Item) parts.get(1);
		signatureValue = (Item) parts.get(2);

		Vector tbs = new Vector(7);
		DerUtil.parseSequence(p7b, TBSCertList, tbs);
		int i = 0;
		// version 可选
		if ((p7b[((Item) tbs.get(0)).offset - ((Item) tbs.get(0)).tagsize] & 0xFF) == 0x02) {
			// The version is present only when the first TBS element's tag is INTEGER (0x02);
			// otherwise the field stays null and indexing starts at the signature.
			version = (Item) tbs.get(i++);
		}
		signature = (Item) tbs.get(i++);
		issuer = (Item) tbs.get(i++);
		thisUpdate = (Item) tbs.get(i++);
		// After thisUpdate, the optional fields are told apart by tag byte. A UTCTime or
		// GeneralizedTime tag is nextUpdate, a SEQUENCE is the revoked list, and [0] is the
		// extensions, kept as the wrapper's value region. Other tags are skipped.
		for (; i < tbs.size(); i++) {
			Item item = (Item) tbs.get(i);
			int tag = p7b[item.offset - item.tagsize] & 0xFF;
			if (tag == 0x17 || tag == 0x18) {
				nextUpdate = item;
			} else if (tag == 0x30) {
				revokedCertificates = item;
				fetchSN(p7b, item.offset, item.length, vsn);
			} else if (tag == 0xA0) {
				crlExtensions = item;
			}
		}
	}

	public byte[] getItemData(Item item){
		return DerUtil.getItemData(input, item);
	}

	public byte[] getItemDataAndTag(Item item){
		return DerUtil.getItemDataAndTag(input, item);
	}

	/**
	* 获取证书吊销列表中的所有证书序列号
	* @param crl RevokeCertificates block
	* @param vsn vector that receives all sns
	*/
	private void fetchSN(byte[] crl,int offset,int length,Vector vsn){
		// Each revoked entry is itself a SEQUENCE whose first element is the serial number; the
		// entry's other elements are not kept.
		Vector entries = new Vector();
		DerUtil.parseSequence(crl, new Item(offset, length, 0), entries);
		for (int i = 0; i < entries.size(); i++) {
			Vector entry = new Vector(3);
			DerUtil.parseSequence(crl, (Item) entries.get(i), entry);
			vsn.add(new SerialNumber(crl, (Item) entry.get(0)));
		}
	}
	/**
	 * @return the TBSCertList
	 */
	final public Item getTBSCertList() {
		return TBSCertList;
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
	 * @return the thisUpdate
	 */
	final public Item getThisUpdate() {
		return thisUpdate;
	}
	/**
	 * @return the nextUpdate
	 */
	final public Item getNextUpdate() {
		return nextUpdate;
	}
	/**
	 * @return the vsn
	 */
	final public Vector getRevokedCertificateSNs() {
		return vsn;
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
	
	static byte[] readCRL(String file){
		return null;
	}
	public static void main(String[] args) {
	}

}
