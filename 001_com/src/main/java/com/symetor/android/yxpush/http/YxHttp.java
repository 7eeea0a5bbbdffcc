package com.symetor.android.yxpush.http;

import android.content.Context;

import com.symetor.android.yxpush.config.AppConfig;
import com.symetor.android.yxpush.config.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

public class YxHttp {
    /**
     * One static map shared by every post call, so a change to it affects all later requests.
     */
    private static final HashMap<String, String> defaultHeaders = new HashMap(6);

    static {
        defaultHeaders.put("user-agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)");

        defaultHeaders.put("accept", "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");

        defaultHeaders.put("Proxy-Connection", "Keep_Alive");

        defaultHeaders.put("Accept-Language", "zh-cn,zh;q=0.5");

        defaultHeaders.put("Accept-Encoding", "gzip, deflate");

        // A header named Referer overrides whatever page the server would otherwise see as the
        // caller.
        defaultHeaders.put("Referer", "http://www.bank.example/cn");
    }

    /**
     * 发送POST请求
     */
    public static String send(Context context, Map<String, Object> params) {
        // true sets the request's secure flag.
        HttpRequest request = new HttpRequest(true, context);

        // Headers must be set before execute, which sends them.
        request.setHeaders(defaultHeaders);

        request.setParams(new HashMap<String, Object>(params));

        //设置请求method
        String method = "POST";
        request.setMethod(method);

        //设置请求URL
        boolean isDebug = AppConfig.debugEnabled;
        // debugEnabled defaults to true, so testUrl is used unless it is switched off. Both URLs
        // come from the same UrlConfig getter.
        String urlHead = isDebug ? AppConfig.testUrl : AppConfig.prodUrl;
        String url = urlHead;
        request.setUrl(url);
        Logger.log("urlHead:" + request.getUrl());
        // TLS is enabled only for https URLs, and before execute opens the connection.
        if(request.getUrl().startsWith("https")) {
            HttpClient2.enableTls();
        }
        //execute
        HttpResult response = request.execute();
        // Returns null when there is no response, and otherwise whatever getBody gives, which may
        // itself be null.
        return response != null? response.getBody(): null;
    }


}
