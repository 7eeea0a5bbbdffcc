/*
 * Joins speech-recognition JSON into one string. For each entry of the "ws" array, it takes the
 * first candidate in that entry's "cw" array and appends the candidate's "w" text. On any parse
 * error it prints the error and returns the text gathered so far, which may be empty.
 */
package com.symetor.voicecontrol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音结果解析器
 */
public class VoiceResultParser {

    public static String extractText(String json) {
        StringBuffer sb = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                sb.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
