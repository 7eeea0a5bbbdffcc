package com.symetor.mobile.platform.system;

import android.content.Context;

import com.symetor.mobile.platform.exception.NetworkException;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.HttpException;
import com.symetor.mobile.platform.http.Response;

import java.util.HashMap;

/**
 * 版本升级信息请求：返回原始应答，应答头另存
 */
public class VersionManageSystem extends BaseSystem<Object> {
	private static VersionManageSystem versionManageSystem;

	public VersionManageSystem(Context mContext) {
		super(mContext);
	}

	public static VersionManageSystem getVersionManageSystem(Context context, HashMap<String, String> params) {
		if (versionManageSystem == null) {
			versionManageSystem = new VersionManageSystem(context);
		}
		return versionManageSystem;
	}

	@Override
	public Response request_VersionManage(String url, HashMap<String, String> params) {
		HttpClient httpClient = getHttpClient("UTF-8");
		setHttpClient(httpClient);
		Response response;
		try {
			response = httpClient.post(url, getBasicNameValuePairs(params));
		} catch (HttpException e) {
			throw new NetworkException("01");
		}
		setResponseHeaders(response.getHeaders());
		return response;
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
