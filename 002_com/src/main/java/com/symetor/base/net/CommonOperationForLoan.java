/*
 * Posts a single loan transaction as a form whose parameters, together with user parameters from
 * CommonUtils.addUserParams, are joined into one string, transformed by SafeManager.toSafeString
 * and sent as the ccbParam field. With ignoreCache set, it returns a canned reply read from an
 * asset file instead. execute passes on only HttpResult values; sendRequest chooses between the
 * mock and real paths. buildRequest relies on encodeParams and encodeValue to decrypt
 * marker-prefixed values and GBK-encode Chinese text in the body map before joining it.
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonOperationForLoan implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        Object res = sendRequest(requestInfo);
        // A result that is not an HttpResult, null included, is logged and returned as null.
        if(!(res instanceof HttpResult)) {
            Logger.error("CommonOperationForLoan::doOperate不合法的结果");
            res = null;
        }
        return res;
    }

    private Object sendRequest(RequestInfo requestInfo) throws Exception {
        Object result = null;
        if(requestInfo.ignoreCache) {//模拟通讯
            // Mock path: after a two-second pause, the reply is read from an asset file instead of
            // the network.
            Thread.sleep(2000);

            //获取模拟数据的文件
            String fileName = null;
            if(requestInfo.body != null) {
                if(requestInfo.body instanceof Map) {
                    // Only the lower-case txCode key names the asset. If no code is found, the
                    // body is null, or the body is neither a Map nor a List, the
                    // IllegalArgumentException below is thrown.
                    fileName = ((Map<String, String>)requestInfo.body).get("txCode");
                } else if(requestInfo.body instanceof List) {
                    List<String> reqCodeList = new ArrayList<String>();
                    for(Map<String, String> param : (List<Map<String, String>>)requestInfo.body) {
                        String txCode = param.get("txCode");
                        if(txCode != null) {
                            reqCodeList.add(txCode);
                        }
                    }

                    Collections.sort(reqCodeList);
                    // Sorted codes are joined with underscores; e.g. codes C3 and A1 give A1_C3,
                    // so the asset read is txcode/txcode_A1_C3.txt.
                    for(int i = 0, size = reqCodeList.size(); i < size; ++i) {
                        if(fileName == null) {
                            fileName = reqCodeList.get(i);
                        } else {
                            fileName += "_" + reqCodeList.get(i);
                        }
                    }
                }
            }
            if(fileName != null) {
                fileName = "txcode/txcode_" + fileName + ".txt";
                Logger.verbose("模拟数据=asset/" + fileName);
                InputStream stream = CommonUtils.openAsset(fileName);
                if(stream != null) {
                    String data = CommonUtils.readStream(stream, null);
                    Logger.verbose("模拟数据=\n" + data);
                    HttpResult res = new HttpResult(true);
                    // The canned reply reports 200 and streams the asset text, which has already
                    // been fully read and logged.
                    res.setResponseCode(200);
                    res.setStream(CommonUtils.stringToStream(data, null));
                    result = res;
                } else {
                    // A missing asset fails the call rather than producing an empty reply.
                    throw new RuntimeException("模拟数据 " + fileName + " 不存在");
                }
            } else {
                throw new IllegalArgumentException("txCode = null");
            }

        } else {
            // Real path: the request runs as a form submission, and any response headers are
            // stored through RequestUtils.
            HttpResult res = buildRequest(requestInfo).execute(RequestType.FORM);
            result = res;
            Logger.info("通讯结果code=" + res.getResponseCode());

            if (res.getHeaders() != null) {
                RequestUtils.saveResponseHeaders(res.getHeaders());
            }
        }
        return result;
    }

    private static HttpRequest buildRequest(RequestInfo requestInfo) throws UnsupportedEncodingException {
        HttpRequest req = new HttpRequest(true, requestInfo.context);
        req.setUrl(requestInfo.url);
        req.setMethod("POST");
        // Used as form parameters, not HTTP headers; when requestInfo.headers is set, the merged
        // map replaces the system params.
        HashMap<String, String> headers = CommonUtils.buildSystemParams();
        if(requestInfo.headers != null) {
            headers = CommonUtils.mergeWithSystemParams(requestInfo.headers);
        }
        if(requestInfo.body != null) {
            if(requestInfo.body instanceof Map) {
                Map<String, String> params = (Map<String, String>)requestInfo.body;
                String txCode = params.get("txCode");
                if(txCode == null) {
                    txCode = params.get("TXCODE");
                }
                String isRepalceNewUrl = params.get("isRepalceNewUrl");
                req.setUrl(NetworkConfig.replaceHost(txCode, requestInfo.url, isRepalceNewUrl));
                // The body map itself is modified: values are decrypted and encoded in place, and
                // id is then removed.
                encodeParams(params);
                params.remove("id");
                // The cast needs addUserParams to return a HashMap.
                HashMap<String, String> paramsWithPublic = (HashMap<String, String>) CommonUtils.addUserParams(params);
                StringBuffer sb = new StringBuffer();
                String ccbParam = "";
                // A ccbParam entry bypasses buildQueryString and is appended unchanged after the
                // generated string.
                if (paramsWithPublic.containsKey("ccbParam")) {
                    ccbParam = paramsWithPublic.get("ccbParam");
                    paramsWithPublic.remove("ccbParam");
                }
                sb.append(AnnuitySmsHelper.buildQueryString(paramsWithPublic));
                if(!AppHelper.isNullOrEmpty(ccbParam)) {
                    sb.append(ccbParam);
                }
                String paramString = sb.toString();
                // A single trailing ampersand is dropped; e.g. "x=1&" becomes "x=1".
                if(paramString.endsWith("&")){
                    paramString = paramString.substring(0,paramString.length()-1);
                }
                // Default-charset bytes go into toSafeString, and the default-charset bytes of its
                // result are then decoded as GBK for the ccbParam value.
                String buffer = SafeManager.toSafeString(paramString.getBytes());
                headers.put("ccbParam", new String(buffer.getBytes(), "GBK"));
                req.setParams(headers);
            } else {
                // Any non-Map body is rejected. A null body returns a request with no params.
                throw new IllegalArgumentException("cmd._reqObject 必须是Map");
            }
        }
        return req;
    }

    private static void encodeParams(Map<String, String> params) {
        for(String key : params.keySet()) {
            // Values that start with the fixed marker prefix are decrypted first. Replacing values
            // of existing keys does not change the key set being iterated.
            String val = params.get(key);
            if(val != null && val.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
                String cipherData = SafeTextUtils.stripMarker(val);
                val = CipherProvider.getInstance().decrypt(cipherData);
            }
            params.put(key, encodeValue(val));
        }
    }


    private static String encodeValue(String value) {
        // Empty or null input gives "". A value with no character in U+4E00 to U+9FA5 is returned
        // as is; otherwise the entire value is URL-encoded as GBK.
        String result = "";
        String pattern = "[\u4e00-\u9fa5]";
        if(!AppHelper.isNullOrEmpty(value)) {
            result = value;
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(value);
            // The first successful encoding ends the loop. If GBK is unsupported, each further
            // match retries after logging, and the original value is returned.
            while(m.find()) {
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
