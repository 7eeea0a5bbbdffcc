/*
 * Produces the response text for the current transaction, serving a stored local response when one
 * exists for its code and otherwise calling the server over HTTP. A network call builds a fresh
 * client and applies the fixed header map and any cookies from the previous successful call. It
 * then chooses GET or POST from the current SYS_TXATTR, and decodes and checks the body before
 * keeping the client's cookies. The static cookie store belongs only to this class; getCookies
 * looks up one cookie in it.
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

public class B2CSystem extends BaseSystem<Object> {

	private static final String USER_AGENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0; SLCC2; .NET CLR 2.0.50727; .NET CLR 3.5.30729; .NET CLR 3.0.30729; Media Center PC 6.0; InfoPath.2)";
	private static final String ACCEPT = "image/jpeg, application/x-ms-application, image/gif, application/xaml+xml, image/pjpeg, application/x-ms-xbap, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*";
	private static final String CONNECTION = "Keep_Alive";
	private static final String ACCEPT_LANGUAGE = "zh-cn,zh;q=0.5";
	private static final String ACCEPT_ENCODING = "gzip, deflate";
	private static final String REFERER = "http://life.bank.example/cn";
	private static B2CSystem b2cSystem;
	/**
	 * Null before the first fully processed network response; overwritten after each later one and
	 * replayed on the next request.
	 */
	private static CookieStore mCookieStore;
	/**
	 * Filled once in the static block below and sent unchanged on every network request.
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

	public B2CSystem(Context mContext) {
		super(mContext);
	}

	/**
	 * Called only after isCache has returned true, so the lookup yields non-empty text; "" is
	 * returned only when there is no local store.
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
	 * Needs both a local store and a non-empty entry for the current transaction code; for
	 * example, an entry of "" still forces a network request.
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
	 * 建立个人客户端
	 */
	public static B2CSystem getB2CSystem(Context Context,
			HashMap<String, String> params) {
		// One instance per process once created; the Context from the first call is kept and
		// params has no effect.
		if (b2cSystem == null) {
			b2cSystem = new B2CSystem(Context);
		}
		return b2cSystem;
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
			// This path sends no request, so the cookie store is not touched.
			result = fectchFromCache();
		} else {
			dsTxattr = PlatformManager.getSysTxattr();
			/** 设置请求信息 */
			HttpClient httpClient = getHttpClient(charset);
			// Each request uses a new client, also kept in the inherited httpClient field after
			// the call.
			setHttpClient(httpClient);
			httpClient.setHeaders(HEADER);
			if (mCookieStore != null) {
				httpClient.setCookie(mCookieStore);
			}
			/** 根据提交方式请求数据 */
			try {
				// Matched ignoring case; a submit type that is neither GET nor POST leaves
				// response null and is reported below as NetworkException("01").
				if (dsTxattr.getSubmitType().equalsIgnoreCase(METHOD_GET)) {
					if (TextUtils.isEmpty(dsTxattr.getUrl())) {
						response = httpClient.get(getParamsUrl(url, params));
					} else {
						// Parameters come after the transaction path, so "…/a" plus "/q?x=1" gets
						// them joined with "&" because a '?' is already present.
						response = httpClient.get(getParamsUrl(url
								+ dsTxattr.getUrl(), params));
					}
				} else if ((dsTxattr.getSubmitType()
						.equalsIgnoreCase(METHOD_POST))) {
					// The transaction path is not used for POST; params travel as name-value pairs
					// in the body.
					response = httpClient.post(url,
							getBasicNameValuePairs(params));
				}

			} catch (HttpException e) {
				// The same code "01" is used for every failure in this method.
				throw new NetworkException("01");
			}
			// Also covers an unsupported submit type, since no request was sent then.
			if (response == null) {
				throw new NetworkException("01");
			} else {
				/** 处理返回数据，并保存Cookie */
				try {
					result = response.asString(charset,isEncode);
					result = PlatformUtils.subStr(result);
					// A detected HTML error page is replaced by the message retHTMLErrMsg gives,
					// and that is returned as an ordinary result.
					if (PlatformUtils.checkHtmlErrorPage(result)) {
						result = PlatformUtils.retHTMLErrMsg(result);
					}
					// Reached only when every step above succeeded, so an exception keeps the
					// previous cookies.
					mCookieStore = httpClient.getCookie();
				} catch (Exception e) {
					throw new NetworkException("01");
				}

			}
		}
		// Cached results are logged here as well as network ones.
		MbsLogManager.logD("B2CSystem sendRequest result: " + result);
		return result;
	}

	/**
	 * Searches this class's stored cookies for the first named CCBIBS1 and returns its value; ""
	 * if no store exists yet or no name matches.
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
