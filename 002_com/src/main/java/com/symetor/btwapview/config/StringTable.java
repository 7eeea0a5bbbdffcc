/*
 * Holds URL and path strings as int arrays in which each character code is stored one higher than
 * the real character, and turns them back into text on demand. decode subtracts one from every
 * element and joins the results, and getUrl, getPath, getString and get all simply call it. Many
 * named fields are aliases that point at the same array as encodedTable2 or encodedTable1 rather
 * than holding copies. getAppKey, getHost and getBaseUrl return base addresses from UrlConfig.
 */
package com.symetor.btwapview.config;

import com.symetor.common.config.UrlConfig;

/**
 * 各模块参数的变量的存储地方
 *
 */

public class StringTable {

    /**
     * Each element is a character code plus one, so pass the array to decode or one of its
     * wrappers instead of reading it as text.
     */
    public static final int[] encodedTable1 = {48, 98, 113, 113, 48, 78, 112, 99, 106, 109, 102, 68, 109, 106, 102,
            111, 117, 78, 98, 106, 111, 81, 109, 98, 117};

    public static final int[] encodedTable2 = {48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48,
            100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117};

    public static final int[] encodedTable3 = {48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48,
            100, 100, 99, 79, 102, 120, 86, 74, 68, 109, 106, 102, 111, 117};

    public static final int[] encodedTable4 = {48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48,
            100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117};

    public static final int[] encodedTable5 = {48, 110, 99, 116, 48, 112, 118, 117, 109, 102, 117, 116, 96, 100, 109,
            106, 102, 111, 117, 96, 116, 105, 112, 113, 96, 111, 102, 120, 86, 74, 47, 101, 112};

    public static final int[] encodedTable6 = {48, 110, 99, 116, 48, 100, 109, 106, 102, 111, 117, 96, 116, 108, 106,
            111, 96, 109, 106, 116, 117, 47, 101, 112};

    public static final int[] encodedTable7 = {48, 110, 99, 116, 48, 106, 111, 119, 102, 116, 117, 96, 103, 106, 111,
            98, 111, 100, 106, 111, 104, 96, 104, 102, 117, 85, 101, 100, 84, 117, 115, 106, 111, 104, 47, 101, 112};

    public static final int[] encodedTable8 = {105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99, 47, 100,
            112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116, 117, 96, 103, 102, 121, 100, 105,
            98, 111, 104, 102, 96, 100, 109, 106, 102, 111, 117, 77, 106, 116, 117, 57, 47, 101, 112};

    public static final int[] encodedTable9 = {
            105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99, 47, 100,
            112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116,
            117, 96, 110, 102, 117, 98, 109, 96, 110, 98, 115, 108, 102, 117, 85, 115,
            102, 111, 101, 77, 106, 116, 117, 47, 101, 112,
    };

    public static final int[] encodedTable10 = {105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99,
            47, 100, 112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116, 117, 96, 110, 102, 117,
            98, 109, 96, 110, 98, 115, 108, 102, 117, 85, 115, 102, 111, 101, 74, 111, 103, 112, 47, 101, 112};

    public static final int[] encodedTable11 = {
            105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99, 47, 100,
            112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116,
            117, 96, 106, 111, 103, 112, 115, 110, 98, 117, 106, 112, 111, 96, 109, 106,
            116, 117, 47, 101, 112, 64, 100, 98, 117, 106, 101, 85, 122, 113, 102, 62, 49, 54
    };

    public static final int[] encodedTable12 = {
            105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99, 47, 100,
            112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116,
            117, 96, 98, 100, 100, 78, 102, 117, 98, 109, 96, 110, 98, 115, 108, 102,
            117, 85, 115, 102, 111, 101, 74, 111, 103, 112, 47, 101, 112
    };

    public static final int[] encodedTable13 = {105, 117, 117, 113, 59, 48, 48, 120, 98, 113, 47, 100, 100, 99,
            47, 100, 112, 110, 48, 110, 99, 116, 96, 120, 102, 99, 48, 106, 111, 119, 102, 116, 117, 96, 106, 111, 103,
            112, 115, 110, 98, 117, 106, 112, 111, 96, 109, 106, 116, 117, 47, 101, 112, 64, 100, 98, 117, 106, 101, 85,
            122, 113, 102, 62, 49, 55};

    /**
     * The short five-element tables follow the same plus-one encoding as the longer ones and
     * decode to five-character strings.
     */
    public static final int[] encodedTable14 = { 57, 57, 36, 57, 57};

    public static final int[] encodedTable15 = { 58, 54, 54, 52, 52};

    public static final int[] encodedTable16 = {
            48, 110, 99, 116, 48, 100, 109, 106, 102, 111, 117, 96, 99, 110, 96, 113,
            98, 104, 102, 74, 111, 103, 112, 47, 101, 112, 64, 113, 98, 104, 102, 62
    };

    public static final int[] encodedTable17 = {
            105, 117, 117, 113, 59, 48, 48, 120, 120, 120, 47, 100, 100, 99, 47, 100,
            112, 110, 48, 100, 111, 48, 105, 117, 110, 109, 50, 48, 112, 103, 103, 106,
            100, 102, 48, 102, 99, 98, 111, 108, 48, 101, 123, 99, 48, 116, 118, 99,
            107, 102, 100, 117, 48, 50, 51, 48, 101, 112, 100, 116, 48, 116, 102, 100,
            118, 115, 106, 117, 122, 48, 52, 55, 49, 84, 102, 100, 118, 115, 106, 117,
            122, 84, 102, 115, 119, 106, 100, 102, 47, 98, 113, 108
    };

    public static final int[] encodedTable18 = {48, 110, 99, 116, 110, 117, 48, 102, 96, 115, 102, 113, 112, 115, 117,
            48, 110, 99, 116, 48};

    // 经手机银行服务地址(getAppKey/getBaseUrl/getHost)访问的路径
    public static final int[] encodedTable31 = encodedTable2;
    /**
     * These fields are references to the encodedTable2 array, not copies. final fixes only the
     * reference, so writing an element through any alias changes what every alias decodes to.
     */
    public static final int[] encodedTxPath = encodedTable2;
    public static final int[] EncodedPath2 = encodedTable2;
    public static final int[] ZHHCXZ = encodedTable2;
    public static final int[] PAY_PATH = encodedTable2;
    public static final int[] marketRequestPath = encodedTable2;
    public static final int[] WMLURL_POSTTRANSCACHE = encodedTable2;
    public static final int[] DAY_CHART_URL = encodedTable2;
    public static final int[] HISTORY_CHART_URL = encodedTable2;
    public static final int[] bondListUrl = encodedTable2;
    public static final int[] consultPageUrl = encodedTable2;
    public static final int[] REQUEST_URL = encodedTable2;

    // 经网银地址(UrlConfig.getIbsUrl)访问的路径
    public static final int[] ebsUrl = encodedTable1;
    /**
     * This field is the same array object as encodedTable1, so it shares that array's contents.
     */
    public static final int[] buys_yes = encodedTable1;


    // 每个值减一还原为字符
    public static String decode(int[] s) {
        // A null or zero-length array leaves this empty string unchanged, so callers get "" and
        // never null.
        String str = "";
        if (s != null && s.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int c : s) {
                // The subtraction happens in int before the char cast. For example, 66 becomes 65,
                // which is 'A', and an element of 0 would wrap to the char value 0xFFFF.
                Character c2 = (char) (c - 1);
                sb.append(c2);
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Despite its name, this returns the mobile service URL that UrlConfig supplies.
     */
    public static String getAppKey(){
        return UrlConfig.getMobileUrl();
    }

    /**
     * This delegates to getAppKey, so both methods always return the same value.
     */
    public static String getHost(){
        return getAppKey();
    }

    /**
     * This returns UrlConfig's base URL, which is separate from the mobile URL that getAppKey and
     * getHost give.
     */
    public static String getBaseUrl(){
        return UrlConfig.getBaseUrl();
    }

    /**
     * This and the three methods below are identical wrappers over decode, so the choice between
     * them does not change the result.
     */
    public static String getUrl(int[] s) {
        return decode(s);
    }

    public static String getPath(int[] s) {
        return decode(s);
    }

    public static String getString(int[] s) {
        return decode(s);
    }

    public static String get(int[] s) {
        return decode(s);
    }

}
