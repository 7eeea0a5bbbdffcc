package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.Vector;

public class FX509CRL{
	/**
	 * Fields without an initializer start as null. Only revokedCertificates and crlExtensions
	 * start as empty Items.
	 */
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
	/**
	 * Holds the serial numbers from the revoked list. The getter returns this same Vector.
	 */
	private Vector vsn = new Vector(0);
	/**
	 * Backing array for getItemData and getItemDataAndTag. Item offsets are indexes into it.
	 */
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
	
	}

	/**
	 * Offsets in item must be indexes into input.
	 */
	public byte[] getItemData(Item item){
		return DerUtil.getItemData(input, item);
	}

	/**
	 * Copies the element together with its tagsize header bytes, as used when the encoded form is
	 * needed whole.
	 */
	public byte[] getItemDataAndTag(Item item){
		return DerUtil.getItemDataAndTag(input, item);
	}

	/**
	* 获取证书吊销列表中的所有证书序列号
	* @param crl RevokeCertificates block
	* @param vsn vector that receives all sns
	*/
	private void fetchSN(byte[] crl,int offset,int length,Vector vsn){
	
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
