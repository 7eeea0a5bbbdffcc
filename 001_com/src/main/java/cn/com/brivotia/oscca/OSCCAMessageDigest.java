package cn.com.brivotia.oscca;

import cn.com.brivotia.netsign.crypto.util.SM3;
import cn.com.brivotia.oscca.sm2.SM2Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.BigIntegers;

/**
 * Message digests for SM2 signatures. With a user ID the digest is H(ZA || M), where
 * ZA = H(ENTLA || ID || a || b || xG || yG || xA || yA) (GM/T 0003); without one it is H(M).
 */
public class OSCCAMessageDigest {

	/** SM3 digest; id, x and y may all be null. */
	public static byte[] SM3Digest(byte[] id, byte[] x, byte[] y, byte[] plainText) {
		if (id == null) {
			return SM3.SM3Digest(plainText);
		}
		byte[] za = SM2Util.getZA(id, concat(x, y));
		return SM3.SM3Digest(concat(za, plainText));
	}

	/** SHA1 or SHA256 digest, chosen by the name digestAlg starts with; id, x and y may all be null. */
	public static byte[] SHADigest(String digestAlg, byte[] id, byte[] x, byte[] y, byte[] plainText)
			throws NoSuchAlgorithmException {
		String alg = digestAlg.toUpperCase();
		MessageDigest md = MessageDigest.getInstance(alg.startsWith("SHA256") || alg.equals("SHA-256") ? "SHA-256"
				: "SHA-1");
		if (id != null) {
			md.update(md.digest(zaInput(id, x, y)));
		}
		return md.digest(plainText);
	}

	private static byte[] zaInput(byte[] id, byte[] x, byte[] y) {
		int bits = id.length * 8;
		byte[] entl = new byte[] { (byte) (bits >> 8), (byte) bits };
		byte[] out = concat(entl, id);
		out = concat(out, fixed(SM2Util.gma));
		out = concat(out, fixed(SM2Util.gmb));
		out = concat(out, fixed(SM2Util.gmgx));
		out = concat(out, fixed(SM2Util.gmgy));
		out = concat(out, x);
		return concat(out, y);
	}

	private static byte[] fixed(java.math.BigInteger v) {
		byte[] b = BigIntegers.asUnsignedByteArray(v);
		byte[] out = new byte[SM2Util.SM2_SIZE];
		System.arraycopy(b, 0, out, out.length - b.length, b.length);
		return out;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = new byte[a.length + b.length];
		System.arraycopy(a, 0, out, 0, a.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}
