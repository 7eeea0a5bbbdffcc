package standin.safe;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the bank's image-upload service (not available) on the server side: it opens the
 * parameter string that the app's upload form encrypts (com.symetor.account.eaccount.uploadidcard
 * .FileCipher: AES/ECB/PKCS5 with the app's fixed key, then Base64).
 */
public final class UploadCodec {

	private static final byte[] KEY = "CcbIdCardUpload!".getBytes(StandardCharsets.US_ASCII);

	private UploadCodec() {
	}

	/** @throws IllegalArgumentException when the text is not such a parameter string */
	public static String decryptString(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("not an upload parameter string: " + e.getMessage(), e);
		}
	}
}
