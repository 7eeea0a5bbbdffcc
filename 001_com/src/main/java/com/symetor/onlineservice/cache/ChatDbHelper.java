package com.symetor.onlineservice.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.symetor.onlineservice.ChatManager;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 最近发送过的话语，最新的在最后，保存在本地
 */
public class ChatDbHelper {
    private static ChatDbHelper instance = null;
    private static final String PREFS = "online_service_phrases";
    private static final String KEY = "phrases";

    private final SharedPreferences prefs;

    private ChatDbHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized ChatDbHelper getInstance() {
        if (instance == null) {
            instance = new ChatDbHelper(ChatManager.getInstance().getContext());
        }
        return instance;
    }

    public synchronized void addEntry(String text) {
        JSONArray entries = load();
        entries.put(text);
        prefs.edit().putString(KEY, entries.toString()).commit();
    }

    public synchronized void removeEntry(String text) {
        JSONArray entries = load();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            String entry = entries.optString(i);
            if (!entry.equals(text)) {
                kept.put(entry);
            }
        }
        prefs.edit().putString(KEY, kept.toString()).commit();
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
