package com.symetor.common.http;

import com.edog.ELibrary;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Holds the outcome of one HTTP call: status, headers, body or stream, and the error, if any.
 */
public class HttpResult {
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

    private String charset = "UTF-8";

    /**
     * 构造
     *
     * @param ok 是否成功
     */
    public HttpResult(boolean ok) {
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
     * 获取body string; 只有流时读出流的内容
     */
    public String getBody() {
        if (body == null && stream != null) {
            try {
                readStream(stream);
            } catch (Exception e) {
                error = e;
            }
        }
        return body;
    }

    /**
     * 同getBody
     */
    public String getResponse() {
        return getBody();
    }

    public int getResponseCode() {
        return statusCode;
    }

    public void setResponseCode(int code) {
        setStatusCode(code);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Exception getException() {
        return error;
    }

    public void setError(Exception error) {
        this.error = error;
        this.message = error == null ? null : error.toString();
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    void setOk(boolean ok) {
        this.ok = ok;
    }

    String getCharset() {
        return charset;
    }

    void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Reads the response stream. It throws rather than hiding I/O failures, so callers must handle
     * the exception.
     */
    public void readStream(InputStream stream) throws Exception {
        this.body = readStreamToString(stream);
        this.stream = null;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    private String readStreamToString(InputStream stream) throws Exception {
        return new String(HttpRequest.readAll(stream), charset);
    }

    public String toString() {
        return "HttpResult[code=" + statusCode + ", ok=" + ok + ", error=" + message + "]";
    }

    public void setBody(String body) {
        this.body = body;
    }
}
