/*
 * Builds and sends the GET PROCESSING OPTIONS command from the tag list in 9F38 and the values in
 * the shared tlvs map, then stores the card's reply in that same map. processGpo drives the steps:
 * buildPdol joins the values, the result is wrapped with its lengths and sent, and
 * parseGpoResponse extracts the AIP (82) and AFL (94). A reply that is null or does not end in
 * 9000 raises an exception carrying the reply.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.helper.HexUtil;
import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.mobilepay.dependent.tlv.TlvParser;
import java.util.HashMap;
import java.util.Map;

public class GpoCommand {
    protected Map<String, TagValue> tlvs = new HashMap<String, TagValue>();
    protected ApduChannel transport = null;

    /**
     * PBOC GPO/GET PROCESSING OPTION的处理分析类
     * @param channel 通信信道
     */
    public GpoCommand(ApduChannel channel, Map<String, TagValue> tlvs) {
        transport = channel;
        this.tlvs = tlvs;
    }

    public void processGpo() throws Exception{
        String pdol = buildPdol();
        // Example: PDOL data "11223344" gives length "04", body "830411223344", Lc "06" and the
        // APDU "80a8000006830411223344" followed by "00"; with no data the body is "8300" and Lc
        // is "02".
        String value = Integer.toHexString(pdol.length() / 2);
        if (value.length() == 1) {
            value = "0" + value;
        }
        String body = "83" + value + pdol;
        String lc = Integer.toHexString(body.length() / 2);
        if (lc.length() == 1) {
            lc = "0" + lc;
        }
        // Read only for the log line.
        String cash = EmvTlvUtil.getTagValue("9F02", tlvs);
        String header = "80a8" + "0000";

        String apdu = header + lc + body + "00";
        if ("" == body) {
            apdu = header + "02" + "8300" + "00";
        }
        Logger.logInfo("GPO: cash=" + cash + ",apdu=" + apdu);
        String resp = transport.runScript(apdu);
        if (resp != null && resp.endsWith("9000")) {
            Logger.logInfo("gpo ok:" + resp);
            parseGpoResponse(resp);
        } else {
            Logger.logInfo("gpo failed:" + resp);
            throw new Exception("GPO failed: " + resp);
        }
    }

    /**
     * 根据PDOL构建GPO发送的数据
     * @return 返回构建好的值
     */
    private String buildPdol() {
        String pdol = "";
        String key = EmvTlvUtil.getTagValue("9F38", tlvs);

        // Each DOL entry is a tag followed by one length byte; that length is stepped over rather
        // than used, so values are appended exactly as stored. Example: for "9F6604", 0x9F & 0x1F
        // is 0x1F, so the tag is the two-byte 9F66 and i advances by 6.
        for (int i = 0; i < key.length();) {
            int value = Integer.valueOf(key.substring(i, i + 2), 16);
            // 首字节低5位全为1时为双字节标签
            if ((value & 0x1f) >= 0x1f) {
                pdol += EmvTlvUtil.getTagValue(key.substring(i, i + 4), tlvs);
                i += 6;
            } else {
                pdol += EmvTlvUtil.getTagValue(key.substring(i, i + 2), tlvs);
                i += 4;
            }
        }
        return pdol;
    }

    private void parseGpoResponse(String resp) {
        int len = 4;
        byte[] source = HexUtil.hexToBytes(resp.substring(0, resp.length() - 4));
        // len is the hex offset past the tag and length. When bitAt returns 1, the low seven bits
        // count the extra length bytes, so "81" gives (0x81 & 0x7F) * 2 + 4 = 6. When it returns
        // 0, the length is one byte and the value starts at character 4.
        if (EmvTlvUtil.bitAt(resp.substring(2, 4), 1, 8) ==  0) {
            len = 4;
        } else if (EmvTlvUtil.bitAt(resp.substring(2, 4), 1, 8) ==  1){
            len = (Integer.valueOf(resp.substring(2, 4), 16) & 0x7f) * 2 + 4;
        } else {
            len = 2;
        }
        // The two AIP bytes must fit before the status word; the AFL then takes everything after
        // them up to the status word.
        if (len + 4 <= resp.length() - 4) {
            tlvs.put("82", new TagValue("02", resp.substring(len, len + 4), "b"));
            Logger.logInfo("GPO:Response AIP=" + resp.substring(len, len + 4));
            len += 4;
            tlvs.put("94", new TagValue("", resp.substring(len, resp.length() - 4), "var"));
            Logger.logInfo("GPO:Response AFL=" + resp.substring(len, resp.length() - 4));
        }
        // When a response starts with tag 77, its nested TLVs are also parsed into the same map.
        if  (resp.startsWith("77")) {
            TlvParser.parseNestedTlvs(source, tlvs);
        }
    }
}
