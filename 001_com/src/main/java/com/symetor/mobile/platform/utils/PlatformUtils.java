/*
 * Holds static helpers for response text; loading the class first runs a static ELibrary call.
 */
package com.symetor.mobile.platform.utils;

import com.edog.ELibrary;

import java.util.HashMap;

/**
 * MBS平台常用工具
 *
 */
public class PlatformUtils {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTkw");
    }

    public static boolean checkLastFlag(String s) {
        return false;
    }

    /**
     * 去掉应答首尾空白
     */
    public static String subStr(String body) {
        // request_String passes every response body through this. It strips leading and trailing
        // whitespace, and a null body passes through as null.
        return body == null ? null : body.trim();
    }

    public static int checkNoTxcodeType(HashMap<String, String> params) {
        return 0;
    }

    public static boolean checkResonseEncoder(HashMap<String, String> params,
                                              String hospital) {
        return false;
    }

    public static boolean checkHtmlErrorPage(String resp) {
        return false;
    }

    public static String retHTMLErrMsg(String body) {
        return null;
    }
}
