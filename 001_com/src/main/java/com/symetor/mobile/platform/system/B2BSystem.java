/*
 * Returns the text for the current transaction, either from a stored local response or from an
 * HTTP call. On a network call, a new client gets the fixed headers and the cookies saved from the
 * last successful call, then sends GET or POST as the current SYS_TXATTR says. The body is then
 * decoded, trimmed and checked before the client's cookies are saved. The cookie store is static
 * and private to this class, so all B2BSystem requests share it and getCookies reads it.
 */
package com.symetor.mobile.platform.system;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.mobile.platform.PlatformManager;
import com.symetor.mobile.platform.bean.SYS_TXATTR;
import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.mobile.platform.utils.PlatformUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class B2BSystem extends BaseSystem<Object> {
	private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	private static final String CONNECTION = "Keep_Alive";
	private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	private static final String ACCEPT_ENCODING = "gzip, deflate";
	private static final String REFERER = "http://www.bank.example/cn";
	/**
	 * Stays null until a network response has been fully processed without error, and is replaced
	 * after each such response.
	 */
	private static CookieStore mCookieStore;
	private static B2BSystem b2bSystem;

	/**
	 * Built once when the class loads, so every network request sends these same six headers.
	 */
	private static final HashMap<String, String> HEADER = new HashMap<String, String>(
			6);
	static {
		HEADER.put("user-agent", USER_AGENT);
		HEADER.put("accept", ACCEPT);
		HEADER.put("Proxy-Connection", CONNECTION);
		HEADER.put("Accept-Language", ACCEPT_LANGUAGE);
		HEADER.put("Accept-Encoding", ACCEPT_ENCODING);
		HEADER.put("Referer", REFERER);
	}

	public B2BSystem(Context mContext) {
		super(mContext);
	}

	/**
	 * Only reached after isCache returned true, so the entry for the current transaction code is
	 * non-empty here; the "" branch covers a missing local store.
	 */
	@Override
	protected String fectchFromCache() {

		String txCode = PlatformManager.getSysTxattr().getTxcode();
		if (PlatformManager.getLocalResponse() != null) {
			return PlatformManager.getLocalResponse().get(txCode);
		} else {
			return "";
		}
	}

	/**
	 * True only when a local store exists and its entry for the current transaction code is
	 * non-empty; an empty or absent entry means a network call.
	 */
	@Override
	protected boolean isCache() {

		String txCode = PlatformManager.getSysTxattr().getTxcode();
		if (PlatformManager.getLocalResponse() != null
				&& !TextUtils.isEmpty(PlatformManager.getLocalResponse()
						.get(txCode))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 建立直联客户端
	 */
	public static B2BSystem getB2BSystem(Context Context,
			HashMap<String, String> params) {
		// Lazily created on the first call; later calls return that instance and ignore their
		// Context, and params is never read.
		if (b2bSystem == null) {
			b2bSystem = new B2BSystem(Context);
		}

		return b2bSystem;
	}

	/**
	 * 请求网络服务
	 */
	@Override
	public String request_String(String url, HashMap<String, String> params,
			String charset, boolean isEncode) {
		SYS_TXATTR dsTxattr;
		Response response = null;
		String result;
		/** 判断是否有缓存 */
		if (isCache()) {
			// A cached result bypasses HTTP entirely, so no headers are sent and the saved cookies
			// are left unchanged.
			result = fectchFromCache();
		} else {
			dsTxattr = PlatformManager.getSysTxattr();
			// A new client is made for each request and kept in the inherited httpClient field, so
			// the latest one stays reachable after the call.
			HttpClient httpClient = getHttpClient(charset);
			setHttpClient(httpClient);
			httpClient.setHeaders(HEADER);
			if (mCookieStore != null) {
				httpClient.setCookie(mCookieStore);
			}

			try {
				// The submit type is compared ignoring case; any value other than GET or POST
				// leaves response null, which ends in NetworkException("01") below.
				if (dsTxattr.getSubmitType().equalsIgnoreCase(METHOD_GET)) {// 如果是GET方法
					if (TextUtils.isEmpty(dsTxattr.getUrl())) {
						response = httpClient.get(getParamsUrl(url, params));
					} else {
						// The transaction path is appended before the query, so url "…/a" with
						// path "/q?x=1" takes the parameters after "&" instead of "?".
						response = httpClient.get(getParamsUrl(url
								+ dsTxattr.getUrl(), params));
					}
				} else if ((dsTxattr.getSubmitType()
						.equalsIgnoreCase(METHOD_POST))) {// 如果是POST方法
					// POST goes to url alone, ignoring the transaction path, and sends params in
					// the body as name-value pairs.
					response = httpClient.post(url, getBasicNameValuePairs(params));
				}

			} catch (HttpException e) {
				// Transport errors, a null response and processing errors all surface as the same
				// code "01".
				throw new NetworkException("01");
			}
			if (response == null) {
				throw new NetworkException("01");
			} else {
				try {
					result = response.asString(charset,isEncode);
					result = PlatformUtils.subStr(result);
					// A body that is recognised as an HTML error page is swapped for what
					// retHTMLErrMsg returns, and that is returned as a normal result.
					if (PlatformUtils.checkHtmlErrorPage(result)) {
						result = PlatformUtils.retHTMLErrMsg(result);
					}
					// Saved only after decoding and checks succeed, so a failed response keeps the
					// earlier cookies.
					mCookieStore = httpClient.getCookie();
				} catch (Exception e) {
					throw new NetworkException("01");
				}

			}
		}
		// Logs the result from both the cached path and the network path.
		MbsLogManager.logD("B2BSystem sendRequest:" + result);
		return result;
	}

	/**
	 * Gives the value of the first cookie named CCBIBS1 in this class's store, or "" when nothing
	 * is stored yet or no cookie has that name.
	 */
	public static String getCookies() {
		String COOKIE_NAME = "CCBIBS1";
		if (mCookieStore != null) {
			List<Cookie> cookies = mCookieStore.getCookies();
			for (Cookie cookie : cookies) {
				if (COOKIE_NAME.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}

}
