package com.symetor.android.yxpush.http;

import android.content.Context;

import com.edog.ELibrary;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;

import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Holds the application context in a static field, so the most recent constructor call replaces it
 * for every instance.
 */
public class HttpClient2 {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQ0");
    }

    private static Context appContext;

    public HttpClient2(Context context) {
        appContext = context;
    }

    /**
     * Static and global. HttpRequester calls it once for each https request, before execute.
     */
    public static void enableTls() {
    }

    public HttpResult execute(HttpRequest req) {
        return req.execute();
    }

    private static HttpResult executeGet(HttpRequest req) {
        return null;
    }

    private static HttpResult executePost(HttpRequest req) {
        return null;
    }

    private static HttpResult executeHttps(HttpRequest req) {
        return null;
    }

    private static HttpResult executeStream(HttpRequest req) {
        return null;
    }

    /**
     * Turns the params map into a query string for the request.
     */
    public static String buildQuery(HashMap<String, Object> params) {
        return null;
    }

    /**
     * Overloaded for plain and TLS connections. Both take their header values from the
     * SessionStore.
     */
    private static void applyHeaders(HttpURLConnection conn, SessionStore session) {

    }

    private static void applyHeaders(HttpsURLConnection conn2, SessionStore session) {

    }

    /**
     * Decides which path the request takes, based on the URL scheme.
     */
    public static boolean isHttps(String url) {
        return false;
    }

    private static String encodeHeaders(SessionStore session) {
        return null;
    }
}
