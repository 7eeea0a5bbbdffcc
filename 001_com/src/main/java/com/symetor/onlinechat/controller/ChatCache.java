/*
 * Lazily created single holder of a chat message list, with a main-looper handler and maps from
 * string keys to runnables and to list positions.
 */
package com.symetor.onlinechat.controller;

import android.os.Handler;
import android.os.Looper;

import com.symetor.onlinechat.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatCache {

    private static ChatCache instance = null;

    public static ChatCache getInstance() {

        if (instance == null) {
            instance = new ChatCache();
        }

        return instance;
    }

    private ChatCache() {
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private HashMap<String, Runnable> pendingTasks = new HashMap<String, Runnable>();

    private List<ChatMessage> messages = new ArrayList<ChatMessage>();

    private HashMap<String, Integer> messageIndex = new HashMap<String, Integer>();

    /**
     * Returns the live list, not a copy, so changes made by callers are shared with the cache.
     */
    public List<ChatMessage> getMessages() {
        return messages;
    }

}
