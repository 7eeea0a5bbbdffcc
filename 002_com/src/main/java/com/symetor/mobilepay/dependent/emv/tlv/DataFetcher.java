/*
 * Sends a GET DATA command for a two-byte tag over the APDU channel and stores the returned value
 * as a TagValue, keyed by the tag's hex, in the map passed to the constructor. Because that map is
 * the caller's own, results show up there directly. Nothing is stored when the channel is null,
 * the response is null, or the response is shorter than its length byte claims.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.pboc.TagHolder;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.HexUtil;
import java.util.HashMap;
import java.util.Map;

public class DataFetcher extends TagHolder {
    /**
     * This default map stands only until the constructor replaces it with the caller's map.
     */
    protected Map<String, TagValue> tlvs = new HashMap<String, TagValue>();
    protected ApduChannel transport = null;

    /**
     * GET DATA 指令取数辅助类
     * @param channel 通信信道
     */
    public DataFetcher(ApduChannel channel, Map<String, TagValue> tlvs) {
        transport = channel;
        this.tlvs = tlvs;
    }

    public void fetchData(byte hi, byte lo) throws Exception{
        if (transport != null) {
            // GET DATA 指令，P1/P2 为标签
            byte[] command = {(byte)0x80, (byte)0xCA, (byte)0x9F, (byte)0x79, 0x00};
            // The template's P1/P2 bytes are always overwritten here, so the tag sent is exactly
            // hi and lo.
            command[2] = hi;
            command[3] = lo;
            String result = transport.runScript((HexUtil.bytesToHexString(command)));
            Logger.logInfo(HexUtil.bytesToHexString(command) + "\n结果为：" + result);
            byte[] respArry = HexUtil.hexStringToBytes(result);
            if (respArry != null) {
                Logger.logInfo("GetData, respAdpu=" + result);
                // The third byte is read as the length, so the response is taken to start with a
                // two-byte tag and one length byte, with the value beginning at hex character 6.
                // Example: "9F4F03AABBCC9000" gives length 3, the check 12 <= 16 passes, and the
                // value is "AABBCC".
                if (respArry.length > 2) {
                    int length = 0xFF & respArry[2];
                    if (6 + length * 2 <= result.length()) {
                        String tag = HexUtil.bytesToHexString(new byte[]{hi}) + HexUtil.bytesToHexString(new byte[]{lo});
                        String value = result.substring(6, 6 + length * 2);
                        Logger.logInfo("GetData,   tag = " + tag + ",   " + "value = " + value);
                        // The length is stored as decimal text, e.g. "3", not as two hex digits.
                        TagValue tagvalue = new TagValue("" + length, value, EmvTlvUtil.getTagFormat(tag));
                        tlvs.put(tag, tagvalue);
                    }
                }
            }
        }
    }

    public void fetchDefaultData() throws Exception{
        fetchData((byte)0x9F, (byte)0x4F);
    }
}
