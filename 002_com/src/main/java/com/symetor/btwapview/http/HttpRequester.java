/*
 * Sends a BTCRequest to a remote server with Apache HttpClient and returns a map whose
 * "RESULT_CODE" is the status as a string, or "-1" on an exception, and whose "RESULT_VALUE" is a
 * body string, a body stream or welcome flags. Each public request method first copies the request
 * in prepareRequest, which decrypts marked parameters, adds session parameters, may reroute the
 * URL and may encrypt the parameters. doRequest then builds a fresh client and hands off to doGet
 * or doPost. Both set the same identity headers and cookies and may go through the system proxy.
 * After each response they store cookies and session headers back into the shared CcbApplication,
 * which later requests read again.
 */
package com.symetor.btwapview.http;

import android.content.Context;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.NetworkConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.http.CookieHelper;
import com.symetor.common.http.ResponseMode;
import com.symetor.common.prefs.CipherProvider;
import com.symetor.common.ui.edittext.SafeTextUtils;
import com.symetor.mobile.security.UserTokenChecker;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;

/**
 * A helper class used to request remote server.
 */
public class HttpRequester {
	/**
	 * Shared application object holding the session keys, user and branch ids and cookies; it is
	 * read before each request and updated from each response.
	 */
	private CcbApplication application;
	private Context context;
	/**
	 * Timeout in milliseconds passed to HttpClientFactory when doRequest builds a client, so a
	 * change applies only to requests started afterwards.
	 */
	private int timeout = 45 * 1000;// 默认超时时间45秒
	/**
	 * When false, addMustParams leaves the parameters as they are and saveHeaders ignores the
	 * session headers, so requests neither send nor refresh the session values.
	 */
	private boolean mustParamEnabled = true; // 是否设置必须参数
	/**
	 * Replaced by doRequest on every call and then used by doGet or doPost.
	 */
	private HttpClient httpClient;

	public HttpRequester(Context context) {
		this.context = context;
		// The application context must be a CcbApplication, otherwise this cast throws
		// ClassCastException.
		this.application = (CcbApplication) this.context.getApplicationContext();
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setMustParamEnabled(boolean mustParamEnabled) {
		this.mustParamEnabled = mustParamEnabled;
	}

	public Map<String, Object> requestForString(BTCRequest req) {
		// Returns null rather than a result map for a missing request or a URL that does not start
		// with "http"; "https" URLs pass this check.
		if (req == null || req.getUrl() == null || !req.getUrl().startsWith("http")) {
			return null;
		}
		// The prepared copy is sent, so the caller's request keeps its URL; on success
		// RESULT_VALUE is a String.
		return doRequest(prepareRequest(req), 1);
	}

	public Map<String, Object> requestForStream(BTCRequest req) {
		if (req == null || req.getUrl() == null || !req.getUrl().startsWith("http")) {
			return null;
		}
		// In stream mode a 200 result carries the open response InputStream, which the caller has
		// to read and close.
		return doRequest(prepareRequest(req), 2);
	}
	// returnType 1: result as a string, 2: result as a stream
	private Map<String, Object> doRequest(BTCRequest req, int returnType) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			// get a httpclient instance
			httpClient = new HttpClientFactory().createHttpClient(timeout);
			// Any method other than GET, null included, is sent as a POST.
			if ("get".equalsIgnoreCase(req.getMethod())) {
				result = doGet(result, req, returnType);
			} else {
				result = doPost(result, req, returnType);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
			// Any failure, a network error included, overwrites both keys, giving RESULT_CODE "-1"
			// and an empty RESULT_VALUE.
			result.put("RESULT_CODE", "-1");
			result.put("RESULT_VALUE", "");
		} 
		return result;
	}
	private Map<String, Object> doGet(Map<String, Object> result, BTCRequest req, int returnType) throws IllegalStateException, IOException, Exception{
		// add params.
		StringBuffer params = new StringBuffer(req.getUrl()).append("?");
		HttpGet httpGet = new HttpGet(buildQuery(params, req.getParams()));
		
		// doPost sets the same four identity headers: the user agent, the stored user token, the
		// application's DN and the Base64 device info.
		httpGet.setHeader("MBC-User-Agent", buildUserAgent(context, req));
		
		httpGet.setHeader("UserToken", RequestUtils.getUserToken(context));
		
		httpGet.setHeader("DN", application.getDn());
		
		httpGet.setHeader("MBC-User-Info", RequestUtils.getUserInfo());
		
		Logger.info(">>>***************request*****************<<<\n");
		// The log line builds the user agent and device info a second time and shows the user
		// token only as ***.
		Logger.info("header =[MBC-User-Agent=" + buildUserAgent(context, req)
				+ ",UserToken=***"
				+ ",DN=" + application.getDn()
				+ ",MBC-User-Info="+RequestUtils.getUserInfo()
				+ "]");
		Logger.info("body =["+req.toString()+"]");
		
		// 判斷切換代理
		String host = Proxy.getHost(context);
		int port = Proxy.getPort(context);
		// The system proxy host and port are used only while Wi-Fi is switched off; with Wi-Fi on
		// or no proxy host the client connects directly.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		for (int i = 0; i < 3; i++) {
			// 传递Cookie
			String cookies = buildCookie(application);
			// The Cookie header is rebuilt on each attempt from the application store, so cookies
			// set by the first response are sent on the retry; with no stored cookies the header
			// is not set.
			if (!BtwapUtils.isEmpty(cookies)) {
				httpGet.setHeader("Cookie", cookies);
			}
			HttpResponse response = null;
			if (host != null && !wm.isWifiEnabled()) {
				HttpHost proxy = new HttpHost(host, port);
				// Setting DEFAULT_PROXY on the client params keeps that proxy for anything else
				// this client executes.
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
				response = httpClient.execute(proxy, httpGet);
			} else {
				response = httpClient.execute(httpGet);
			}
			// the counter advances here as well, so at most two attempts are made
			i++;
			// 保存header中的Cookie到application
			saveCookies(response, application);
			// 策略接收response中的cookies
			CookieHelper.saveCookies(response, ResponseMode.HTTP_CLIENT);

			// Use the status code to determine whether we got succeed response:
			// http 200. http 301. http302. etc
			int statusCode = response.getStatusLine().getStatusCode();
			// Session headers are stored before the status is checked, so even an error response
			// can update SKEY, MBSKEY, user id and branch id.
			saveHeaders(response.getAllHeaders());
			Logger.info(">>>***************response*****************<<<\n");
			Logger.info("code =[" + statusCode + "]");
			// Clearing on each attempt means the map holds only the last attempt's outcome.
			result.clear();
			if (HttpStatus.SC_OK == statusCode) {
				if (returnType == 1) {
					result.put("RESULT_CODE", "200");
					// readStream closes the entity stream after reading it, so no stream stays
					// open in string mode.
					String content = readStream(response.getEntity().getContent());
					Logger.info("body =[" + content + "]");
					result.put("RESULT_VALUE", content);
				} else if (returnType == 2) {
					result.put("RESULT_CODE", "200");
					// The stream is handed over unread and is not closed in this method.
					result.put("RESULT_VALUE", response.getEntity().getContent());
				}
				break;
			} else if (702 == statusCode) {
				// Codes 701 and 702 are not standard HTTP codes; like 200 they end the loop, and
				// their value is the welcome flags from readWelcomeHeaders, for example
				// "IsShowWelcomePage=1".
				result.put("RESULT_CODE", "702");
				result.put("RESULT_VALUE", readWelcomeHeaders(response));
				break;
			} else if (701 == statusCode) {
				result.put("RESULT_CODE", "701");
				result.put("RESULT_VALUE", readWelcomeHeaders(response));
				break;
			} else {
				// Any other status is recorded with an empty value and its body is drained so the
				// connection can be reused; after the first attempt the loop tries once more.
				result.put("RESULT_CODE", "" + statusCode);
				result.put("RESULT_VALUE", "");
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}
		} 
		return result;
	}
	private Map<String, Object> doPost(Map<String, Object> result, BTCRequest req, int returnType) throws IllegalStateException, IOException, Exception{
		// The parameters go into a UTF-8 form body, so the URL is used as given, with no query
		// string added.
		HttpPost httpPost = new HttpPost(req.getUrl());
		httpPost.setHeader("MBC-User-Agent", buildUserAgent(context, req));
		
		httpPost.setHeader("UserToken", RequestUtils.getUserToken(context));
		
		httpPost.setHeader("DN", application.getDn());
		
		httpPost.setHeader("MBC-User-Info", RequestUtils.getUserInfo());
		
        List<NameValuePair> parameters = addParams(new ArrayList<NameValuePair>(), req.getParams());
        // addParams returns null when the request has no parameter map, and the POST is then sent
        // without a body.
        if (parameters != null) {
			UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity(parameters, "UTF-8");
			httpPost.setEntity(entityRequest);
        }
		
		// 判斷切換代理
		String host = Proxy.getHost(context);
		int port = Proxy.getPort(context);
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		Logger.info(">>>***************request*****************<<<\n");
		Logger.info("header =[MBC-User-Agent=" + buildUserAgent(context, req)
				+ ",UserToken=***"
				+ ",DN=" + application.getDn()
				+ ",MBC-User-Info="+RequestUtils.getUserInfo()
				+ "]");
		Logger.info("body =["+req.toString()+"]");
		HttpResponse response = null;
		try {
			for (int i = 0; i < 3; i++) {
				// 传递Cookie
				String cookies = buildCookie(application);
				if (!BtwapUtils.isEmpty(cookies)) {
					httpPost.setHeader("Cookie", cookies);
				}
				// Same proxy rule as doGet; a POST is sent once, as a second one could carry out the
				// transaction again.
				if (host != null && !wm.isWifiEnabled()) {
					HttpHost proxy = new HttpHost(host, port);
					httpClient.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxy);
					response = httpClient.execute(proxy, httpPost);
				} else {
					response = httpClient.execute(httpPost);
				}
				// This extra increment changes nothing here, since every branch below leaves the
				// loop.
				i++;
				// 保存header中的Cookie到application
				saveCookies(response, application);
				// 策略接收response中的cookies
				CookieHelper.saveCookies(response, ResponseMode.HTTP_CLIENT);

				// Use the status code to determine whether we got succeed
				// response:
				// http 200. http 301. http302. etc
				int statusCode = response.getStatusLine().getStatusCode();
				saveHeaders(response.getAllHeaders());
				Logger.info(">>>***************response*****************<<<\n");
				Logger.info("code =[" + statusCode + "]");
				result.clear();
				if (HttpStatus.SC_OK == statusCode) {
					if (returnType == 1) {
						result.put("RESULT_CODE", "200");
						String content = readStream(response.getEntity()
								.getContent());
						Logger.info("body =[" + content + "]");
						result.put("RESULT_VALUE", content);
					} else if (returnType == 2) {
						result.put("RESULT_CODE", "200");
						result.put("RESULT_VALUE", response.getEntity()
								.getContent());
					}
					break;
				} else if (702 == statusCode) {
					result.put("RESULT_CODE", "702");
					result.put("RESULT_VALUE", readWelcomeHeaders(response));
					break;
				} else if (701 == statusCode) {
					result.put("RESULT_CODE", "701");
					result.put("RESULT_VALUE", readWelcomeHeaders(response));
					break;
				} else {
					result.put("RESULT_CODE", "" + statusCode);
					result.put("RESULT_VALUE", "");
					if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
					break;
				}
			}
		} finally {
			// Closes the last response's stream, except a successful one in stream mode
			// (returnType 2), which the caller must close.
			if (response != null && !(returnType == 2 && "200".equals(result.get("RESULT_CODE")))) {
				HttpEntity entity = response.getEntity();
				if (entity.isStreaming()) {
					InputStream instream = entity.getContent();
					if (instream != null)
						instream.close();
				}
			}
		}
		return result;
	}
    /**
     * 设置请求参数
     * 
     * @param list
     * @param params
     * @return 
     */
    private List<NameValuePair> addParams(List<NameValuePair> list, Map<String, String> params) {
        // A null map gives null rather than an empty list, which doPost uses to leave out the
        // body.
        if(params == null) {
            return null;
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            // Entries with a null key are skipped and null values are sent as empty strings, so
            // {A=null} becomes "A=".
            if(key == null) {
            	continue;
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            list.add(new BasicNameValuePair(key, value));
        }

        return list;
    }

	/**
	 * Build a query string.
	 * 
	 * @param params
	 *            A string buffer object.
	 * @param varMap
	 *            A Map object.
	 * @return
	 */
	private String buildQuery(StringBuffer params, Map<String, String> varMap) {
		// Only the values are URL-encoded; keys are appended as they are.
		if (varMap != null) {
			try {
				for (Map.Entry<String, String> entry : varMap.entrySet()) {
					String key = entry.getKey();
					if (key == null) {
						continue;
					}
					String value = "";
					if (entry.getValue() != null) {
						value = entry.getValue();
					}
					value = URLEncoder.encode(value, "UTF-8");
					params.append(key).append("=").append(value).append("&");
				}
			} catch (UnsupportedEncodingException e) {
				Logger.error(e.toString());
			}
		}
		// The buffer ends in a separator here: the "?" when no parameter was added, which leaves
		// the bare URL, otherwise the trailing "&".
		if (params.length() > 0) {
			params.deleteCharAt(params.length() - 1);
		}
		return params.toString();
	}

	/**
	 * Collects the two welcome-page flags sent with status 701 or 702 into a query-like string,
	 * matching header names with exact case. With IsShowWelcomePage: 1 and IsShowResetDialog: 0
	 * the result is "IsShowWelcomePage=1&IsShowResetDialog=0"; with neither header it is empty.
	 */
	private String readWelcomeHeaders(HttpResponse response) {
		StringBuffer params = new StringBuffer();
		Header[] headers = response.getAllHeaders();
		if (headers != null && headers.length > 0) {
			for (int ai = 0; ai < headers.length; ai++) {
				Header header = headers[ai];
				if (header == null) {
					continue;
				}
				String name = header.getName();
				if ("IsShowWelcomePage".equals(name)) {
					params.append("IsShowWelcomePage").append("=").append(header.getValue()).append("&");
				} else if ("IsShowResetDialog".equals(name)) {
					params.append("IsShowResetDialog").append("=").append(header.getValue()).append("&");
				}
			}
		}
		if (params.length() > 0) {
			params.deleteCharAt(params.length() - 1);
		}
		return params.toString();
	}

	/**
	 * Fills the session parameters into the given map in place, creating a map when it is null, so
	 * the result is never null.
	 */
	private HashMap<String, String> addMustParams(HashMap<String, String> parameters) {
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		if (mustParamEnabled) {
			UserTokenChecker checker = new UserTokenChecker(context);
			// Without a valid login the four session keys are sent empty, overriding any values
			// the caller passed.
			if (!checker.isLoginValid()) {
				parameters.put("SKEY", "");
				parameters.put("MBSKEY", "");
				parameters.put("USERID", "");
				parameters.put("BRANCHID", "");
			} else {
				parameters.put("SKEY", application.getSkey());
				parameters.put("MBSKEY", application.getMbsKey());
				// 此处需要检测USERID字段，有则赋值给application
				String userId = parameters.get("USERID");
				if (userId == null || "".equals(userId)) {
					parameters.put("USERID", application.getUserIdentity());
				} else {
					Logger.debug("setMustParam 保存userId userId=" + userId);
					application.setUserId(userId);
				}

				// 此处需要检测BRANCHID字段，没有则从application中取
				String isBranch = parameters.get("BRANCHID");
				// BRANCHID is filled only when empty; unlike USERID, a supplied value is not
				// stored back.
				if (BtwapUtils.isEmpty(isBranch)) {
					parameters.put("BRANCHID", application.getBranchId());
				} 
			}
		}
		return parameters;
	}

	/**
	 * Copies the HEAD_SKEY, HEAD_MBSKEY, HEAD_USERID and HEAD_BRANCHID response headers, matched
	 * without regard to case, into the application, where addMustParams reads them for the next
	 * request; a later header with the same name overwrites an earlier one.
	 */
	private void saveHeaders(Header[] headers) {
		if (mustParamEnabled) {
			if (headers != null && headers.length > 0) {
				for (int ai = 0; ai < headers.length; ai++) {
					Header header = headers[ai];
					if (header == null) {
						continue;
					}
					String name = header.getName();
					if ("HEAD_SKEY".equalsIgnoreCase(name)) {
						application.setSkey(header.getValue());
					} else if ("HEAD_MBSKEY".equalsIgnoreCase(name)) {
						application.setMbsKey(header.getValue());
					} else if ("HEAD_USERID".equalsIgnoreCase(name)) {
						application.setUserId(header.getValue());
					} else if ("HEAD_BRANCHID".equalsIgnoreCase(name)) {
						application.setBranchId(header.getValue());
					}
				}
			}
		}
	}

	/**
	 * Builds slash-separated fields: "MBCCCB", "Android", the OS release, a fixed "3.51", the
	 * stored page version, the device id, a marker and the screen size, e.g.
	 * "MBCCCB/Android/Android 9/3.51/1.00/<device id>/brinolin/1080*1920/".
	 */
	private String buildUserAgent(Context context, BTCRequest req) {
		StringBuffer userAgent = new StringBuffer();
		
		
		
		userAgent.append("MBCCCB").append("/");
		userAgent.append("Android").append("/");
		userAgent.append("Android "+DeviceInfo.releaseVersion).append("/");		
		userAgent.append("3.51").append("/");
		PrefsStore pstemp=new PrefsStore(context,"pversion",Context.MODE_PRIVATE);
		PrefsStore pstempToNew=new PrefsStore(context,"cmw",Context.MODE_PRIVATE);
		// The key for the page version is itself stored: "HOST" in the "cmw" store names the key
		// to read from the "pversion" store, falling back to "pversion", and "1.00" is used when
		// that key is unset.
		String oldV=pstempToNew.getDecoded("HOST","pversion");
		userAgent.append(pstemp.getDecoded( oldV,"1.00"));
		userAgent.append("/");
		TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
		// A null or empty device id is replaced by fourteen zeros.
		userAgent.append(AppHelper.isNullOrEmpty(tm.getDeviceId()) ? "00000000000000" : tm.getDeviceId());
		// 根据交易码判断是否在请求头中加上Decrypt标识
		String encryptList = CcbApplication.jsonResults().getEncryptTxCodes();
		String txCode = "";
		if(null != req.getParams()) {
			txCode = req.getParams().get("TXCODE");
		}
		// The Decrypt-UTF8 marker replaces the brinolin field only when the request's TXCODE
		// occurs in the application's encrypt list, which is checked as a substring match.
		if(BtwapUtils.isEmpty(encryptList) 
				|| BtwapUtils.isEmpty(txCode) 
				|| !encryptList.contains(txCode)) {
			userAgent.append("/").append("brinolin").append("/");
		} else {
			userAgent.append("/").append("Decrypt").append("-UTF8");
		}
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metric);
		userAgent.append( metric.widthPixels+"*"+ metric.heightPixels).append("/");
		return userAgent.toString();
	}

	/**
	 * Reads the whole stream in 1 KB chunks, closes it and decodes the bytes as UTF-8; an empty
	 * body gives an empty string.
	 */
	private String readStream(InputStream input) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		while (true) {
			if ((length = input.read(buffer)) == -1) {
				break;
			}
			output.write(buffer, 0, length);
		}
		output.close();
		input.close();
		return new String(output.toByteArray(), "UTF-8");
	}
	
	/**
	 * Save cookies
	 * @param response
	 * @param application
	 */
	private void saveCookies(final HttpResponse response, CcbApplication application) {
		if(response == null) {
			return;
		}
		for (Header header : response.getAllHeaders()) {
			String key = header.getName();
			String value = header.getValue();
			// Only headers named exactly "Set-Cookie" are kept. Each is stored whole under the
			// name before its first "=", so "SID=abc; Path=/" is stored under "SID". A value
			// without "=" gets an empty name, which buildCookie later skips.
			if(SET_COOKIE.equals(key)) {
				int position = value.indexOf("=");
				String keyName = "";
				if(position != -1) {
					keyName = value.substring(0, position);
				}
				application.putCookie(keyName, value);
			}
		}
	}
	
	/**
	 * 将application中保存的cookie拼接成Cookie请求头
	 * 
	 * @param application
	 */
	private String buildCookie(CcbApplication application) {
		// Each stored value is the full Set-Cookie header value; only its part before the first
		// ";" is sent, joined with ";".
		Map<String, String> cookies = application.getCookies();
		// An empty string makes the callers leave out the Cookie header.
		if(cookies == null || cookies.size() <= 0) {
			return "";
		}
		// With stored values "A=1; Path=/" and "B=2" the header becomes "A=1;B=2", in the map's
		// iteration order.
		StringBuilder sb = new StringBuilder(200);
		for(Map.Entry<String, String> entry : cookies.entrySet()) {
			String key = entry.getKey();
			if(BtwapUtils.isEmpty(key)) {
				continue;
			}
			String value = cookies.get(key);
			int end = value == null ? -1 : value.indexOf(";");
			sb.append(end == -1 ? value : value.substring(0, end));
			sb.append(";");
		}
		String result = sb.toString();
		if(result.endsWith(";")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	/**
	 * 解密请求参数
	 * @param req
	 * @return
	 */
	private BTCRequest decryptParams(BTCRequest req) {
		// Builds a new map instead of editing the request's map, and sets it on the request in
		// place of the old one.
		HashMap<String, String> newParams = new HashMap<String, String>();
		HashMap<String, String> params = req.getParams();
		if(params != null) {
			for(Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				if(key == null) {
					continue;
				}
				String value = null;
				try {
					value = entry.getValue() == null ? "" : entry.getValue();
					// Values starting with the fixed marker prefix have it stripped and are
					// decrypted with CipherProvider; other values pass unchanged and null values
					// become empty strings.
					if(value.startsWith("!![C#C%B*Ke\u00a3y\u00a5B$o&a11r22d]!!::")) {
						value = CipherProvider.getInstance().decrypt(
								SafeTextUtils.stripMarker(value));
					}
					newParams.put(key, value);
				} catch (Exception e) {
					// An entry whose decryption throws is logged and left out of the new map, so
					// that parameter is not sent at all.
					Logger.error(e.toString());
				}
			}
			req.setParams(newParams);
		}
		return req;
	}
	/**
	 * 通过参数设置组装请求URL
	 * @param reqSrc
	 * @return
	 */
	private BTCRequest prepareRequest(BTCRequest reqSrc) {
		// Works on a copy, so setUrl and setParams below do not touch the caller's request.
		BTCRequest req = new BTCRequest(reqSrc.getMethod(), reqSrc.getUrl(),
				reqSrc.getParams(), reqSrc.getVarMap(), reqSrc.getDbMap());
		// Decryption runs first, so the session parameters are added to plain values and any
		// encryption is applied to plain values.
		decryptParams(req);
		HashMap<String, String> finalParams = addMustParams(req.getParams());
		// addMustParams never returns null, so this early return happens only when
		// mustParamEnabled is false and there are no parameters; the URL is then left unchanged.
		if (finalParams == null || finalParams.isEmpty()) {
			return req;
		}
		String txCode = finalParams.get("TXCODE");
		// The URL becomes whatever NetworkConfig.replaceHost returns for the TXCODE, the current
		// URL and the isRepalceNewUrl parameter; either parameter may be null here.
		req.setUrl(NetworkConfig.replaceHost(txCode, req.getUrl(), finalParams.get("isRepalceNewUrl")));

		// return encrypted data
		if (!BtwapUtils.isEmpty(txCode) 
				&& !BtwapUtils.isEmpty(application.getEncryptTxCodes())
				&& application.getEncryptTxCodes().contains(txCode)) {
			// When TXCODE occurs, by substring match, in the application's encrypt list, the whole
			// map is replaced by the output of CommonUtils.encryptRequest; otherwise the plain map
			// with session parameters is sent.
			req.setParams(CommonUtils.encryptRequest(finalParams, txCode));
		} else {
			req.setParams(finalParams);
		}
		return req;
	}
	
	/** cookie相关的header key  */
	private static final String SET_COOKIE = "Set-Cookie";
}
