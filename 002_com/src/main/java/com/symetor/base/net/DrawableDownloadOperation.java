/*
 * Downloads an image with a plain GET and decodes it into a Drawable. loadStream builds the
 * request, records it in requestInfo.body and the HttpResult in requestInfo.result, then returns
 * the response stream. execute yields null when that stream is null.
 */
package com.symetor.base.net;

import android.graphics.drawable.Drawable;

import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;

import java.io.InputStream;

/**
 * 用来处理Drawable的GET请求
 */
public class DrawableDownloadOperation implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        InputStream stream = loadStream(requestInfo);
        return (stream != null) ? Drawable.createFromStream(stream, null) : null;
    }

    private InputStream loadStream(RequestInfo requestInfo) {
        HttpRequest req = buildGetRequest(requestInfo);
        requestInfo.body = req;
        HttpResult result = req.execute(RequestType.DOWNLOAD);
        requestInfo.result = result;
        return result.getStream();
    }

    private static HttpRequest buildGetRequest(RequestInfo requestInfo) {
        // No session headers or host replacement are applied; the given URL is fetched as is.
        HttpRequest req = new HttpRequest(false, requestInfo.context);
        req.setUrl(requestInfo.url);
        req.setMethod("GET");
        return req;
    }

}
