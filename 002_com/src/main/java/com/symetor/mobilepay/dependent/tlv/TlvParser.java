package com.symetor.mobilepay.dependent.tlv;

import com.symetor.common.helper.HexCodec;
import com.symetor.mobilepay.dependent.emv.tlv.TagValue;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.Map;

/**
 * BER-TLV reader for one- or two-byte tags and a one- or two-byte length; longer forms are not
 * read.
 */
public class TlvParser {
	/**
	 * Returns the bytes consumed. Example: 9F 02 06 + six value bytes gives a 2-byte tag, length 6
	 * and a return of 2 + 1 + 6 = 9. An existing map entry with the same tag is overwritten.
	 */
	public static int parseTag(byte[] data, Map<String, TagValue> tagMap) {
		byte[] tagdata = readTagBytes(data);
		int datalen = readLength(data, tagdata.length);
		int startpos = tagdata.length;
		// The two-byte length form is detected by the 0x80 bit of the first length byte.
		if ((data[tagdata.length] & 0x80) != 0) {
			startpos += 2;
		} else {
			startpos += 1;
		}

		checkRange(data, startpos, datalen);
		byte[] valuedata = new byte[datalen];
		System.arraycopy(data, startpos, valuedata, 0, datalen);

		String tag = HexCodec.bytesToHex(tagdata).toUpperCase();
		String value = HexCodec.bytesToHex(valuedata).toUpperCase();
		// Hex length padded to two digits, e.g. 6 becomes "06".
		String len = Integer.toHexString(datalen).toUpperCase();
		if (len.length() == 1) {
			len = "0" + len;
		}
		Logger.logInfo("T = " + tag + "    L = " + len + "    value = " + value);
		// put the tag-value object to tagMap
		tagMap.put(tag, new TagValue(len,value,"var")) ;

		return startpos + datalen;
	}

	/**
	 * if data has nested tags, this function will parse it.
	 * 
	 * @param data
	 *            raw data
	 * @param tagMap
	 *            the result TLV list
	 */
	public static void parseNestedTlvs(byte[] data,
			Map<String, TagValue> tagMap) {
		byte[] tagdata = readTagBytes(data);
		int datalen = readLength(data, tagdata.length);
		int startpos = tagdata.length;
		if ((data[tagdata.length] & 0x80) != 0) {
			startpos += 2;
		} else {
			startpos += 1;
		}

		checkRange(data, startpos, datalen);
		// The buffer is sized to the outer value; any tail beyond it is ignored.
		byte[] valuedata = new byte[datalen];
		System.arraycopy(data, startpos, valuedata, 0, datalen);
		Logger.logInfo("T = " + HexCodec.bytesToHex(tagdata) + "    L = "
				+ datalen + "    value = " + HexCodec.bytesToHex(valuedata));

		// start to parsing all nested tags
		int totalLen = valuedata.length;
		int nowLen = 0;
		int shiftdata = 0;
		// Each pass parses one tag from a copy of the remaining bytes. checkRange throws if a
		// nested entry runs past the buffer.
		while (nowLen < totalLen) {
			byte[] newData = new byte[totalLen - nowLen];
			System.arraycopy(valuedata, nowLen, newData, 0, totalLen - nowLen);
			shiftdata = TlvParser.parseTag(newData, tagMap);
			nowLen += shiftdata;
		}
	}

	/**
	 * read the two-byte tag or one-byte tag.
	 * 
	 * @param tmpdata
	 *            raw data
	 * @return byte[]
	 */
	private static byte[] readTagBytes(byte[] tmpdata) {
		checkRange(tmpdata, 0, 1);
		byte[] tag4byte = new byte[2];
		// Low five bits all set means a two-byte tag; tags longer than two bytes are not
		// supported.
		if ((tmpdata[0] & 0x1F) == 0x1F) {
			checkRange(tmpdata, 0, 2);
			System.arraycopy(tmpdata, 0, tag4byte, 0, 2);
		} else {
			tag4byte = new byte[1];
			tag4byte[0] = tmpdata[0];
		}

		return tag4byte;
	}
	


	/**
	 * read the length of this tag.
	 * 
	 * @param data
	 *            raw data
	 * @param pos
	 *            the start pos of the length
	 * @return int length
	 */
	private static int readLength(byte[] data, int pos) {
		int datalen = 0;
		checkRange(data, pos, 1);
		if ((data[pos] & 0x80) == 0) {
			datalen = data[pos] & 0xFF;
		} else {
			checkRange(data, pos, 2);
			// For the long form only the byte after 0x81 or 0x82 is used, so lengths above 255 are
			// not read in full.
			datalen = data[pos + 1] & 0xFF;
		}
		return datalen;
	}

	private static void checkRange(byte[] data, int offset, int length) {
		// Written as length > data.length - offset so that offset + length cannot overflow.
		if (data == null || offset < 0 || length < 0 || offset > data.length
				|| length > data.length - offset) {
			throw new IllegalArgumentException("TLV data truncated");
		}
	}
}
