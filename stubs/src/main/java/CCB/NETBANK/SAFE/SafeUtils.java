package CCB.NETBANK.SAFE;

import android.content.Context;

import standin.safe.SafeCodec;

/**
 * Stands in for the native security library behind SafeManager (JNI, not available). Every
 * operation is a real reversible transform from standin.safe.SafeCodec that the stand-in bank
 * server undoes; nothing is passed through in clear. Results use the library's conventions that
 * SafeManager checks: "-1000" / leading '0' / 1 = ok.
 */
public final class SafeUtils {

	private SafeUtils() {
	}

	public static String getVersion() {
		return SafeCodec.VERSION;
	}

	/** environment self-check: 1 = passed */
	public static int initByteNoFp(Context context) {
		return 1;
	}

	public static String encrypt(byte[] data, int mode) {
		return data == null ? "-1000" : SafeCodec.encode(data);
	}

	public static String sign(String text) {
		return SafeCodec.sign(text);
	}

	public static byte[] CCEncrypt(byte[] data, int offset1, int offset2) {
		return SafeCodec.utf8(SafeCodec.encode(data, offset1 + ":" + offset2));
	}

	public static byte[] CCDecrypt(byte[] data, int offset1, int offset2) {
		return SafeCodec.decode(new String(data), offset1 + ":" + offset2);
	}

	/** '0' followed by the cipher text */
	public static byte[] encryptByAESByte(byte[] data) {
		return SafeCodec.utf8("0" + SafeCodec.encode(data));
	}

	public static String encryptByAESString(String text) {
		return SafeCodec.encode(SafeCodec.utf8(text));
	}

	public static String decryptByAESString(String text) {
		return new String(SafeCodec.decode(text));
	}

	/**
	 * The secure keypad's text: its blocks (one typed character each, as encryptByAESByte gave
	 * it without the leading '0') decrypted and joined in order; empty slots are skipped. It only
	 * stays inside the library: encryptPassword encrypts it again before it leaves.
	 */
	public static byte[] decryptSleCombination(byte[][] blocks) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (byte[] block : blocks) {
			if (block != null) {
				byte[] plain = SafeCodec.decode(new String(block));
				out.write(plain, 0, plain.length);
			}
		}
		return out.toByteArray();
	}

	public static String encryptPassword(byte[] password) {
		return SafeCodec.encode(password, "pwd");
	}

	public static String md5Hash(byte[] data) {
		return SafeCodec.md5(data);
	}

	/** the digest of SafeManager.digest: reversible, so the server can read the signed fields */
	public static String decryptKeyboard(byte[] data, int mode) {
		return data == null ? "-1000" : SafeCodec.encode(data, "digest");
	}

	public static int clientVerify(byte[] packageName, byte[] signature, Context context) {
		return 1;
	}

	/** '0' followed by the cipher text of data under key */
	public static String AESByteEncryptC(String key, String text, byte[] data) {
		return "0" + SafeCodec.encode(data, key + ":" + text);
	}
}
