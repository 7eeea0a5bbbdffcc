/*
 * Static builders for the server's POS requests. Each one fills an ordered field map, turns it
 * into a Transaction_Body with XmlBuilder and wraps it in a Transaction_Header. The header carries
 * terminal_sn from PaymentSettings.merchantId, channel 11, a branch id and a transaction_id that
 * differs per request: P001291 payment, P001041 balance, P001121 log query, P000154 PIN check. The
 * full document is Base64-encoded without line breaks and posted with PosRequestSender, which
 * reports back to the given handler.
 */
package com.symetor.nfc_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Base64;

import com.symetor.mobilepay.dependent.common.CardInfo;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import com.symetor.mobilepay.message.AppConfig;
import com.symetor.mobilepay.message.PosRequestSender;
import com.symetor.mobilepay.message.XmlBuilder;
import com.symetor.payment.PaymentSettings;
import com.symetor.crypto.AesCipher;

import java.util.LinkedHashMap;

public class TransactionRequests {

	/**
	 * Payment request, always sent with server point code "981". It carries the amount and the
	 * AES-encrypted PIN as hex. Any exception is only printed, so the handler gets no message from
	 * this method.
	 */
	@SuppressLint("NewApi")
	public static void sendPayment(String traceNumber, String merchantId,
			String cardType, String password, CardInfo cardInfo, String amount,
			Activity context, Handler handler, int resultCode) {
		try {
			// LinkedHashMap keeps insertion order, so the body's XML elements appear in the order
			// they are put here.
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("SERVER_POINT_CODE", serverCode(true));
			fields.put("CRD_SEQ_NO", cardInfo.cardSeqNo);
			fields.put("AMT", amount);
			AesCipher cipher = AesCipher.getInstance();
			byte[] passwordBytes = null;
			try {
				passwordBytes = cipher.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The PIN goes out as the hex text of the cipher bytes, never as plain text.
			String passwordString = HexUtil.bytesToHexString(passwordBytes);
			fields.put("PSWD", passwordString);

			fields.put("CRD_NO", cardInfo.cardNo);
			fields.put("IC_DATA", cardInfo.icData);
			fields.put("TM_LOG_NO", AppConfig.nextLogNo());
			// Only the first four characters of the expiry are sent. For example, "ABCDEF" becomes
			// "ABCD".
			fields.put("EXPD_DT", shortExpiry(cardInfo.expiryDate));
			String xmlBody = XmlBuilder.buildXml("Transaction_Body", fields);

			Logger.logWarning("1291 22域"
					+ fields.get("SERVER_POINT_CODE"));

			fields.clear();
			Logger.logInfo("卡类型为：" + cardInfo.cardType);
			String head = "<Transaction_Header> "
					+ "<terminal_sn>"
					+ PaymentSettings.merchantId
					+ "</terminal_sn>"
					+ "<channel_id>11</channel_id>"
					+ "<branch_id>310210000</branch_id>"
					+ "<transaction_id>P001291</transaction_id>"
					+ "</Transaction_Header>";
			// 卡类型为1或6时，使用卡内的机构号
			if (cardInfo.cardType == 1 || cardInfo.cardType == 6) {
				// For card types 1 and 6, the header uses the branch number read from the card
				// instead of the fixed branch id.
				head = "<Transaction_Header> "
						+ "<terminal_sn>"
						+ PaymentSettings.merchantId
						+ "</terminal_sn>"
						+ "<channel_id>11</channel_id>"
						+ "<branch_id>"
						+ cardInfo.branchNo
						+ "</branch_id>"
						+ "<transaction_id>P001291</transaction_id>"
						+ "</Transaction_Header>";
			}
			Logger.logWarning("机构号" + cardInfo.branchNo);
			String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
					+ "<Transaction>" + head + xmlBody + "</Transaction>";
			Logger.logInfo("请求为：" + head);
			// Base64编码
			String base64Xml = Base64.encodeToString(requestBodyXml.getBytes(),
					Base64.NO_WRAP);
			PosRequestSender.sendPosRequest(context, AppConfig.serverUrl(),
					PaymentSettings.merchantId, base64Xml, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Balance request without an amount. local picks server point code "981" (true) or "982"
	 * (false).
	 */
	@SuppressLint("NewApi")
	public static void sendBalanceQuery(String traceNumber, String merchantId,
			String cardType, String password, CardInfo cardInfo, boolean local,
			Activity context, Handler handler, int resultCode) {
		try {
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("SERVER_POINT_CODE", serverCode(local));
			fields.put("CRD_SEQ_NO", cardInfo.cardSeqNo);
			AesCipher cipher = AesCipher.getInstance();
			byte[] passwordBytes = null;
			try {
				passwordBytes = cipher.encrypt(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String passwordString = HexUtil.bytesToHexString(passwordBytes);
			fields.put("PSWD", passwordString);

			fields.put("CRD_NO", cardInfo.cardNo);
			fields.put("IC_DATA", cardInfo.icData);
			fields.put("TM_LOG_NO", AppConfig.nextLogNo());
			fields.put("EXPD_DT", shortExpiry(cardInfo.expiryDate));
			String xmlBody = XmlBuilder.buildXml("Transaction_Body", fields);

			fields.clear();
			String head = "<Transaction_Header> "
					+ "<terminal_sn>"
					+ PaymentSettings.merchantId
					+ "</terminal_sn>"
					+ "<channel_id>11</channel_id>"
					+ "<branch_id>310210000</branch_id>"
					+ "<transaction_id>P001041</transaction_id>"
					+ "</Transaction_Header>";
			String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
					+ "<Transaction>" + head + xmlBody + "</Transaction>";
			Logger.logInfo("请求为：" + head);
			// Base64编码
			String base64Xml = Base64.encodeToString(requestBodyXml.getBytes(),
					Base64.NO_WRAP);
			PosRequestSender.sendPosRequest(context, AppConfig.serverUrl(),
					PaymentSettings.merchantId, base64Xml, handler);
		} catch (Exception e) {
			e.printStackTrace();
			// This is the only builder that reports a failure. The handler receives an empty
			// message with resultCode, which is 0 when NfcZhanghuchaxun makes the call.
			handler.sendEmptyMessage(resultCode);
		}

	}

	/**
	 * Log query that sends only the IC data and a log number, with point code "982" and a branch
	 * id supplied by the caller. No card number or PIN is included.
	 */
	@SuppressLint("NewApi")
	public static void sendLogQuery(String logNo, String icData,
			Activity context, Handler handler, int resultCode, String branchId) {
		try {
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("SERVER_POINT_CODE", serverCode(false));
			fields.put("IC_DATA", icData);
			fields.put("TX_LOG_NO", logNo);
			String xmlBody = XmlBuilder.buildXml("Transaction_Body", fields);

			fields.clear();
			String head = "<Transaction_Header> "
					+ "<terminal_sn>"
					+ PaymentSettings.merchantId
					+ "</terminal_sn>"
					+ "<channel_id>11</channel_id>"
					+ "<branch_id>"
					+ branchId
					+ "</branch_id>"
					+ "<transaction_id>P001121</transaction_id>"
					+ "</Transaction_Header>";
			String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
					+ "<Transaction>" + head + xmlBody + "</Transaction>";
			Logger.logInfo("请求为：" + head);
			// Base64编码
			String base64Xml = Base64.encodeToString(requestBodyXml.getBytes(),
					Base64.NO_WRAP);
			PosRequestSender.sendPosRequest(context, AppConfig.serverUrl(),
					PaymentSettings.merchantId, base64Xml, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public static void sendPinVerify(String logNo, String serialNumber,
			String password, CardInfo cardInfo, Activity context,
			Handler handler, int resultCode) {
		try {
			LinkedHashMap<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("TM_LOG_NO", logNo);

			// The password is placed as given; unlike the payment and balance builders, this one
			// does not encrypt it.
			fields.put("PSWD", password);
			fields.put("CRD_NO", cardInfo.cardNo);
			fields.put("EXPD_DT", shortExpiry(cardInfo.expiryDate));
			fields.put("CRD_SEQ_NO", cardInfo.cardSeqNo);

			// Card type 0 uses point code "012"; every other type gets "982".
			if (cardInfo.cardType == 0) {
				fields.put("SERVER_POINT_CODE", "012");
			} else {
				fields.put("SERVER_POINT_CODE", serverCode(false));
			}
			String xmlBody = XmlBuilder.buildXml("Transaction_Body", fields);

			fields.clear();
			String head = "<Transaction_Header> "
					+ "<terminal_sn>"
					+ PaymentSettings.merchantId
					+ "</terminal_sn>"
					+ "<channel_id>11</channel_id>"
					+ "<branch_id>310210000</branch_id>"
					+ "<transaction_id>P000154</transaction_id>"
					+ "</Transaction_Header>";
			String requestBodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
					+ "<Transaction>" + head + xmlBody + "</Transaction>";
			Logger.logInfo("请求为：" + head);
			// Base64编码
			String base64Xml = Base64.encodeToString(requestBodyXml.getBytes(),
					Base64.NO_WRAP);
			PosRequestSender.sendPosRequest(context, AppConfig.serverUrl(),
					PaymentSettings.merchantId, base64Xml, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "981" for local requests and "982" otherwise.
	 */
	private static String serverCode(boolean local) {
		if (local) {
			return "981";
		}
		return "982";
	}

	/**
	 * An empty expiry stays empty. A null value, or one shorter than four characters, throws here,
	 * and the calling method's catch block absorbs it.
	 */
	private static String shortExpiry(String expiry) {
		if ("".equals(expiry)) {
			return "";
		} else {
			return expiry.substring(0, 4);
		}
	}

}
