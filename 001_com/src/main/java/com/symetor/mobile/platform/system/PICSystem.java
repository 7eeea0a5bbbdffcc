package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 图片请求（如验证码图片）：GET 取回位图
 */
public class PICSystem extends BaseSystem<Object> {
	private static PICSystem picSystem;
	private static CookieStore mCookieStore;

	public PICSystem(Context mContext) {
		super(mContext);
	}

	public static PICSystem getPicSystem(Context context, HashMap<String, String> params) {
		if (picSystem == null) {
			picSystem = new PICSystem(context);
		}
		return picSystem;
	}

	@Override
	public Bitmap request_Bitmap(String url, HashMap<String, String> params) {
		HttpClient httpClient = getHttpClient("UTF-8");
		setHttpClient(httpClient);
		if (mCookieStore != null) {
			httpClient.setCookie(mCookieStore);
		}
		Response response;
		try {
			response = httpClient.get(getParamsUrl(url, params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
		mCookieStore = httpClient.getCookie();
		byte[] data = response.asBytes();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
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
