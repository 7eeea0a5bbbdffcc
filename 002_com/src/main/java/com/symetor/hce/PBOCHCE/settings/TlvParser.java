/*
 * Splits BER-TLV bytes into ApduResponse records with the tag as an uppercase hex label, the
 * length and the value. All three entry points use readTag and readLength, which move a shared
 * cursor kept in the one-element array idx so the helpers can advance it. parseTlv keeps values
 * and sets code to each element's start offset. parseTlvWithOffsets records tag and length without
 * values, and parseTlvValueOnly reads only length and value pairs with no tags. All three throw on
 * null or empty input.
 */
package com.symetor.hce.PBOCHCE.settings;

import com.symetor.hce.PBOCHCE.model.ApduResponse;

import java.util.ArrayList;
import java.util.List;

public class TlvParser {

    public static List<ApduResponse> parseTlv(byte[] tlv) throws Exception {

        if (tlv == null || tlv.length <= 0) {
            throw new Exception("TLV\u683c\u5f0f\u6570\u636e\u4e3anull\u6216\u6570\u636e\u957f\u5ea6\u7b49\u4e8e0");
        }

        int index = 0;
        final int idx[] = { index };
        List<ApduResponse> result = new ArrayList<ApduResponse>();
        // The loop runs while at least two bytes remain, the minimum for a tag and a length. A
        // single trailing byte is ignored.
        while ((tlv.length - idx[0]) > 1) {
            ApduResponse tlvMsg = new ApduResponse();
            // code is the offset of the tag byte within tlv, e.g. 0 for the first element.
            tlvMsg.setCode(idx[0]);

            byte[] tag = readTag(tlv, idx);
            int len = readLength(tlv, idx);
            // A length larger than the remaining bytes makes the copy throw
            // ArrayIndexOutOfBoundsException.
            byte[] value = new byte[len];
            for (int j = 0; j < len; j++) {
                value[j] = tlv[idx[0]];
                idx[0]++;
            }

            tlvMsg.setLabel(HexUtil.bytesToHex(tag));
            tlvMsg.setLength(len);
            tlvMsg.setPayload(value);

            result.add(tlvMsg);
        }

        return result;
    }

    public static List<ApduResponse> parseTlvWithOffsets(byte[] tlv) throws Exception {

        if (tlv == null || tlv.length <= 0) {
            throw new Exception("TLV\u683c\u5f0f\u6570\u636e\u4e3anull\u6216\u6570\u636e\u957f\u5ea6\u7b49\u4e8e0");
        }

        int index = 0;
        int currentOffset = 0;
        final int idx[] = { index };
        List<ApduResponse> result = new ArrayList<ApduResponse>();
        while ((tlv.length - idx[0]) > 1) {
            ApduResponse tlvMsg = new ApduResponse();
            // Here code is the sum of the earlier elements' lengths, e.g. lengths 3 then 5 give
            // codes 0, 3 and 8.
            tlvMsg.setCode(currentOffset);

            byte[] tag = readTag(tlv, idx);
            int len = readLength(tlv, idx);
            currentOffset += len;

            tlvMsg.setLabel(HexUtil.bytesToHex(tag));
            tlvMsg.setLength(len);

            result.add(tlvMsg);
        }

        return result;
    }

    private static byte[] readTag(byte[] tlv, final int[] idx) {
        byte[] tag = null;
        // Five low bits all set mark a multi-byte tag, and this reads exactly two bytes, e.g. 9F
        // 38 gives "9F38" while 84 gives a one-byte tag.
        if ((tlv[idx[0]] & 0x1F) == 0x1F) {
            tag = new byte[2];
            for (int i = 0; i < 2; i++) {
                tag[i] = tlv[idx[0] + i];
            }
            idx[0] += 2;
        } else {
            tag = new byte[1];
            tag[0] = tlv[idx[0]];
            idx[0]++;
        }
        return tag;
    }

    private static int readLength(byte[] tlv, final int[] idx) {
        int len = 0;
        // With the high bit set, the low seven bits count the big-endian length bytes that follow,
        // e.g. 81 B4 gives 180 and 82 01 00 gives 256. Otherwise the byte itself is the length,
        // from 0 to 127.
        if ((((tlv[idx[0]] & 0xFF) >>> 7) & 0xFF) == 1) {
            int flagLen = tlv[idx[0]];
            flagLen = flagLen & (byte) 0x7F;
            idx[0]++;

            for (int j = 0; j < flagLen; j++) {
                len += ((tlv[idx[0]] & 0xFF) << ((flagLen - j - 1) * 8));
                idx[0]++;
            }
        } else {
            len = tlv[idx[0]] & 0xFF;
            idx[0]++;
        }
        return len;
    }

    public static List<ApduResponse> parseTlvValueOnly(byte[] tlv) throws Exception {
        if (tlv == null || tlv.length <= 0) {
            throw new Exception("TLV\u683c\u5f0f\u6570\u636e\u4e3anull\u6216\u6570\u636e\u957f\u5ea6\u7b49\u4e8e0");
        }

        final int index = 0;
        int currentOffset = 0;

        final int idx[] = { index };
        List<ApduResponse> result = new ArrayList<ApduResponse>();
        while ((tlv.length - idx[0]) > 1) {
            
            ApduResponse tlvMsg = new ApduResponse();
            // Records here get no label, and code follows the same running sum as in
            // parseTlvWithOffsets.
            tlvMsg.setCode(currentOffset);
            
            int len = readLength(tlv, idx);
            currentOffset += len;
            
            byte[] value = new byte[len];
            for (int j = 0; j < len; j++) {
                value[j] = tlv[idx[0]];
                idx[0]++;
            }
            
            tlvMsg.setLength(len);
            tlvMsg.setPayload(value);

            result.add(tlvMsg);
        }

        return result;
    }
}
