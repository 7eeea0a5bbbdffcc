/*
 * Runs transaction requests. When ignoreCache is set, it answers from a mock asset chosen by tx
 * code; otherwise it sends a POST built from the session parameters, any caller headers and the
 * request body. When the tx code is in the app's encrypted list, the finished parameter map is
 * swapped for the encoded and signed JSON/SIGN/TXCODES form. Response headers from live calls are
 * handed to RequestUtils for storage.
 */
package com.symetor.base.net;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.http.RequestUtils;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.prefs.CipherProvider;
import com.symetor.common.ui.edittext.SafeTextUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易请求
 */
public class TransactionOperation implements Operation {

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {

        // A null or non-HttpResult outcome is logged and returned as null.
        Object ret = doRequest(requestInfo);

        if (!(ret instanceof HttpResult)) {
            Logger.error("CommonOperation2::doOperate不合法的结果");
            ret = null;
        }

        return ret;
    }

    private Object doRequest(RequestInfo requestInfo) throws Exception {
        HttpResult ret;
        // Mock path: waits two seconds, then serves the asset txcode/txcode_<code>.txt as a 200
        // result.
        if (requestInfo.ignoreCache) {
            Thread.sleep(2000);
            String txCode = null;
            if (requestInfo.body != null) {
                if (requestInfo.body instanceof Map<?, ?>) {
                    Map<String, String> body = (Map<String, String>) requestInfo.body;
                    txCode = body.get("txCode");
                } else if (requestInfo.body instanceof List<?>) {
                    List<String> txCodes = new ArrayList<String>();
                    List<Map<String, String>> bodies = (List<Map<String, String>>) requestInfo.body;
                    for (Map<String, String> body : bodies) {
                        String code = body.get("txCode");
                        if (code != null) {
                            txCodes.add(code);
                        }
                    }
                    Collections.sort(txCodes);
                    int size = txCodes.size();
                    for (int i = 0; i < size; i++) {
                        if (txCode == null) {
                            txCode = txCodes.get(i);
                        } else {
                            txCode = txCode + "_" + txCodes.get(i);
                        }
                    }
                }

            }
            // A null body, a body without txCode, an empty list or any other body type ends here.
            if (txCode == null) {
                throw new IllegalArgumentException("txCode = null");
            }
            String file = "txcode/txcode_" + txCode + ".txt";
            Logger.verbose("模拟数据=asset/" + file);
            InputStream in = CommonUtils.openAsset(file);
            if (in == null) {
                throw new RuntimeException("模拟数据 " + file + " 不存在");
            }
            String json = CommonUtils.readStream(in, null);
            Logger.verbose("模拟数据=\n" + json);
            ret = new HttpResult(true);
            ret.setResponseCode(200);
            ret.setStream(CommonUtils.stringToStream(json, null));
        } else {
            HttpRequest req = buildRequest(requestInfo);
            ret = req.execute();
            Logger.info("通讯结果code=" + ret.getResponseCode());
            // Only live responses have their headers saved; the mock path skips this.
            if (ret.getHeaders() != null) {
                RequestUtils.saveResponseHeaders(ret.getHeaders());
            }
        }
        return ret;
    }

    private static HttpRequest buildRequest(RequestInfo requestInfo) throws UnsupportedEncodingException {
        HttpRequest req = new HttpRequest(true, requestInfo.context);

        CcbApplication app = CcbApplication.getInstance();
        req.setUrl(requestInfo.url);
        req.setMethod("POST");

        // Caller headers are merged into the session parameters rather than sent as HTTP headers,
        // and caller values override.
        HashMap<String, String> params = CommonUtils.buildSessionParams();
        if (requestInfo.headers != null) {
            params = CommonUtils.mergeWithSessionParams(requestInfo.headers);
        }

        if (requestInfo.body != null) {
            if (!(requestInfo.body instanceof Map<?, ?>)) {
                throw new IllegalArgumentException("cmd._reqObject 必须是Map");
            }
            Map<String, String> tlist = (Map<String, String>) requestInfo.body;
            // The lowercase txCode key is preferred, with TXCODE as the fallback. The code also
            // picks the host through NetworkConfig and the user-agent variant.
            String sTXCodee = tlist.get("txCode");
            if (sTXCodee == null) {
                sTXCodee = tlist.get("TXCODE");
            }
            String sisRepalceNewUrl = tlist.get("isRepalceNewUrl");
            req.setUrl(NetworkConfig.replaceHost(sTXCodee, requestInfo.url, sisRepalceNewUrl));
            // Session headers are set only on this path; a request without a body gets none from
            // this method.
            req.setHeaders(CommonUtils.buildSessionHeaders(sTXCodee));

            // Body values overwrite session and caller values that share a key.
            copyParams(tlist, params);
            // Uses the same substring membership test as the user-agent choice. encryptRequest
            // clears params and returns a new map, so only JSON, SIGN and TXCODES are sent.
            if (sTXCodee != null && app.getEncryptedTxCodes().contains(sTXCodee)) {
                params = CommonUtils.encryptRequest(params, sTXCodee);
                req.setParams(params);
            } else {
                req.setParams(params);
            }
        } else {
            req.setParams(params);
        }

        return req;
    }

    /**
     * Copies every entry, including null values, into params and replaces earlier values with the
     * same key.
     */
    private static void copyParams(Map<String, String> keyValues, HashMap<String, String> params) {
        for (String key : keyValues.keySet()) {
            String value = keyValues.get(key);
            // values from the safe keyboard carry this prefix and are decrypted before sending
            if (value != null && value.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
                value = CipherProvider.getInstance().decrypt(SafeTextUtils.stripMarker(value));
            }
            params.put(key, value);
        }
    }

}
