/*
 * Holds fixed lookup tables for the two-way trade screens, all built once in the static
 * initializer when the class is first used. The maps are public, static and mutable, so every
 * caller shares the same instances. Product codes such as "010002" map to names and to contract
 * strings such as "XAU/USD/C", and contract strings map back to names. createQuote builds a
 * NobleMetalQuote from a contract string, classifying it with isForeignContract, and fillQuote
 * then fills the currency and unit labels.
 */
package com.symetor.foreign.twowaytrade;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *双向宝字典
 */
@SuppressLint("UseSparseArrays")
public class TradeDictionary {

    /**
     * Thirty labels, "1天" through "30天", in index order.
     */
    public static List<String> dayLabels;

    /**
     * Index-aligned with dayLabels: index 0 holds "1" and its label "1天".
     */
    public static List<String> dayNumbers;

    /**
     * Maps a day number string to its label, e.g. "7" to "7天"; anything outside "1" to "30" gets
     * null.
     */
    public static Map<String, String> dayLabelMap;

    public static Map<String, String> closeTypeNames;

    public static Map<String, String> directionNames;

    public static Map<String, String> productNames;

    /**
     * Has nine entries; "019995" is named in productNames but has no contract here, so its lookup
     * returns null.
     */
    public static Map<String, String> productContractCodes;

    /**
     * Chains with productContractCodes: the name found for productContractCodes.get("010002")
     * equals productNames.get("010002").
     */
    public static Map<String, String> contractNames;

    public static Map<String, String> shortCodeMap;
    /** the card type codes of shortCodeMap, under the name the request builders use */
    public static Map<String, String> CardTypeMap;

    /**
     * Starts empty; nothing in this class adds to it.
     */
    public static List<String> pendingItems;

    static {
        dayLabels = new ArrayList<String>();
        for (int i = 1; i < 31; i++) {
            dayLabels.add(i + "天");
        }

        dayNumbers = new ArrayList<String>();
        for (int i = 1; i < 31; i++) {
            dayNumbers.add(i + "");
        }

        dayLabelMap = new HashMap<String, String>();
        for (int i = 1; i < 31; i++) {
            dayLabelMap.put(i + "", i + "天");
        }

        closeTypeNames = new HashMap<String, String>();
        closeTypeNames.put("P", "获利");
        closeTypeNames.put("L", "止损");
        closeTypeNames.put("B", "双向");

        directionNames = new HashMap<String, String>();
        directionNames.put("O", "空头开仓");
        directionNames.put("C", "空头平仓");

        productNames = new HashMap<String, String>();
        productNames.put("010002", "美元金（钞）");
        productNames.put("020002", "美元银（钞）");
        productNames.put("030002", "美元铂（钞）");
        productNames.put("010003", "美元金（汇）");
        productNames.put("020003", "美元银（汇）");
        productNames.put("030003", "美元铂（汇）");
        productNames.put("019999", "AU9999");
        productNames.put("019995", "AU9995");
        productNames.put("020001", "人民币银");
        productNames.put("030001", "人民币铂");

        productContractCodes = new HashMap<String, String>();
        productContractCodes.put("010002", "XAU/USD/C");
        productContractCodes.put("020002", "XAG/USD/C");
        productContractCodes.put("030002", "XPT/USD/C");
        productContractCodes.put("010003", "XAU/USD/T");
        productContractCodes.put("020003", "XAG/USD/T");
        productContractCodes.put("030003", "XPT/USD/T");
        productContractCodes.put("019999", "AUB/CNY/C");
        productContractCodes.put("020001", "AGA/CNY/C");
        productContractCodes.put("030001", "PTA/CNY/C");

        contractNames = new HashMap<String, String>();
        contractNames.put("XAU/USD/C", "美元金（钞）");
        contractNames.put("XAG/USD/C", "美元银（钞）");
        contractNames.put("XPT/USD/C", "美元铂（钞）");
        contractNames.put("XAU/USD/T", "美元金（汇）");
        contractNames.put("XAG/USD/T", "美元银（汇）");
        contractNames.put("XPT/USD/T", "美元铂（汇）");
        contractNames.put("AUB/CNY/C", "AU9999");
        contractNames.put("AGA/CNY/C", "人民币银");
        contractNames.put("PTA/CNY/C", "人民币铂");

        shortCodeMap = new HashMap<String, String>();
        shortCodeMap.put("01", "0");
        shortCodeMap.put("02", "2");
        shortCodeMap.put("03", "7");
        shortCodeMap.put("04", "8");
        shortCodeMap.put("05", "3");
        shortCodeMap.put("06", "a");
        shortCodeMap.put("07", "a");
        shortCodeMap.put("08", "9");
        shortCodeMap.put("12", "9");
        shortCodeMap.put("13", "6");
        shortCodeMap.put("14", "y");
        shortCodeMap.put("15", "y");
        shortCodeMap.put("16", "j");
        // The same map object, not a copy, so a put through either name is seen through the other.
        CardTypeMap = shortCodeMap;

        pendingItems = new ArrayList<String>();
    }

    /**
     * 判断是否是美元产品，否则就是人民币产品
     * 
     * @param unit
     * @return
     */
    public static boolean isForeignContract(String unit) {
        // True only for the six USD contracts; null or any other string gives false because equals
        // is called on the literals.
        return ("XAU/USD/C".equals(unit) || "XAG/USD/C".equals(unit) || "XPT/USD/C".equals(unit))
            || ("XAU/USD/T".equals(unit) || "XAG/USD/T".equals(unit) || "XPT/USD/T".equals(unit));
    }

    /**
     * Only the three "/T" contracts; every one of them also passes isForeignContract.
     */
    public static boolean isTypeTContract(String unit) {
        return ("XAU/USD/T".equals(unit) || "XAG/USD/T".equals(unit) || "XPT/USD/T".equals(unit));
    }

    /**
     * Each call returns a new quote. For example, "XAG/USD/T" takes the USD branch (open "14", low
     * "美元/盎司"), while "AUB/CNY/C" or any unknown string takes the RMB branch (open "01", low
     * "元/克"). An unknown string also gets a null short name.
     */
    public static NobleMetalQuote createQuote(String unit) {
        NobleMetalQuote q = new NobleMetalQuote();
        q.setRawValue(unit);
        if (isForeignContract(unit))
            fillQuote(q, true);
        else
            fillQuote(q, false);

        return q;
    }

    static void fillQuote(NobleMetalQuote q, boolean isForeign) {
        if (isForeign) {
            q.setHigh("美元");
            q.setOpen("14");
            // The name lookup uses q.getUnit(), not the string createQuote classified, so it
            // matches only if getUnit returns what setRawValue received.
            q.setShortName(contractNames.get(q.getUnit()));
            q.setPrevClose("美元");
            q.setClosePrice("盎司");
            q.setLow("美元/盎司");
        } else {
            q.setHigh("人民币");
            q.setOpen("01");
            q.setShortName(contractNames.get(q.getUnit()));
            q.setPrevClose("元");
            q.setClosePrice("克");
            q.setLow("元/克");
        }
    }
}
