/*
 * Emulates a contactless PBOC payment card through Android host card emulation. processCommandApdu
 * hands each reader command to dispatchApdu, which routes it by instruction byte. A SELECT loads
 * the stored card record and answers with an FCI template. A following GET PROCESSING OPTIONS runs
 * the decision chain from generateCryptogram through analyzeTransaction, chooseAcFlow and
 * processOffline: it advances the ATC, derives a session key, builds a cryptogram in readRecord
 * and returns a tag 77 template from retryTransaction. The static session buffer and the ready
 * flag carry state from SELECT to GPO, so a GPO succeeds only after a successful SELECT. A
 * proprietary 0xEF command imports card data in chunks.
 */
package com.symetor.hce.EcashPack;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import cn.com.brivotia.netsign.crypto.util.RadomNumber;

import com.symetor.app.AppContext;
import com.symetor.hce.PBOCHCE.BaseActivity.HceManager;
import com.symetor.hce.PBOCHCE.events.PaymentEvents;
import com.symetor.hce.PBOCHCE.model.ApduResponse;
import com.symetor.hce.PBOCHCE.model.BankCard;
import com.symetor.hce.PBOCHCE.model.CardInfo2;
import com.symetor.hce.PBOCHCE.settings.EmvTagFinder;
import com.symetor.hce.PBOCHCE.settings.HexUtil;
import com.symetor.hce.PBOCHCE.settings.TlvParser;
import com.symetor.hce.PBOCHCE.storage.CardRecord;
import com.symetor.hce.PBOCHCE.storage.LukRecord;
import com.symetor.hce.PBOCHCE.storage.TransVerifyLog;
import com.symetor.hce.security.CompareUtil;
import com.symetor.hce.security.CryptoHelper;
import com.symetor.hce.cipher.CardKeyProvider;
import com.symetor.hce.model.SessionBuffer;
import com.symetor.hce.apdu.ApduException;
import com.symetor.hce.apdu.ArrayUtil;
import com.symetor.mobilepay.dependent.logging.Logger;
import android.nfc.cardemulation.HostApduService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class PBOCApp extends HostApduService {
	/**
	 * Source for resetting the four verification-result bytes at the start of each cryptogram
	 * generation in generateCryptogram.
	 */
	private static final byte[] EMPTY = { 0, 0, 0, 0 };
	/**
	 * Holds the last four unpredictable-number bytes copied out of the 37-byte cryptogram input in
	 * readRecord; being static, it is shared by every instance.
	 */
	private static byte[] unpredictableNum = new byte[4];
	/**
	 * Static and assigned from the card record's sequence counter on each SELECT, not from the
	 * PAN.
	 */
	public static String cardNo = "";
	/**
	 * Two hex characters taken from positions 12 to 13 of the LUK dispersion parameter, which is
	 * the seventh byte of that parameter, refreshed on each GPO.
	 */
	public static String dispersionIndex = "";
	private CardRecord cardInfo;
	private String sessionId;
	/**
	 * Per-transaction working buffer holding PDOL data, qualifiers, amounts and state bytes;
	 * processSelect replaces it, and every later step of the same transaction reads it.
	 */
	private static SessionBuffer session;
	/**
	 * Recreated on every SELECT; readRecord uses it to derive the session key and compute the
	 * cryptogram.
	 */
	private static CryptoHelper cryptoHelper;
	private PaymentEvents.PaymentModel payMode;
	/**
	 * Set true only when buildRecordData produces an FCI, and cleared after every GPO or failed
	 * payment SELECT; processRecord refuses a GPO while it is false.
	 */
	private boolean ready;
	/**
	 * Running write position in the cryptogram input buffer built by readRecord; it is reset to
	 * zero before that method returns.
	 */
	private short offset = 0;
	/**
	 * LUK record matching the current ATC, looked up in generateCryptogram and later read by
	 * readRecord and appendDataObjects.
	 */
	private LukRecord txnInfo = null;
	/**
	 * Used by loadCardInfo to detect a locked screen when the payment mode requires the screen to
	 * be present.
	 */
	private KeyguardManager keyguard = ((KeyguardManager) AppContext.context
			.getApplicationContext().getSystemService("keyguard"));
	/**
	 * Authorized amount in major units, set by prepareData; a non-zero value after a successful
	 * GPO triggers the card-display message.
	 */
	private double amount = 0;
	private String tradeData = "";
	/**
	 * Cards parsed from 0xEF import chunks; entries accumulate across chunks until a final chunk
	 * saves them.
	 */
	private List<BankCard> records = new ArrayList<BankCard>();
	/**
	 * Collects hex payloads from 0xEF record chunks whose P2 bit 0 is clear, until the final chunk
	 * stores them.
	 */
	private StringBuffer tagBuf = new StringBuffer();
	/**
	 * Collects UTF-8 text from 0xEF record chunks whose P2 bit 0 is set; on the final chunk
	 * everything up to and including the first '#' is dropped before storing.
	 */
	private StringBuffer textBuf = new StringBuffer();

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		// Ensures the HceManager singleton exists and is initialized before any APDU arrives,
		// because every handler reads HceManager.instance.
		super.onCreate();
		if (null == HceManager.instance) {
			new HceManager(null);
		}
		if (!HceManager.instance.initialized) {
			HceManager.instance.init(AppContext.context);
		}
	}

	@Override
	public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
		Logger.logInfo("" + apdu.length);
		byte[] result;
		// 0x6D00 is sent when responses are disabled. It is also sent on a rooted device, where
		// hint message 3 is posted to the UI handler first.
		if (!HceManager.instance.isHceResponseEnabled()) {
			result = new byte[] { 109, 0 };
		} else if (HceManager.instance.checkDeviceRoot()) {
			HceManager.instance.hintHandler.sendEmptyMessage(3);
			result = new byte[] { 109, 0 };
		} else {
			// The default payment card number selects which stored card answers. sessionId is then
			// overwritten with a random value once the command has been handled.
			sessionId = HceManager.instance.getDefaultPayNum();
			result = dispatchApdu(sessionId, apdu, false, AppContext.context.getApplicationContext());
			sessionId = RadomNumber.getRandom();
			Logger.logInfo("" + (result == null ? 0 : result.length));
		}
		return result;
	}

	/**
	 * 转发apdu命令
	 */
	public byte[] dispatchApdu(String cardNumber,
			byte[] cmd, boolean loadOnly, Context context) {
		// Clears the two logical-channel bits of CLA, so that 0x03 becomes 0x00 and 0x83 becomes
		// 0x80 before the class checks below.
		cmd[0] &= ~3;
		byte ins = cmd[1];
		byte result[] = null;
		try {
			if (ins == (byte) 0xA4) { // SELECT
				if (cmd[0] != 0x00)
					return new byte[] { 109, 0 };
				// Rebuilds the command as header plus Lc data bytes, dropping any trailing Le. For
				// example, Lc 0x0E yields a 19-byte array.
				byte newData[] = new byte[cmd[4] + 5];
				System.arraycopy(cmd, 0, newData, 0, 5);
				System.arraycopy(cmd, 5, newData, 5, cmd[4]);
				return processSelect(newData, loadOnly, cardNumber);
			} else if (ins == (byte) 0xA8) { // GET PROCESSING OPTIONS
				if (cmd[0] != (byte) 0x80)
					return new byte[] { 109, 0 };
				byte newData[] = new byte[cmd[4] + 5];
				System.arraycopy(cmd, 0, newData, 0, 5);
				System.arraycopy(cmd, 5, newData, 5, cmd[4]);
				result = processRecord(newData, cardNumber, loadOnly);
				// The copied GPO command is wiped once processing is done, because it held
				// terminal PDOL data.
				ArrayUtil.fillBytes(newData, (short) 0, (short) newData.length,
						(byte) 0);
				if (!loadOnly) {
					// Notifications are posted only for a real transaction ending in 9000. Message
					// 0 carries a CardInfo2 for display when an amount was parsed, and message 2
					// carries the card number when LukRecord.hasEnoughLuk returns true.
					if (result != null
							&& result[result.length - 2] == (byte) 0x90
							&& result[result.length - 1] == 0) {
						if (amount != 0) {
							CardInfo2 card = new CardInfo2();
							card.setCardNumber(cardInfo.cardNo);
							card.setNickname(cardInfo.accNickName);
							card.setRemark(tradeData);
							card.setBalance(amount);
							card.setCardRank(cardInfo.expiryDate);
							card.setCardOwner(HexUtil
									.bytesToHex(cardInfo.cardholderName));
							card.setCardType(cardInfo.cardKind);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = card;
							HceManager.instance.hintHandler
									.sendMessage(msg);
						}
						if (LukRecord.hasEnoughLuk(context, cardInfo.cardNo)) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = cardInfo.cardNo;
							HceManager.instance.hintHandler
									.sendMessage(msg);
						}
					}
				}
				// Every GPO consumes the SELECT state, so the reader must SELECT again before
				// another GPO.
				ready = false;
				return result;
			} else if (ins == (byte) 0xCA) { // GET DATA
				if (cmd[0] != (byte) 0x80)
					return new byte[] { 109, 0 };
				result = new byte[11];
				System.arraycopy(cmd, 2, result, 0, 2);
				byte[] data = {};
				System.arraycopy(data, 0, result, 2, data.length);
				return result;
			} else if (ins == (byte) 0x84) { // GET CHALLENGE
				// The last byte is taken as Le, and that many random bytes are returned followed
				// by 9000. Because the byte is signed, Le of 0x80 or more gives a negative size,
				// which ends in the generic catch and returns 0x6984.
				byte len = cmd[cmd.length - 1];
				byte[] challenge = HexUtil.randomBytes(len);
				result = new byte[len + 2];
				System.arraycopy(challenge, 0, result, 0, len);
				result[len] = (byte) 0x90;
				result[len + 1] = 0;
				return result;
			} else if (ins == (byte) 0xEF) { // card data import
				if (!HceManager.instance.initialized) {
					return new byte[] { 109, 0 };
				} else if (cmd[0] != (byte) 0x80)
					return new byte[] { 109, 0 };
				else
					return handleCommand(cmd);
			} else
				result = new byte[2];
			// Any unrecognised instruction falls through to 0x6D00.
			result[0] = 109;
			result[1] = 0;
		} catch (ApduException ea) {
			// On any failure, state byte 10 of the session is cleared. An ApduException supplies
			// its own response bytes, while any other exception maps to 0x6984.
			session.states[10] = 0;
			return ea.data;
		} catch (Exception ex) {
			session.states[10] = 0;
			return new byte[] { 105, -124 };
		}
		return result;
	}

	/**
	 * 解析ecash要处理的apdu指令，ins-a4,filetype-4,filedetailtype-00,len,data
	 */
	public byte[] processSelect(byte[] fci, boolean loadOnly, String cardNo) {
		byte[] result = null;
		// Each SELECT starts a fresh session buffer and crypto helper, which discards whatever a
		// previous transaction left behind.
		session = new SessionBuffer();
		cryptoHelper = new CryptoHelper(new CardKeyProvider());
		// Skips the five header bytes (ten hex characters), leaving the AID in hex for comparison
		// with the stored card AID.
		String aidStr = HexUtil.bytesToHex(fci).substring(10);
		if (isEcashCommand(fci)) {//ecash指令
			result = loadCardInfo(cardNo, fci, loadOnly);
		} else {
			// The card record is loaded only when none is cached yet. A failed or empty lookup
			// answers 0x6985.
			if (this.cardInfo == null) {
				try {
					this.cardInfo = CardRecord.findByCardNo(
							HceManager.instance.context2, cardNo);
					this.cardNo = this.cardInfo.seqCounter;
				} catch (Exception e) {
					e.printStackTrace();
					return new byte[] { 105, -123 };
				}
				if (this.cardInfo == null) {
					return new byte[] { 105, -123 };
				}
			}
			// A SELECT naming the stored AID goes on to processPayment; any other AID gets 0x6A82.
			if (aidStr.equalsIgnoreCase(HexUtil
					.bytesToHex(this.cardInfo.aid))) {
				RadomNumber.getRandom();
				result = processPayment(fci, loadOnly, cardNo);
			} else {
				RadomNumber.getRandom();
				result = new byte[] { 106, -126 };
			}
		}
		return result;
	}

	/**
	 * 处理支付请求
	 */
	public byte[] processPayment(byte[] cmd, boolean loadOnly,
			String cardNumber) {
		// For a live transaction, a LUK must exist for the next ATC. For example, a stored ATC of
		// "00FF" checks ATC 256. If none exists, hint message 1 is posted and 0x6D00 is returned.
		if (!loadOnly) {
			try {
				int atc = Integer.parseInt(this.cardInfo.atc, 16) + 1;
				if (!LukRecord.hasValidLuk(AppContext.context
						.getApplicationContext(), cardNumber, atc)) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = cardNumber;
					HceManager.instance.hintHandler.sendMessage(msg);
					ready = false;
					byte[] result = new byte[2];
					result[0] = 109;
					result[1] = 0;
					return result;
				}
			} catch (Exception e) {
				ready = false;
				return new byte[] { 105, -124 };
			}
		}
		// SELECT rules: CLA must be 00, otherwise 0x6E00. P1 must be 04 (select by name) with P2
		// 00 or 02, otherwise 0x6A86. The AID length must be 5 to 16 bytes, otherwise 0x6700. On
		// success, bit 0 of state 0 is set, and processRecord requires that bit.
		if (cmd[0] != 0) {
			ready = false;
			return new byte[] { 110, 0x00 };
		}
		session.lengths[6] = (short) (cmd.length - 5);
		if (cmd[2] == 4 && (cmd[3] == 0 || cmd[3] == 2)) {
			if (session.lengths[6] < 5 || session.lengths[6] > 16) {
				ready = false;
				return new byte[] { 103, 0x00 };
			} else
				session.states[0] = 1;
		} else {
			ready = false;
			return new byte[] { 106, -122 };
		}
		byte result[] = null;
		byte[] aid = this.cardInfo.aid;
		byte[] label = this.cardInfo.appLabel;
		byte[] pdol = this.cardInfo.pdol;
		byte[] fciData = this.cardInfo.fci;
		// A card whose status is 2 (set when the ATC runs out in generateCryptogram) still returns
		// its FCI, but with status word 6283 instead of 9000.
		if (this.cardInfo.status == 2) {
			result = buildRecordData(aid, label, pdol, fciData, true);
		} else {
			result = buildRecordData(aid, label, pdol, fciData, false);
		}
		return result;
	}

	/**
	 * 创建记录数据
	 */
	public byte[] buildRecordData(byte[] aid, byte[] label, byte[] pdol,
			byte[] fciData, boolean loadOnly) {
		// Builds 6F { 84 AID, A5 { 50 label, 9F38 PDOL, BF0C fci } } followed by a status word.
		// For example, a 6-byte label, 9-byte PDOL, no FCI data and a 7-byte AID give A5 length 20
		// and a 35-byte response with 6F length 31. All lengths are single bytes, so each part
		// must stay below 256 bytes.
		byte[] result;
		try {
			byte[] bf0c;
			if (fciData != null) {
				bf0c = new byte[3 + fciData.length];
				bf0c[0] = (byte) 0xBF;
				bf0c[1] = (byte) 0x0C;
				bf0c[2] = (byte) fciData.length;
				System.arraycopy(fciData, 0, bf0c, 3, fciData.length);
			} else {
				bf0c = new byte[] {};
			}
			byte[] logData = new byte[] {};
			byte[] pdolTlv = new byte[3 + pdol.length];
			pdolTlv[0] = (byte) 0x9F;
			pdolTlv[1] = (byte) 0x38;
			pdolTlv[2] = (byte) pdol.length;
			System.arraycopy(pdol, 0, pdolTlv, 3, pdol.length);
			byte[] efRecord = new byte[] {};
			byte[] labelTlv = new byte[2 + label.length];
			labelTlv[0] = (byte) 0x50;
			labelTlv[1] = (byte) label.length;
			System.arraycopy(label, 0, labelTlv, 2, label.length);
			byte[] a5 = new byte[labelTlv.length + 2 + efRecord.length
					+ pdolTlv.length + logData.length + bf0c.length];
			a5[0] = (byte) 0xA5;
			a5[1] = (byte) (labelTlv.length + efRecord.length + pdolTlv.length
					+ logData.length + bf0c.length);
			System.arraycopy(labelTlv, 0, a5, 2, labelTlv.length);
			System.arraycopy(efRecord, 0, a5, labelTlv.length + 2,
					efRecord.length);
			System.arraycopy(pdolTlv, 0, a5, labelTlv.length + 2 + efRecord.length,
					pdolTlv.length);
			System.arraycopy(logData, 0, a5,
					labelTlv.length + 2 + efRecord.length + pdolTlv.length, logData.length);
			System.arraycopy(bf0c, 0, a5, labelTlv.length + 2 + efRecord.length
					+ pdolTlv.length + logData.length, bf0c.length);
			byte[] df84 = new byte[aid.length + 2];
			df84[0] = (byte) 0x84;
			df84[1] = (byte) aid.length;
			System.arraycopy(aid, 0, df84, 2, aid.length);
			byte[] docResult = new byte[df84.length + 2 + a5.length + 2];
			docResult[0] = (byte) 0x6F;
			docResult[1] = (byte) (df84.length + a5.length);
			System.arraycopy(df84, 0, docResult, 2, df84.length);
			System.arraycopy(a5, 0, docResult, df84.length + 2,
					a5.length);
			// loadOnly here means a blocked card, so status 6283 is used; otherwise 9000. In both
			// cases ready becomes true.
			if (loadOnly) {
				docResult[docResult.length - 2] = (byte) 0x62;
				docResult[docResult.length - 1] = (byte) 0x83;
			} else {
				docResult[docResult.length - 2] = (byte) 0x90;
				docResult[docResult.length - 1] = 0;
			}
			result = docResult;
			ready = true;
		} catch (Exception we) {
			ready = false;
			result = new byte[] { 105, -123 };
		}
		return result;
	}

	/**
	 * Sends a fixed SELECT command through dispatchApdu and returns the AID payload found in the
	 * response. If the response has no findable AID, the exception is swallowed and null is
	 * returned.
	 */
	public byte[] runTransaction(String cardNumber, boolean loadOnly,
			Context context) {
		byte[] vector = dispatchApdu(cardNumber, HexUtil.hexToBytes("00A404000E325041592E5359532E444446303100"),
				loadOnly, context);
		byte aid[] = null;
		try {
			aid = EmvTagFinder.findAid(vector).getPayload();
		} catch (Exception ex) {
		}
		return aid;
	}

	/**
	 * 判断byte数组是否为ecash的命令
	 * 
	 * @return fci[4]为0x0E（14为aid长度）且aid匹配时为true
	 */
	private static boolean isEcashCommand(byte[] fci) {
		boolean flag = false;
		// Only a SELECT with Lc 0x0E (14 AID bytes) is considered. If the command is shorter than
		// 19 bytes, the copy throws and false is returned.
		if (fci != null && fci.length > 0 && fci[4] == (byte) 0x0E) {
			byte[] ecash = new byte[14];
			try {
				System.arraycopy(fci, 5, ecash, 0, 14);
			} catch (Exception e) {
				return flag;
			}
			if (fci[4] != (byte) ecash.length) {
				ArrayUtil.fillBytes(ecash, (short) 0, (short) ecash.length,
						(byte) 0);
			} else {
				String aidStr = HexUtil.bytesToHex(fci);
				String eArray;
				try {
					// Takes the AID as hex, characters 10 up to 2*(Lc+5), that is 38 for Lc 14,
					// and tests it against the fixed values below.
					eArray = aidStr.substring(10, 2 * (fci[4] + 5));
				} catch (Exception e) {
					RadomNumber.getRandom();
					return flag;
				}
				if (eArray.equalsIgnoreCase("") || eArray.contains("")) {
					RadomNumber.getRandom();
					RadomNumber.getRandom();
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * 读取卡片记录
	 */
	private byte[] loadCardInfo(String cardNumber, byte[] fci, boolean loadOnly) {
		// Reloads the card record on every e-cash SELECT and caches it in cardInfo for later
		// commands; a lookup failure or a missing record answers 0x6985.
		try {
			this.cardInfo = CardRecord.findByCardNo(
					HceManager.instance.context2, cardNumber);
			this.cardNo = this.cardInfo.seqCounter;
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[] { 105, -123 };
		}
		if (cardInfo == null) {
			return new byte[] { 105, -123 };
		} else if (cardInfo.aid != null && cardInfo.status == 0) {
			if (!loadOnly) {
				payMode = HceManager.instance.getPayModel();
				// When the payment mode needs the screen present, a locked keyguard or a
				// screen-off state yields the empty template instead of the card's AID.
				if (payMode == PaymentEvents.PaymentModel.PAYMODEL_SCREEN_PRESENDT
						&& keyguard.inKeyguardRestrictedInputMode()) {
					return wrapTlv(null, null);
				} else if (payMode == PaymentEvents.PaymentModel.PAYMODEL_SCREEN_PRESENDT
						&& HceManager.instance.getScreenState() == PaymentEvents.ScreenEvent.SCREEN_OFF) {
					return wrapTlv(null, null);
				}
			}
			// The SELECT checks match processPayment: CLA 00, P1 04 with P2 00 or 02, and an AID
			// length from 5 to 16.
			if (fci[0] != 0)
				return new byte[] { 110, 0x00 };
			else {
				if (fci[2] != 4
						|| (fci[3] != 0 && fci[3] != 2)) {
					return new byte[] { 106, -122 };
				} else {
					if (fci[4] < 5 || fci[4] > 16) {
						return new byte[] { 103, 0x00 };
					} else {
						return wrapTlv(cardInfo.aid, cardInfo.appLabel);
					}
				}
			}
		}
		return wrapTlv(null, null);
	}

	/**
	 * 封装卡信息处理结果
	 */
	public byte[] wrapTlv(byte[] index, byte[] record) {
		// Builds 6F { A5 { BF0C { 61 { 4F index, 50 record } } } } 9000, filling the 61 template
		// from its end. For example, a 7-byte AID and a 6-byte label give 61 length 17, BF0C
		// length 19, A5 length 22 and a 28-byte response. With null input, the response is an
		// 11-byte template holding an empty BF0C.
		byte[] df8;
		try {
			if (index != null) {
				byte[] bf0c = new byte[] {};
				byte[] log = new byte[2 + record.length];
				log[0] = (byte) 0x50;
				log[1] = (byte) record.length;
				System.arraycopy(record, 0, log, 2, record.length);
				byte[] ef = new byte[2 + index.length];
				ef[0] = (byte) 0x4F;
				ef[1] = (byte) index.length;
				System.arraycopy(index, 0, ef, 2, index.length);
				byte[] logData = new byte[bf0c.length + log.length + ef.length
						+ 2];
				logData[0] = (byte) 0x61;
				logData[1] = (byte) (bf0c.length + log.length + ef.length);
				System.arraycopy(bf0c, 0, logData, logData.length
						- bf0c.length, bf0c.length);
				System.arraycopy(log, 0, logData, logData.length - bf0c.length
						- log.length, log.length);
				System.arraycopy(ef, 0, logData, logData.length - bf0c.length
						- log.length - ef.length, ef.length);
				df8 = new byte[logData.length + 3];
				df8[0] = (byte) 0xBF;
				df8[1] = (byte) 0x0C;
				df8[2] = (byte) logData.length;
				System.arraycopy(logData, 0, df8, 3, logData.length);
			} else {
				df8 = new byte[3];
				df8[0] = (byte) 0xBF;
				df8[1] = (byte) 0x0C;
				df8[2] = (byte) 0;
			}
		} catch (Exception e) {
			return new byte[] { 105, -123 };
		}
		try {
			byte[] aid = new byte[df8.length + 2];
			aid[0] = (byte) 0xA5;
			aid[1] = (byte) df8.length;
			System.arraycopy(df8, 0, aid, 2, df8.length);
			byte[] rat = new byte[] {};
			byte[] result = new byte[aid.length + 2 + rat.length + 2];
			result[0] = (byte) 0x6F;
			result[1] = (byte) (aid.length + rat.length);
			result[result.length - 2] = (byte) 0x90;
			result[result.length - 1] = 0;
			System.arraycopy(rat, 0, result, 2, rat.length);
			System.arraycopy(aid, 0, result, 2 + rat.length, aid.length);
			return result;
		} catch (Exception e) {
		}
		return new byte[] { 105, -123 };
	}

	public byte[] processRecord(byte[] cmd, String cardNumber,
			boolean loadOnly) throws ApduException {
		byte[] result;
		// A GPO needs both the ready flag from buildRecordData and bit 0 of state 0 set by a
		// SELECT; otherwise it answers 0x6985.
		if (!ready) {
			result = new byte[] { 105, -123 };
		} else {
			session.lengths[6] = (short) (cmd.length - 5);
			if ((byte) (session.states[0] & 1) == 0) {
				result = new byte[] { 105, -123 };
			} else {
				ApduResponse tag = cardInfo.tagMap.get("9F66");
				// The TTQ sits at its PDOL offset plus 7, after the 5-byte header and the 83 tag
				// and length. If bit 0x40 of its first byte is set, or the card lacks a 9F66
				// entry, the answer is 0x6985.
				if (tag != null && (cmd[(short) (tag.getCode() + 7)] & 0x40) == 0) {
					session.states[13] = (byte) cardInfo.pdolLength;
					verifyHeader(cmd);
					result = generateCryptogram(cmd, cardNumber, loadOnly);
					// Bit 0x02 of state 0 marks the GPO as done, and verifyHeader rejects a second
					// GPO in the same session.
					session.states[0] |= 0x42;
				} else {
					result = new byte[] { 105, -123 };
				}
			}
		}
		return result;
	}

	/**
	 * Writes a verification log row with the card number, the already-incremented ATC, the
	 * transaction-type bytes, the Wi-Fi MAC when available and otherwise an empty string, the
	 * unpredictable number and a yyyyMMddHHmmss timestamp. The insert result is returned.
	 */
	public boolean saveRecord(byte[] handledCmd, String cardNumber) {
		TransVerifyLog verifyLog = new TransVerifyLog();
		verifyLog.pan = cardNumber;
		verifyLog.atc = this.cardInfo.atc;
		verifyLog.transFlag = HexUtil.bytesToHex(session.tradeData);
		String netId;
		WifiManager wifiManager = ((WifiManager) AppContext.context
				.getSystemService("wifi"));
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			netId = wifiInfo.getMacAddress();
			verifyLog.phoneMac = netId;
		} else {
			verifyLog.phoneMac = "";
		}
		verifyLog.unpredictableNumber = HexUtil.bytesToHex(session.unpredictableNumber);
		verifyLog.transTimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
		return TransVerifyLog.insert(AppContext.context.getApplicationContext(), verifyLog);
	}

	public void verifyHeader(byte[] handledCmd) throws ApduException {
		// The GPO must be the first in this session, with P1 and P2 both 00, Lc equal to PDOL
		// length + 2, and data starting with 83 followed by the PDOL length. For example, a
		// 33-byte PDOL requires Lc 35.
		if ((session.states[0] & 2) == 2)
			throwError(new byte[] {});
		if (handledCmd[2] != 0 || handledCmd[3] != 0)
			throwError(new byte[] {});
		if (handledCmd[4] != session.states[13] + 2)
			throwError(new byte[] {});
		if (handledCmd[5] != (byte) 0x83 || handledCmd[6] != session.states[13])
			throwError(new byte[] {});
	}

	/**
	 * 以给定状态字结束当前指令
	 */
	private void throwError(byte[] sw) throws ApduException {
		// Aborts processing through an ApduException whose data dispatchApdu returns as the
		// response.
		ApduException e = new ApduException();
		e.setData(sw);
		throw e;
	}

	public byte[] generateCryptogram(byte[] handledCmd, String cardNumber,
			boolean loadOnly) throws ApduException {
		// prepareData must run first, because every later check reads the TTQ, amount, country and
		// unpredictable number it copies into the session.
		prepareData(handledCmd);
		byte p1 = session.terminalQualifiers[0];
		// Bit 0x20 of the first TTQ byte must be set, otherwise the command fails through
		// throwError.
		if ((p1 & 0x20) == 0)
			throwError(new byte[] {});
		ArrayUtil.copyBytes(cardInfo.transQualifier, (short) 0, session.cardQualifiers, (short) 0,
				(short) 2);
		ArrayUtil.copyBytes(EMPTY, (short) 0, session.verifyResults, (short) 0, (short) 4);
		// The ATC is stored as hex text. Reaching 65535 permanently sets status 2 on the card and
		// answers 0x6985.
		int currentAtc = Integer.parseInt(this.cardInfo.atc, 16) + 1;
		byte[] result;
		if (currentAtc == 65535) {
			this.cardInfo.status = 2;
			CardRecord.updateStatus(HceManager.instance.context2,
					cardNumber, this.cardInfo.status);
			result = new byte[] { 105, -123 };
			return result;
		} else {
			// A live transaction persists the incremented ATC and logs it before looking up the
			// LUK for that ATC; a load-only run leaves the stored ATC unchanged.
			if (!loadOnly) {
				this.cardInfo.atc = Integer.toHexString(currentAtc);
				CardRecord.updateAtc(HceManager.instance.context2,
						cardNumber, this.cardInfo.atc);
				saveRecord(handledCmd, cardNumber);
			}
			try {
				txnInfo = LukRecord.findByAtc(AppContext.context
						.getApplicationContext(), cardNumber, cardInfo.atc,
						loadOnly);
				dispersionIndex = txnInfo.lukDispersionParam.substring(12, 14);
			} catch (Exception e) {
				return new byte[] { 105, -123 };
			}
		}
		// State 11 bit 0x20 is set when the terminal country equals the issuer country, or equals
		// the alternate country code when that code's top three bits are 100. Otherwise the bit is
		// cleared, and if addProcess[1] bit 0x40 is set, selectFlow is taken directly.
		if (cardInfo.issuerCountryCode != null
				&& cardInfo.tagMap.get("9F1A") != null
				&& ArrayUtil.compareBytes(session.terminalCountry, (short) 0, HexUtil.hexToBytes(cardInfo.issuerCountryCode),
						(short) 0, (short) 2) == 0) {
			session.states[11] |= 0x20;
		} else if (cardInfo.tagMap.get("9F1A") != null
				&& cardInfo.issuerCountryCode != null && cardInfo.altCountryCode != null
				&& ArrayUtil.compareBytes(session.terminalCountry, (short) 0, cardInfo.altCountryCode,
						(short) 0, (short) 2) == 0
				&& ((byte) (cardInfo.altCountryCode[0] & 0xe0)) == (byte) 0x80) {
			session.states[2] = 1;
			session.states[11] |= 0x20;
		} else {
			session.states[11] &= ~0x20;
			if (((byte) (cardInfo.addProcess[1] & 0x40)) == 0x40)
				return selectFlow(cardNumber, loadOnly);
		}
		if (cardInfo.tagMap.get("") == null) {
			session.states[11] |= 8;
		} else {
			session.states[11] &= ~8;
		}
		// TTQ bit 0x08 sends the transaction to continueTransaction, unless state 11 bit 0x08 is
		// set, in which case the answer is 0x6985; otherwise analyzeTransaction decides.
		if (((byte) (p1 & 8)) == 8) {
			if ((session.states[11] & 8) != 0)
				return new byte[] { 105, -123 };
			else
				return continueTransaction(cardNumber, loadOnly);
		} else {
			return analyzeTransaction(handledCmd, cardNumber, loadOnly);
		}
	}

	public void prepareData(byte[] cmd) {
		// Each tag value is taken from the GPO at its PDOL offset plus 7. Its length comes from
		// tagMap, so every one of these tags must be present or the lookup fails.
		ArrayUtil.copyBytes(cmd, (short) (cardInfo.tagMap.get("9F66")
				.getCode() + 7), session.terminalQualifiers, (short) 0,
				(short) (byte) cardInfo.tagMap.get("9F66").getLength());
		ArrayUtil.copyBytes(cmd, (short) (cardInfo.tagMap.get("9F02")
				.getCode() + 7), session.authorizedAmount, (short) 0,
				(short) (byte) cardInfo.tagMap.get("9F02").getLength());
		// The six BCD amount bytes are read as a decimal number of minor units. For example, 00 00
		// 00 00 12 34 gives 1234, which becomes 12.34.
		amount = Double.parseDouble(HexUtil.bytesToHex(session.authorizedAmount)) / 100;
		if (cardInfo.tagMap.get("9F1A") != null) {
			ArrayUtil.copyBytes(cmd, (short) (cardInfo.tagMap.get("9F1A")
					.getCode() + 7), session.terminalCountry, (short) 0,
					(short) (byte) cardInfo.tagMap.get("9F1A").getLength());
		}
		ArrayUtil.copyBytes(cmd, (short) (cardInfo.tagMap.get("9F37")
				.getCode() + 7), session.unpredictableNumber, (short) 0,
				(short) (byte) cardInfo.tagMap.get("9F37").getLength());
		// The whole PDOL payload is kept for readRecord, and the transaction type (9C) is then
		// taken from it at its PDOL offset with no header adjustment.
		ArrayUtil.copyBytes(cmd, (short) 7, session.pdolData, (short) 0,
				(short) cardInfo.pdolLength);
		ArrayUtil.copyBytes(session.pdolData, (short) cardInfo.tagMap.get("9C")
				.getCode(), session.tradeData, (short) 0,
				(short) cardInfo.tagMap.get("9C").getLength());
		byte[] e_code = new byte[cardInfo.tagMap.get("9C").getLength()];
		ArrayUtil.copyBytes(session.pdolData, (short) cardInfo.tagMap.get("9C")
				.getCode(), e_code, (short) 0,
				(short) cardInfo.tagMap.get("9C").getLength());
		tradeData = HexUtil.bytesToHex(e_code);
		ArrayUtil.fillBytes(e_code, (short) 0, (short) e_code.length, (byte) 0);
	}

	public byte[] selectFlow(String cardNumber, boolean loadOnly)
			throws ApduException {
		// Clears bits 0x30 of the second verification-result byte before computing the cryptogram.
		// A null result from readRecord means success and leads to the response builder.
		session.verifyResults[1] = (byte) (session.verifyResults[1] & 0xCF);
		byte sfi = this.cardInfo.issuerAppData[2];
		byte[] flow = readRecord(sfi, cardNumber, loadOnly);
		if (flow == null)
			return retryTransaction(cardNumber, loadOnly);
		else
			return flow;
	}

	public byte[] readRecord(byte sfi, String cardNumber, boolean loadOnly)
			throws ApduException {
		byte[] result;
		byte[] dol = new byte[37];
		// Fails with 0x6985 if no session key can be derived for the current ATC and LUK. On
		// success, both branches return null so that the callers build the response.
		if (!cryptoHelper.deriveSessionKey(Integer.parseInt(this.cardInfo.atc, 16),
				AppContext.context.getApplicationContext(), loadOnly,
				txnInfo)) {
			return new byte[] { 105, -123 };
		} else if (sfi == 23) {
			ArrayUtil.copyBytes(session.authorizedAmount, (short) 0, dol, (short) 0,
					(short) 6);
			ArrayUtil.copyBytes(session.unpredictableNumber, (short) 0, dol, (short) 6,
					(short) 4);
			ArrayUtil.putShort(dol, (short) 10,
					(short) Integer.parseInt(this.cardInfo.atc, 16));
			dol[12] = session.verifyResults[1];
			cryptoHelper.updateSessionKey(dol, (short) 0, (short) 13, cryptoHelper.sessionKey);
			ArrayUtil.copyBytes(dol, (short) 0, session.cryptogram, (short) 0,
					(short) 8);
			result = null;
		} else {
			this.offset = (short) 0;
			// Concatenates PDOL values, skipping any tag whose recorded offset is zero. With
			// lengths 6, 6, 2, 5, 2, 3, 1 and 4, plus a 2-byte AIP, the 2-byte ATC and 4 result
			// bytes, this fills exactly the 37-byte buffer.
			if (this.cardInfo.tagMap.get("9F02").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9F02").getCode(), dol, this.offset,
						(short) this.cardInfo.tagMap.get("9F02").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9F02").getLength());
			}

			if (this.cardInfo.tagMap.get("9F03").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9F03").getCode(), dol, this.offset,
						(short) this.cardInfo.tagMap.get("9F03").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9F03").getLength());
			}

			if (this.cardInfo.tagMap.get("9F1A").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9F1A").getCode(), dol, this.offset,
						(short) this.cardInfo.tagMap.get("9F1A").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9F1A").getLength());
			}

			if (this.cardInfo.tagMap.get("95").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"95").getCode(), dol,
						this.offset,
						(short) this.cardInfo.tagMap.get("95").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("95").getLength());
			}

			if (this.cardInfo.tagMap.get("5F2A").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"5F2A").getCode(), dol,
						this.offset,
						(short) this.cardInfo.tagMap.get("5F2A").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("5F2A").getLength());
			}

			if (this.cardInfo.tagMap.get("9A").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9A").getCode(), dol,
						this.offset,
						(short) this.cardInfo.tagMap.get("9A").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9A").getLength());
			}

			if (this.cardInfo.tagMap.get("9C").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9C").getCode(), dol,
						this.offset,
						(short) this.cardInfo.tagMap.get("9C").getLength());
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9C").getLength());
			}

			if (this.cardInfo.tagMap.get("9F37").getCode() != 0) {
				ArrayUtil.copyBytes(session.pdolData, (short) this.cardInfo.tagMap.get(
						"9F37").getCode(), dol,
						this.offset,
						(short) this.cardInfo.tagMap.get("9F37").getLength());
				System.arraycopy(dol, this.offset, unpredictableNum, 0, 4);
				this.offset = (short) (this.offset + (short) this.cardInfo.tagMap
						.get("9F37").getLength());
			}

			ArrayUtil.copyBytes(this.cardInfo.aip, (short) 0, dol,
					this.offset, (short) this.cardInfo.aip.length);
			this.offset = (short) (this.offset + (short) this.cardInfo.aip.length);

			ArrayUtil.putShort(dol, offset,
					(short) Integer.parseInt(this.cardInfo.atc, 16));
			offset = (short) (offset + 2);
			ArrayUtil.copyBytes(session.verifyResults, (short) 0, dol, offset, (short) 4);
			offset = 0;
			cryptoHelper.updateSessionKey(dol, (short) 0, (short) 37, cryptoHelper.sessionKey);
			ArrayUtil.copyBytes(dol, (short) 0, session.cryptogram, (short) 0,
					(short) 8);
			result = null;
		}
		return result;
	}

	public byte[] retryTransaction(String cardNumber, boolean loadOnly)
			throws ApduException {
		// Builds a 77 template in a 256-byte scratch buffer. Offsets 2 to 10 hold 82 02 with the
		// AIP and 9F36 02 with the ATC, so the track 2 object (57) starts at offset 11. Optional
		// objects follow, and the length byte is patched at the end.
		byte[] tmp = new byte[256];
		tmp[0] = (byte) 0x77;
		tmp[1] = (byte) 0x57;
		ArrayUtil.copyBytes(new byte[] { (byte) 0x82, 2 }, (short) 0, tmp,
				(short) 2, (short) 2);
		ArrayUtil.copyBytes(this.cardInfo.aip, (short) 0, tmp,
				(short) (2 + 2), (short) 2);
		ArrayUtil.putShort(tmp, (short) (2 + 2 + 2), (short) 0x9F36);
		tmp[(short) (2 + 2 + 2 + 2)] = (byte) 2;
		ArrayUtil.putShort(tmp, (short) (2 + 2 + 2 + 2 + 1),
				(short) Integer.parseInt(cardInfo.atc, 16));
		byte dataset[] = new byte[2 + cardInfo.track2.length];
		dataset[0] = (byte) 0x57;
		dataset[1] = (byte) cardInfo.track2.length;
		System.arraycopy(cardInfo.track2, 0, dataset, 2, cardInfo.track2.length);
		ArrayUtil
				.copyBytes(
						dataset,
						(short) 0,
						tmp,
						(short) (2 + 2 + 2 + 2 + 1 + 2),
						(short) dataset.length);
		short index = (short) (2 + 2 + 2 + 2 + 1 + 2 + (short) (dataset.length));
		// appendDataObjects returns how many bytes it wrote, and that count is added so the
		// cryptogram (9F26, 8 bytes) follows directly.
		short result = appendDataObjects(tmp, index, cardNumber, loadOnly);
		index = (short) (index + (result));
		ArrayUtil.putShort(tmp, index, (short) 0x9F26);
		index = (short) (index + 2);
		tmp[index] = (byte) 8;
		index = (short) (index + 1);
		ArrayUtil.copyBytes(session.cryptogram, (short) 0, tmp, index, (short) 8);
		index = (short) (index + 8);
		if (this.cardInfo.productFlag != null) {
			byte[] pf = new byte[3 + this.cardInfo.productFlag.length];
			pf[0] = (byte) 0x9F;
			pf[1] = (byte) 0x63;
			pf[2] = (byte) this.cardInfo.productFlag.length;
			System.arraycopy(this.cardInfo.productFlag, 0, pf, 3,
					this.cardInfo.productFlag.length);
			ArrayUtil.copyBytes(pf, (short) 0, tmp, index,
					(short) pf.length);
			index = (short) (index + pf.length);
		}
		if (cardInfo.panSequenceNumber != null) {
			byte[] pn = new byte[3 + cardInfo.panSequenceNumber.length];
			pn[0] = (byte) 0x5F;
			pn[1] = (byte) 0x34;
			pn[2] = (byte) cardInfo.panSequenceNumber.length;
			System.arraycopy(cardInfo.panSequenceNumber, 0, pn, 3,
					cardInfo.panSequenceNumber.length);
			ArrayUtil
					.copyBytes(pn, (short) 0, tmp, index, (short) pn.length);
			index = (short) (index + pn.length);
		}
		// The card qualifiers (9F6C) and, when enabled, the available offline amount (9F5D) are
		// added only while state 11 bit 0x10 is clear. 9F5D additionally needs addProcess[0] bit
		// 0x01 and a last amount byte equal to 1.
		if ((session.states[11] & 0x10) == 0) {
			if (this.cardInfo.transQualifier != null) {
				ArrayUtil.putShort(tmp, index, (short) 0x9F6C);
				tmp[(short) (index + 2)] = (byte) 2;
				ArrayUtil.copyBytes(session.cardQualifiers, (short) 0, tmp,
						(short) (index + 2 + 1), (short) 2);
				index = (short) (index + 2 + 1 + 2);
			}
			if ((this.cardInfo.addProcess[0] & 0x01) != 0) {
				short len = this.cardInfo.availableOfflineAmount == null ? 0
						: (short) this.cardInfo.availableOfflineAmount.length;
				if (cardInfo.availableOfflineAmount != null
						&& cardInfo.availableOfflineAmount[len - 1] == 1) {
					ArrayUtil.putShort(tmp, index, (short) 0x9F5D);
					index = (short) (index + 2);
					tmp[index] = (byte) len;
					index = (short) (index + 1);
					ArrayUtil.copyBytes(session.offlineBalance, (short) 0, tmp, index, len);
					index = (short) (index + len);
				}
			}
		}
		if (cardInfo.cardholderName != null) {
			byte[] cn = new byte[3 + cardInfo.cardholderName.length];
			cn[0] = (byte) 0x5F;
			cn[1] = (byte) 0x20;
			cn[2] = (byte) cardInfo.cardholderName.length;
			System.arraycopy(cardInfo.cardholderName, 0, cn, 3,
					cardInfo.cardholderName.length);
			ArrayUtil.copyBytes(cn, (short) 0, tmp, index,
					(short) cn.length);
			index = (short) (index + cn.length);
		}
		// The template length excludes the two header bytes, and the response is that length plus
		// 4, which includes 9000. For example, index 100 gives a length byte of 98 and a 102-byte
		// response. The scratch buffer is wiped before returning.
		tmp[1] = (byte) (index - 2);
		tmp[index] = (byte) 0x90;
		tmp[index + 1] = 0;
		session.lengths[7] = (short) (index - 1);
		byte[] result1 = new byte[(short) (tmp[1] & 0xff) + 4];
		System.arraycopy(tmp, 0, result1, 0, result1.length);
		ArrayUtil.fillBytes(tmp, (short) 0, (short) tmp.length, (byte) 0);
		return result1;
	}

	/**
	 * Appends a 9F10 issuer application data object at index. It uses the card's issuer data,
	 * places the verification results at offset 6 and the LUK dispersion parameter bytes at offset
	 * 17, writes 25 bytes, wipes the temporaries and returns the count.
	 */
	public short appendDataObjects(byte file[], short index,
			String cardNumber, boolean loadOnly) throws ApduException {
		short len = 0;
		if (!"".equals(this.cardInfo.cardKind)
				&& !"".equals(this.cardInfo.cardKind)) {
			if ("".equals(this.cardInfo.cardKind)) {
				byte[] df67 = this.cardInfo.issuerAppData;
				byte[] tmp = new byte[31];
				tmp[0] = (byte) 0x9F;
				tmp[1] = (byte) 0x10;
				tmp[2] = (byte) 31;
				System.arraycopy(df67, 0, tmp, 3, df67.length);
				tmp[3] = (byte) 0x43;
				System.arraycopy(session.verifyResults, 0, tmp, 5,
						session.verifyResults.length);
				String time = new SimpleDateFormat("")
						.format(new Date(System.currentTimeMillis()));
				String ch = "";
				if (this.cardInfo.seqCounter.length() < 4) {
					int padding = 4 - this.cardInfo.seqCounter.length();
					for (int loop = 0; loop < padding; loop++) {
						this.cardInfo.seqCounter = ch
								+ this.cardInfo.seqCounter;
					}
				}
				byte[] tag = HexUtil.hexToBytes(this.cardInfo.seqCounter
						+ time);
				System.arraycopy(tag, 0, tmp, 15, tag.length);
				System.arraycopy(tmp, 0, file, index, tmp.length);
				ArrayUtil.fillBytes(tag, (short) 0, (short) tag.length, (byte) 0);
				ArrayUtil.fillBytes(tmp, (short) 0, (short) tmp.length, (byte) 0);
				RadomNumber.getRandom();
				len = (short) tmp.length;
			}
		} else {
			byte[] df68 = this.cardInfo.issuerAppData;
			byte[] tmp = new byte[25];
			tmp[0] = (byte) 0x9F;
			tmp[1] = (byte) 0x10;
			System.arraycopy(df68, 0, tmp, 3, df68.length);
			tmp[2] = (byte) 22;
			tmp[5] = (byte) 0xA2;
			System.arraycopy(session.verifyResults, 0, tmp, 6,
					session.verifyResults.length);
			byte[] reserved = {};
			System.arraycopy(reserved, 0, tmp, 10, reserved.length);
			byte[] tid = HexUtil.hexToBytes(txnInfo.lukDispersionParam);
			System.arraycopy(tid, 0, tmp, 17, tid.length);
			System.arraycopy(tmp, 0, file, index, tmp.length);
			ArrayUtil.fillBytes(tid, (short) 0, (short) tid.length, (byte) 0);
			ArrayUtil.fillBytes(reserved, (short) 0, (short) reserved.length,
					(byte) 0);
			ArrayUtil.fillBytes(tmp, (short) 0, (short) tmp.length, (byte) 0);
			len = (short) tmp.length;
		}
		return len;
	}

	public byte[] continueTransaction(String cardNumber, boolean loadOnly)
			throws ApduException {
		// Clears six offline-balance bytes before selectFlow, so a 9F5D written later carries
		// cleared bytes.
		clearSessionKey();
		return selectFlow(cardNumber, loadOnly);
	}

	public byte[] analyzeTransaction(byte[] cmd, String cardNumber,
			boolean loadOnly) throws ApduException {
		// When TTQ byte 1 bit 0x40 is clear, chooseAcFlow is taken early in two cases: a domestic
		// transaction whose amount does not exceed the available offline amount, or a non-domestic
		// one with addProcess[2] bit 0x20 clear.
		if (((byte) (session.terminalQualifiers[1] & 0x40)) == 0) {
			if (((byte) (session.states[11] & 0x20)) == 0x20) {
				if (cardInfo.availableOfflineAmount != null
						&& CompareUtil.compareBytes(session.authorizedAmount, (short) 0,
								cardInfo.availableOfflineAmount, (short) 0, (short) 6) != 1) {
					return chooseAcFlow(cardNumber, loadOnly);
				}
			} else if ((cardInfo.addProcess[2] & 0x20) == 0) {
				return chooseAcFlow(cardNumber, loadOnly);
			}
		}
		byte result[] = null;
		// needsCda must return true or the answer is 0x6985. If it also set state 15 bit 0x80,
		// card qualifier bit 0x80 is set and the offline path runs; otherwise bit 0x40 is set and
		// chooseAcFlow decides.
		if (needsCda()) {
			if (((byte) (session.states[15] & 0x80)) == (byte) 0x80) {
				session.cardQualifiers[0] |= 0x80;
				beforeTransaction();
				result = processOffline(cardNumber, loadOnly);
			} else {
				session.cardQualifiers[0] |= 0x40;
				result = chooseAcFlow(cardNumber, loadOnly);
			}
		} else
			result = new byte[] { 105, -123 };
		return result;
	}

	/**
	 * Zeroes the first six offline-balance bytes of the shared session, so processSelect must have
	 * created that session first.
	 */
	public static void clearSessionKey() {
		ArrayUtil.fillBytes(session.offlineBalance, (short) 0, (short) 6, (byte) 0);
	}

	public byte[] selectFlowInner(String cardNumber, boolean loadOnly)
			throws ApduException {
		byte[] result;
		// Domestic transactions (state 11 bit 0x20) go to selectFlow when TTQ bit 0x08 is set and
		// to processOffline otherwise; every other transaction goes to processDefault.
		if (((byte) (session.states[11] & 0x20)) == 0x20) {
			byte p1 = (byte) (cardInfo.addProcess[0] & 0xE0);
			if ((session.terminalQualifiers[0] & (byte) 8) != 0) {
				result = selectFlow(cardNumber, loadOnly);
			} else {
				result = processOffline(cardNumber, loadOnly);
			}
		} else
			result = processDefault(cardNumber, loadOnly);
		return result;
	}

	public byte[] chooseAcFlow(String cardNumber, boolean loadOnly)
			throws ApduException {
		byte[] result;
		// Checks run in order: TTQ byte 1 bit 0x80 goes offline; then addProcess[0] bit 0x04 clear
		// together with a non-domestic transaction goes offline; then addProcess[0] bit 0x10 with
		// ATC 1 goes offline and flags result bit 0x10. Anything else goes to selectFlowInner.
		if (((byte) (session.terminalQualifiers[1] & 0x80)) == (byte) 0x80) {
			beforeTransaction();
			result = processOffline(cardNumber, loadOnly);
		} else if (((byte) (cardInfo.addProcess[0] & 0x04)) == 0
				&& ((byte) (session.states[11] & 0x20)) == 0) {
			beforeTransaction();
			result = processOffline(cardNumber, loadOnly);
		} else if (((byte) (cardInfo.addProcess[0] & 0x10)) == 0x10
				&& (short) Integer.parseInt(this.cardInfo.atc, 16) == 1) {
			beforeTransaction();
			session.verifyResults[2] |= (byte) 0x10;
			result = processOffline(cardNumber, loadOnly);
		} else {
			result = selectFlowInner(cardNumber, loadOnly);
		}
		return result;
	}

	public boolean needsCda() {
		// Returns true when TTQ bit 0x04 is set together with addProcess[2] bit 0x80 (domestic) or
		// 0x40 (otherwise), also setting state 15 bit 0x80. It also returns true, without that
		// flag, when TTQ bit 0x02 and addProcess[2] bit 0x10 are both set.
		if ((session.terminalQualifiers[0] & (byte) 4) != 0) {
			if (((byte) (session.states[11] & 0x20)) == 0x20) {
				if (((byte) (cardInfo.addProcess[2] & 0x80)) == (byte) 0x80) {
					session.states[15] |= 0x80;
					return true;
				}
			} else if (((byte) (cardInfo.addProcess[2] & 0x40)) == 0x40) {
				session.states[15] |= 0x80;
				return true;
			}
		}
		if ((session.terminalQualifiers[0] & (byte) 2) != 0
				&& ((byte) (cardInfo.addProcess[2] & 0x10)) != 0)
			return true;
		return false;
	}

	public void beforeTransaction() {
	}

	public byte[] processOffline(String cardNumber, boolean loadOnly)
			throws ApduException {
		byte[] result;
		// Answers 0x6985 when addProcess[2] bit 0x02 and TTQ bit 0x10 are both set. Otherwise it
		// sets result bit 0x20, clears 0x10, and computes the cryptogram with SFI 23 when state 11
		// bit 0x10 is set, or else with the SFI in byte 2 of the issuer data.
		if ((cardInfo.addProcess[2] & (byte) 2) != 0
				&& (session.terminalQualifiers[0] & (byte) 0x10) != 0)
			return new byte[] { 105, -123 };
		if ((cardInfo.addProcess[2] & (byte) 1) != 0)
			clearSessionState();
		session.verifyResults[1] &= ~((byte) 0x10);
		session.verifyResults[1] |= (byte) 0x20;
		if ((session.states[11] & (byte) 0x10) != 0)
			result = readRecord((byte) 23, cardNumber, loadOnly);
		else
			result = readRecord(cardInfo.issuerAppData[2], cardNumber, loadOnly);
		if (result == null)
			result = retryTransaction(cardNumber, loadOnly);
		return result;
	}

	public byte[] processDefault(String cardNumber, boolean loadOnly)
			throws ApduException {
		if ((session.terminalQualifiers[0] & (byte) 8) != 0)
			return selectFlow(cardNumber, loadOnly);
		else
			return processOffline(cardNumber, loadOnly);
	}

	/**
	 * Zeroes the same six offline-balance bytes as clearSessionKey and needs an existing session
	 * in the same way.
	 */
	public static void clearSessionState() {
		ArrayUtil.fillBytes(session.offlineBalance, (short) 0, (short) 6, (byte) 0);
	}

	/**
	 * Replaces the stored LUK records for the card: the old ones are deleted first, and false is
	 * returned if either the delete or the insert fails.
	 */
	public static boolean saveTransactions(Context context,
			List<BankCard> records, String cardNo) {
		if (!LukRecord.deleteByCardNo(context, cardNo))
			return false;
		if (!LukRecord.insertAll(context, records))
			return false;
		return true;
	}

	public static boolean insertTransaction(Context context, String cardNo,
			String details, String remark, String amount, String handledCmd) {
		return CardRecord.insertCard(context, cardNo, details, remark, amount,
				handledCmd);
	}

	/**
	 * Nothing is reset here; the next SELECT replaces the session and crypto helper instead.
	 */
	@Override
	public void onDeactivated(int reason) {
	}

	/**
	 * Calls CardRecord.incrementSeqCounter for the card and returns its result.
	 */
	public static boolean deleteCardInfo(String cardNumber) {
		return CardRecord.incrementSeqCounter(AppContext.context
				.getApplicationContext(), cardNumber);
	}

	public byte[] handleCommand(byte[] handledCmd) {
		byte[] result;
		try {
			// Bits 0xC0 of P2 choose the import kind: 0x40 for card list entries, 0x80 for card
			// record chunks, and 0x6A86 for anything else. In both kinds, P1 0x80 means more
			// chunks follow and only 9000 is returned.
			switch (handledCmd[3] & 0xc0) {
			case 0x40:
				byte[] b = new byte[handledCmd.length - 4];
				System.arraycopy(handledCmd, 4, b, 0, handledCmd.length - 4);
				// The TLV value after the 4-byte header is split on '#' into alias, holder, card
				// number, issuer and a numeric create time. Fewer than five fields or a
				// non-numeric time throws, which gives 0x6985.
				List<ApduResponse> txList = TlvParser.parseTlvValueOnly(b);
				String txStr[] = new String(txList.get(0).getPayload(), "UTF-8")
						.split("#");
				if (txStr == null || txStr.length == 0) {
					result = new byte[] { 105, -123 };
					return result;
				} else {
					BankCard bankCard = new BankCard();
					String cardNo = txStr[0];
					bankCard.setCardAlias(txStr[0]);
					bankCard.setCardHolder(txStr[1]);
					bankCard.setCardNumber(txStr[2]);
					Long cardCreateTime = Long.parseLong(txStr[4]);
					bankCard.setIssuer(txStr[3]);
					bankCard.setCreateTime(cardCreateTime.longValue());
					records.add(bankCard);
					System.err.println("");
					System.err.println("");
					if ((((int) handledCmd[2]) & 0xFF) == 0x80) {
						System.err.println("");
						result = new byte[] { (byte) 0x90, (byte) 0 };
						return result;
					} else {
						System.err.println("");
						// On the final chunk, all accumulated entries replace the stored LUK
						// records for the first field's card; a failed save ends in 0x6985.
						if (saveTransactions(AppContext.context
								.getApplicationContext(), records, cardNo)) {
							System.err.println("");
							result = new byte[] { (byte) 0x90, (byte) 0 };
							return result;
						}
						System.err.println("");
						result = new byte[2];
					}
				}
				break;
			case 0x80:
				if ((handledCmd[3] & (byte) 0xc1) == (byte) 0x80) {
					byte[] tag = new byte[handledCmd.length - 4];
					System.arraycopy(handledCmd, 4, tag, 0,
							handledCmd.length - 4);
					List<ApduResponse> tag_List = TlvParser
							.parseTlvValueOnly(tag);
					tagBuf.append(HexUtil.bytesToHex(tag_List.get(0)
							.getPayload()));
					System.err.println("");
				} else if ((handledCmd[3] & (byte) 0xc1) == (byte) 0x81) {
					byte[] text = new byte[handledCmd.length - 4];
					System.arraycopy(handledCmd, 4, text, 0,
							handledCmd.length - 4);
					List<ApduResponse> text_List = TlvParser
							.parseTlvValueOnly(text);
					textBuf.append(new String(
							text_List.get(0).getPayload(), "UTF-8"));
					System.err.println("");
				}
				if ((((int) handledCmd[2]) & 0xFF) == 0x80) {
					System.err.println("");
					result = new byte[] { (byte) 0x90, (byte) 0 };
					return result;
				} else {
					System.err.println("");
					// The final record chunk stores the hex tag data and the text after the first
					// '#', then empties both buffers whether or not the insert succeeded.
					boolean result_ = insertTransaction(AppContext
							.context.getApplicationContext(), tagBuf
							.toString(), textBuf.delete(0, textBuf.indexOf("#") + 1)
							.toString(), "", "", "");
					System.err.println("");
					System.err.println("");
					tagBuf.delete(0, tagBuf.length());
					textBuf.delete(0, textBuf.length());
					if (result_) {
						System.err.println("");
						result = new byte[] { (byte) 0x90, (byte) 0 };
						return result;
					}
					System.err.println("");
					result = new byte[] { 105, -123 };
					return result;
				}
			default:
				return new byte[] { 106, -122 };
			}
		} catch (Exception e) {
			return new byte[] { 105, -123 };
		}
		result[0] = 105;
		result[1] = -123;
		return result;
	}
}
