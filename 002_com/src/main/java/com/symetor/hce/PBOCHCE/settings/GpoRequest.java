/*
 * Runs a card exchange through PBOCApp and packages the card's reply. fetchTransactionData first
 * sets the unpredictable number, date and time fields. It then sends a SELECT-style command built
 * from the bytes runTransaction returns and reads the PDOL (9F38) from the reply. It answers the
 * PDOL with a GET PROCESSING OPTIONS command filled from the terminal fields, and stores the
 * reply's tags in fields. buildTlvString reads those same fields, so it depends on
 * fetchTransactionData having run first; its hex tag-length-value string goes into KeyInfo as
 * field 55.
 */
package com.symetor.hce.PBOCHCE.settings;

import android.content.Context;

import cn.com.brivotia.netsign.crypto.util.RadomNumber;

import com.symetor.hce.EcashPack.PBOCApp;
import com.symetor.hce.PBOCHCE.model.ApduResponse;
import com.symetor.hce.model.KeyInfo;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class GpoRequest {
	/**
	 * Card values from the GPO reply; each is null until fetchTransactionData finds its tag.
	 */
	private byte[] aip;
	private byte[] atc;
	private byte[] issuerData;

	// convert track2 to str
	private String track2;
	private byte[] transactionType = new byte[] { 0x08 };
	private byte[] unpredictableNumber; // 9f37
	private byte[] transactionDate; // 9a
	private byte[] transactionTime; // 9f21
	private byte[] amountAuthorized = new byte[] { 0, 0, 0, 0, 0, 0 }; // 9f02
	private byte[] amountOther = new byte[] { 0, 0, 0, 0, 0, 0 }; // 9f03
	private byte[] terminalCountryCode = new byte[] { 0x01, 0x56 }; // 9f1a 01 56
																	// CHN
	private byte[] tvr = new byte[] { (byte) 0x80, 0, 0, 0, 0 }; // 95
	private byte[] currencyCode = new byte[] { 0x01, 0x56 }; // 5f2a 01 56(CNY)
	private byte[] terminalCapabilities = new byte[] { 0x20, (byte) 0xA1, 0 }; // 9f33
	private byte[] panSeqNo; // 5f34
	private byte[] cryptogramInfo = new byte[] { (byte) 0x80 }; // 9f27
	private byte[] lastOnlineAtc = new byte[] { 0, 68 }; // 9f13
	private byte[] terminalPerformance = new byte[] { 0x24, (byte) 0x80, 0, 0 }; // 9f66
	private byte[] cryptogram;

	public KeyInfo fetchTransactionData(String aid, Context context)
			throws Exception {
		// A fresh unpredictable number is drawn for each call, so the PDOL answer and field 55
		// carry the same value.
		unpredictableNumber = generateRandom();
		transactionDate = new byte[3];
		transactionTime = new byte[3];
		// dateTime is seven BCD bytes of yyyyMMddHHmmss. Byte 0 holds the century digits, so bytes
		// 1 to 3 give YYMMDD for 9A and bytes 4 to 6 give hhmmss for 9F21.
		byte[] dateTime = currentDateTimeBytes();
		System.arraycopy(dateTime, 1, transactionDate, 0,
				transactionDate.length);
		System.arraycopy(dateTime, 4, transactionTime, 0,
				transactionTime.length);

		PBOCApp sPbocApp = new PBOCApp();
		byte[] response1 = sPbocApp.runTransaction(aid, true, context);

		// A reply shorter than five bytes is treated as a failed AID lookup, and no command is
		// sent.
		if (response1 == null || response1.length < 5) {
			throw new Exception("当前获取的AID异常");
		}

		byte[] command2 = wrapGpoCommand(response1);
		byte[] response2 = sPbocApp.dispatchApdu(aid, command2, true, context);

		// The SELECT reply must carry a PDOL. Its value is a list of requested tags with lengths
		// and no values, and these entries' tags and lengths drive buildPdolData.
		ApduResponse response01 = EmvTagFinder.findTag9F38(response2);
		String tag = response01.getTag();
		if (!tag.equalsIgnoreCase("9f38")) {
			throw new Exception("没有获取到PDOL(9f38)的数据");
		}
		byte[] value2 = response01.getValue();
		List<ApduResponse> tagList = TlvParser.parseTlvWithOffsets(value2);
		if (tagList == null || tagList.size() == 0) {
			throw new Exception("解析出的PDOL的TagList为空或长度为0");
		}

		byte[] command3 = buildPdolCommand(tagList);
		byte[] response3 = sPbocApp.dispatchApdu(aid, command3, true, context);

		// A reply of two bytes or fewer holds only a status word and no data.
		if (response3.length <= 2) {
			throw new Exception("GPO指令执行错误");
		}

		// The reply is one outer template, so the value of its first element is parsed again to
		// reach the inner tags.
		List<ApduResponse> responseList = TlvParser.parseTlv(TlvParser.parseTlv(response3)
				.get(0).getValue());
		for (ApduResponse foo : responseList) {
			String fieldTag = foo.getTag().toUpperCase();
			if (fieldTag.equals("9F26")) {
				cryptogram = foo.getValue();
			} else if (fieldTag.equals("9F10")) {
				issuerData = foo.getValue();
			} else if (fieldTag.equals("9F36")) {
				atc = foo.getValue();
			} else if (fieldTag.equals("82")) {
				aip = foo.getValue();
			} else if (fieldTag.equals("5F34")) {// 序列号
				panSeqNo = foo.getValue();
			} else if (fieldTag.equals("57")) {
				// Track 2 hex uses D as the field separator, so the text before the first D is the
				// card number; for example 1234567890D99 gives 1234567890.
				track2 = HexUtil.bytesToHex(foo.getValue()).split("D")[0];
			}
		}

		String commandTlvStr = buildTlvString();

		KeyInfo info = new KeyInfo();
		info.setCardNumber(track2);
		info.setCardSn(HexUtil.bytesToHex(panSeqNo));
		info.setField55(commandTlvStr);
		info.setCccc(PBOCApp.cardNo);

		return info;
	}

	/**
	 * Takes at most the first eight characters of the random string and reads them as hex pairs,
	 * giving four bytes, or fewer if the string is shorter (an odd last character is dropped). A
	 * non-hex character makes parseInt throw NumberFormatException.
	 */
	private byte[] generateRandom() {
		String rfIdentity = RadomNumber.getRandom();
		if (rfIdentity.length() > 8)
			rfIdentity = rfIdentity.substring(0, 8);
		byte result[] = new byte[rfIdentity.length() / 2];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) Integer
					.parseInt(rfIdentity.substring(2 * i, 2 * i + 2), 16);
		return result;
	}

	/**
	 * Calendar.MONTH counts from zero, hence the +1. The 14 digits are packed two per byte into
	 * seven BCD bytes.
	 */
	private byte[] currentDateTimeBytes() {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);

		StringBuilder s = new StringBuilder();
		s.append(year).append(padTwoDigits(month + 1))
				.append(padTwoDigits(day)).append(padTwoDigits(hour))
				.append(padTwoDigits(minute)).append(padTwoDigits(second));
		return HexUtil.hexToBytes(s.toString());
	}

	private static String padTwoDigits(int value) {
		return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	/**
	 * Produces the ISO 7816 SELECT-by-name header 00 A4 04 00, one Lc byte with the data length,
	 * then the data, with no Le. Data longer than 255 bytes does not fit the single Lc byte. For
	 * example, 7 data bytes give a 12-byte command with Lc 07.
	 */
	private byte[] wrapGpoCommand(byte[] tlv) {
		byte[] header = { 0, (byte) 0xa4, 0x04, 0x00 };
		byte[] result = new byte[header.length + tlv.length + 1];
		System.arraycopy(header, 0, result, 0, header.length);
		result[4] = (byte) tlv.length;
		System.arraycopy(tlv, 0, result, 5, tlv.length);
		return result;
	}

	/**
	 * Wraps the PDOL data in tag 83 inside GET PROCESSING OPTIONS (80 A8 00 00). Lc counts the 83
	 * tag and length bytes plus the data, so 33 data bytes give Lc 35 and a 40-byte command.
	 */
	private byte[] buildPdolCommand(List<ApduResponse> tagList) throws Exception {
		byte[] value = buildPdolData(tagList);
		byte[] command = new byte[7 + value.length];
		byte[] header = new byte[] { (byte) 0x80, (byte) 0xa8, 0, 0,
				(byte) (2 + value.length), (byte) 0x83, (byte) value.length };
		System.arraycopy(header, 0, command, 0, header.length);
		System.arraycopy(value, 0, command, 7, value.length);
		return command;
	}

	/**
	 * Concatenates, in PDOL order, a value for each requested tag. It throws when a known tag's
	 * requested length differs from its field's length, and writes zeros of the requested length
	 * for tags with no case. The 256-byte scratch buffer bounds the total, so a longer total makes
	 * arraycopy throw.
	 */
	private byte[] buildPdolData(List<ApduResponse> tagList) throws Exception {
		byte[] output = new byte[256];
		int index = 0;
		for (int i = 0; i < tagList.size(); i++) {
			ApduResponse tag = tagList.get(i);
			String tagStr = tag.getTag();
			int tagValueLen = tag.getLength();
			// tag bytes read as a signed number, so one-byte tags are sign-extended
			switch (HexUtil.bytesToShort(HexUtil.hexToBytes(tagStr))) {
				case -24730: // 9f66
					if (terminalPerformance.length != tagValueLen)
						throw new Exception("终端性能数据长度不符合规范");
					System.arraycopy(terminalPerformance, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -107: // 95
					if (tvr.length != tagValueLen)
						throw new Exception("终端验证结果数据长度不符合规范");
					System.arraycopy(tvr, 0, output, index, tagValueLen);
					index += tagValueLen;
					break;
				case 24362: // 5f2a
					if (currencyCode.length != tagValueLen)
						throw new Exception("交易货币代码数据长度不符合规范");
					System.arraycopy(currencyCode, 0, output, index, tagValueLen);
					index += tagValueLen;
					break;
				case -102: // 9a
					if (transactionDate.length != tagValueLen)
						throw new Exception("交易日期数据长度不符合规范");
					System.arraycopy(transactionDate, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -24799: // 9f21
					if (transactionTime.length != tagValueLen)
						throw new Exception("交易时间数据长度不符合规范");
					System.arraycopy(transactionTime, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -100: // 9c
					if (transactionType.length != tagValueLen)
						throw new Exception("交易类型数据长度不符合规范");
					System.arraycopy(transactionType, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -24777: // 9f37
					if (unpredictableNumber.length != tagValueLen)
						throw new Exception("不可预知数数据长度不符合规范");
					System.arraycopy(unpredictableNumber, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -24806: // 9f1a
					if (terminalCountryCode.length != tagValueLen)
						throw new Exception("终端国家代码数据长度不符合规范");
					System.arraycopy(terminalCountryCode, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -24830: // 9f02
					if (amountAuthorized.length != tagValueLen)
						throw new Exception("授权金额数据长度不符合规范");
					System.arraycopy(amountAuthorized, 0, output, index,
							tagValueLen);
					index += tagValueLen;
					break;
				case -24829: // 9f03
					if (amountOther.length != tagValueLen)
						throw new Exception("其他金额数据长度不符合规范");
					System.arraycopy(amountOther, 0, output, index, tagValueLen);
					index += tagValueLen;
					break;
				default:
					System.arraycopy(new byte[tagValueLen], 0, output, index,
							tagValueLen);
					index += tagValueLen;
			}
		}
		// Trims the scratch buffer to the bytes actually written.
		byte[] result = new byte[index];
		System.arraycopy(output, 0, result, 0, index);
		return result;
	}

	/**
	 * Writes tag, two-hex-digit length and value for each entry in the map's insertion order; for
	 * example tvr 8000000000 becomes 95058000000000.
	 */
	private String buildTlvString() {
		LinkedHashMap<String, String> map = collectTlvValues();

		Iterator<String> it = map.keySet().iterator();
		StringBuffer buffer = new StringBuffer();
		while (it.hasNext()) {
			String tag = it.next();
			String tagValue = map.get(tag);
			String tagValueLen = lengthHex(tagValue);

			buffer.append(tag).append(tagValueLen).append(tagValue);
		}
		return buffer.toString();
	}

	/**
	 * Fixes the order of field 55: the card's GPO values first, then the terminal values. 9F33,
	 * 9F27 and 9F13 appear here even though buildPdolData has no case for them.
	 */
	private LinkedHashMap<String, String> collectTlvValues() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("82", HexUtil.bytesToHex(aip));
		map.put("9F26", HexUtil.bytesToHex(cryptogram));
		map.put("9F10", HexUtil.bytesToHex(issuerData));
		map.put("9F36", HexUtil.bytesToHex(atc));
		map.put("9A", HexUtil.bytesToHex(transactionDate));
		map.put("95", HexUtil.bytesToHex(tvr));
		map.put("9C", HexUtil.bytesToHex(transactionType));
		map.put("9F02", HexUtil.bytesToHex(amountAuthorized));
		map.put("9F03", HexUtil.bytesToHex(amountOther));
		map.put("9F1A", HexUtil.bytesToHex(terminalCountryCode));
		map.put("5F2A", HexUtil.bytesToHex(currencyCode));
		map.put("9F33", HexUtil.bytesToHex(terminalCapabilities));
		map.put("9F27", HexUtil.bytesToHex(cryptogramInfo));
		map.put("9F13", HexUtil.bytesToHex(lastOnlineAtc));
		map.put("9F37", HexUtil.bytesToHex(unpredictableNumber));
		return map;
	}

	/**
	 * The length in bytes is half the hex length. Values above 255 give three or more digits,
	 * since no longer-length form is produced.
	 */
	private String lengthHex(String tagValue) {
		int length = tagValue.length() / 2;
		String lengthHex = Integer.toHexString(length);
		lengthHex = lengthHex.length() < 2 ? "0" + lengthHex : lengthHex;
		return lengthHex;
	}

}
