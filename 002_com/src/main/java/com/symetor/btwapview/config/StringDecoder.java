package com.symetor.btwapview.config;

/**
 * 编码字符串表（计算器、汇率、活期转定期等页面的地址）
 *
 * 这六张表的内容不在源码树中，这里为空数组；解码交给 StringTable.decode。
 */
public class StringDecoder {

    public static final int[] encodedStrings1 = {};
    public static final int[] encodedStrings2 = {};
    public static final int[] encodedStrings3 = {};
    public static final int[] encodedStrings4 = {};
    public static final int[] encodedStrings5 = {};
    public static final int[] encodedStrings6 = {};

    public static String decode(int[] s) {
        return StringTable.decode(s);
    }

}
