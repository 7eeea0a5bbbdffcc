/*
 * Builds and parses the hex-string TLV data exchanged with a payment card and a host during an
 * EMV-style transaction, with all values kept in one shared map from tag name to TagValue.
 * generateAc and internalAuthenticate read a data object list (tag 8C, 8D or 9F49) from the map,
 * turn it into a value string with parseTlvValues, send the resulting APDU through the channel and
 * return the card's reply. parseTlvValues gets each value through formatTagValue, which reads the
 * map, applies the default table and pads or trims to the requested length. parseGpoResponse and
 * parseOnlineResponse go the other way, writing card or host replies back into the same map. The
 * other helpers handle bit tests, hex-to-binary expansion, date, time and amount strings and
 * display trimming.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.logging.Logger;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EmvTlvUtil {

	/***
	 * 判断一个16进制数的字节在一个16位2进制中第bitNum位是否为1或0
	 * 
	 * @param regulationStr
	 *            16进制字符串
	 * @param byteNum
	 *            第几个字节（从1开始）
	 * @param bitNum
	 *            第几位（1-8）
	 * @return 该位的值，参数不合法时为-1
	 */
	public static int bitAt(String regulationStr, int byteNum, int bitNum) {
		// Bit 1 is the least significant bit of the chosen byte and bit 8 the most significant; a
		// bitNum outside 1..8 matches no case, so -1 is returned.
		int i = -1;
		if (regulationStr == null || regulationStr.equals("")
				|| regulationStr.length() < byteNum * 2) {
			return -1;
		}
		// byteNum counts from 1, so byte 2 of "1A80" is "80"; bitAt("1A80", 2, 8) then gives (0x80
		// & 128) >> 7 = 1.
		String temp = regulationStr.substring((byteNum - 1) * 2, byteNum * 2);
		switch (bitNum) {
		case 1:
			i = Integer.valueOf(temp, 16) & 1;
			break;
		case 2:
			i = (Integer.valueOf(temp, 16) & 2) >> 1;
			break;
		case 3:
			i = (Integer.valueOf(temp, 16) & 4) >> 2;
			break;
		case 4:
			i = (Integer.valueOf(temp, 16) & 8) >> 3;
			break;
		case 5:
			i = (Integer.valueOf(temp, 16) & 16) >> 4;
			break;
		case 6:
			i = (Integer.valueOf(temp, 16) & 32) >> 5;
			break;
		case 7:
			i = (Integer.valueOf(temp, 16) & 64) >> 6;
			break;
		case 8:
			i = (Integer.valueOf(temp, 16) & 128) >> 7;
			break;
		}
		return i;
	}

	/**
	 * 终端行为分析请求AC
	 * 
	 * @throws Exception
	 */
	public static String generateAc(ApduChannel channel,
			Map<String, TagValue> tagValues, Integer acType) throws Exception {
		// cdolkey holds the list of tags and lengths to fill in, not values; it stays empty when
		// acType matches neither constant, which sends a command with no data.
		String cdolkey = "";
		String p1 = getTagValue("P1", tagValues);
		String cdolValue = "";

		if (acType == StatusCodes.KIND_OFF) {
			cdolkey = getTagValue("8C", tagValues);
		} else if (acType == StatusCodes.KIND_ON) {
			cdolkey = getTagValue("8D", tagValues);
		}

		Logger.logInfo("CDOL = " + cdolkey);
		Logger.logInfo("终端行为分析 ，   GENERATE AC请求参数P1=[" + p1 + "]");

		// acType is also recorded in the map under ACSEQUENCE as a decimal string with format "d".
		tagValues.put("ACSEQUENCE", new TagValue("", Integer.toString(acType),
				"d"));

		// Values are taken from tagValues, so every tag named in the list must already be in the
		// map, or its field is sent as zeros by formatTagValue.
		cdolValue = parseTlvValues(tagValues, cdolkey);

		// Lc is the data length in bytes as two lowercase hex digits; 20 bytes (40 hex chars) give
		// "14".
		String cdolValueLength = String.format("%1$02x", cdolValue.length() / 2);

		tagValues.put("CdolValue", new TagValue(cdolValueLength, cdolValue, "b"));

		// The command is CLA 80, INS AE, P1 from the map, P2 00, then Lc, the data and a trailing
		// Le of 00.
		String genACCmd = "80AE" + p1 + "00" + cdolValueLength + cdolValue
				+ "00";
		Logger.logInfo("终端行为分析 ，   GENERATE AC请求=[" + genACCmd + "]");
		String genAcResp = channel.runScript(genACCmd);
		Logger.logInfo("终端行为分析  ，  GENERATE AC响应=[" + genAcResp + "]");
		return genAcResp;
	}

	/**
	 * 用于 GPO GenAc 解析TLV数据
	 * 
	 * @param tagValues
	 * @param dataStr
	 */
	public static String parseTlvValues(Map<String, TagValue> tagValues,
			String dataStr) {
		int dataStrLen = 0;
		byte firstByte = 0;
		String tagKey = "";
		String tagValue = "";
		String tagFormat = "";
		String gdolValue = "";
		String temp;

		// dataStr is a data object list: tags and lengths only, no values, so i moves past a tag
		// and its length field and never past value data.
		for (int i = 0; i < dataStr.length();) {
			firstByte = (byte) Integer.valueOf(dataStr.substring(i, i + 2), 16)
					.intValue();
			// A first byte whose low five bits are all 1 starts a two-byte tag; longer tags are
			// not handled, so a third tag byte would be read as a length.
			if ((firstByte & 0x1f) >= 31) // tag首字节低5位全为1，tag占2个字节
			{
				tagKey = dataStr.substring(i, i += 4);// 取2个字节（4个字符）作为TAG
				temp = dataStr.substring(i, i + 2); // 取2个字符

				if (bitAt(temp, 1, 8) == 0) // 如果temp的最高位为0，则temp本身作为tag对应的长度
				{
					tagValue = dataStr.substring(i, i += 2);
				} else if (bitAt(temp, 1, 8) == 1) // 如果temp的最高位为1，则temp的剩余部分表示长度所占的字节数
				{
					// In the long form the low seven bits give how many following bytes hold the
					// length; "8102" yields lengthOfLength 1 and tagValue "02".
					i += 2;
					int lengthOfLength = Integer.valueOf(temp, 16) & 0x7f; // 取低7位
					tagValue = dataStr.substring(i, i + lengthOfLength * 2);
					i += lengthOfLength * 2; // lengthOfLength 个字节 等于
												// lengthOfLength*2个字符
				}

				// tagValue here is the hex length from the list, not a value; for "9F0206"
				// formatTagValue is asked for 6 bytes of tag 9F02 and returns 12 hex chars.
				tagFormat = formatTagValue(tagValues, tagKey, tagValue);
				gdolValue += tagFormat;
				dataStrLen += Integer.valueOf(tagValue, 16);
			} else {
				tagKey = dataStr.substring(i, i += 2);// 取1个字节（2个字符）作为TAG
				temp = dataStr.substring(i, i + 2); // 取2个字符

				if (bitAt(temp, 1, 8) == 0) // 如果temp的最高位为0，则temp本身作为tag对应的长度
				{
					tagValue = dataStr.substring(i, i += 2);
				} else if (bitAt(temp, 1, 8) == 1) // 如果temp的最高位为1，则temp的剩余部分表示长度所占的字节数
				{
					i += 2;
					int lengthOfLength = Integer.valueOf(temp, 16) & 0x7f;
					tagValue = dataStr.substring(i, i + lengthOfLength * 2);
					i += lengthOfLength * 2; // lengthOfLength 个字节 等于
												// lengthOfLength*2个字符
				}

				tagFormat = formatTagValue(tagValues, tagKey, tagValue);
				gdolValue += tagFormat;
				dataStrLen += Integer.valueOf(tagValue, 16);
			}
		}

		return gdolValue;
	}

	/**
	 * Reads a card response to GENERATE AC or a similar command, whose last four characters are
	 * taken to be the status word and are never parsed as data.
	 */
	public static void parseGpoResponse(Map<String, TagValue> tagValues,
			String resultData) {
		int iLoop = 0;
		String lenth = "";
		String tagKey;
		String temp;
		String tagValue = "";
		String formatACResData = "";

		if (resultData == null || resultData.equals("")) {
			return;
		}
		tagKey = resultData.substring(iLoop, iLoop += 2);
		// Template 80 carries fixed-length fields in a set order with no tags, so values are cut
		// at fixed offsets; the length byte at chars 2..4 is read past, not used.
		if (tagKey.equals("80")) {
			tagValues.put("9F27", new TagValue("01", resultData.substring(4, 6),
					"b"));
			tagValues.put("9F36", new TagValue("02", resultData.substring(6, 10),
					"b"));
			tagValues.put("9F26", new TagValue("08", resultData.substring(10, 26),
					"b"));
			// Anything between the 26th character and the status word is stored as 9F10; if
			// nothing is there, 9F10 is left unset.
			if (26 < resultData.length() - 4)
				tagValues.put("9F10", new TagValue("13", resultData.substring(26,
						resultData.length() - 4), "var|b"));
		} else if (tagKey.equals("77")) {
			// After tag 77 the length field is skipped; in the long form the extra length bytes
			// are jumped over too, so parsing starts at the first inner tag.
			temp = resultData.substring(iLoop, iLoop += 2);
			if (bitAt(temp, 1, 8) == 1)
				iLoop += 2 * Integer.valueOf(hexToBinary(temp).substring(1, 8),
						2);
			else if (bitAt(temp, 1, 8) != 0)
				iLoop = 2;

			// Inner tags are stored in the map with format "b", replacing any earlier value under
			// the same tag.
			while (iLoop < resultData.length() - 4) {
				tagKey = resultData.substring(iLoop, iLoop + 2);
				// hexToBinary turns the first tag byte into eight binary digits; digits 3..8 are
				// its low five bits, which are all 1 only for a two-byte tag.
				if ((hexToBinary(tagKey).substring(3, 8)).equals("11111")) { // 判断tag是2个字节的标记
					tagKey = resultData.substring(iLoop, iLoop += 4);
					temp = resultData.substring(iLoop, iLoop += 2);

					if (bitAt(temp, 1, 8) == 1) {
						iLoop += 2 * Integer.valueOf(
								hexToBinary(temp).substring(1, 8), 2);
						lenth = resultData.substring(iLoop
								- 2
								* Integer.valueOf(hexToBinary(temp).substring(
										1, 8), 2), iLoop);
						tagValue = resultData.substring(iLoop, iLoop += 2 * Integer.valueOf(lenth, 16));
						tagValues.put(tagKey, new TagValue(lenth, tagValue, "b"));
					} else if (bitAt(temp, 1, 8) == 0) {
						lenth = resultData.substring(iLoop - 2, iLoop);
						tagValue = resultData.substring(iLoop,
								iLoop += 2 * Integer.valueOf(lenth, 16));
						tagValues.put(tagKey, new TagValue(lenth, tagValue, "b"));
					}
					// Each TLV except 9F4B is put in front of the earlier ones, so FormatACResData
					// holds the inner objects in reverse order; lenth is the raw length field as
					// it appeared.
					if (!tagKey.equals("9F4B"))
						formatACResData = tagKey + lenth + tagValue + formatACResData;
				} else // tag为1个字节，tag没有后续字节
				{
					// tagKey was already set to the one-byte tag above, so the index only needs to
					// move past it.
					iLoop += 2;
					temp = resultData.substring(iLoop, iLoop += 2);

					if (bitAt(temp, 1, 8) == 1) {
						iLoop += 2 * Integer.valueOf(
								hexToBinary(temp).substring(1, 8), 2);
						lenth = resultData.substring(iLoop
								- 2
								* Integer.valueOf(hexToBinary(temp).substring(
										1, 8), 2), iLoop);
						tagValue = resultData.substring(iLoop,
								iLoop += 2 * Integer.valueOf(lenth, 16));
						tagValues.put(tagKey, new TagValue(lenth, tagValue, "b"));
					} else if (bitAt(temp, 1, 8) == 0) {
						lenth = resultData.substring(iLoop - 2, iLoop);
						tagValue = resultData.substring(iLoop,
								iLoop += 2 * Integer.valueOf(lenth, 16));
						tagValues.put(tagKey, new TagValue(lenth, tagValue, "b"));
					}
					if (!tagKey.equals("9F4B"))
						formatACResData = tagKey + lenth + tagValue + formatACResData;
				}

			}
		}
		// FormatACResData is written on every call that has data, as an empty string when the tag
		// is neither 80 nor 77.
		tagValues.put("FormatACResData", new TagValue("", formatACResData, "b"));
	}

	// 16进制转2进制
	public static String hexToBinary(String tempStr) {
		// Each hex digit becomes four binary digits, left-padded with zeros; "9F" gives
		// "10011111".
		String result = "";
		int tempLength = 0;
		for (int t = 0; t < tempStr.length(); t++) {
			String temp = Integer.toBinaryString(Integer.valueOf(
					tempStr.substring(t, t + 1), 16).intValue());
			tempLength = temp.length();
			// A one-character substring is always shorter than 4, so padding runs for every digit.
			if (tempStr.substring(t, t + 1).length() < 4) {
				for (int i = 0; i < 4 - tempLength; i++) {
					temp = "0" + temp;
				}
			}
			result += temp;
		}
		return result;
	}

	/***
	 * @param originalStr
	 *            要填充的字符串
	 * @param PadChar
	 *            要填充的字符，, n型必须是"0"
	 * @param params
	 *            0：右对齐，1：左对齐
	 * @param time
	 *            填充次数
	 * @return 填充后的字符串
	 */
	private static String padRepeated(String originalStr, String PadChar,
			int params, int time) {
		// The pad string is built first and then placed before or after originalStr;
		// padRepeated("12", "0", 0, 3) gives "00012", and any params other than 0 or 1 returns the
		// padding alone.
		String v = "";
		for (int i1 = 0; i1 < time; i1++) {
			v += PadChar;
		}
		if (params == 0) {
			v += originalStr;
		} else if (params == 1) {
			v = originalStr + v;
		}

		return v;
	}

	/**
	 * 将TAG 对应的VALUE 进行格式化 。
	 * 
	 * @param tagValues
	 *            所有的TAG，VALUE
	 * @param key
	 *            需要处理的TAGNAME
	 * @param keyvalueLen
	 *            后台主机gdol 某个域值的长度
	 * @return 格式化后的值
	 */
	private static String formatTagValue(Map<String, TagValue> tagValues,
			String key, String keyvalueLen) {
		String tagValue = getTagValue(key, tagValues);
		String value = tagValue;
		String patchStr = "";
		// keyvalueLen is the requested length in bytes as hex, so "06" gives len 12 hex
		// characters.
		int len = Integer.valueOf(keyvalueLen, 16).intValue() * 2; // 需要的长度

		if (key.equals("8A"))
			Logger.logInfo("8A = " + tagValue);
		// Bit 6 of the first tag byte marks a constructed tag; such tags and any tag missing from
		// the map are sent as len zero characters.
		if (tagValues.get(key) == null || bitAt(key, 1, 6) == 1) {
			patchStr = padRepeated("", "0", 0, len);
			value = patchStr;
		} else {
			// A tag in the default table always sends its default, whatever the map holds and
			// without resizing to len.
			if (!lookupDefaultValue(key).equals("")) {
				value = lookupDefaultValue(key);
			} else {
				int keyLen = getTagValue(key, tagValues).length(); // 该键值的长度

				String keyType = tagValues.get(key).getFormat();// 该键值的类型 cn,n,an

				String currentValue = getTagValue(key, tagValues);
				// When the value is too long, formats starting with "n" keep the rightmost
				// characters and all others keep the leftmost; a value equal to len is sent
				// unchanged.
				if (len < keyLen) // 需要的长度小于实际的长度
				{
					if (keyType.startsWith("n")) // 截取后面的部分
					{
						value = trimValue(currentValue, 0, keyLen - len);
					} else {
						value = trimValue(currentValue, 1, keyLen - len); // 截取左边的部分
					}

				} else if (len > keyLen) {
					// The "n" test comes before "cn", and "n3" padded to 4 chars from "840"
					// becomes "0840"; "cn" is padded with F on the right, so "123" to 6 chars is
					// "123FFF".
					if (keyType.startsWith("n")) // 如果不够的话 前面补0
					{
						value = padRepeated(currentValue, "0", 0, len - keyLen);
					} else if (keyType.startsWith("cn"))// 如果不够的话 后面补F
					{
						value = padRepeated(currentValue, "F", 1, len - keyLen);
					} else if (keyType.startsWith("an")) // 转为ASCII码的16进制
					{

						// For "an" the stored text is converted to the hex of its bytes, then cut
						// or right-padded with "0" to exactly len.
						value = HexUtil.bytesToHex(currentValue.getBytes());
						value = value.length() > len ? value.substring(0, len)
								: padRepeated(value, "0", 1, len - value.length());
						Logger.logInfo("tag: " + key + "value = " + value);
					} else // 如果不够的话 后面补0
					{
						value = padRepeated(currentValue, "0", 1, len - keyLen);
					}

					Logger.logInfo("GENERATE AC 数据格式化   填充  tag=[" + key + "],填充长度=["
							+ (len - keyLen) + "],填充结果=[" + value + "]");
				}
			}
		}
		return value;
	}

	/**
	 * 用于设置终端中有的默认值
	 * 
	 * @param key
	 * @return 默认值，没有时为空串
	 */
	private static String lookupDefaultValue(String key) {
		// The default table is rebuilt on every call; only the value field of each entry is read,
		// and keys not listed give an empty string.
		String retTagValue = "";
		Map<String, TagValue> defaultMap = new HashMap<String, TagValue>();
		defaultMap.put("9F52", new TagValue("02", "0000", "b"));
		defaultMap.put("9F72", new TagValue("01", "00", "b"));
		defaultMap.put("9F53", new TagValue("01", "00", "b"));
		defaultMap.put("9F54", new TagValue("06", "000000000000", "n12"));
		defaultMap.put("9F75", new TagValue("06", "000000000000", "n12"));
		defaultMap.put("9F5C", new TagValue("06", "000000000000", "n12"));
		defaultMap.put("9F73", new TagValue("04", "00000000", "n8"));
		defaultMap.put("9F56", new TagValue("01", "00", "b"));
		defaultMap.put("5F28", new TagValue("02", "0000", "n3"));
		defaultMap.put("9F14", new TagValue("01", "00", "b"));
		defaultMap.put("9F58", new TagValue("01", "00", "b"));
		defaultMap.put("9F76", new TagValue("02", "0000", "n3"));

		// 取默认值
		if (defaultMap.containsKey(key)) {
			retTagValue = getTagValue(key, defaultMap);
		}
		return retTagValue;
	}

	/***
	 * @param rawString
	 *            要截取的字段
	 * @param params
	 *            0 左边开始。1 右边开始
	 * @param length
	 *            截去的长度
	 * @return 截取后的字符串
	 */
	private static String trimValue(String rawString, int params, int length) {
		// params 0 drops length characters from the left and params 1 from the right;
		// trimValue("123456", 0, 2) gives "3456", and a non-positive length or empty input returns
		// the input.
		String v = rawString;
		if (rawString == null || rawString.equals("")) {
		} else if (params == 0) {
			if (length > 0) {
				v = v.substring(length, v.length());
			}
		} else if (params == 1) {
			if (length > 0) {
				v = v.substring(0, v.length() - length);
			}
		}
		return v;
	}

	/**
	 * Returns the format text for a listed tag, such as "n6" for 5F24, or an empty string for tags
	 * not in the table, which is rebuilt on each call.
	 */
	public static String getTagFormat(String key) {
		String tagFormat = "";

		Map<String, TagValue> format = new HashMap<String, TagValue>();
		format.put("57", new TagValue("", "", "n3"));
		format.put("9F61", new TagValue("", "", "an40"));
		format.put("9F62", new TagValue("", "", "cn1"));
		format.put("5F20", new TagValue("", "", "var|ans|2-26"));
		format.put("5F24", new TagValue("", "", "n6"));
		format.put("5A", new TagValue("", "", "var|cn|0-19"));
		format.put("9F07", new TagValue("", "", "b"));
		format.put("8E", new TagValue("", "", "var|b|0-252"));
		format.put("9F0D", new TagValue("", "", "b"));
		format.put("9F0E", new TagValue("", "", "b"));
		format.put("9F0F", new TagValue("", "", "b"));
		format.put("5F28", new TagValue("", "", "n3"));
		format.put("93", new TagValue("", "", "b"));
		format.put("9F4A", new TagValue("", "", "b"));
		format.put("9F74", new TagValue("", "", "a"));
		format.put("9F46", new TagValue("", "", "b"));
		format.put("9F47", new TagValue("", "", "b"));
		format.put("9F48", new TagValue("", "", "b"));
		format.put("5F34", new TagValue("", "", "n2"));
		format.put("8C", new TagValue("", "", "var|b|0-252"));
		format.put("8D", new TagValue("", "", "b"));
		format.put("5F30", new TagValue("", "", "n3"));
		format.put("9F08", new TagValue("", "", "b"));
		format.put("9F49", new TagValue("", "", "var|b|0-252"));
		format.put("9F63", new TagValue("", "", "b"));
		format.put("90", new TagValue("", "", "b"));
		format.put("9F32", new TagValue("", "", "b"));
		format.put("92", new TagValue("", "", "b"));
		format.put("5F25", new TagValue("", "", "n6"));
		format.put("8F", new TagValue("", "", "b"));

		// 取格式
		if (format.containsKey(key)) {
			tagFormat = format.get(key).getFormat();
		}

		return tagFormat;
	}

	// 取交易日期
	public static String getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		// Builds YYMMDD from the last two digits of the year with month and day zero-padded; month
		// 3 and day 7 add "0307".
		String maxDay = Integer.toString(year).substring(2, 4);
		if (month < 10)
			if (day < 10)
				maxDay += "0" + month + "0" + day;
			else
				maxDay += "0" + month + day;
		else {
			if (day < 10)
				maxDay += month + "0" + day;
			else
				maxDay += "" + month + day;
		}
		return maxDay;
	}

	/**
	 * Returns HHmmss in 24-hour form, each field padded to two digits, read from the default time
	 * zone's calendar.
	 */
	public static String getCurrentTime() {
		Calendar calendar = Calendar.getInstance();
		String temp = "";
		temp = (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? ("0" + calendar
				.get(Calendar.HOUR_OF_DAY)) : (""
				+ calendar.get(Calendar.HOUR_OF_DAY)))
				+ (calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar
						.get(Calendar.MINUTE)) : ("" + calendar
						.get(Calendar.MINUTE)))
				+ (calendar.get(Calendar.SECOND) < 10 ? ("0" + calendar
						.get(Calendar.SECOND)) : ("" + calendar
						.get(Calendar.SECOND)));
		return temp;
	}

	/**
	 * Turns a decimal amount into twelve digits with two implied decimals; "12.5" becomes "1250"
	 * and then "000000001250", and null or empty input gives twelve zeros.
	 */
	public static String toPaddedAmount(String decimalAmount) {
		String result = "";

		if (decimalAmount == null || decimalAmount.equals("")) {
			result = "000000000000";
			return result;
		}

		// With no point the digits are copied unchanged, so "100" is read as 1.00 once padded:
		// "000000000100".
		int indexOfPoint = decimalAmount.indexOf(".");
		if (indexOfPoint == -1) {
			int len = decimalAmount.length();
			String sub = "";
			for (; len > 0; len--) {
				sub = decimalAmount.substring(len - 1, len);
				result = sub + result;
			}
		} else {
			String decimalPart = decimalAmount.substring(indexOfPoint + 1,
					decimalAmount.length());
			String realPart = decimalAmount.substring(0, indexOfPoint);
			int len = decimalPart.length();
			String sub1 = "";
			for (; len > 0; len--) {
				sub1 = decimalPart.substring(len - 1, len);
				result = sub1 + result;
			}
			// Only a single decimal digit gets a zero added; two or more decimal digits are kept
			// as given, so "1.234" becomes "1234".
			if (decimalPart.length() == 1)
				result += "0";
			len = realPart.length();
			String sub2 = "";
			for (; len > 0; len--) {
				sub2 = realPart.substring(len - 1, len);
				result = sub2 + result;
			}
		}

		int len = result.length();
		// Results shorter than 12 are left-padded with zeros; longer ones are returned unchanged.
		if (result.length() != 12) {
			for (int i1 = 0; i1 < 12 - len; i1++) {
				result = "0" + result;
			}
		}

		return result;
	}

	/**
	 * Match check algorithm two bit maps.If the same bits are 1 ,the result will
	 * be 0;
	 * 
	 * @param A
	 *            bitmap.
	 * @param B
	 *            bitmap.
	 * @return 0 bit match,-1 bit not match
	 */
	public static int matchBitFlags(String A, String B) {
		if (A.equals("") || B.equals("")) {
			return -1;
		}
		// Bytes are checked over A's length; where B is shorter, bitAt returns -1 and that byte
		// cannot match, so "80" against "C0" returns 0 but "80" against "40" returns -1.
		for (int m = 1; m <= A.length() / 2; m++) {
			for (int k = 1; k <= 8; k++) {
				if (EmvTlvUtil.bitAt(A, m, k) == 1
						&& EmvTlvUtil.bitAt(B, m, k) == 1) {
					return 0;
				}
			}
		}
		return -1;
	}

	/**
	 * 解析后台返回的 TAGVALUE;
	 * 
	 * @param tagValues
	 *            all the tags and values which maintained by mobile side
	 * @param dataStr
	 *            the input data string which has to be parsed
	 */

	public static void parseOnlineResponse(Map<String, TagValue> tagValues,
			String dataStr) {
		// Expects dataStr to be a flat run of TLVs with no status word; each one is stored under
		// its tag with an empty format, replacing any earlier value.
		int iLoop = 0;
		String sTagName = "";
		String sTagValue = "";
		String sTagLength = "";
		String bit = "";
		int low8bit = 0;

		if (dataStr == null || dataStr.equals("")) {
			return;
		}
		while (iLoop < dataStr.length()) {
			String temp=dataStr.substring(iLoop, iLoop + 2);
			if ((hexToBinary(temp).subSequence(3, 8)).equals("11111")) { // 判断tag是2个字节的标记
				sTagName = dataStr.substring(iLoop + 0,
						iLoop + 4);
				iLoop += 4;
				bit = dataStr.substring(iLoop, iLoop + 2);

				// In the long form the low seven bits give the count of length bytes; "8180"
				// followed by 128 bytes reads one length byte 0x80, and that length text is what
				// gets stored.
				if (bitAt(bit, 1, 8) == 1) // 长度分多个字节存储的情况

				{
					low8bit = Integer.valueOf(
							hexToBinary(bit).substring(1, 8), 2);
					iLoop += 2;

					sTagLength = dataStr.substring(iLoop, iLoop + low8bit * 2);
					int datelength = Integer.valueOf(sTagLength, 16)
							.intValue();
					iLoop += low8bit * 2;
					sTagValue = dataStr.substring(iLoop, iLoop
							+ datelength * 2);
					iLoop += datelength * 2;
					tagValues.put(sTagName, new TagValue(sTagLength, sTagValue, ""));

					Logger.logInfo("commonHandle,parseOnLineResponseData,tag=["
							+ sTagName + "],value=[" + sTagValue + "]");

				} else if (bitAt(bit, 1, 8) == 0) {
					// In the short form the length byte itself is the value length and is stored
					// as the TagValue length.
					int datelength = Integer.valueOf(bit, 16);
					iLoop += 2;
					sTagValue = dataStr.substring(iLoop, iLoop
							+ datelength * 2);
					iLoop += datelength * 2;
					tagValues.put(sTagName, new TagValue(bit, sTagValue, ""));

					Logger.logInfo("commonHandle,parseOnLineResponseData,tag=["
							+ sTagName + "],value=[" + sTagValue + "]");
				}

			} else {
				// 取1个字节tag名称
				sTagName = dataStr
						.substring(iLoop + 0, iLoop + 2);
				iLoop += 2;
				bit = dataStr.substring(iLoop, iLoop + 2);
				if (bitAt(bit, 1, 8) == 1) // 长度分多个字节存储的情况

				{

					low8bit = Integer.valueOf(
							hexToBinary(bit).substring(1, 8), 2);
					iLoop += 2;

					sTagLength = dataStr.substring(iLoop, iLoop + low8bit * 2);
					int datelength = Integer.valueOf(sTagLength, 16)
							.intValue();
					iLoop += low8bit * 2;
					sTagValue = dataStr.substring(iLoop, iLoop
							+ datelength * 2);
					iLoop += datelength * 2;
					tagValues.put(sTagName, new TagValue(sTagLength, sTagValue, ""));

					Logger.logInfo("commonHandle,parseOnLineResponseData,tag=["
							+ sTagName + "],value=[" + sTagValue + "]");

				} else if (bitAt(bit, 1, 8) == 0)
				{
					int datelength = Integer.valueOf(bit, 16);
					iLoop += 2;
					sTagValue = dataStr.substring(iLoop, iLoop
							+ datelength * 2);
					iLoop += datelength * 2;
					tagValues.put(sTagName, new TagValue(bit, sTagValue, ""));

					Logger.logInfo("commonHandle,parseOnLineResponseData,tag=["
							+ sTagName + "],value=[" + sTagValue + "]");
				}

			}

		}
	}

	/***
	 * 内部认证
	 * 
	 * @param channel
	 *            发送APDU的通道
	 * @param tagValues
	 *            卡返回值
	 * @return 内部认证返回的签名数据
	 */
	public static String internalAuthenticate(ApduChannel channel,
			Map<String, TagValue> tagValues) throws Exception {
		// The 9F49 list is filled in from the map the same way a GENERATE AC list is, then sent as
		// INTERNAL AUTHENTICATE with P1 and P2 of 00 and an Le of 00.
		String internalKey = getTagValue("9F49", tagValues);
		String ddolValue = EmvTlvUtil.parseTlvValues(tagValues, internalKey);
		String ddolLen = String.format("%1$02x", ddolValue.length() / 2);

		String authCmd = "0088" + "0000" + ddolLen + ddolValue + "00";
		Logger.logInfo("内部认证，请求： " + authCmd);
		// The raw reply is reduced to the signature data, or to an empty string when it does not
		// qualify.
		String authResult = extractAuthResponse(channel.runScript(authCmd));
		Logger.logInfo("InternalAuthentication    " + "APDU=[" + authCmd
				+ "],    " + "response=[" + authResult + "]");
		return authResult;
	}

	/**
	 * 提取内部认证返回的签名（80格式的响应）
	 * 
	 * @param response
	 *            ICC返回的Response域
	 * @return ICC返回的签名
	 */
	private static String extractAuthResponse(String response) {
		// Only a reply starting with template 80 and ending in 9000 yields data; v1 is where the
		// value starts and v2 its length in characters, so "8003AABBCC9000" gives v1 4, v2 6 and
		// "AABBCC".
		String iccds = "";
		if (response != null && (!response.equals("")) && response.startsWith("80")) {
			if (response.endsWith("9000")) {
				int v1 = 4;
				int v2 = 0;
				String fisrt = response.substring(2, 4);
				// In the long form the length bytes sit after the first length byte and the value
				// starts after them, so "8181" followed by data puts v1 at 6.
				if (bitAt(fisrt, 1, 8) == 1) {
					v2 = Integer.valueOf(response.substring(4,
							4+Integer.valueOf(hexToBinary(fisrt).substring(1, 8),
									2) * 2),16)*2;
					v1 = 4 + Integer.valueOf(hexToBinary(fisrt).substring(1, 8),
							2) * 2;
				} else {
					v2 = Integer.valueOf(fisrt, 16)*2;
				}
				iccds = response.substring(v1, v1+v2);

			}
		}
		return iccds;
	}

	/***
	 * 取得tagValue
	 * 
	 * @param key
	 * @param map
	 * @return tag对应的值，没有时为空串
	 */
	public static String getTagValue(String key, Map<String, TagValue> map) {
		// Returns an empty string when the map is null or has no entry for key, so callers cannot
		// tell a missing tag from an empty one.
		String tagValue = "";
		if (map != null) {
			if (map.get(key) != null)
				tagValue = map.get(key).getValue();
		}
		return tagValue;
	}

	/**
	 * Works like getTagValue but returns the entry's type field, with the same empty-string
	 * fallback.
	 */
	public static String getTagType(String key, Map<String, TagValue> map) {
		String tagType = "";
		if (map != null) {
			if (map.get(key) != null)
				tagType = map.get(key).getType();
		}
		return tagType;
	}

	// 逻辑判断当前日期与给定日期的先后 0：表示相等 1：当前日期在给定日期之后 2：当前日期在给定日期之前
	public static int compareWithToday(String date) {
		// Both dates are compared as YYMMDD integers, so date must be six digits in that form; a
		// non-numeric string throws NumberFormatException.
		int judge = -1;
		int current = Integer.valueOf(EmvTlvUtil.getCurrentDate());
		int date1 = Integer.valueOf(date);

		if (current == date1)
			judge = 0;
		else if (current > date1)
			judge = 1;
		else if (current < date1)
			judge = 2;

		return judge;
	}

	// 去掉字符"F"及其右边的字符以便显示
	public static String trimAfterF(String str) {
		// Keeps only the text before the first uppercase F; null or empty input gives an empty
		// string.
		String ret = "";
		int F = -1;

		if (str != null && (!str.equals(""))) {
			F = str.indexOf("F");
			if (F != -1)
				ret = str.substring(0, F);
			else
				ret = str;
		}

		return ret;
	}

	// 去掉字符"D"及其右边的字符以便显示
	public static String trimAfterD(String str) {
		// Keeps only the text before the first uppercase D; null or empty input gives an empty
		// string.
		String ret = "";
		int D = -1;

		if (str != null && (!str.equals(""))) {
			D = str.indexOf("D");
			if (D != -1)
				ret = str.substring(0, D);
			else
				ret = str;
		}

		return ret;
	}
}
