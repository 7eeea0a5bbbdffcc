package cn.com.brivotia.oscca.sm2;

import cn.com.brivotia.netsign.crypto.util.Cache;

import com.edog.ELibrary;

/**
 * SM2签名,验签结果缓存
 * 
 */
public class SM2Cache extends Cache {

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NjY5");
	}

	public final static String VERIFY_RESULT_FALSE = "false";
	public final static String VERIFY_RESULT_TRUE = "true";
	public final static String VERIFY_RESULT_NOCACHE = "nocached";

	private SM2Gear signGear;

	private SM2Gear verifyGear;

	public SM2Cache(int maxCacheSize, SM2Gear signGear, SM2Gear verifyGear) {
		super();
		this.maxCacheSize = maxCacheSize;
		this.signGear = signGear;
		this.verifyGear = verifyGear;
	}

	/**
	 * <p>
	 * 缓存签名值
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param keyID
	 *            密钥标识
	 * @param d
	 *            签名私钥
	 * @param sign
	 *            签名值
	 */
	public void putSignatureResult(byte[] msg_hash, String keyID, byte[] d, byte[] sign) {
	}

	/**
	 * <p>
	 * 返回缓存的签名值
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param keyID
	 *            密钥标识
	 * @param d
	 *            签名私钥
	 * 
	 * @return 缓存的签名值结果
	 */
	public byte[] getSignature(byte[] msg_hash, String keyID, byte[] d) {
		return null;
	}

	/**
	 * <p>
	 * 缓存验签值
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param sign
	 *            签名值
	 * @param x
	 *            公钥X坐标byte数组
	 * @param y
	 *            公钥Y坐标byte数组
	 * @param keyID
	 *            密钥标识
	 * @param result
	 *            验签结果
	 */
	public void putVerifyResult(byte[] msg_hash, byte[] sign, byte[] x, byte[] y, String keyID, boolean result) {
	}

	/**
	 * 获取缓存值
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param sign
	 *            签名值
	 * @param x
	 *            公钥X坐标byte数组
	 * @param y
	 *            公钥Y坐标byte数组
	 * @param keyID
	 *            密钥标识
	 * 
	 * @return 缓存的验签结果
	 */
	public String getVerifyResult(byte[] msg_hash, byte[] sign, byte[] x, byte[] y, String keyID) {
		return null;
	}

	/**
	 * 对签名值进行摘要
	 */
	private byte[] digestSignature(byte[] msg_hash, String keyID, byte[] d) {
		return null;
	}

	/**
	 * 对密钥,摘要,验签值进行摘要
	 */
	private byte[] digestVerify(byte[] msg_hash, String keyID, byte[] sign, byte[] pubKey, byte[] pin) {
		return null;
	}
}
