package com.symetor.android.yxpush.http;

import com.edog.ELibrary;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Holds the outcome of one HTTP call: status, headers, body or stream, and the error, if any.
 */
public class HttpResponse2 {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2NzQ2");
    }

    private int statusCode;

    private InputStream stream;

    private String body;

    private Map<String, List<String>> headers;

    private Exception error;

    private String message;

    private boolean ok;

    private int errorCode;

    /**
     * 构造
     *
     * @param ok 是否成功
     */
    public HttpResponse2(boolean ok) {
        this.stream = null;

        this.body = null;

        this.headers = null;

        this.error = null;

        this.message = null;

        // -1 marks a response that has no HTTP status yet.
        this.statusCode = -1;

        this.ok = false;

        // The caller's ok value replaces the false written above.
        this.ok = ok;
    }

    /**
     * 获取body string
     */
    public String getBody() {
        return null;
    }

    public void setStatusCode(int statusCode) {
    }

    public void setError(Exception error) {
    }

    public void setErrorCode(int errorCode) {
    }

    /**
     * Reads the response stream. It throws rather than hiding I/O failures, so callers must handle
     * the exception.
     */
    public void readStream(InputStream stream) throws Exception {
    }

    public void setHeaders(Map<String, List<String>> headers) {
    }

    private String readStreamToString(InputStream stream) throws Exception {
        return null;
    }

    public String toString() {
        return null;
    }

    public void setBody(String body) {
    }
}
