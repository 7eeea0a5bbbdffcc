/*
 * Sends a single transaction as a form POST whose business parameters are packed into one ccbParam
 * field, or, when ignoreCache is set, answers from a canned asset file. execute narrows
 * sendRequest's result to an HttpResult or null. sendRequest runs the request from buildRequest as
 * RequestType.FORM and stores any response headers through RequestUtils. buildRequest first
 * rewrites the body map in place with encodeParams, which decrypts marker-prefixed values and
 * passes each value through encodeValue. It then joins the map into a query string and transforms
 * that string with SafeManager.toSafeString.
 */
package com.symetor.base.net;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;
import com.symetor.common.prefs.CipherProvider;
import com.symetor.common.ui.edittext.SafeTextUtils;
import com.symetor.utils.AppHelper;
import CCB.NETBANK.SAFE.SafeManager;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用来处理“模式通讯”
 */
public class CommonOperation2 implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        Object res = sendRequest(requestInfo);
        // Anything other than an HttpResult, null included, is logged and becomes null.
        if (!(res instanceof HttpResult)) {
            Logger.error("CommonOperation2::doOperate不合法的结果");
            res = null;
        }
        return res;
    }

    private Object sendRequest(RequestInfo requestInfo) throws Exception {
        Object result = null;
        if (requestInfo.ignoreCache) {//模拟通讯
            // The mock path sends nothing; it waits two seconds and then builds its reply from an
            // asset.
            Thread.sleep(2000);

            //获取模拟数据的文件
            String fileName = null;
            // The asset name comes from the lower-case txCode key only. Sorted codes are joined
            // with underscores, e.g. B2 and A1 give txcode/txcode_A1_B2.txt; finding no code at
            // all ends in IllegalArgumentException.
            if (requestInfo.body != null) {
                if (requestInfo.body instanceof Map) {
                    fileName = ((Map<String, String>) requestInfo.body).get("txCode");
                } else if (requestInfo.body instanceof List) {
                    List<String> reqCodeList = new ArrayList<String>();//请求码列表
                    for (Map<String, String> param : (List<Map<String, String>>) requestInfo.body) {
                        String txCode = param.get("txCode");
                        if (txCode != null) {
                            reqCodeList.add(txCode);
                        }
                    }

                    Collections.sort(reqCodeList);
                    int size = reqCodeList.size();
                    for (int i = 0; i < size; ++i) {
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
                    res.setResponseCode(HttpURLConnection.HTTP_OK);
                    res.setStream(CommonUtils.stringToStream(data, null));
                    result = res;
                } else {
                    throw new RuntimeException("模拟数据 " + fileName + " 不存在");
                }
            } else {
                throw new IllegalArgumentException("txCode = null");
            }

        } else {
            // The request is sent as a form submission, and its response code is logged.
            HttpResult res = buildRequest(requestInfo).execute(RequestType.FORM);
            result = res;
            Logger.info("通讯结果code=" + res.getResponseCode());
            // 保存headers
            if (res.getHeaders() != null) {
                // 如有就保存
                RequestUtils.saveResponseHeaders(res.getHeaders());
            }
        }
        return result;
    }

    private static HttpRequest buildRequest(RequestInfo requestInfo) throws UnsupportedEncodingException {
        HttpRequest req = new HttpRequest(true, requestInfo.context);
        req.setUrl(requestInfo.url);
        req.setMethod("POST");
        // This map becomes the form parameters. A non-null requestInfo.headers swaps the system
        // params for the merged map.
        HashMap<String, String> headers = CommonUtils.buildSystemParams();
        if (requestInfo.headers != null) {
            headers = CommonUtils.mergeWithSystemParams(requestInfo.headers);
        }
        if (requestInfo.body != null) {
            if (requestInfo.body instanceof Map) {
                Map<String, String> params = (Map<String, String>) requestInfo.body;
                String txCode = params.get("txCode");
                if (txCode == null) {
                    txCode = params.get("TXCODE");
                }
                String isRepalceNewUrl = params.get("isRepalceNewUrl");
                req.setUrl(NetworkConfig.replaceHost(txCode, requestInfo.url, isRepalceNewUrl));

                // The caller's body map is rewritten in place, so afterwards it holds the
                // decrypted and encoded values, and it also loses its id key.
                encodeParams(params);
                // 移除此key
                params.remove("id");
                //添加通用参数
                HashMap<String, String> paramsWithPublic = (HashMap<String, String>) CommonUtils.addCommonParams(params);
                StringBuffer sb = new StringBuffer();
                String ccbParam = "";
                // A ccbParam entry is pulled out before the query string is built and then
                // appended raw after it, so it does not pass through buildQueryString.
                if (paramsWithPublic.containsKey("ccbParam")) {
                    ccbParam = paramsWithPublic.get("ccbParam");
                    paramsWithPublic.remove("ccbParam");
                }
                sb.append(AnnuitySmsHelper.buildQueryString(paramsWithPublic));
                if (!AppHelper.isNullOrEmpty(ccbParam)) {
                    sb.append(ccbParam);
                }
                String paramString = sb.toString();
                // One trailing ampersand is trimmed; e.g. "a=1&b=2&" becomes "a=1&b=2".
                if (paramString.endsWith("&")) {
                    paramString = paramString.substring(0, paramString.length() - 1);
                }
                // Both getBytes calls use the platform default charset. The bytes of the
                // transformed string are then decoded as GBK to form the ccbParam value.
                String buffer = SafeManager.toSafeString(paramString.getBytes());
                headers.put("ccbParam", new String(buffer.getBytes(), "GBK"));
                // The form carries the system params plus ccbParam; the body map's own entries
                // travel only inside ccbParam.
                req.setParams(headers);
            } else {
                // Only a Map body is accepted. A null body skips this block and returns a request
                // with no params.
                throw new IllegalArgumentException("cmd._reqObject 必须是Map");
            }
        }
        return req;
    }

    private static void encodeParams(Map<String, String> params) {
        // put only replaces values of keys already present, so the key set being iterated does not
        // change. Marker-prefixed values are decrypted before encoding.
        for (String key : params.keySet()) {
            String val = params.get(key);
            if (val != null && val.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
                //解密
                String cipherData = SafeTextUtils.stripMarker(val);
                val = CipherProvider.getInstance().decrypt(cipherData);
            }
            params.put(key, encodeValue(val));
        }
    }


    private static String encodeValue(String value) {
        // Null or empty input returns the empty string, and text with no character in U+4E00 to
        // U+9FA5 is returned unchanged. Otherwise the whole value, not just its Chinese part, is
        // URL-encoded as GBK; e.g. in "a中" the "a" stays and the Chinese character is
        // percent-escaped.
        String result = "";
        //值中含有汉字时按GBK编码
        String pattern = "[\u4e00-\u9fa5]";
        if (!AppHelper.isNullOrEmpty(value)) {
            result = value;
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(value);
            // The loop stops after the first successful encoding. If GBK is unsupported, the error
            // is logged, each later match tries again, and the original value is returned.
            while (m.find()) {
                try {
                    result = URLEncoder.encode(value, "GBK");
                    break;
                } catch (UnsupportedEncodingException e) {
                    Logger.error("unknow encoding");
                }
            }
        }
        return result;
    }
}
