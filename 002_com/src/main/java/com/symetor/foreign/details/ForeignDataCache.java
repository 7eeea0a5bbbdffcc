/*
 * Process-wide static store of keyed strings and a few lists, shared by every caller with no
 * locking. The four maps hold name, value, description and type text per key. nameOf, typeOf and
 * descOf read them and give "" where an entry is missing, and clearAll empties keyList and those
 * maps together. calcRatio turns two numeric strings into a quotient string, and initLists builds
 * firstList and secondList once.
 */
package com.symetor.foreign.details;

import android.text.TextUtils;

import com.symetor.mpcnewtouch.bean.KeyValueRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ForeignDataCache {

    public static List<String> keyList = new ArrayList<String>();
    public static HashMap<String, String> nameMap = new HashMap<String, String>();
    public static HashMap<String, String> valueMap = new HashMap<String, String>();
    public static HashMap<String, String> descMap = new HashMap<String, String>();
    public static HashMap<String, String> typeMap = new HashMap<String, String>();
    public static Boolean flag = true;

    /**
     * Returns "" rather than null for an absent key or a key mapped to null, so callers can
     * concatenate or compare without a null check; typeOf and descOf follow the same rule.
     */
    public static String nameOf(String key) {
        String result = nameMap.get(key);
        if (result == null)
            result = "";
        return result;
    }

    public static String typeOf(String key) {
        String result = typeMap.get(key);
        if (result == null)
            result = "";
        return result;
    }

    public static String descOf(String key) {
        String result = descMap.get(key);
        if (result == null)
            result = "";
        return result;
    }

    /**
     * 格式化数据
     */
    public static String formatNumber(double num) {
        // String.valueOf on a double keeps Java's default text, so 250 comes back as "250.0" and
        // zero as "0.0".
        return String.valueOf(num);
    }

    /**
     * 获取除号占比数据
     */
    public static String calcRatio(String keys, String values) {
        // Yields values divided by keys. It gives 0 when either string is empty, either contains
        // "-", or keys parses to zero or less. Commas are stripped from values only; keys is
        // parsed as is, so "1,000" as keys throws NumberFormatException. Example: keys "4" and
        // values "1,000" give 1000 / 4 = 250.0, returned as "250.0".
        double a;
        if (keys.equals("") || keys.contains("-") || values.contains("-") || values.equals("") || Double.valueOf(keys) <= Double.valueOf("0"))
            a = 0;
        else {
            double b = Double.parseDouble(keys);
            if (values.contains(",")) {
                a = Double.parseDouble(values.replace(",", ""));
            } else {
                a = Double.parseDouble(values);
            }
            a = a / b;

        }
        return formatNumber(a);
    }

    public static void clearAll() {
        // itemMap, selectedList, recentList, firstList and secondList are left untouched.
        keyList.clear();
        nameMap.clear();
        valueMap.clear();
        typeMap.clear();
        descMap.clear();
    }

    public static HashMap<String, KeyValueRecord> itemMap = new HashMap<String, KeyValueRecord>();
    public static ArrayList<String> selectedList = new ArrayList<String>();
    public static ArrayList<String> recentList = new ArrayList<String>();

    public static String currentDate() {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date());
    }

    public static Boolean enabled = true;

    public static List<String> firstList = null;
    public static List<String> secondList = null;

    public static void initLists(String selStr) {
        if (TextUtils.isEmpty(selStr)) return;
        // The lists are built on the first call with a non-empty selStr and kept afterwards; later
        // calls return early even with a different selStr.
        if (firstList != null && secondList != null) return;
        firstList = new ArrayList<String>();
        secondList = new ArrayList<String>();

        // selStr "1" through "4" give five, four, three and two entries, and any other non-empty
        // value gives one. secondList always holds "1" up to that count, so "3" gives "1", "2",
        // "3".
        if ("1".equals(selStr)) {
            firstList.add("");
            firstList.add("");
            firstList.add("");
            firstList.add("");
            firstList.add("");

            secondList.add("1");
            secondList.add("2");
            secondList.add("3");
            secondList.add("4");
            secondList.add("5");
        } else if ("2".equals(selStr)) {
            firstList.add("");
            firstList.add("");
            firstList.add("");
            firstList.add("");

            secondList.add("1");
            secondList.add("2");
            secondList.add("3");
            secondList.add("4");
        } else if ("3".equals(selStr)) {
            firstList.add("");
            firstList.add("");
            firstList.add("");

            secondList.add("1");
            secondList.add("2");
            secondList.add("3");
        } else if ("4".equals(selStr)) {
            firstList.add("");
            firstList.add("");

            secondList.add("1");
            secondList.add("2");
        } else {
            firstList.add("");
            secondList.add("1");
        }

    }
}
