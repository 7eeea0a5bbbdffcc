package com.symetor.mobile.platform.system;

import android.content.Context;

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

/**
 * 无交易码的页面请求（JS 通道）：参数按表单 POST 到给定 url
 */
public class JSSystem extends BaseSystem<Object> {
	private static JSSystem jsSystem;
	private static CookieStore mCookieStore;

	public JSSystem(Context mContext) {
		super(mContext);
	}

	public static JSSystem getJSSystem(Context context, HashMap<String, String> params) {
		if (jsSystem == null) {
			jsSystem = new JSSystem(context);
		}
		return jsSystem;
	}

	@Override
	public String request_String(String url, HashMap<String, String> params, String charset, boolean isEncode) {
		HttpClient httpClient = getHttpClient(charset);
		setHttpClient(httpClient);
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		Response response;
		try {
			response = httpClient.post(url, getBasicNameValuePairs(params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
		String result;
		try {
			result = PlatformUtils.subStr(response.asString(charset, isEncode));
			mCookieStore = httpClient.getCookie();
		} catch (Exception e) {
			throw new NetworkException("01");
		}
		MbsLogManager.logD("JSSystem sendRequest:" + result);
		return result;
	}

	public static String getCookies() {
		if (mCookieStore != null) {
			List<Cookie> cookies = mCookieStore.getCookies();
			for (Cookie cookie : cookies) {
				if ("CCBIBS1".equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return "";
	}

	@Override
	protected Object fectchFromCache() {
		return null;
	}

	@Override
	protected boolean isCache() {
		return false;
	}
}
