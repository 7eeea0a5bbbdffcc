/*
 * Keeps the EMV tag map shared by the session and its processing steps. It fills terminal
 * defaults, generates the unpredictable number, answers lookups of card values such as the PAN,
 * and concatenates a fixed set of tags into the string PbocSession stores as icData. Callers seed
 * the map with initDefaultTags or initTerminalTags before the card steps run, and clearSessionTags
 * removes results of a previous transaction, because initDefaultTags only overwrites the keys it
 * sets. Non-EMV keys such as RANDOM_PERCENT and TAC_ONLINE live in the same map beside the tags.
 */
package com.symetor.mobilepay.dependent.pboc;

import com.symetor.helper.AmountFormat;
import com.symetor.mobilepay.dependent.constants.StatusCodes;
import com.symetor.mobilepay.dependent.emv.tlv.EmvTlvUtil;
import com.symetor.mobilepay.dependent.emv.tlv.TagValue;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * EMV tag storage and TLV serialisation.
 * Manages tag values between APDU responses.
 */
public class TagStore {

    /**
     * Keyed by tag name in uppercase hex plus a few named settings; PbocSession hands this one map
     * to every step object it creates.
     */
    protected Map<String, TagValue> tags;
    /**
     * Set to StatusCodes.FLAG_ON here and returned by PbocSession.getType.
     */
    protected int type;

    public TagStore() {
        this.tags = new HashMap<String, TagValue>();
        this.type = StatusCodes.FLAG_ON;
    }

    protected String getPan() {
        // Prefers tag 5A passed through EmvTlvUtil.trimAfterF; only when 5A is null or empty does
        // it fall back to tag 57 through EmvTlvUtil.trimAfterD.
        String tag5a = EmvTlvUtil.getTagValue("5A", tags);
        if (tag5a == null || tag5a.isEmpty()) {
            String tag57 = EmvTlvUtil.getTagValue("57", tags);
            return EmvTlvUtil.trimAfterD(tag57);
        }
        return EmvTlvUtil.trimAfterF(EmvTlvUtil.getTagValue("5A", tags));
    }

    protected String getTagValue(String tag) {
        // A missing tag gives an empty string.
        return tags.get(tag) != null ? tags.get(tag).getValue() : "";
    }

    protected String getTagText(String tag) {
        // Same lookup as getTagValue.
        return tags.get(tag) != null ? tags.get(tag).getValue() : "";
    }

    protected void initTerminalTags() {
        // The defaults must be written first, because 9F66 and 9C are set there too and the puts
        // below overwrite them; 9F27 is not among the defaults.
        initDefaultTags();
        tags.put("9F66", new TagValue("04", "34800000", "n8"));
        tags.put("9C", new TagValue("01", "33", "n2"));
        tags.put("9F27", new TagValue("01", "80", "n2"));
    }

    protected void initDefaultTags() {
        // These calls use put, so they replace only these keys and leave card tags in the map;
        // each call of this method also draws a new unpredictable number into 9F37.
        tags.put("9F7A", new TagValue("01", "01", "b"));
        tags.put("9F02", new TagValue("06", "000000000000", "n12"));
        tags.put("9F03", new TagValue("06", "000000000000", "n12"));
        tags.put("5F2A", new TagValue("02", "0156", "n3"));
        tags.put("9F3C", new TagValue("02", "0156", "n3"));
        tags.put("9F1A", new TagValue("02", "0156", "n3"));
        tags.put("9C", new TagValue("01", "00", "n2"));
        tags.put("5F57", new TagValue("01", "20", "n2"));
        tags.put("9F21", new TagValue("03", "000000", "n6"));

        // The date comes from AmountFormat; startTransaction later overwrites 9A with EmvTlvUtil's
        // date.
        String currentDate = AmountFormat.getCurrentDate();
        tags.put("9A", new TagValue("03", currentDate, "n6"));

        tags.put("9F1B", new TagValue("04", "00000000", "b"));
        tags.put("RANDOM_PERCENT", new TagValue("02", "100", "n4"));
        tags.put("BIAS_MAXPERCENT", new TagValue("02", "100", "n4"));
        tags.put("BIAS_RANDOM", new TagValue("02", "1000", "n4"));
        tags.put("TRAN_DETAIL", new TagValue("01", "01", "n2"));
        tags.put("95", new TagValue("05", "0000000000", "b"));
        tags.put("TSI", new TagValue("02", "0000", "b"));
        tags.put("9F4E", new TagValue("14", "0000000000000000000000000000000000000000", "n20"));
        tags.put("8A", new TagValue("02", "00", "an2"));
        tags.put("9F35", new TagValue("01", "35", "n2"));
        tags.put("9F33", new TagValue("03", "2008C0", "b"));
        tags.put("9F40", new TagValue("05", "8C00B05005", "b"));
        tags.put("5F36", new TagValue("01", "02", "n1"));
        tags.put("9F66", new TagValue("04", "74800000", "b"));

        generateUnpredictableNumber();

        tags.put("9F09", new TagValue("02", "0020", "b"));
        tags.put("9F34", new TagValue("03", "420300", "b"));
        tags.put("9F41", new TagValue("04", "00000000", "var|n|4-8"));
        tags.put("DF60", new TagValue("01", "00", "b"));
        tags.put("TAC_ONLINE", new TagValue("05", "D8683CF800", "b"));
        tags.put("TAC_DEFAULT", new TagValue("05", "D8603CA800", "b"));
        tags.put("MAN_ONLINE", new TagValue("01", "00", "b"));
    }

    protected void generateUnpredictableNumber() {
        // Math.abs keeps the value non-negative except for Integer.MIN_VALUE, which stays negative
        // and prints as 80000000; either way toHexString gives at most eight lowercase digits. For
        // example, 6699 gives "1a2b", which is padded to "00001a2b".
        String hexValue = Integer.toHexString(Math.abs(new SecureRandom().nextInt()));
        int len = hexValue.length();
        if (len < 8) {
            for (int i = 0; i < 8 - len; i++) {
                hexValue = "0" + hexValue;
            }
        }
        tags.put("9F37", new TagValue("04", hexValue, "b"));
    }

    public String buildTagString() {
        // Appends fifteen fixed tags in a fixed order, each as its name followed by whatever
        // EmvTlvUtil.getTagType and getTagValue return for it; changing the order changes the
        // string callers receive.
        String tlvList = "";
        tlvList += "9F26" + EmvTlvUtil.getTagType("9F26", tags) + EmvTlvUtil.getTagValue("9F26", tags);
        tlvList += "9F27" + EmvTlvUtil.getTagType("9F27", tags) + EmvTlvUtil.getTagValue("9F27", tags);
        tlvList += "9F10" + EmvTlvUtil.getTagType("9F10", tags) + EmvTlvUtil.getTagValue("9F10", tags);
        tlvList += "9F37" + EmvTlvUtil.getTagType("9F37", tags) + EmvTlvUtil.getTagValue("9F37", tags);
        tlvList += "9F36" + EmvTlvUtil.getTagType("9F36", tags) + EmvTlvUtil.getTagValue("9F36", tags);
        tlvList += "95" + EmvTlvUtil.getTagType("95", tags) + EmvTlvUtil.getTagValue("95", tags);
        tlvList += "9A" + EmvTlvUtil.getTagType("9A", tags) + EmvTlvUtil.getTagValue("9A", tags);
        tlvList += "9C" + EmvTlvUtil.getTagType("9C", tags) + EmvTlvUtil.getTagValue("9C", tags);
        tlvList += "9F02" + EmvTlvUtil.getTagType("9F02", tags) + EmvTlvUtil.getTagValue("9F02", tags);
        tlvList += "5F2A" + EmvTlvUtil.getTagType("5F2A", tags) + EmvTlvUtil.getTagValue("5F2A", tags);
        tlvList += "82" + EmvTlvUtil.getTagType("82", tags) + EmvTlvUtil.getTagValue("82", tags);
        tlvList += "9F1A" + EmvTlvUtil.getTagType("9F1A", tags) + EmvTlvUtil.getTagValue("9F1A", tags);
        tlvList += "9F03" + EmvTlvUtil.getTagType("9F03", tags) + EmvTlvUtil.getTagValue("9F03", tags);
        tlvList += "9F33" + EmvTlvUtil.getTagType("9F33", tags) + EmvTlvUtil.getTagValue("9F33", tags);
        tlvList += "9F34" + EmvTlvUtil.getTagType("9F34", tags) + EmvTlvUtil.getTagValue("9F34", tags);
        return tlvList;
    }

    protected void clearSessionTags() {
        // Removes values left by a previous transaction, such as the script in tag 72 that
        // processTransaction runs; keys not present are simply skipped by HashMap.remove.
        tags.remove("9F26");
        tags.remove("9F27");
        tags.remove("9F10");
        tags.remove("9F36");
        tags.remove("91");
        tags.remove("71");
        tags.remove("72");
    }
}
