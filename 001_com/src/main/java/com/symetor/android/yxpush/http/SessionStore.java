package com.symetor.android.yxpush.http;

import com.edog.ELibrary;

import java.util.HashMap;
import java.util.Map;

public class SessionStore {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQz");
    }

    /**
     * Process-wide header map, reached through the single static instance.
     */
    private Map<String, String> headers = new HashMap();

    private static SessionStore instance;

    /**
     * Shared holder for headers used by HttpClient2 when it applies and encodes them.
     */
    public Map<String, String> getHeaders() {
        return null;
    }

    public void putHeader(String key, String value) {
    }

    public static SessionStore getInstance() {
        return null;
    }
}
