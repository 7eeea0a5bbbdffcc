/*
 * Issues GET requests through HttpRequest with a fixed set of browser-like headers. buildRequest
 * returns the whole HttpResult; fetchString returns only its body text, or null when reading it
 * fails.
 */
package com.symetor.common.ui.region;

import android.content.Context;

import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;

import java.util.HashMap;

public class HttpFetcher {

    private static String logTag = HttpFetcher.class.getSimpleName();

    /**
     * Filled once when the class loads and handed to every request that buildRequest builds.
     */
    private static final HashMap<String, String> defaultHeaders = new HashMap<String, String>();

    static {
        defaultHeaders.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        defaultHeaders.put("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
        defaultHeaders.put("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");
        defaultHeaders.put("Accept-Charset", "GBK,utf-8,ZHS16GBK;q=0.7,*;q=0.3");
    }

    public static HttpResult buildRequest(String url, Context context) {
        HttpRequest httpRequest = new HttpRequest(true, context);
        httpRequest.setHeaders(defaultHeaders);
        httpRequest.setUrl(url);
        httpRequest.setMethod("GET");
        return httpRequest.execute();
    }

    public static String fetchString(String url, Context context) {
        HttpResult result = buildRequest(url, context);
        String content = null;
        try {
            // Any exception while reading the body, including a null result, is printed and yields
            // null.
            content = result.getBody();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

}
