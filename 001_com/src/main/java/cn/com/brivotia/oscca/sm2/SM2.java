/*
 * Generates SM2 key pairs, and signs and verifies 32-byte digests, using BigInteger and Bouncy
 * Castle point arithmetic over SM2Util.gmg and the modulus SM2Util.gmn. Key generation and signing
 * draw from one SecureRandom, which the static initializer creates once. signHash returns
 * DER-encoded r and s. verifyHash accepts either raw r||s or DER plus a 64- or 65-byte public key,
 * then recomputes r from s·gmg + t·P and compares. The provider, hard-mode, cache and gear
 * settings are only stored and returned through their accessors in this class.
 */
package cn.com.brivotia.oscca.sm2;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * <p>
 * SM2 运算中用到的密钥对生成,签名,验证签名 <br>
 * 方法都在此类中
 * 
 */
public class SM2 {
	private static String SM2_PROVIDER;

	private static boolean SM2_SIGN_MODE_HARD = false;
	private static boolean SM2_VERIFY_MODE_HARD = false;
	private static boolean isCacheSM2 = false;
	private static int sm2CacheSize = 0;
	private static String sm2SignGear;
	private static String sm2VerifyGear;


	public static final String SM2_PROVIDER_OSCCAV3="osccav3jni";

	public static boolean isCacheSM2() {
		return isCacheSM2;
	}

	public static void setCacheSM2(boolean isCacheSM2) {
		SM2.isCacheSM2 = isCacheSM2;
	}

	public static int getSm2CacheSize() {
		return sm2CacheSize;
	}

	public static void setSm2CacheSize(int sm2CacheSize) {
		SM2.sm2CacheSize = sm2CacheSize;
	}

	public static String getSm2SignGear() {
		return sm2SignGear;
	}

	public static void setSm2SignGear(String sm2SignGear) {
		SM2.sm2SignGear = sm2SignGear;
	}

	public static String getSm2VerifyGear() {
		return sm2VerifyGear;
	}

	public static void setSm2VerifyGear(String sm2VerifyGear) {
		SM2.sm2VerifyGear = sm2VerifyGear;
	}


	public static void setSM2Provider(String provider) {
		SM2_PROVIDER = provider;
	}

	public static String getSM2Provider() {
		return SM2_PROVIDER;
	}

	public static void setSM2SignModeHard(boolean s) {
		SM2_SIGN_MODE_HARD = s;
	}

	public static boolean isSM2SignModeHard() {
		return SM2_SIGN_MODE_HARD;
	}

	public static void setSM2VerifyModeHard(boolean v) {
		SM2_VERIFY_MODE_HARD = v;
	}

	public static boolean isSM2VerifyModeHard() {
		return SM2_VERIFY_MODE_HARD;
	}

	/**
	 * Shared by genKeyPair and signHash across all calls.
	 */
	private static final SecureRandom random;

	static {
		random = getRandom();
	}

	/**
	 * Falls back to the platform default SecureRandom when the SHA1PRNG algorithm is unavailable,
	 * so class initialization does not fail on that lookup.
	 */
	private static SecureRandom getRandom() {
		try {
			return SecureRandom.getInstance("SHA1PRNG");
		} catch (Exception e) {
			return new SecureRandom();
		}
	}

	/**
	 * 生成SM2算法密钥对
	 * 
	 * @param d
	 *            出参,存储d的byte数组,需要开辟32字节的空间
	 * @param x
	 *            出参,存储公钥X坐标的byte数组,需要开辟32字节的空间
	 * @param y
	 *            出参,存储公钥Y坐标的byte数组,需要开辟32字节的空间
	 */
	public static void genKeyPair(byte[] d, byte[] x, byte[] y) {
		BigInteger BigD;
		ECPoint P;
		// new BigInteger(bits, random) is uniform in [0, 2^bits), and reducing it mod SM2Util.gmn
		// gives [0, gmn). A zero draw makes P the point at infinity, which the loop rejects and
		// redraws.
		int curveOrderBits = SM2Util.gmn.bitLength();
		do {
			BigD = new BigInteger(curveOrderBits, random).mod(SM2Util.gmn);
			/* 根据随机数计算公钥P,若P为无穷远点则重新生成 */
			P = SM2Util.gmg.multiply(BigD);
		} while (P.isInfinity());

		// Right-aligns the unsigned big-endian value in the 32-byte output. A 31-byte d gives dPos
		// 1 and dLen 31, so it lands in d[1..31] and d[0] stays as the caller allocated it. Each
		// output array must hold at least 32 bytes.
		byte[] dBytes = BigIntegers.asUnsignedByteArray(BigD);
		int dPos = Math.max(0, 32 - dBytes.length);
		int dLen = Math.min(dBytes.length, 32);
		System.arraycopy(dBytes, 0, d, dPos, dLen);

		// The coordinates are right-aligned in x and y the same way as d.
		byte[] xBytes = BigIntegers.asUnsignedByteArray(P.getX().toBigInteger());
		int xPos = Math.max(0, 32 - xBytes.length);
		int xLen = Math.min(xBytes.length, 32);
		System.arraycopy(xBytes, 0, x, xPos, xLen);

		byte[] yBytes = BigIntegers.asUnsignedByteArray(P.getY().toBigInteger());
		int yPos = Math.max(0, 32 - yBytes.length);
		int yLen = Math.min(yBytes.length, 32);
		System.arraycopy(yBytes, 0, y, yPos, yLen);
	}

	/**
	 * <p>
	 * SM2算法签名过程<br>
	 * 返回值为DER编码的签名数据
	 * 
	 * @param msg_hash
	 *            摘要值(32字节)
	 * @param d
	 *            算法中的d值(32字节)
	 * @return 编码后的签名数据,参数长度不对或编码失败时为null
	 */
	public static byte[] signHash(byte[] msg_hash, byte[] d) {
		byte[] signature = null;

		// Both inputs must be exactly 32 bytes; otherwise null is returned before any random draw.
		if (msg_hash.length != 32 || d.length != 32) {
			return signature;
		}

		BigInteger k = null;
		// The digest is read as an unsigned big-endian integer, so a leading 0x80 byte still gives
		// a positive e.
		BigInteger e = new BigInteger(1, msg_hash);
		while (true) {

			int curveOrderBits = SM2Util.gmn.bitLength();

			// Rejection sampling keeps k in [1, gmn-1]: draws outside that range are discarded
			// rather than reduced.
			do {
				/* 随机一个k用于进行运算 */
				k = new BigInteger(curveOrderBits, random);
			} while (k.equals(BigInteger.ZERO) || k.compareTo(SM2Util.gmn) >= 0);
			/* k是否在sm2规定范围内 */

			ECPoint p1 = SM2Util.gmg.multiply(k);
			/* realK=k*G */

			BigInteger x1 = p1.getX().toBigInteger();
			/* 取x1,x1= k*G中的x */

			BigInteger x1ModN = x1.mod(SM2Util.gmn);
			/* 计算x1 mod n */
			if (x1ModN.equals(BigInteger.ZERO)) {
				continue; /* 如果为0,重新生成k */
			}

			// e is not reduced before this addition, so ex can exceed gmn. Only a sum exactly
			// equal to gmn is rejected here, and the reduction to r happens below.
			BigInteger ex = e.add(x1ModN);
			/* 计算e+x1 */
			if (ex.equals(SM2Util.gmn)) {
				continue; /* 如果e+x1==n,重新生成k */
			}

			// The following steps compute s = (1+d)^-1 · (k − r·d) mod gmn. k − r·d is often
			// negative, and BigInteger.mod returns a non-negative result. With gmn 7, d 2, k 5 and
			// r 3: k − r·d = −1, (1+d)^-1 = 5, and 5·(−1) mod 7 = 2. modInverse throws
			// ArithmeticException when 1+d shares a factor with gmn, for example when d = gmn−1.
			BigInteger dp1 = new BigInteger(1, d);
			/* 取d */

			BigInteger r = ex.mod(SM2Util.gmn);
			/* 计算r=(e+x1) mod n */

			BigInteger da = dp1.multiply(r);
			/* 计算r*d */

			BigInteger s = k.subtract(da);
			/* 计算k-r*d */

			BigInteger dp11 = BigInteger.ONE.add(dp1);
			/* 计算(1+d) */

			BigInteger n = dp11.modInverse(SM2Util.gmn);
			/* 计算(1+d)的逆元 */

			s = n.multiply(s).mod(SM2Util.gmn);
			/* 求s */

			if (s.equals(BigInteger.ZERO)) {
				/* 如果s为0,重新开始 */
				continue;
			}

			// If DER encoding throws, the exception is discarded and signature stays null. The
			// loop still ends, so null is also the result on encoding failure.
			try {
				signature = SM2Util.derEncode(r, s);
				/* 对r,s编码 */
			} catch (Exception e1) {
			}

			break;
		}

		return signature;
	}

	/**
	 * 验证签名
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param r
	 *            签名r部分byte数组
	 * @param s
	 *            签名s部分byte数组
	 * @param x
	 *            公钥X坐标byte数组
	 * @param y
	 *            公钥Y坐标byte数组
	 * 
	 * @return true 签名有效
	 * @return false 签名无效
	 */
	private static boolean verifyHash(byte[] msg_hash, byte[] r, byte[] s, byte[] x, byte[] y) {
		// Packs r||s into 64 bytes and 0x04||x||y into 65 bytes for the public overload. Each
		// argument must hold at least 32 bytes, and only its first 32 are read.
		byte[] sig = new byte[64];
		System.arraycopy(r, 0, sig, 0, 32);
		System.arraycopy(s, 0, sig, 32, 32);
		byte[] pubkey = new byte[65];
		pubkey[0] = 0x04;
		System.arraycopy(x, 0, pubkey, 1, 32);
		System.arraycopy(y, 0, pubkey, 33, 32);
		return verifyHash(msg_hash, sig, pubkey);
	}

	/**
	 * 验证签名
	 * 
	 * @param msg_hash
	 *            摘要值
	 * @param sig
	 *            r+s形式或DER编码的签名byte数组
	 * @param pubkey
	 *            公钥的byte数组(长度64或65)
	 * 
	 * @return true 签名有效
	 * @return false 签名无效
	 */
	public static boolean verifyHash(byte[] msg_hash, byte[] sig, byte[] pubkey) {
		// Each rejection path prints a reason to standard output and returns false instead of
		// throwing.
		boolean result = false;
		if (msg_hash.length != 32) {
			System.out.println("msg_hash length is wrong!");
		} else if (sig.length != 64 && sig.length != 65 && !isDerSignature(sig)) {
			System.out.println("signatuer length is wrong!\nsignature length=" + sig.length);
		} else if (pubkey.length != 64 && pubkey.length != 65) {
			System.out.println("public key length is wrong!");
		} else {
			BigInteger M;
			BigInteger r;
			BigInteger s;
			M = new BigInteger(1, msg_hash);
			if (sig.length != 64 && sig.length != 65) {
				try {
					BigInteger[] RS = SM2Util.derDecode(sig);
					r = RS[0];
					s = RS[1];
				} catch (Exception e) {
					System.out.println("signature structure is wrong!");
					return result;
				}
			} else {
				int pos = 0;
				byte[] bigRS = new byte[32];

				// A 65-byte raw signature skips its first byte only when that byte is 0x04. Any
				// other 65-byte value is read from offset 0, and its last byte is ignored.
				if (sig[0] == 0x04 && sig.length == 65) {
					pos++;
				}

				System.arraycopy(sig, pos, bigRS, 0, 32);
				pos += 32;
				r = new BigInteger(1, bigRS);

				System.arraycopy(sig, pos, bigRS, 0, 32);
				s = new BigInteger(1, bigRS);
			}

			// r and s must both lie in [1, gmn-1]; values outside that range are rejected before
			// any point arithmetic.
			if (r.compareTo(BigInteger.ONE) < 0 || r.compareTo(SM2Util.gmn) >= 0) {
				System.out.println("Signature's R is wrong!");
				return result;
			}

			if (s.compareTo(BigInteger.ONE) < 0 || s.compareTo(SM2Util.gmn) >= 0) {
				System.out.println("Signature's S is wrong!");
				return result;
			}

			// Recomputes the candidate r: t = (r+s) mod gmn, the point s·gmg + t·P comes from one
			// combined multiplication, and (x + e) mod gmn must equal r.
			BigInteger t = r.add(s).mod(SM2Util.gmn);

			ECPoint pubP = SM2Util.octect2point(pubkey);

			ECPoint oK = ECAlgorithms.sumOfTwoMultiplies(SM2Util.gmg, s, pubP, t);
			BigInteger tempR = oK.getX().toBigInteger();
			tempR = tempR.add(M).mod(SM2Util.gmn);
			if (tempR.compareTo(r) != 0) {
				System.out.println("public key is wrong!");
			} else {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * Checks for a SEQUENCE tag followed by a single length byte that covers the rest of the
	 * array. A 70-byte array with sig[1] = 68 passes because 68+2 = 70. Multi-byte length forms
	 * are not parsed.
	 */
	private static boolean isDerSignature(byte[] sig) {
		return sig.length > 2 && sig[0] == 0x30 && (sig[1] & 0xff) + 2 == sig.length;
	}

	/**
	 * Times 100 signings of a digest copied from d, then 100 verifications of the last signature
	 * against the 64-byte x||y key. The rate is count × 1e9 / elapsed ns, so 100 ops in 50,000,000
	 * ns gives 2000 op(s) per second.
	 */
	public static void main(String[] args) {
		// genKeyPair
		byte[] d = new byte[32];
		byte[] x = new byte[32];
		byte[] y = new byte[32];
		SM2.genKeyPair(d, x, y);
		
		// signature
		byte[] message = new byte[32];
		byte[] signature = new byte[64];
		System.arraycopy(d, 0, message, 0, 32);
		
		// test speed
		int number = 100;
		long start = System.nanoTime();
		for(int i = 0; i < number ; i++){
			signature = SM2.signHash(message, d);
		}
		long end = System.nanoTime();
		System.out.println(number + "\t sign opertation(s) estimated \t" + (end - start) + " nanoSecond(s) or \t" + (end - start) * 1.0 / (1000*1000*1000) +  " second(s)"   );
		System.out.println(" per second has " + number * 1E09 / (end - start) + " op(s)" );
		
		// verify
		byte[] pubKey = new byte[64];
		System.arraycopy(x, 0, pubKey, 0 , 32);
		System.arraycopy(y, 0, pubKey, 32 , 32);
		boolean result = true;
		start = System.nanoTime();
		for(int i = 0; i < number ; i++){
			result = SM2.verifyHash(message, signature,pubKey);
		}
		end = System.nanoTime();
		System.out.println(number + "\t verify opertation(s) estimated \t" + (end - start) + " nanoSecond(s) or \t" + (end - start) * 1.0 / (1000*1000*1000) +  " second(s)"   );
		System.out.println(" per second has " + number * 1E09 / (end - start) + " op(s)" );
		System.out.println("result is " + result);
		
	}
	
}
