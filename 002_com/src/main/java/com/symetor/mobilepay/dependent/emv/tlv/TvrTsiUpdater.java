/*
 * Sets one bit in the hex TVR (95) or TSI entry of the tag map, replacing the entry with a
 * TagValue that keeps its data and format; both methods return 0 on success and -1 for an empty
 * value or a rejected index.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.Map;

public class TvrTsiUpdater {

    /*
     * byteIndex 区分TVR的第几个字节,从1开始数
     * bitIndex  区分最后置位为TVR的第几个bit,从1开始
     */
    public static int updateTvr(Map<String, TagValue> tags, int byteIndex, int bitIndex) {
        int res = -1;
        String tvr = EmvTlvUtil.getTagValue("95", tags);
        if (!tvr.equals("")) {
            if (byteIndex * 2 <= tvr.length() && byteIndex <= 5) {
                if (bitIndex >= 1 && bitIndex <= 8) {
                    // The shift is (byteIndex-1)*8 + 8 - bitIndex from the top bit of five bytes;
                    // byte 4 bit 7 shifts 25, giving 0x4000.
                    long num = (Long.valueOf("8000000000", 16)) >> (byteIndex - 1) * 8 - 1 + (9 - bitIndex);
                    // Rewritten as ten lowercase hex digits, zero-padded.
                    tvr = String.format("%1$010x", (Long.valueOf(tvr, 16) | num));
                    tags.put("95", new TagValue(tags.get("95").getData(), tvr, tags.get("95").getFormat()));
                    res = 0;//success
                } else {
                    Logger.logInfo("更新TVR失败     原因=[位index不合法]");
                }
            } else {
                Logger.logInfo("更新TVR失败     原因=[字节index不合法]");
            }
        }
        return res;
    }

    public static int updateTsi(Map<String, TagValue> tags, int byteIndex, int bitIndex) {
        int res = -1;
        String tsi = EmvTlvUtil.getTagValue("TSI", tags);
        if (!tsi.equals("")) {
            if (byteIndex <= tsi.length() / 2 && byteIndex >= 0) {
                if (bitIndex <= 8 && bitIndex >= 0) {
                    // Same formula over two bytes: byte 1 bit 6 shifts 2, giving 0x2000, and the
                    // result is written as four hex digits.
                    long num = (Long.valueOf("8000", 16)) >> (byteIndex - 1) * 8 - 1 + (9 - bitIndex);
                    tsi = String.format("%1$04x", (Long.valueOf(tsi, 16) | num));
                    tags.put("TSI", new TagValue(tags.get("TSI").getData(), tsi, tags.get("TSI").getFormat()));
                    res = 0;//success
                } else {
                    Logger.logInfo("更新TSI失败     原因=[位index不合法]");
                }
            } else {
                Logger.logInfo("更新TSI失败     原因=[字节index不合法]");
            }
        }
        return res;
    }

}
