package standin.safe;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the bank's native security library (libSafeUtils, not available): the one
 * reversible transform shared by the client stand-in CCB.NETBANK.SAFE.SafeUtils and the
 * stand-in bank server (standin.bank), which undoes it.
 *
 * encode(b) = "SBX1." + base64url(b XOR keystream), the keystream being SHA-256(KEY | salt |
 * block counter) blocks; sign(s) = hex(HMAC-SHA256(KEY, s)). The key is a fixed test key: this
 * protects nothing, it only makes the wire format of encrypted fields real and checkable.
 */
public final class SafeCodec {

	public static final String VERSION = "SBX1";

	private static final String PREFIX = VERSION + ".";

	private static final byte[] KEY = utf8("standin-safe-test-key");

	private SafeCodec() {
	}

	public static String encode(byte[] plain) {
		return encode(plain, "");
	}

	/** salt lets two callers (e.g. the offset pair of CCEncrypt) use different keystreams */
	public static String encode(byte[] plain, String salt) {
		return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(xor(plain, salt));
	}

	public static byte[] decode(String cipher) {
		return decode(cipher, "");
	}

	/** @throws IllegalArgumentException when the text is not in this codec's format */
	public static byte[] decode(String cipher, String salt) {
		if (cipher == null || !cipher.startsWith(PREFIX)) {
			throw new IllegalArgumentException("not " + VERSION + " text");
		}
		return xor(Base64.getUrlDecoder().decode(cipher.substring(PREFIX.length()).trim()), salt);
	}

	public static boolean isEncoded(String text) {
		return text != null && text.startsWith(PREFIX);
	}

	public static String sign(String text) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
			return hex(mac.doFinal(utf8(text)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xor(byte[] data, String salt) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] out = new byte[data.length];
			byte[] block = null;
			for (int i = 0; i < data.length; i++) {
				if (i % 32 == 0) {
					sha.reset();
					sha.update(KEY);
					sha.update(utf8(salt));
					sha.update(utf8(Integer.toString(i / 32)));
					block = sha.digest();
				}
				out[i] = (byte) (data[i] ^ block[i % 32]);
			}
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	public static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
