package com.symetor.android.yxpush.http;

import android.content.Context;

import com.edog.ELibrary;

import java.util.HashMap;

/**
 * Mutable request description. Method, URL, params and headers are set first, then execute runs
 * it.
 */
public class HttpRequest {

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQ1");
    }

    protected String url;

    protected String method;

    protected HashMap<String, Object> params;

    public int connectTimeout;

    public int readTimeout;

    protected HashMap<String, String> headers;

    private boolean secure;

    private Context context;

    /**
     * 构造一个HttpRequest
     */
    public HttpRequest(boolean sslSessionEnable, Context context) {
        // POST is the default, so callers only need setMethod for other verbs.
        method = "POST";

        // Connect and read timeouts both default to 30000. They are public fields, so callers can
        // change them before execute.
        connectTimeout = 30000;

        readTimeout = 30000;

        secure = false;

        // The constructor argument overwrites the false written above, so secure always equals
        // sslSessionEnable.
        secure = sslSessionEnable;

        this.context = context;
    }

    /**
     * 发起HTTP请求
     */
    public HttpResponse2 execute() {
        return null;
    }

    /**
     * HTTP请求头
     */
    public HashMap<String, String> getHeaders() {
        return null;
    }

    public void setHeaders(HashMap<String, String> headers) {
    }

    public String getMethod() {
        return null;
    }

    /**
     * 请求URL
     */
    public String getUrl() {
        return null;
    }

    /**
     * HTTP请求参数
     */
    public HashMap<String, Object> getParams() {
        return null;
    }

    /**
     * 请求URL
     */
    public void setUrl(String value) {
    }

    /**
     * HTTP请求方法，默认为POST
     */
    public void setMethod(String value) {
    }

    /**
     * HTTP请求参数
     */
    public void setParams(HashMap<String, Object> params) {
    }

    /**
     * Returns the secure flag chosen at construction.
     */
    public boolean isSecure() {
        return false;
    }

    public String toString() {
        return null;
    }
}
