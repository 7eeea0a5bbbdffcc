/*
 * Declares a parser whose parse method takes a result string and returns a ScanMatchResult. Two
 * private helpers each take a JSONObject and a key.
 */
package com.symetor.scan;

import com.edog.ELibrary;

import org.json.JSONObject;

public class ScanMatchResultParser {

    static {
        // Runs once at class initialization, ahead of any parse call.
        ELibrary.getLibrary().i1("MjY4NDM3NDQ5");
    }

    /**
     * 根据通知,解析二维码
     */
    public ScanMatchResult parse(String result) {
        return null;
    }

    private JSONObject findJsonObject(JSONObject obj, String key) {
        return null;
    }

    private String findString(JSONObject obj, String key) {
        return null;
    }
}
