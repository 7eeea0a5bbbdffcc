/*
 * Uploads files together with business parameters as a POST, or, with ignoreCache set, returns a
 * canned reply from an asset. sendRequest either builds the mock HttpResult or builds the request
 * with buildRequest, sets UTF-8 and runs it as RequestType.UPLOAD. buildRequest extends the body
 * map through CommonUtils.addChannelParam, joins it with toQueryString and passes the string to
 * FileCipher.encryptString. The encrypted string becomes the single ccbParam field, and the files
 * come from requestInfo.extra.
 */
package com.symetor.base.net;

import com.symetor.account.eaccount.uploadidcard.FileCipher;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用来处理“表单通讯”和“模式通讯”
 */
public class FormOperation implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        Object res = sendRequest(requestInfo);
        // Results that are not an HttpResult, null included, are logged and returned as null.
        if (!(res instanceof HttpResult)) {
            Logger.error("CommonOperation2::doOperate不合法的结果");
            res = null;
        }
        return res;
    }

    private Object sendRequest(RequestInfo requestInfo) throws Exception {
        Object result = null;
        if (requestInfo.ignoreCache) {//模拟通讯
            // Mock path: a two-second pause, then the reply is read from an asset, with no network
            // call.
            Thread.sleep(2000);

            //获取模拟数据的文件
            String fileName = null;
            if (requestInfo.body != null) {
                if (requestInfo.body instanceof Map) {
                    // Only the lower-case txCode key names the asset. For a list, the codes are
                    // sorted and joined with underscores, e.g. B2 and A1 give
                    // txcode/txcode_A1_B2.txt; no code leads to IllegalArgumentException.
                    fileName = ((Map<String, String>) requestInfo.body).get("txCode");
                } else if (requestInfo.body instanceof List) {
                    List<String> reqCodeList = new ArrayList<String>();
                    for (Map<String, String> param : (List<Map<String, String>>) requestInfo.body) {
                        String txCode = param.get("txCode");
                        if (txCode != null) {
                            reqCodeList.add(txCode);
                        }
                    }

                    Collections.sort(reqCodeList);
                    for (int i = 0, size = reqCodeList.size(); i < size; ++i) {
                        if (fileName == null) {
                            fileName = reqCodeList.get(i);
                        } else {
                            fileName += "_" + reqCodeList.get(i);
                        }
                    }
                }
            }
            if (fileName != null) {
                fileName = "txcode/txcode_" + fileName + ".txt";
                Logger.verbose("模拟数据=asset/" + fileName);
                InputStream stream = CommonUtils.openAsset(fileName);
                if (stream != null) {
                    String data = CommonUtils.readStream(stream, null);
                    Logger.verbose("模拟数据=\n" + data);
                    HttpResult res = new HttpResult(true);
                    res.setResponseCode(200);
                    res.setStream(CommonUtils.stringToStream(data, null));
                    result = res;
                } else {
                    throw new RuntimeException("模拟数据 " + fileName + " 不存在");
                }
            } else {
                throw new IllegalArgumentException("txCode = null");
            }

        } else {
            HttpRequest req = buildRequest(requestInfo);
            // The charset is set on the built request before execute runs it.
            req.setCharset("UTF-8");
            // Response headers are not stored on this path; only the response code is logged.
            HttpResult res = req.execute(RequestType.UPLOAD);
            result = res;
            Logger.info("通讯结果code=" + res.getResponseCode());
        }
        return result;
    }

    private static HttpRequest buildRequest(RequestInfo requestInfo) throws UnsupportedEncodingException {
        HttpRequest req = new HttpRequest(true, requestInfo.context);
        req.setUrl(requestInfo.url);
        req.setMethod("POST");
        // Starts empty: no session or system params are added, so ccbParam is the only form field.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (requestInfo.body != null) {
            if (requestInfo.body instanceof Map) {
                Map<String, String> params = (Map) requestInfo.body;
                // The cast on the next line needs addChannelParam to return a HashMap. Values are
                // not URL-encoded, so their raw text goes into the encrypted string.
                Map<String, String> paramsChannel = CommonUtils.addChannelParam(params);
                StringBuffer sb = new StringBuffer();
                sb.append(toQueryString((HashMap<String, String>) paramsChannel));
                // This logs only the length of the parameter string, not its content, at error level.
                Logger.error("------交易参数-----" + sb.length() + "-------------");
                String paramString = sb.toString();
                // One trailing ampersand is removed; e.g. "a=1&b=2&" becomes "a=1&b=2".
                if (paramString.endsWith("&")) {
                    paramString = paramString.substring(0, paramString.length() - 1);
                }
                Logger.error("------paramString------" + paramString.length() + "-----------");
                // The whole parameter string is encrypted as a single value.
                String buffer = FileCipher.encryptString(paramString);
                headers.put("ccbParam", buffer);
                req.setParams(headers);
                // A null extra sends no files; any other extra must be a HashMap, and the cast
                // enforces that.
                req.setFiles(requestInfo.extra == null ? null : (HashMap) requestInfo.extra);
            } else {
                // Only a Map body is accepted. A null body returns a request with no params and no
                // files.
                throw new IllegalArgumentException("cmd._reqObject 必须是Map");
            }
        }
        return req;
    }

    public static String toQueryString(Map<String, String> map) {
        // Appends key=value& for each entry in the map's iteration order, with no escaping. Null
        // keys or values appear as "null", an empty map gives "", and {a=1, b=2} yields "a=1&b=2&"
        // or "b=2&a=1&" depending on that order.
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        return sb.toString();
    }
}
