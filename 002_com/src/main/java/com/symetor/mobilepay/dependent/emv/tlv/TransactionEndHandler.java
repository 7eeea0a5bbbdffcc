/*
 * Finishes a transaction from the CID the card already returned, reading the TVR (95), tag 91, IAC
 * default (9F0D) and TAC_DEFAULT from the shared tag map. When a second GENERATE AC is needed, it
 * writes P1 and 8A into the map for EmvTlvUtil.generateAc and parses the reply back into the same
 * map.
 */
package com.symetor.mobilepay.dependent.emv.tlv;

import com.symetor.mobilepay.dependent.channel.ApduChannel;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class TransactionEndHandler {
    private ApduChannel kernel = null;
    protected Map<String, TagValue> tags = new HashMap<String, TagValue>();

    public TransactionEndHandler(ApduChannel kernel, Map<String, TagValue> tags) {
        this.kernel = kernel;
        this.tags = tags;
    }

    /**
     * Decides the outcome from the CID in 9F27. "00" and "40" finish without a second GENERATE AC.
     * Every other CID sends one, with the requested type in P1 ("40" or "00") and a response code
     * in 8A.
     */
    public Integer decideOutcome(int type) throws Exception {
        String tvr = EmvTlvUtil.getTagValue("95", tags);
        String issuerScript = EmvTlvUtil.getTagValue("91", tags);
        String iacDefault = EmvTlvUtil.getTagValue("9F0D", tags);
        String tacDefault = EmvTlvUtil.getTagValue("TAC_DEFAULT", tags);
        String responseTmp;
        Integer rc;

        String cid = EmvTlvUtil.getTagValue("9F27", tags);
        Logger.logInfo("performTransactionEndHandle,bengin 9F27=" + cid);

        if (cid.equals("00")) {
            rc = StatusCodes.ACTION_NONE;
        } else if (cid.equals("40")) {
            // For CID 40 the result depends only on TVR byte 1 bit 3 as reported by bitAt: set
            // gives ACTION_NONE, clear gives ACTION_DEFAULT.
            if (EmvTlvUtil.bitAt(tvr, 1, 3) == 1) {
                rc = StatusCodes.ACTION_NONE;
            } else {
                rc = StatusCodes.ACTION_DEFAULT;
            }

        } else {
            if (cid.equals("80") && EmvTlvUtil.bitAt(tvr, 1, 3) == 1) {
                responseTmp = "00";
                tags.put("8A", new TagValue("", "Z1", ""));
            } else if (type == StatusCodes.MODE_OFF) {
                if (issuerScript.equals("")) {
                    issuerScript = "3030";
                }
                if (!issuerScript.equals("") && issuerScript.endsWith("3030")) {
                    responseTmp = "40";
                } else {
                    responseTmp = "00";
                }
            } else if (EmvTlvUtil.matchBitFlags(tvr, tacDefault) != 0 && EmvTlvUtil.matchBitFlags(tvr, iacDefault) != 0) {
                responseTmp = "40";
                tags.put("8A", new TagValue("", "Y3", ""));
            } else {
                responseTmp = "00";
                tags.put("8A", new TagValue("", "Z3", ""));
            }


            tags.put("P1", new TagValue("", responseTmp, ""));
            String ret = EmvTlvUtil.generateAc(kernel, tags, StatusCodes.KIND_ON);
            // The old CID is dropped only on status 9000, so a failed second command leaves the
            // first CID for the checks below.
            if (ret.endsWith("9000")) {
                tags.remove("9F27");
            }
            EmvTlvUtil.parseGpoResponse(tags, ret);
            Logger.logInfo("第二次9F27= " + EmvTlvUtil.getTagValue("9F27", tags));
            // Only P1 40 with a returned CID of 40 can yield ACTION_DEFAULT, and when
            // off_lineauthen is 1 the TVR bit must also be clear; tvr is the value read before the
            // second command.
            if (!responseTmp.equals("40")) {
                rc = StatusCodes.ACTION_NONE;
            } else if (!EmvTlvUtil.getTagValue("9F27", tags).equals("40")) {
                Logger.logInfo("拒绝1");
                rc = StatusCodes.ACTION_NONE;
            } else if (EmvTlvUtil.getTagValue("off_lineauthen", tags).equals(Integer.toString(1))) {
                if (EmvTlvUtil.bitAt(tvr, 1, 3) == 1) {
                    Logger.logInfo("拒绝2");
                    rc = StatusCodes.ACTION_NONE;
                } else {
                    rc = StatusCodes.ACTION_DEFAULT;
                }
            } else {
                rc = StatusCodes.ACTION_DEFAULT;
            }

        }
        return rc;
    }


}
