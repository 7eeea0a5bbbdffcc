/*
 * Reads card records for an EMV transaction over the APDU channel and stores their TLV contents in
 * the tag map. readAllRecords splits the AFL (tag 94) into 8-hex-digit entries and issues READ
 * RECORD for each record in each entry's range. parseTlv then stores the tags and appends records
 * in the authentication range to "SDA". readTransactionLog instead reads log records from the SFI
 * given by 9F4D, or scans SFIs 11 to 31. It decodes them with the log format in 9F4F into text
 * lines and CardInfo2 entries held in NfcTagHolder.cardInfos.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.CardInfo2;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nfc.BcdUtil;
import bytes.NfcTagHolder;
import nfc.TagDefinitions;

/**
 * EMV交易处理流程，读应用数据流程
 */
public class TransactionRecordReader {
	/**
	 * The map passed to the constructor is written in place, so the caller sees every tag parseTlv
	 * stores; 9F4D and 9F4F for the log are read from it too.
	 */
	protected Map<String, TagValue> tagValues = new HashMap<String, TagValue>(); // 应用数据
	ArrayList<RecoveryHeader> recordList = new ArrayList<RecoveryHeader>(); // GPO
																				// 响应报文内的数据加这里
	protected ApduChannel card = null;

	// 构造函数初始化
	public TransactionRecordReader(ApduChannel card,
			Map<String, TagValue> tagValues) {
		this.card = card;
		this.tagValues = tagValues;
	}

	public String readAllRecords() throws Exception {
		String errCode = "0000";
		// parseTlv appends to any existing "SDA" value, so removing it first keeps a repeated read
		// from doubling the data.
		tagValues.remove("SDA");
		recordList = parseAfl(); // 解析AFL
		// For each AFL entry, records byte2 to byte3 inclusive are read with keyIndex as SFI. The
		// returned code is always "0000", and records without a 9000 response are skipped inside
		// readRecord.
		for (int i = 0; i < recordList.size(); i++) {
			RecoveryHeader obj = recordList.get(i);
			int sRecordId = obj.byte2;
			int eRecordId = obj.byte3;
			for (int j = sRecordId; j <= eRecordId; j++) {
				readRecord(obj.keyIndex, j, obj.rawHex);

			}
		}
		return errCode;
	}

	// 获取交易记录
	public void readTransactionLog() throws Exception {

		// Earlier log results are cleared first, so a card with no readable log leaves cardInfos
		// empty rather than holding previous entries.
		ArrayList<String> records = new ArrayList<String>();
		if (NfcTagHolder.cardInfos != null) {
			NfcTagHolder.cardInfos.clear();
		}

		int j = 0, k = 0;
		String value = EmvTlvUtil.getTagValue("9F4D", tagValues); // 交易日志入口
		// 9F4D must be exactly two bytes; its first byte is the only SFI tried, so "0B0A" gives k
		// = j = 11.
		if (null != value && value.length() == 4) {

			byte[] bytes = HexUtil.hexStringToBytes(value);
			k = (bytes[0] & 0xFF);
			j = k;
		} else {
			// 无日志入口时依次尝试的SFI范围
			k = 11;
			j = 31;
		}

		for (int i = k; i <= j; i++) {
			String apdu = buildReadRecordCommand(i, 1); // 记录记录索引
			String response = "";
			boolean occur = false;
			response = card.runScript(apdu);

			if (null != response && response.endsWith("9000")) {
				occur = true;
			}

			// Each pass stores the last good response before reading the next record, and the
			// check after the loop stores the final one. At most records 1 to 10 are kept; if
			// record 4 fails, records 1 to 3 are stored.
			int p1 = 2;
			while (response != null && response.endsWith("9000") && p1 <= 10) {
				records.add(response);
				apdu = buildReadRecordCommand(i, p1);
				response = card.runScript(apdu);
				p1++;
			}
			if (null != response && response.endsWith("9000")) {
				records.add(response);
			}

			// The scan stops at the first SFI whose record 1 answers 9000.
			if (occur) {
				break;
			}

		}

		if (records.size() > 0) {
			decodeLogEntries(records);
		}
	}

	private void decodeLogEntries(ArrayList<String> records) {
		final ArrayList<TagDefinitions.TagDefinition> tags = TagDefinitions.TagDefinition
				.parseDefinitions(HexUtil.hexStringToBytes(EmvTlvUtil
						.getTagValue("9F4F", tagValues)));
		// Without a format from 9F4F nothing is decoded, and cardInfos stays as cleared above.
		if (null == tags || tags.isEmpty()) {
			return;
		}

		ArrayList<String> texts = new ArrayList<String>(records.size());

		if (NfcTagHolder.cardInfos == null)
		NfcTagHolder.cardInfos = new ArrayList<CardInfo2>();
		// formatLogEntry adds one CardInfo2 per decodable record to this list.
		NfcTagHolder.cardInfos.clear();

		for (String record : records) {

			byte[] logEntry = HexUtil.hexStringToBytes(record);
			String text = formatLogEntry(tags, logEntry);
			if (null != text) {
				texts.add(text);
			}
		}

		if (!texts.isEmpty()) {
			String[] a = new String[texts.size()];
			String[] array = texts.toArray(a);
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length; i++) {
				list.add(array[i]);
			}
		}

	}

	/**
	 * Decode a single log entry according to the given tag definitions.
	 * 
	 * @param tags
	 *            tag definitions to apply to the data
	 * @param logEntry
	 *            data to parse
	 * @return log entry as text
	 */
	private static String formatLogEntry(
			ArrayList<TagDefinitions.TagDefinition> tags,
			byte[] logEntry) {
		String logText;
		try {
			// -1 marks type, date and time as absent; the amount defaults to 0.
			int txType = -1, txAmount = 0, txDate = -1, txTime = -1;

			// The offset advances by every definition's length, including unused tags, so each
			// value is found purely by its position in the record.
			for (int offset = 0, tagseq = 0, taglen = tags.size(); tagseq < taglen; tagseq++) {
				TagDefinitions.TagDefinition tag = tags.get(tagseq);
				final int tlen = tag.length();
				final int value;

				switch (tag.tag.code()) {
				case 0x9C: // Transaction Type (as BCD)
					value = BcdUtil.fromBcd(logEntry, offset, tlen);
					txType = value;
					break;

				case 0x9A: // Transaction Date (in original format)
					value = BcdUtil.fromBcd(logEntry, offset, tlen);
					txDate = value;
					break;

				case 0x9F21: // Transaction Time (in original format)
					value = BcdUtil.fromBcd(logEntry, offset, tlen);
					txTime = value;
					break;

				case 0x9F02: // Amount
					value = BcdUtil.fromBcd(logEntry, offset, tlen);
					txAmount = value;
					break;

				default: // any other value
					break;
				}

				offset += tlen;
			}

			final String condTxType;
			switch (txType) {
			case 1:
				condTxType = "现金";
				break;
			case 63:
				condTxType = "现金充值";
				break;
			case 20:
				condTxType = "退款";
				break;
			case 21:
				condTxType = "存款";
				break;
			case 60:
				condTxType = "圈存";
				break;
			case 62:
				condTxType = "非指定账户圈存";
				break;
			case 33:
				condTxType = "账户验证";
				break;
			case 0:
				condTxType = "消费";
				break;
			case 40:
				condTxType = "持卡人账户转账";
				break;
			case 30:
				condTxType = "可用金额查询";
				break;
			case 31:
				condTxType = "余额查询";
				break;
			default:
				condTxType = "未知";
			}

			final String condTxDate;
			// The six date digits are split into pairs after a "20" prefix; a missing or zero date
			// prints as stars.
			if (txDate <= 0) {
				condTxDate = "****.**.**";
			} else {
				condTxDate = String.format("20%02d.%02d.%02d",
						(txDate / 10000) % 100, (txDate / 100) % 100,
						txDate % 100);
			}

			final String condTxTime;
			if (txTime <= 0) {
				condTxTime = "**:**";
			} else {
				// Seconds are dropped, so 143005 prints as "14:30".
				condTxTime = String.format("%02d:%02d",
						(txTime / 10000) % 100, (txTime / 100) % 100);
			}

			StringBuilder ret = new StringBuilder();
			String interpreted = "";
            // An unknown type with a zero amount is labelled with the same text as type 31.
            if (condTxType.equals("未知") && txAmount==0){
                interpreted="余额查询";
            }else {
                interpreted = condTxType;
            }
			// The amount is divided by 100 for display, so 12345 prints as 123.45.
			ret.append(String
					.format("日期：%s,  时间： %s\n%s,  发生金额： %.2f",
							condTxDate, condTxTime, interpreted,
							(((float) txAmount) / 100)));
			CardInfo2 cardInfo  = new CardInfo2(condTxDate + " " + condTxTime,interpreted,AmountFormat.formatAmount(""+txAmount/100.f) + "元");
			
			NfcTagHolder.cardInfos.add(cardInfo);

			logText = ret.toString();
			Logger.logInfo(logText);
		} catch (Exception e) {
			e.printStackTrace();
			logText = null;
		}

		return logText;
	}

	/**
	 * 解析AFL
	 */
	private ArrayList<RecoveryHeader> parseAfl() {

		ArrayList<RecoveryHeader> reader = new ArrayList<RecoveryHeader>();

		String afl = EmvTlvUtil.getTagValue("94", tagValues);
		// Each AFL entry is 4 bytes (8 hex digits). A trailing partial entry is ignored, and an
		// empty AFL gives an empty list.
		for (int i = 0; i + 8 <= afl.length(); i += 8) {
			RecoveryHeader obj = new RecoveryHeader();
			obj.parse(afl.substring(i, i + 8));
			reader.add(obj);
		}

		return reader;

	}

	// 读取记录
	public void readRecord(int sfi, int recordId, String rawHexAfl)
			throws Exception {
		Logger.logInfo("GetDGI,sfi=" + sfi + ",index=" + recordId);
		String apdu = buildReadRecordCommand(sfi, recordId); // 记录记录索引

		String response = card.runScript(apdu);

		// A response without 9000 is dropped silently, so that record's tags stay absent.
		if (null != response && response.endsWith("9000")) {
			parseTlv(response, sfi, recordId, rawHexAfl);
		}
	}

	/**
	 * Build a READ RECORD command APDU using the specified parameters.
	 * 
	 * @param sfi
	 *            short file identifier
	 * @param index
	 *            record index
	 * @return command APDU
	 */
	public static String buildReadRecordCommand(final int sfi, final int index) {
		// P1 is the record number; P2 holds the SFI in its top five bits plus 0x04, which selects
		// reading the record named in P1. SFI 1 with record 2 gives "00B2020c00", in lower-case
		// hex.
		String data = String.format("%1$02x", index)
				+ String.format("%1$02x", (sfi << 3) | 0x04);
		final String apdu = "00B2" + data + "00";

		return apdu;
	}

	private boolean isInSdaRange(int nSfi, int nIndex, String AFu) {
		boolean isInSdaRange = false;

		// The record counts as in range when the AFL's fourth byte is non-zero and the record
		// number is below start plus that count; start 1 with count 2 covers records 1 and 2.
		final int nStartRecordSfi = Integer.valueOf(AFu.substring(0, 2), 16);
		int Sfi = (nStartRecordSfi >> 3);
		int startRecord = Integer.valueOf(AFu.substring(2, 4), 16);
		int enRecord = Integer.valueOf(AFu.substring(6, 8), 16);
		if (enRecord != 0 && nIndex < (startRecord + enRecord)) {
			isInSdaRange = true;
		}
		return isInSdaRange;
	}

	// 解析TLV
	public int parseTlv(String response, int index, int j, String AFu) {
		final int result = 0;
		final int bit = 2;
		int length = 0;
		int valueLen = 0;
		String lenHex = "";
		int l1 = 0;
		int l2 = 0;
		String tag = "";
		String buffer = "";
		// 辅助处理
		int tempLen = response.length() - 4; // 去掉末尾状态字
		int pos = 0;
		int num = 1;

		boolean isInSdaRange = isInSdaRange(index, j, AFu); // 当前的Record是否在sda范围内
		String sdaData = ""; // 拼接sda数据

		while (pos < tempLen) {
			if (pos + bit > tempLen) {
				break;
			}
			// A first tag byte whose low five bits are all 1 starts a two-byte tag such as 9F08;
			// otherwise the tag is one byte, such as 5A.
			if ((Integer.valueOf(response.substring(pos, pos + bit), 16) & 0x1F) == 0x1F) // 判断tag为1或2字节
			{
				if (pos + bit + bit + bit > tempLen) {
					break;
				}
				tag = response.substring(pos, pos + bit + bit); // 2字节tag
				tag = tag.toUpperCase();
				pos = pos + bit + bit;
				// Bit 8 of the first length byte selects the form. When clear, the byte is the
				// length itself: 0x10 means 16 bytes, or 32 hex characters. When set, its low
				// seven bits count the length bytes that follow.
				l1 = (Integer.valueOf(response.substring(pos, pos + bit), 16) >> 7) & 0x01;
				if (l1 == 0) // 判断长度格式
				{
					// 获取长度
					length = (Integer.valueOf(response.substring(pos,
							pos + bit), 16));
					lenHex = response.substring(pos, pos + bit);
					valueLen = (length & 0X7F) << 1;
					pos = pos + bit;
					if (valueLen > tempLen - pos) {
						break;
					}
					buffer = response.substring(pos, pos + valueLen);
					pos = pos + valueLen;
					tagValues.put(tag, new TagValue(lenHex, buffer, EmvTlvUtil
							.getTagFormat(tag)));
					Logger.logInfo("parse readcord" + " tag=[" + tag + "]     "
							+ "length=[" + lenHex + "]       " + "value="
							+ "[" + buffer + "]");
					if (isInSdaRange) {
						sdaData = sdaData + tag + lenHex + buffer;
					}
				} else {

					l2 = 2 * (Integer.valueOf(response.substring(pos,
							pos + bit), 16) & 0x7F);
					pos = pos + bit;
					if (l2 > tempLen - pos) {
						break;
					}
					// In the long form lenHex keeps only the bytes after the 8x byte; for 81 A0 it
					// is "A0", meaning 160 bytes, and that is what gets stored and appended to the
					// SDA data.
					lenHex = response.substring(pos, pos + l2); // 读取长度
					length = parseHexLength(lenHex);
					// An unparseable length or one longer than the remaining data stops parsing,
					// keeping the tags already stored.
					if (length < 0 || length > (tempLen - pos - l2) / 2) {
						break;
					}
					valueLen = length << 1;
					pos = pos + l2;
					buffer = response.substring(pos, pos + valueLen);
					pos = pos + valueLen;
					tagValues.put(tag, new TagValue(lenHex, buffer, EmvTlvUtil
							.getTagFormat(tag)));
					Logger.logInfo("parse readcord" + " tag=[" + tag + "]     "
							+ "length=[" + lenHex + "]       " + "value="
							+ "[" + buffer + "]");
					if (isInSdaRange) {
						sdaData = sdaData + tag + lenHex + buffer;
					}
				}
			} else {

				if (pos + bit + bit > tempLen) {
					break;
				}
				tag = response.substring(pos, pos + bit);
				tag = tag.toUpperCase();
				pos = pos + bit;
				l1 = (Integer.valueOf(response.substring(pos, pos + bit), 16) >> 7) & 0x01;
				if (l1 == 0) // 判断长度格式
				{
					// 获取长度
					length = (Integer.valueOf(response.substring(pos,
							pos + bit), 16));
					lenHex = response.substring(pos, pos + bit);
					valueLen = (length & 0X7F) << 1;
					pos = pos + bit;
					if (valueLen > tempLen - pos) {
						break;
					}
					buffer = response.substring(pos, pos + valueLen);
					// Template 70 is not stored and pos is not moved past its value, so the next
					// pass parses the tags inside it. Its own tag and length stay out of the SDA
					// data.
					if (tag.equals("70"))
						;
					else {
						tagValues.put(tag, new TagValue(lenHex, buffer,
								EmvTlvUtil.getTagFormat(tag)));
						Logger.logInfo("parse readcord" + " tag=[" + tag + "]     "
								+ "length=[" + lenHex + "]       " + "value="
								+ "[" + buffer + "]");
						pos = pos + valueLen;
						if (isInSdaRange) {
							sdaData = sdaData + tag + lenHex + buffer;
						}
					}

				} else {

					l2 = 2 * (Integer.valueOf(response.substring(pos,
							pos + bit), 16) & 0x7F);
					pos = pos + bit;
					if (l2 > tempLen - pos) {
						break;
					}
					lenHex = response.substring(pos, pos + l2); // 读取长度
					length = parseHexLength(lenHex);
					if (length < 0 || length > (tempLen - pos - l2) / 2) {
						break;
					}
					valueLen = length << 1;
					pos = pos + l2;
					buffer = response.substring(pos, pos + valueLen);
					if (tag.equals("70"))
						;
					else {
						tagValues.put(tag, new TagValue(lenHex, buffer,
								EmvTlvUtil.getTagFormat(tag)));
						Logger.logInfo("parse readcord" + " tag=[" + tag + "]     "
								+ "length=[" + lenHex + "]       " + "value="
								+ "[" + buffer + "]");
						pos = pos + valueLen;
						if (isInSdaRange) {
							sdaData = sdaData + tag + lenHex + buffer;
						}
					}
				}

			}

			num = num + 1;

		}

		// Data from records in the authentication range is concatenated as tag, length and value
		// under the pseudo-tag "SDA", appended to the data of earlier records.
		if (!sdaData.equals("")) {
			tagValues.put("SDA", new TagValue("", EmvTlvUtil.getTagValue("SDA", tagValues) + sdaData, ""));
		}
		// Always returns 0; a malformed record shows only as tags missing from the map.
		return result;
	}

	private static int parseHexLength(String lenHex) {
		// Returns -1 for anything parseInt rejects, such as an empty string from a bare 80 length
		// byte or more than seven significant hex digits. Callers treat -1 as a reason to stop.
		try {
			return Integer.parseInt(lenHex, 16);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}
