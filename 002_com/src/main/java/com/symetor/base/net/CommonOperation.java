/*
 * Sends transaction requests as a POST whose form fields carry a JSON envelope, or, when
 * ignoreCache is set, answers from a canned asset file instead. execute calls sendRequest, which
 * either builds the mock HttpResult or calls buildRequest, runs the request and passes any
 * response headers to RequestUtils. buildRequest accepts a single Map or a List of Maps as the
 * body and turns each map into one JSON entry through buildJsonParams. It then wraps those entries
 * with device data under the JSON field. Entry ids come from a static counter that every instance
 * shares.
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来处理“模式通讯”
 */
public class CommonOperation implements Operation {
    /**
     * Counter behind nextId. It is static, so ids keep rising across instances and requests, and
     * as an int it wraps to negative after Integer.MAX_VALUE increments.
     */
    private static int sequence = 0;

    @Override
    public Object execute(RequestInfo requestInfo) throws Exception {
        // Any value from sendRequest that is not an HttpResult, null included, is logged and
        // replaced by null, so callers get an HttpResult or null unless an exception propagates.
        Object res = sendRequest(requestInfo);
        if (!(res instanceof HttpResult)) {
            Logger.error("CommonOperation2::doOperate不合法的结果");
            res = null;
        }
        return res;
    }

    private Object sendRequest(RequestInfo requestInfo) throws Exception {
        Object result = null;
        // The ignoreCache flag selects the mock path: no network call is made, the calling thread
        // blocks for two seconds, and the reply comes from an asset file named after the
        // transaction codes.
        if (requestInfo.ignoreCache) {//模拟通讯
            Thread.sleep(2000);

            //获取模拟数据的文件
            String fileName = null;
            // Only the lower-case txCode key is read here. A null body, a body of another type, or
            // a body without any txCode leaves fileName null and ends in the
            // IllegalArgumentException below.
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

                    // Codes are sorted before joining so the file name does not depend on list
                    // order; e.g. codes B2 and A1 give A1_B2 and the asset path
                    // txcode/txcode_A1_B2.txt.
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
                    // The mock result carries HTTP 200 and a fresh stream over the asset text,
                    // which has already been read in full and logged.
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
            // Real path: the built request runs through the no-argument execute, and its response
            // code is logged.
            HttpResult res = buildRequest(requestInfo).execute();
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
        CcbApplication app = CcbApplication.getInstance();
        req.setUrl(requestInfo.url);
        req.setMethod("POST");

        // This map becomes the form parameters passed to setParams; despite its name it does not
        // hold HTTP headers. When requestInfo.headers is present, the session params are replaced
        // by the merged map rather than extended.
        HashMap<String, String> headers = CommonUtils.buildSessionParams();
        if (requestInfo.headers != null) {
            headers = CommonUtils.mergeWithSessionParams(requestInfo.headers);// 与session合并
        }
        if (requestInfo.body != null) {
            if (requestInfo.body instanceof Map) {
                Map<String, String> params = (Map<String, String>) requestInfo.body;
                // The upper-case TXCODE key is a fallback. The resulting code drives host
                // replacement, the session headers and the choice to encrypt.
                String txCode = params.get("txCode");
                if (txCode == null) {
                    txCode = params.get("TXCODE");
                }
                String isRepalceNewUrl = params.get("isRepalceNewUrl");
                String host = NetworkConfig.replaceHost(txCode, requestInfo.url, isRepalceNewUrl);

                req.setUrl(host);
                req.setHeaders(CommonUtils.buildSessionHeaders(txCode));
                try {
                    //params
                    JSONObject json = buildJsonParams(params);
                    JSONArray array = new JSONArray();
                    array.put(json);

                    // The envelope stored under the JSON field has the form {"header": device
                    // json, "request": [entry]}, with exactly one entry for a single map.
                    JSONObject data = new JSONObject();//协议格式化
                    data.put("header", CommonUtils.buildDeviceJson());
                    data.put("request", array);
                    headers.put("JSON", data.toString());
                    //extra params
                    if (requestInfo.params != null && requestInfo.params.size() != 0) {
                        copyParams(headers, requestInfo.params);
                    }
                    //加密
                    if (txCode != null && app.getEncryptedTxCodes().contains(txCode)) {
                        req.setParams(CommonUtils.encryptRequest(headers, txCode));
                    } else {
                        req.setParams(headers);
                    }
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            } else if (requestInfo.body instanceof List) {
                boolean isEncrypt = false;
                List<Map<String, String>> maps = (List<Map<String, String>>) requestInfo.body;
                JSONArray array = new JSONArray();
                try {
                    StringBuilder txCodes = new StringBuilder();
                    for (Map<String, String> map : maps) {
                        String txCode = map.get("txCode");
                        if (txCode == null) {
                            txCode = map.get("TXCODE");
                        }
                        String isRepalceNewUrl = map.get("isRepalceNewUrl");
                        // The URL is reset for each entry, so the host chosen for the last entry
                        // is the one used.
                        req.setUrl(NetworkConfig.replaceHost(txCode, requestInfo.url, isRepalceNewUrl));

                        if (req.getHeaders() == null) {
                            //只有第一个txCode的headers会生效
                            req.setHeaders(CommonUtils.buildSessionHeaders(txCode));
                        }
                        // Codes are joined with a trailing comma; e.g. A1 and B2 give "A1,B2,",
                        // which is the string encryptRequest receives.
                        txCodes.append(txCode);
                        txCodes.append(",");

                        // A single encrypted code anywhere in the list makes the whole batch
                        // encrypted.
                        if (!isEncrypt && app.getEncryptedTxCodes().contains(txCode)) {
                            isEncrypt = true;
                        }

                        JSONObject json = buildJsonParams(map);
                        array.put(json);
                    }

                    JSONObject data = new JSONObject();
                    data.put("header", CommonUtils.buildDeviceJson());
                    data.put("request", array);
                    headers.put("JSON", data.toString());
                    //加密
                    if (isEncrypt) {
                        req.setParams(CommonUtils.encryptRequest(headers, txCodes.toString()));
                    } else {
                        req.setParams(headers);
                    }
                } catch (JSONException e) {
                    Logger.error(e.toString());
                }
            } else {
                // Any body that is neither a Map nor a List is rejected. A null body skips this
                // block and yields a request with no params.
                throw new IllegalArgumentException("cmd._reqObject 必须是Map 或 List");
            }
        }
        return req;
    }

    /**
     * 保证txCode key可用
     */
    private static JSONObject buildJsonParams(Map<String, String> map) throws JSONException {
        // Builds one request entry. Every map value goes into params, and the routing keys txCode,
        // id and isRepalceNewUrl are taken out afterwards. E.g. {txCode=A1, amt=5} with the
        // counter at 3 gives {txCode:A1, id:"4", version:"1.0.0", preassociated:"",
        // params:{amt:5}}.
        JSONObject obj = new JSONObject();
        String txCode = map.get("txCode");
        JSONObject params = new JSONObject();
        for (String key : map.keySet()) {
            String val = map.get(key);
            // Values starting with the fixed marker prefix are unwrapped with
            // SafeTextUtils.stripMarker and decrypted before being stored. Other values, null
            // included, are copied as they are.
            if (val != null && val.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
                //解密
                String cipherData = SafeTextUtils.stripMarker(val);
                val = CipherProvider.getInstance().decrypt(cipherData);
            }
            params.put(key, val);
        }
        params.remove("txCode");
        params.remove("id");
        params.remove("isRepalceNewUrl");

        // Only the lower-case txCode key is lifted to the top level; a TXCODE key stays inside
        // params.
        if (txCode != null) {
            obj.put("txCode", txCode);
        }
        String id = map.get("id");
        // An id supplied by the caller is kept; otherwise the next counter value is used.
        if (id == null) {
            id = nextId();
        }

        obj.put("id", id);
        obj.put("version", "1.0.0");
        obj.put("preassociated", "");
        obj.put("params", params);
        return obj;
    }

    private static String nextId() {
        // Pre-increment, so the first id issued is "1".
        return "" + (++sequence);
    }

    private static void copyParams(Map<String, String> target, HashMap<String, String> source) {
        // Each put overwrites any existing value for the same key in target.
        for (String key : source.keySet()) {
            target.put(key, source.get(key));
        }
    }

}
