/*
 * Mutable holder for one chat session: identifiers, status and timestamps, contacts keyed by
 * string, and messages keyed by id and kept in insertion order by a LinkedHashMap. The volatile
 * state, flags and readOnly fields make writes from one thread visible to others without locking.
 */
package com.symetor.onlineservice.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ChatState {
    public volatile int state;
    public Long id;
    public transient Long cachedId;
    public String key;
    /** 与人工客服的IM会话号 */
    public String imSessionId;
    public int status;
    public long updatedAt;
    public long lastActive;
    public Map<String, ChatContact> recordsByKey = new HashMap<>();
    public Map<Long, ChatMessage> messages = new LinkedHashMap<>();
    public volatile int flags = 0;
    /** 只读的会话（不能再发消息） */
    public volatile boolean readOnly = false;

    public boolean isReadOnly() {
        return readOnly;
    }
}
