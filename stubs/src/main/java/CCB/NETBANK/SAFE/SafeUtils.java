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

	/** signature over the concatenated blocks */
	public static byte[] decryptSleCombination(byte[][] blocks) {
		StringBuilder sb = new StringBuilder();
		for (byte[] block : blocks) {
			sb.append(new String(block));
		}
		return SafeCodec.utf8(SafeCodec.sign(sb.toString()));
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
