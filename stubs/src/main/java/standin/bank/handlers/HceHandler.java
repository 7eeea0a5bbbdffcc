package standin.bank.handlers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.bank.AreaHandler;
import standin.bank.BankData;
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
 * IC5315 (ccbParam, signed: SIGNDATA over "TM_LOG_NO|terminal_sn|DCRD_NO|" under the terminal's key): the card-binding
 * query of a card on the phone (DCRD_NO): the account it is bound to (CRD_NO) and the binding's state (MAP_STS 01 in
 * use, 02 reported lost); transaction_re 000000000014 for a card of no account, RETURN_MSG for a wrong signature.
 */
public class HceHandler extends AreaHandler {

	/** the network key and IV the app's HCE database holds */
	private static final byte[] KEY = "PLACEHOLDER_3DES_KEY_24B".getBytes(StandardCharsets.US_ASCII);
	private static final byte[] IV = "12341234".getBytes(StandardCharsets.US_ASCII);
	/** the mobile-payment terminal's signing key (the app's settings, mobilepay.sign.key) */
	private static final byte[] SIGN_KEY = "standin-mobilepay-terminal".getBytes(StandardCharsets.US_ASCII);
	/** keys sent with one update */
	private static final int KEYS = 5;

	/** the last update counter of each card */
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	public HceHandler() {
		add("HCE001", false, this::keyUpdate);
		add("IC5315", false, HceHandler::binding);
	}

	private static Object binding(Tx tx) {
		String card = tx.param("DCRD_NO", "");
		String signed;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA1"));
			signed = Base64.getEncoder().encodeToString(mac.doFinal((tx.param("TM_LOG_NO", "") + "|"
					+ tx.param("terminal_sn", "") + "|" + card + "|").getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (!signed.equals(tx.param("SIGNDATA", ""))) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TX><RETURN_CODE>1</RETURN_CODE><RETURN_MSG>签名验证失败</RETURN_MSG></TX>";
		}
		BankData.Account account = card.isEmpty() ? null : tx.bank().findAnyAccount(card);
		String body = account == null ? "" : "<CRD_NO>" + account.accNo + "</CRD_NO><DCRD_NO>" + card + "</DCRD_NO><MAP_STS>"
				+ ("正常".equals(account.status) ? "01" : "02") + "</MAP_STS>";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Transaction><Transaction_Header><transaction_id>IC5315</transaction_id>"
				+ "<transaction_re>" + (account == null ? "000000000014" : "000000000000") + "</transaction_re><transaction_reInfo>"
				+ (account == null ? "无效卡号" : "交易成功") + "</transaction_reInfo></Transaction_Header><Transaction_Body>" + body
				+ "</Transaction_Body></Transaction>";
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
