package com.symetor.common.http;

import android.content.Context;

import com.edog.ELibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

    private String charset = "UTF-8";

    private HashMap<String, Object> files;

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
    public HttpResult execute() {
        return execute(RequestType.DEFAULT);
    }

    /**
     * 按类型发起HTTP请求: FORM/POST 以表单提交, UPLOAD 以multipart提交, DOWNLOAD 保留响应流
     */
    public HttpResult execute(RequestType type) {
        HttpResult result = new HttpResult(false);
        result.setCharset(charset);
        HttpURLConnection conn = null;
        try {
            String verb = method == null ? "POST" : method.toUpperCase();
            if (type == RequestType.FORM || type == RequestType.POST || type == RequestType.UPLOAD) {
                verb = "POST";
            }
            String target = url;
            String query = buildQuery();
            if (!"POST".equals(verb) && query.length() > 0) {
                target = url + (url.indexOf('?') == -1 ? "?" : "&") + query;
            }
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(verb);
            conn.setInstanceFollowRedirects(true);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            String cookie = CookieJar.getInstance().buildCookieHeader();
            if (cookie.length() > 0 && (headers == null || !headers.containsKey("Cookie"))) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if ("POST".equals(verb)) {
                conn.setDoOutput(true);
                byte[] body;
                if (type == RequestType.UPLOAD && files != null && !files.isEmpty()) {
                    String boundary = "----HttpRequest" + System.currentTimeMillis();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    body = buildMultipart(boundary);
                } else {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                    body = query.getBytes(charset);
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            result.setStatusCode(code);
            Map<String, List<String>> responseHeaders = conn.getHeaderFields();
            result.setHeaders(responseHeaders);
            CookieHelper.saveCookies(responseHeaders);
            String responseCharset = charsetOf(conn.getContentType());
            if (responseCharset != null) {
                result.setCharset(responseCharset);
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (type == RequestType.DOWNLOAD) {
                result.setStream(new ByteArrayInputStream(data));
            } else {
                result.setBody(new String(data, result.getCharset()));
                if ("GET".equals(verb)) {
                    // a plain GET (DrawableGetOperation's image) reads the same bytes as a stream
                    result.setStream(new ByteArrayInputStream(data));
                }
            }
            result.setOk(code == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            result.setError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * HTTP请求头
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 请求URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * HTTP请求参数
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    /**
     * 请求URL
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * HTTP请求方法，默认为POST
     */
    public void setMethod(String value) {
        this.method = value;
    }

    /**
     * HTTP请求参数
     */
    @SuppressWarnings("unchecked")
    public void setParams(HashMap<String, ?> params) {
        this.params = (HashMap<String, Object>) params;
    }

    /**
     * 参数及响应的字符集，默认UTF-8
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * 上传的文件: 值为File、文件路径或byte[]
     */
    @SuppressWarnings("unchecked")
    public void setFiles(HashMap files) {
        this.files = files;
    }

    /**
     * Returns the secure flag chosen at construction.
     */
    public boolean isSecure() {
        return secure;
    }

    public String toString() {
        return method + " " + url + " params=" + (params == null ? "{}" : params.keySet().toString());
    }

    private String buildQuery() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), charset)).append('=');
                sb.append(URLEncoder.encode(value == null ? "" : value.toString(), charset));
            }
        }
        return sb.toString();
    }

    private byte[] buildMultipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String line = "\r\n";
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                out.write(("--" + boundary + line).getBytes(charset));
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + line + line).getBytes(charset));
                out.write(String.valueOf(entry.getValue() == null ? "" : entry.getValue()).getBytes(charset));
                out.write(line.getBytes(charset));
            }
        }
        for (Map.Entry<String, Object> entry : files.entrySet()) {
            Object value = entry.getValue();
            byte[] data;
            String fileName = entry.getKey();
            if (value instanceof byte[]) {
                data = (byte[]) value;
            } else {
                File file = value instanceof File ? (File) value : new File(String.valueOf(value));
                fileName = file.getName();
                data = readAll(new FileInputStream(file));
            }
            out.write(("--" + boundary + line).getBytes(charset));
            out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + fileName + "\"" + line).getBytes(charset));
            out.write(("Content-Type: application/octet-stream" + line + line).getBytes(charset));
            out.write(data);
            out.write(line.getBytes(charset));
        }
        out.write(("--" + boundary + "--" + line).getBytes(charset));
        return out.toByteArray();
    }

    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("charset=")) {
                return part.substring(8).trim();
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
