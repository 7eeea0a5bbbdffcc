/*
 * Sends one transaction request to the server and returns the trimmed response text.
 * request_String first serves a locally stored response for the current transaction code if one
 * exists. Otherwise it builds a JSON envelope from a header part and a request part, may encrypt
 * and sign it, sends it by GET or POST, and saves the returned cookie store. The cookie store, the
 * header map and the last transaction code are static, so every instance shares them and they
 * carry over from one call to the next. getCookies and assembleParams are static helpers that read
 * or build strings.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.Constants;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.PlatformSafeManager;
import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;
import com.edog.ELibrary;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class MBSSystem extends BaseSystem<Object> {
    /**
     * Shared header map. createMbsHeader overwrites its three keys on every request and hands this
     * same map to the HTTP client.
     */
    private static final HashMap<String, String> HEADER = new HashMap<>(6);


    /**
     * Instance returned by getMBSSystem, created on its first call.
     */
    private static MBSSystem ccbSystem;


    /**
     * Transaction code of the most recent non-cached request, taken from the current transaction
     * attributes.
     */
    public static String mMbsTxcode;
    public static MbsRequestHeader mMbsRequestHeader = new MbsRequestHeader();


    /**
     * Cookies from the last successfully read response. They are set on the next request's client
     * so the session carries over, and getCookies reads them.
     */
    private static CookieStore mCookieStore;

    protected HashMap<String, String> params;

    public MBSSystem(Context context) {
        super(context);
    }

    @Override
    public String request_String(String url, HashMap<String, String> params,
                                 String coder, boolean isMbsResp) {
        String strmsg = "";
        // A non-empty locally stored response for the current code skips the network call
        // entirely, so no header, cookie or transaction-code state is updated.
        if (isCache()) {
            strmsg = fectchFromCache();
            MbsLogManager.logD("MBSSystem sendRequest result:" + strmsg);
            return strmsg;
        }

        SYS_TXATTR attr = PlatformManager.getSysTxattr();
        mMbsTxcode = attr.getTxcode();
        HttpClient http = getHttpClient(coder);
        setHttpClient(http);
        HashMap<String, String> header = createMbsHeader();
        http.setHeaders(header);
        // Skipped until a response body has been read at least once.
        if (null != mCookieStore) {
            http.setCookie(mCookieStore);
        }
        String MBS_AGENT = PlatformManager.getSysPara().get("MBS_AGENT");
        String MBS_VESION = mAppInfo.mVersionName;
        String MBS_DEVICE = mAppInfo.mModel;
        String MBS_PLAT = mAppInfo.mPlatform;
        String MBS_LOCAL = "ZH_cn";
        String MBS_LOCAL_VER = PlatformManager.getSysPara().get("MBS_VERSION");

        // 变量的组装
        String MBS_REQEUEST_PRE = "{\"header\":{\"agent\":\"{%1$s}\",\"version\":\"{%2$s}\",\"device\":\"{%3$s}\",\"platform\":\"{%4$s}\",\"local\":\"{%5$s}\",\"ext\":\"{%6$s}\"},".replace(
                "{%1$s}", MBS_AGENT);
        // The {%n$s} tokens are literal text swapped by String.replace, not format specifiers.
        // Values go in unescaped, and ext always ends up empty. The result is an unclosed object
        // ending in a comma, which MBS_REQEUEST_LAST completes.
        MBS_REQEUEST_PRE = MBS_REQEUEST_PRE.replace("{%2$s}", MBS_VESION);
        MBS_REQEUEST_PRE = MBS_REQEUEST_PRE.replace("{%3$s}", MBS_DEVICE);
        MBS_REQEUEST_PRE = MBS_REQEUEST_PRE.replace("{%4$s}", MBS_PLAT);
        MBS_REQEUEST_PRE = MBS_REQEUEST_PRE.replace("{%5$s}", MBS_LOCAL);
        MBS_REQEUEST_PRE = MBS_REQEUEST_PRE.replace("{%6$s}", "");

        // The request part carries the fixed id "id0", the MBS_VERSION system parameter as its
        // version and an empty preassociated field. For example, txcode T with params {a=1} gives
        // {"txCode":"T","id":"id0",...,"params":{"a":"1"}} inside a one-element request array.
        String createRequestMessage = createMbsRequestMessage(mMbsTxcode,
                "id0", MBS_LOCAL_VER, "", params);
        String MBS_REQEUEST_LAST = "\"request\":[" + createRequestMessage
                + "]}";
        MbsLogManager.logD("sendMbsRequest Json " + MBS_REQEUEST_PRE
                + MBS_REQEUEST_LAST);

        // 根据txcode判要加密还是不加密
        HashMap<String, String> values;
        String checksum = PlatformManager.getSysPara().get(
                "MBS_CS_CHECK");
        // Plain substring test on the MBS_CS_CHECK parameter: with the parameter "A01,B02", code
        // A01 takes the encrypted branch. The parameter must be present, since contains is called
        // on it directly.
        if (checksum.contains(mMbsTxcode)) {
            HashMap<String, Object> jsonMap = new HashMap<String, Object>();
            jsonMap.put("JSON", MBS_REQEUEST_PRE + MBS_REQEUEST_LAST);
            jsonMap.put("SKEY", Constants.MBS_SKEY);
            jsonMap.put("MBSKEY", Constants.MBS_MBSKEY);
            jsonMap.put("USERID", Constants.MBS_USERID);
            jsonMap.put("BRANCHID", Constants.MBS_BRANCHID);

            // The whole five-field map is serialized, not just the JSON text. That one string is
            // then both encrypted and signed, so only the cipher text, its signature and the code
            // in clear are sent.
            String jsonStr = new Gson().toJson(jsonMap);
            String enJson = PlatformSafeManager.getEncryptString(jsonStr);
            String mysign = PlatformSafeManager.getSignString(jsonStr);
            values = new HashMap<>(3);
            values.put("JSON", enJson);
            values.put("SIGN", mysign);
            values.put("TXCODES", mMbsTxcode);

        } else {
            // Codes not listed send the same five fields as plain form values.
            values = new HashMap<>(5);
            values.put("JSON", MBS_REQEUEST_PRE + MBS_REQEUEST_LAST);
            values.put("SKEY", Constants.MBS_SKEY);
            values.put("MBSKEY", Constants.MBS_MBSKEY);
            values.put("USERID", Constants.MBS_USERID);
            values.put("BRANCHID", Constants.MBS_BRANCHID);
        }

        Response response = null;
        try {
            // A submit type other than GET or POST leaves response null, which is reported below
            // as the same network error.
            if (attr.getSubmitType().equalsIgnoreCase("GET")) {
                if (TextUtils.isEmpty(attr.getUrl())) {
                    // GET appends the attribute's own path to the base url when one is set; POST
                    // below always uses the base url.
                    response = http.get(getParamsUrl(url, values));
                } else {
                    response = http.get(getParamsUrl(url + attr.getUrl(),
                            values));
                }
            } else if (attr.getSubmitType().equalsIgnoreCase("POST")) {
                response = http.post(url, getBasicNameValuePairs(values));
            }
        } catch (HttpException e) {
            // Transport errors, a null response and read failures all become NetworkException with
            // code "01", so callers cannot tell them apart.
            throw new NetworkException("01");
        }

        if (null == response) {
            throw new NetworkException("01");
        }
        String body = null;
        try {

            body = response.asString(coder, isMbsResp);

            body = PlatformUtils.subStr(body);

            // The cookie store is saved only after the body has been read, so a failed read keeps
            // the previous session cookies.
            mCookieStore = http.getCookie();

        } catch (Exception e) {
            throw new NetworkException("01");
        }

        strmsg = body;

        MbsLogManager.logD("MBSSystem sendRequest result:" + strmsg);
        return strmsg;
    }

    /**
     * Builds the request object's JSON text by hand. Keys are written as given, while values pass
     * through escapeJson. USERID, MBSKEY and SKEY keys, matched case-insensitively, get the stored
     * constants instead of the caller's value. Comparing the running index with size - 1 puts
     * commas only between pairs. An empty map leaves size at -1, the loop never runs, and params
     * becomes {}. Pair order follows the HashMap's iteration order.
     */
    private String createMbsRequestMessage(String txCode, String id,
                                           String version, String preassociated,
                                           HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keySet = params.keySet().iterator();

        int index = 0;
        int size = params.size() - 1;
        while (keySet.hasNext()) {
            String key = keySet.next();
            String value;

            if ("USERID".equalsIgnoreCase(key)) {
                value = Constants.MBS_USERID;
            } else if ("MBSKEY".equalsIgnoreCase(key)) {
                value = Constants.MBS_MBSKEY;
            } else if ("SKEY".equalsIgnoreCase(key)) {
                value = Constants.MBS_SKEY;
            } else {
                value = params.get(key);
            }
            value = escapeJson(value);

            if (index == size) {
                builder.append("\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}", key)
                        .replace("{%2$s}", value));
            } else {
                builder.append(
                        "\"{%1$s}\":\"{%2$s}\"".replace("{%1$s}", key)
                                .replace("{%2$s}", value))
                        .append(",");
            }
            index++;
        }

        StringBuilder builder2 = new StringBuilder();
        builder2.append("{\"txCode\":\"").append(txCode).append("\",")
                .append("\"id\":\"").append(id).append("\",")
                .append("\"version\":\"").append(version).append("\",")
                .append("\"preassociated\":\"").append(preassociated)
                .append("\",").append("\"params\":{")
                .append(builder.toString()).append("}}");
        String msg = builder2.toString();
        MbsLogManager.logD("MBSSystem createMbsRequestMessage: " + msg);
        return msg;
    }

    private static String escapeJson(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append("\\u00").append(Character.forDigit(c >> 4, 16))
                        .append(Character.forDigit(c & 0xF, 16));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Fills the shared HEADER map from mMbsRequestHeader and returns that map itself, so the
     * client and any later call hold the same object.
     */
    protected HashMap<String, String> createMbsHeader() {
        HEADER.put("MBC-User-Agent", mMbsRequestHeader.getMBC_User_Agent(mAppInfo));
        HEADER.put("UserToken", mMbsRequestHeader.mUserToken);
        HEADER.put("MBC-User-Info", mMbsRequestHeader.mMBC_User_Info);
        return HEADER;
    }

    /**
     * Returns the locally stored response for the current transaction code. The result is empty
     * when no local map exists and null when the map lacks the key; request_String calls isCache
     * first, which rules out the null case.
     */
    @Override
    protected String fectchFromCache() {
        String localValue = "";
        SYS_TXATTR attr = PlatformManager.getSysTxattr();
        String key = attr.getTxcode();

        if (PlatformManager.getLocalResponse() != null) {

            localValue = PlatformManager.getLocalResponse().get(key);
        }
        return localValue;
    }

    /**
     * True only when the local map exists and holds a non-empty value for the current code; an
     * empty stored string counts as no cache.
     */
    @Override
    protected boolean isCache() {
        boolean flag = false;
        SYS_TXATTR attr = PlatformManager.getSysTxattr();
        String key = attr.getTxcode();
        if (PlatformManager.getLocalResponse() != null) {
            String reponse = PlatformManager.getLocalResponse().get(key);
            if (!TextUtils.isEmpty(reponse)) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Creates the shared instance on the first call and returns it unchanged afterwards, so the
     * context from the first call is the one kept.
     */
    public static MBSSystem getMBSSystem(Context mContext,
                                         HashMap<String, String> headerMap) {
        if (ccbSystem == null) {
            ccbSystem = new MBSSystem(mContext);
        }
        return ccbSystem;
    }

    /**
     * Mutable holder for the values createMbsHeader copies into each request's headers; the token
     * and info fields start empty. Loading this class runs a static ELibrary call.
     */
    public static class MbsRequestHeader {
        public String mMBS_User_Agent = "";
        public String mUserToken = "";
        public String mMBC_User_Info = "";

        static {
            ELibrary.getLibrary().i1("MjY4NDM2OTg2");
        }

        public String getMBC_User_Agent(AppInfo info) {
            return null;
        }

        @Override
        public String toString() {
            return null;
        }

    }

    // 把参数拼成URL编码的 key=value&... 串
    public static String assembleParams(HashMap<String, String> map) {
        // A null or empty map gives an empty string. Entries with a null key are skipped and null
        // values become empty. Only values are URL-encoded as UTF-8, while keys go in as given.
        // For {a="x y"} the result is a=x+y. An entry whose encoding throws is logged and dropped.
        if (map == null || map.size() == 0) {
            return "";
        }

        StringBuffer requestString = new StringBuffer(512);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (null == key) {
                continue;
            }

            try {
                String value = entry.getValue();
                if (null == value) {
                    value = "";
                }

                value = URLEncoder.encode(value, "UTF-8");

                requestString.append(key).append("=").append(value)
                        .append("&");
            } catch (Exception e) {
                MbsLogManager.logD(e.toString());
            }
        }

        // Removes the trailing & left after the last pair. The length check covers a map whose
        // keys are all null, which appends nothing.
        if (requestString.length() > 0) {
            requestString
                    .deleteCharAt(requestString.length() - 1);
        }
        return requestString.toString();


    }

    /**
     * Returns the value of the first stored cookie with the fixed session name. It returns an
     * empty string when no response has stored cookies yet or when no such cookie exists.
     */
    public static String getCookies() {
        String cookie = "";
        if (mCookieStore != null) {
            List<Cookie> cookies = mCookieStore.getCookies();
            for (Cookie c : cookies) {
                if ("CCBIBS1".equals(c.getName())) {
                    cookie = c.getValue();
                    break;
                }
            }

        }

        return cookie;
    }
}
