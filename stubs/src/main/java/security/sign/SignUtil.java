/*
 * Stand-in for the signing SDK the app calls as security.sign.SignUtil (signs a transaction's
 * text with the terminal's key held by the vendor library; not published). Here: HMAC-SHA1 under
 * a fixed terminal key, upper-case hex, so a server stand-in can check it by recomputing it.
 */
package security.sign;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {

	private static final byte[] TERMINAL_KEY = "standin-terminal-sign-key".getBytes();

	public static String sign(String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(TERMINAL_KEY, "HmacSHA1"));
			byte[] out = mac.doFinal(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : out) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
