/*
 * Sends the two kinds of session-setup requests and keeps an estimate of server time in the
 * web_site_prefs preferences. execute dispatches on the request type. A general request first
 * refreshes the stored clock offset when it is missing or older than a day, then sends the body
 * encoded into one ccbParam field with a reqTime taken from that offset. syncServerTime writes
 * serverTime, offset and updateTime together, and getServerTime and getStoredOffset read them
 * back.
 */
package com.symetor.base.net;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import CCB.NETBANK.SAFE.SafeManager;
import com.symetor.common.http.HttpRequest;
import com.symetor.common.http.HttpResult;
import com.symetor.common.http.RequestType;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.tran.PlatUrls;

/**
 * 会话建立过程
 */
public class SessionOperation implements Operation {

	/**
	 * Any result that is not an HttpResult, including null, is logged and returned as null.
	 */
	@Override
	public Object execute(RequestInfo requestInfo) throws Exception {

		Object ret = dispatch(requestInfo);

		if (!(ret instanceof HttpResult)) {
			Logger.error("CommonOperation2::doOperate不合法的结果");
			ret = null;
		}

		return ret;
	}

	/**
	 * Only the general and no-verify types are handled; any other type throws
	 * IllegalArgumentException.
	 */
	private Object dispatch(RequestInfo req) throws Exception{
		HttpResult ret ;
		switch(req.requestType){
		case TYPE_GENERAL_INTERFACE:
			ret = doGeneralRequest(req);
			break;
		case TYPE_NO_VERIFY_INTERFACE:
			ret = doNoVerifyRequest(req);
			break;

		default:
			throw new IllegalArgumentException("未知请求类型");
		}
		return ret;
	}


	private static HttpResult doGeneralRequest(RequestInfo req) throws Exception{
		long storedOffset = getStoredOffset(req.context);
		long lastUpdateTime = getLastUpdateTime(req.context);

		// Resyncs when no offset is stored, or when the last sync is unknown or more than
		// 86,400,000 ms (24 hours) old. For example, a sync 25 hours ago triggers a new one before
		// this request.
		if(storedOffset == -1){
			syncServerTime(req.context);
		}else{
			if (lastUpdateTime == -1 || (System.currentTimeMillis() - lastUpdateTime) > 1000 * 60 * 60 * 24) {
				syncServerTime(req.context);
			}
		}

		HttpRequest httpRequest = buildGeneralRequest(req);
		return httpRequest.execute(RequestType.TEXT);

	}


	/**
	 * Plain GET to the given URL with only the base user agent; the body and clock offset are not
	 * used.
	 */
	private static HttpResult doNoVerifyRequest(RequestInfo req){

		HttpRequest httpRequest = newBaseRequest(req.context);
		httpRequest.setUrl(req.url);
		httpRequest.setMethod("GET");

		return  httpRequest.execute(RequestType.TEXT);

	}


	private static HttpRequest buildGeneralRequest(RequestInfo req) throws UnsupportedEncodingException{
		HttpRequest httpRequest = newBaseRequest(req.context);

		httpRequest.setUrl(req.url);
		httpRequest.setMethod("GET");

		HashMap<String, String> params = new HashMap<String, String>();
		String txCode = null;
		// Without a body, the GET is sent with no parameters and no browser headers.
		if (req.body != null) {
			if (!(req.body instanceof Map<?, ?>)) {
				throw new IllegalArgumentException("cmd._reqObject 必须是Map");
			}
			Map<String, String> tlist = (Map<String, String>) req.body;
			txCode = tlist.get("TXCODE");
			long serverTime = getServerTime(req.context);

			// addAppParams changes the caller's body map itself, and the cast requires it to be a
			// HashMap at runtime. TXCODE is then removed from that same map, so it appears only in
			// the outer parameters.
			HashMap<String, String> txParams = (HashMap<String, String>)CommonUtils.addAppParams(tlist);
			txParams.remove("TXCODE");
			// reqTime is the estimated server time, or -1 when no offset has been stored.
			txParams.put("reqTime", serverTime + "");

			StringBuffer sb = new StringBuffer();

			sb.append(buildQueryString(txParams));
			String paramString = sb.toString();
			// buildQueryString leaves a trailing ampersand, so {A=1, B=2} becomes A=1&B=2& and is
			// trimmed to A=1&B=2. Pair order follows map iteration, and values are not
			// URL-encoded.
			if (paramString.endsWith("&")) {
                paramString = paramString.substring(0, paramString.length() - 1);
            }
			// The whole query string becomes the single ccbParam value. The app, web, reqTime and
			// TXCODE fields travel beside it unencoded.
			params.put("ccbParam", SafeManager.toSafeString(paramString.getBytes()));
			CommonUtils.addAppParams(params);
			CommonUtils.addWebParams(params);
			params.put("reqTime", serverTime + "");
			params.put("TXCODE", txCode);

			httpRequest.setHeaders(CommonUtils.addBrowserHeaders(httpRequest.getHeaders()));
			httpRequest.setParams(params);
		}

		return httpRequest;


	}

	private static HttpResult syncServerTime(Context context) {
		long serverTime = -1;
		PrefsReader pr = new PrefsReader(context, "web_site_prefs", 0);

		// The ping's outcome is not checked; the time request below is sent regardless.
		pingServer(context);
		HttpRequest httpRequest = newBaseRequest(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CCB_IBSVersion", "V5");
		params.put("isAjaxRequest", "true");
		params.put("SERVLET_NAME", "WCCMainPlatV5");
		params.put("TXCODE", "ZX2005");
		httpRequest.setUrl(PlatUrls.getTranUrl());
		httpRequest.setMethod("GET");
		httpRequest.setParams(params);
		HttpResult htResult = httpRequest.execute(RequestType.TEXT);
		int statusCode = htResult.getResponseCode();

		PrefsEditor editor = pr.openEditor();
		if (statusCode == 200) {
			try {
				// If parsing fails serverTime stays -1 and -1 is stored for all three.
				serverTime = Long.valueOf(new JSONObject(htResult.getBody()).getLong("M_TIME"));
			} catch (Exception ex) {
			}
		}
		// Storing -1 in every key after a failure makes the next general request resync, since its
		// check sees offset -1.
		if (serverTime != -1) {

			long sysTime = System.currentTimeMillis();
			// Offset is device time minus server time: with the device at 10:00:05 and the server
			// at 10:00:00, it is 5000 ms.
			long offset = sysTime - serverTime;

			editor.putLong("serverTime", serverTime);
			editor.putLong("offset", offset);
			editor.putLong("updateTime", sysTime);
			editor.commit();
		} else {
			editor.putLong("serverTime", -1);
			editor.putLong("offset", -1);
			editor.putLong("updateTime", -1);
			editor.commit();
		}
		return htResult;

	}

	/**
	 * Estimates server time as the current device time minus the stored offset. Continuing the
	 * example, a device clock at 11:00:05 gives 11:00:00. Returns -1 when nothing is stored.
	 */
	public static long getServerTime(Context ctx){
		long ret ;
		if (getStoredOffset(ctx) != -1) {
            ret = System.currentTimeMillis() - getStoredOffset(ctx);
        } else {
            ret = -1;
        }
		return ret;
	}

	public static long getStoredOffset(Context context) {
		PrefsReader pr = new PrefsReader(context, "web_site_prefs", 0);
		return pr.getLong("offset", -1);
	}

	public static long getLastUpdateTime(Context context) {
		PrefsReader pr = new PrefsReader(context, "web_site_prefs", 0);
		return pr.getLong("updateTime", -1);
	}



    private static boolean pingServer(Context ctx) {
		HttpRequest httpRequest = newBaseRequest(ctx);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("CCB_IBSVersion", "V5");
		params.put("SERVLET_NAME", "WCCMainPlatV5");
		params.put("TXCODE", "100119");
		httpRequest.setUrl(PlatUrls.getTranUrl());
		httpRequest.setMethod("GET");
		httpRequest.setParams(params);

		HttpResult result = httpRequest.execute(RequestType.TEXT);

		return result.getResponseCode() == 200;

	}

	/**
	 * Joins entries as key=value& and keeps the trailing ampersand for the caller to trim; an
	 * empty map gives an empty string.
	 */
	private static String buildQueryString(Map<String, String> params) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
			sb.append("&");
		}
		return sb.toString();
	}

	/**
	 * The returned request ends up with a new header map holding only the fixed User-Agent.
	 */
	public static HttpRequest newBaseRequest(Context ctx){
		HttpRequest req = new HttpRequest(true,ctx);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
		if (req.getHeaders() == null) {
            req.setHeaders(headers);
        } else {
            req.getHeaders().putAll(headers);
        }
		req.setHeaders(headers);
		return req;
	}

	/**
	 * Public entry for forcing a resync outside the daily check; the HttpResult is discarded.
	 */
	public static void refreshServerTime(Context context){
		syncServerTime(context);
	}

}
