/*
 * Fetches an image by GET, using session headers and a host chosen by NetworkConfig.replaceHost,
 * and decodes it into a Drawable. execute calls loadStream, which builds the request, stores it in
 * requestInfo.body and the HttpResult in requestInfo.result, and returns the stream. A null stream
 * gives a null Drawable.
 */
package com.symetor.base.net;

import android.graphics.drawable.Drawable;

import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;

import java.io.InputStream;
import java.util.Map;

/**
 * 用来处理Drawable的GET请求
 */
public class DrawableGetOperation implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        InputStream stream = loadStream(requestInfo);
        return (stream != null) ? Drawable.createFromStream(stream, null) : null;
    }

    private InputStream loadStream(RequestInfo requestInfo) {
        // buildGetRequest must read the body map before the next line replaces requestInfo.body
        // with the request.
        HttpRequest req = buildGetRequest(requestInfo);
        requestInfo.body = req;
        HttpResult result = req.execute();
        requestInfo.result = result;
        return result.getStream();
    }

    private static HttpRequest buildGetRequest(RequestInfo requestInfo) {
        HttpRequest req = new HttpRequest(false, requestInfo.context);
        String txCode = null;
        String isRepalceNewUrl = null;
        // The replacement flag is read from its own key here, not from isRepalceNewUrl. Without a
        // Map body both values stay null, and session headers are still built for a null code.
        if (requestInfo.body != null && (requestInfo.body instanceof Map)) {
            Map<String, String> params = (Map<String, String>) requestInfo.body;
            txCode = params.get("txCode");
            isRepalceNewUrl = params.get("Global.MY_ACCOUNT_NP0013_FLAG");
        }
        req.setHeaders(CommonUtils.buildSessionHeaders(txCode));
        req.setUrl(NetworkConfig.replaceHost(txCode, requestInfo.url, isRepalceNewUrl));
        req.setMethod("GET");
        return req;
    }

}
