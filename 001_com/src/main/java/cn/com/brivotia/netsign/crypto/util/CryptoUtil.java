package cn.com.brivotia.netsign.crypto.util;

import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import org.bouncycastle.util.encoders.Base64;

/**
 * Helpers of the crypto layer: the typed data blocks passed to and from the hardware (ICK)
 * library, RSA public keys in that form, PKCS#10 requests as Base64 and debug output.
 * <p>
 * A hardware data block is: type (4 bytes) || length (4 bytes) || data, both numbers big-endian.
 * A public key is two blocks, the modulus then the public exponent.
 */
public class CryptoUtil {

	/** Prints the debug(...) output when true. */
	public static boolean debug = false;

	public static final int JNI_RSA_KEY_NAME = 1;
	public static final int JNI_RSA_PLAIN_DATA = 2;
	public static final int JNI_RSA_SIGNATURE = 3;
	public static final int JNI_RSA_ENCHASH = 4;
	public static final int JNI_RSA_PUBKEY_MODULUS = 5;
	public static final int JNI_RSA_PUBKEY_EXPONENT = 6;
	public static final int JNI_SYM_ALG_IV = 7;
	public static final int JNI_SYM_ENC_DATA = 8;
	public static final int JNI_SYM_ENCSECKEY = 9;

	private static final int HEAD = 8;

	/** Wraps data into a hardware data block of the given type. */
	public static byte[] constructHardData(int type, byte[] data) {
		int len = data == null ? 0 : data.length;
		byte[] block = new byte[HEAD + len];
		putInt(block, 0, type);
		putInt(block, 4, len);
		if (len > 0) {
			System.arraycopy(data, 0, block, HEAD, len);
		}
		return block;
	}

	/** The data of a hardware data block, without its type and length. */
	public static byte[] clearHardData(byte[] block) throws CryptoException {
		if (block == null) {
			throw new CryptoException("Hard data is null");
		}
		return blockData(block, 0);
	}

	/** An RSA public key as the modulus block followed by the public exponent block. */
	public static byte[] constructHardPublicKey(PublicKey pk) throws CryptoException {
		if (!(pk instanceof RSAPublicKey)) {
			throw new CryptoException("Not a RSA public key: " + (pk == null ? null : pk.getAlgorithm()));
		}
		RSAPublicKey rsa = (RSAPublicKey) pk;
		byte[] n = constructHardData(JNI_RSA_PUBKEY_MODULUS, unsigned(rsa.getModulus()));
		byte[] e = constructHardData(JNI_RSA_PUBKEY_EXPONENT, unsigned(rsa.getPublicExponent()));
		byte[] key = new byte[n.length + e.length];
		System.arraycopy(n, 0, key, 0, n.length);
		System.arraycopy(e, 0, key, n.length, e.length);
		return key;
	}

	/** Splits a public key from the hardware into { modulus, public exponent }. */
	public static byte[][] splitHardPublicKey(byte[] key) throws CryptoException {
		if (key == null) {
			throw new CryptoException("Hard public key is null");
		}
		byte[] n = blockData(key, 0);
		byte[] e = blockData(key, HEAD + n.length);
		return new byte[][] { n, e };
	}

	/** The RSA public key of the given modulus and public exponent (unsigned big-endian). */
	public static PublicKey getPublicKey(byte[] modulus, byte[] exponent) throws CryptoException {
		try {
			RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
			return KeyFactory.getInstance("RSA").generatePublic(spec);
		} catch (Exception e) {
			throw new CryptoException("Can not make RSA public key: " + e.toString(), e);
		}
	}

	/** The DER encoding of the request in Base64. */
	public static String createbase64csr(PKCS10CertificationRequest req) {
		return new String(Base64.encode(req.getEncoded()));
	}

	public static void debug(String msg) {
		if (debug) {
			System.out.println(msg);
		}
	}

	public static void debug(byte[] data) {
		debug(null, data);
	}

	public static void debug(String title, byte[] data) {
		if (!debug) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		if (title != null) {
			sb.append(title).append(": ");
		}
		if (data == null) {
			sb.append("null");
		} else {
			for (int i = 0; i < data.length; i++) {
				sb.append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1));
			}
		}
		System.out.println(sb.toString());
	}

	private static byte[] blockData(byte[] block, int at) throws CryptoException {
		if (block.length < at + HEAD) {
			throw new CryptoException("Bad hard data: too short");
		}
		int len = getInt(block, at + 4);
		if (len < 0 || block.length < at + HEAD + len) {
			throw new CryptoException("Bad hard data length: " + len);
		}
		byte[] data = new byte[len];
		System.arraycopy(block, at + HEAD, data, 0, len);
		return data;
	}

	private static byte[] unsigned(BigInteger v) {
		byte[] b = v.toByteArray();
		if (b.length > 1 && b[0] == 0) {
			byte[] t = new byte[b.length - 1];
			System.arraycopy(b, 1, t, 0, t.length);
			return t;
		}
		return b;
	}

	private static void putInt(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	private static int getInt(byte[] b, int at) {
		return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
	}
}
