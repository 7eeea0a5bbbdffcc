package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.bank.AreaHandler;
import standin.bank.Tx;
import standin.card.CloudCardIssuer;

/**
 * Part of the stand-in bank server (stands in for the bank's servers, which can't be had).
 * The cloud card's (云闪付, HCE) key service: HCE001 (xmlstr: 3DES CBC under the app's network key, Base64) carries
 * the card number (CARDNO), the field-55 data of the transaction the phone's card ran for the update (ATC 9F36,
 * cryptogram 9F26), the update counter CCCC and the device (HARDWARESN). The answer, encrypted alike, holds RES_PKG:
 * the limited-use keys for the ATCs after the card's, "ATC#LUK#dispersion#expiry", comma separated, derived as the
 * issuance derives them ({@link CloudCardIssuer}); or a code of the app's error list: -1002 a malformed request,
 * -1003 a counter not above the card's last update, -1004 a card of no account.
 */
public class HceHandler extends AreaHandler {

	/** the network key and IV the app's HCE database holds */
	private static final byte[] KEY = "PLACEHOLDER_3DES_KEY_24B".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "12341234".getBytes(StandardCharsets.US_ASCII);
	/** keys sent with one update */
	private static final int KEYS = 5;

	/** the last update counter of each card */
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	public HceHandler() {
		add("HCE001", false, this::keyUpdate);
	}

	private synchronized Object keyUpdate(Tx tx) {
		String request;
		try {
			request = new String(des3(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(tx.param("xmlstr", ""))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return reply("-1002");
		}
		String cardNo = NfcHandler.tag(request, "CARDNO");
		String field55 = NfcHandler.tag(request, "FIELD55");
		String cccc = NfcHandler.tag(request, "CCCC");
		Matcher atc = Pattern.compile("9F3602([0-9A-F]{4})").matcher(field55 == null ? "" : field55.toUpperCase());
		if (cardNo == null || cccc == null || !cccc.matches("[0-9a-fA-F]{1,8}") || !atc.find()
				|| !field55.toUpperCase().contains("9F2608")) {
			return reply("-1002");
		}
		if (tx.bank().findAnyAccount(cardNo) == null) {
			return reply("-1004");
		}
		int counter = Integer.parseInt(cccc, 16);
		Integer last = counters.get(cardNo);
		if (last != null && counter <= last) {
			return reply("-1003");
		}
		counters.put(cardNo, counter);
		int from = Integer.parseInt(atc.group(1), 16) + 1;
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < KEYS; i++) {
			String record = CloudCardIssuer.keyRecord(cardNo, from + i);
			keys.append(i == 0 ? "" : ",").append(record.substring(cardNo.length() + 1));
		}
		return reply(keys.toString());
	}

	private static String reply(String pkg) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><RES_PKG>" + pkg + "</RES_PKG></TX>";
		try {
			return Base64.getEncoder().encodeToString(des3(Cipher.ENCRYPT_MODE, xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] des3(int mode, byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "DESede"), new IvParameterSpec(IV));
		return c.doFinal(data);
	}
}
