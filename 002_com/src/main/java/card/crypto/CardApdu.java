/*
 * Sends hex command strings through SmartSDMapUtils.lookupMap and judges each reply map by its
 * "ret", "sw" and "outdata" entries, where ret "0" and sw "9000" count as success. verifyKey runs
 * a two-step exchange, encrypting the first reply with DesUtil.tripleDes, and signData and
 * readData both call it before doing anything else. signData sends a setup command, hashes the
 * input with SHA-1, sends the digest in 250-byte chunks and then fetches the result. readData
 * pulls up to ten 255-byte blocks and strips a two-byte length prefix.
 */
package card.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import Sumavision.Library.SmartSDMapUtils;

import com.symetor.helper.HexUtil;

public class CardApdu {
	/**
	 * readData picks its first read command by this value, 1 or 2.
	 */
	private static int mode = 1;

	public static int getMode() {
		return mode;
	}

	/**
	 * Returns 0 when the fixed command succeeds, 1 when ret is not "0", and 2 when the status word
	 * is not "9000".
	 */
	public static int checkCardStatus() {
		int errNum = 0;
		String apdu = "01A4040008BDBBD0D0CDA8100100";
		Map<String, String> outMap = SmartSDMapUtils.lookupMap(apdu);
		String ret = outMap.get("ret");
		String sw = outMap.get("sw");
		String outdata = outMap.get("outdata");
		if (!ret.equals("0")) {
			errNum = 1;
			return errNum;
		}
		if (!sw.equals("9000")) {
			errNum = 2;
			return errNum;
		}
		return errNum;
	}

	/**
	 * The map's "ret" is "0" with "signData" on success, "2" when key verification fails or level
	 * is not 0 or 1, "1" on a ret other than "0", and "3" on a bad status word or any exception; a
	 * failure inside the chunk loop returns null instead.
	 */
	public static Map<String, String> signData(String data, String InfoSec,
			byte level) {
		Map<String, String> retMap = new HashMap<String, String>();
		try {
			if (verifyKey() != 0) {
				retMap.put("ret", "2");
				return retMap;
			}
			String apdu = "";
			if (level == 0) {
				apdu = "013382A6068001" + InfoSec + "820112";
			} else if (level == 1) {
				apdu = "013382A6068001" + InfoSec + "820132";
			} else {
				retMap.put("ret", "2");
				return retMap;
			}
			Map<String, String> signMap = SmartSDMapUtils.lookupMap(apdu);
			String signRet = signMap.get("ret");
			String signSw = signMap.get("sw");
			String signOutdata = signMap.get("outdata");
			String apduData = "";
			if (!signRet.equals("0")) {
				retMap.put("ret", "1");
				return retMap;
			}
			if (!signSw.equals("9000")) {
				retMap.put("ret", "3");
				return retMap;
			}
			if (verifyKey() != 0) {
				retMap.put("ret", "2");
				return retMap;
			}
			// data is hex; a SHA-1 digest is 20 bytes, so dataSha1 has 40 hex chars and dataLen is
			// 20.
			byte[] bs = sha1(HexUtil.hexToBytes(data));// 使用SHA1算法做摘要
			String dataSha1 = HexUtil.bytesToHex(bs, bs.length);
			int dataLen = dataSha1.length() / 2;
			int n = 0;
			// n is the chunk count rounded up: for 20 bytes a is 0 and the remainder 20 makes n 1.
			int a = dataLen / 250;
			if ((dataLen % 250) != 0) {
				n = a + 1;
			} else {
				n = a;
			}
			for (int i = 1; i <= n; i++) {
				Map<String, String> sendMap = null;
				// Every chunk but the last uses 9081 with length 250 (hex fa); the last uses 9080
				// with the bytes left, so the 40-char digest is sent as one chunk with length 40 %
				// 500 / 2 = 20, written "14".
				if (i != n) {
					apdu = "012A9081"
							+ Integer.toHexString(500 / 2)
							+ dataSha1.substring((i - 1) * 250 * 2, i * 250 * 2);
				} else {
					apdu = "012A9080"
							+ Integer.toHexString((dataSha1.length() % 500) / 2)
							+ dataSha1.substring((i - 1) * 250 * 2,
									(i - 1) * 250 * 2
											+ (dataSha1.length() % 500));
				}
				sendMap = SmartSDMapUtils.lookupMap(apdu);
				String ret = sendMap.get("ret");
				String sw = sendMap.get("sw");
				String outdata = sendMap.get("outdata");
				apduData = apduData + outdata;
				if (!ret.equals("0")) {
					return null;
				}
				if (!sw.equals("9000")) {
					return null;
				}
			}

			// Runs only after every chunk succeeded; its outdata is returned under "signData".
			apdu = "012A9E9A00";
			Map<String, String> dataMap = SmartSDMapUtils.lookupMap(apdu);
			String dataRet = dataMap.get("ret");
			String dataSw = dataMap.get("sw");
			String dataOutdata = dataMap.get("outdata");
			if (!dataRet.equals("0")) {
				retMap.put("ret", "1");
				return retMap;
			}
			if (!dataSw.equals("9000")) {
				retMap.put("ret", "3");
				return retMap;
			}
			retMap.put("ret", "0");
			retMap.put("signData", dataOutdata);
			return retMap;
		} catch (Exception e) {
			e.printStackTrace();
			retMap.put("ret", "3");
		}
		return retMap;
	}

	/**
	 * Throws NoSuchAlgorithmException if no provider offers "SHA1", which signData's catch turns
	 * into ret "3".
	 */
	public static byte[] sha1(byte message[]) throws NoSuchAlgorithmException {
		MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
		msgDigest.update(message);
		return msgDigest.digest();
	}

	/**
	 * The first command's outdata is encrypted with tripleDes in CBC mode, keyed by the first 32
	 * hex chars of a SHA-1 over a fixed seed string, and the first 16 hex chars are sent in the
	 * second command. For an 8-byte outdata, tripleDes pads to 16 bytes, so that is the first
	 * ciphertext block. Returns 0 on success, 1 for a bad ret and 2 for a bad status word at
	 * either step.
	 */
	public static int verifyKey() {

		String apdu1 = "0184000008";
		Map<String, String> appMac = SmartSDMapUtils.lookupMap(apdu1);
		String ret1 = appMac.get("ret");
		String sw1 = appMac.get("sw");
		String outdata1 = appMac.get("outdata");
		int errNum = 0;
		if (!ret1.equals("0")) {
			errNum = 1;
			return errNum;
		}
		if (!sw1.equals("9000")) {
			errNum = 2;
			return errNum;
		}
		String authRes = "";
		String result_hex = DesUtil.tripleDes(DesUtil.sha1Hex("AUTH_KEY_SEED_HEX")
				.substring(0, 32), outdata1, true, true).toUpperCase();

		authRes = result_hex.subSequence(0, 16).toString();
		String apdu2 = "0182000008" + authRes;

		Map<String, String> verifyRes = SmartSDMapUtils.lookupMap(apdu2);
		String ret2 = verifyRes.get("ret");
		String sw2 = verifyRes.get("sw");
		String verify_result = verifyRes.get("outdata");
		if (!ret2.equals("0")) {
			errNum = 1;
			return errNum;
		}
		if (!sw2.equals("9000")) {
			errNum = 2;
			return errNum;
		}
		return errNum;

	}

	/**
	 * Returns "" if verifyKey, any ret or any status word fails; otherwise the hex that follows
	 * the length prefix.
	 */
	public static String readData() {
		String apdu = "";
		String outdata = "";
		String apduData = "";
		if (verifyKey() != 0) {
			return "";
		}
		int dataLen = 0;
		for (int i = 1; i <= 10; i++) {
			if (i == 1) {
				if (mode == 1) {
					apdu = "01B08D00" + Integer.toHexString(255);
				} else if (mode == 2) {
					apdu = "01B08E00" + Integer.toHexString(255);
				}
			} else if (i == 2) {
				// From i = 3 the prefix loses a character because the offset then has three hex
				// digits (510 is 1fe), keeping the offset field four chars wide; for i = 2 the
				// offset is "ff".
				apdu = "01B000" + Integer.toHexString((i - 1) * 255)
						+ Integer.toHexString(255);
			} else {
				apdu = "01B00" + Integer.toHexString((i - 1) * 255)
						+ Integer.toHexString(255);
			}
			Map<String, String> dataMap = SmartSDMapUtils.lookupMap(apdu);
			String ret = dataMap.get("ret");
			String sw = dataMap.get("sw");
			outdata = dataMap.get("outdata");
			apduData = apduData + outdata;
			if (!ret.equals("0")) {
				return "";
			}
			if (!sw.equals("9000")) {
				return "";
			}
			// dataLen counts the bytes still expected, including the 2-byte prefix: a prefix of
			// 0190 (400) gives 402, less 255 leaves 147, so one more read is made and 147 - 255
			// ends the loop.
			if (i == 1) {
				String datalen = apduData.substring(0, 4);
				dataLen = Integer.valueOf(datalen, 16).intValue() + 2;
			}
			dataLen = dataLen - 255;
			if (dataLen <= 0) {
				break;
			}
		}
		// Skips the 4-char prefix and keeps length * 2 hex chars; a prefix of 0003 keeps chars 4
		// to 10.
		apduData = apduData.substring(4,
				Integer.valueOf(apduData.substring(0, 4), 16).intValue() * 2
						+ 4);
		return apduData;
	}

}
