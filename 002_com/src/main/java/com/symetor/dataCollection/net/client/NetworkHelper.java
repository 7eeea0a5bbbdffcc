package com.symetor.dataCollection.net.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.symetor.common.log.Logger;
import com.symetor.dataCollection.HttpClientUtil;
import com.symetor.dataCollection.IListener;
import com.symetor.dataCollection.net.RequestParams;
import com.symetor.dataCollection.util.JsonBuilder;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据采集与服务器的往来：规则下载（UrlConfig.ruleUrl）与数据上传（UrlConfig.uploadUrl）
 */
public class NetworkHelper {
	private static NetworkHelper instance;
	private final Context context;

	private NetworkHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized NetworkHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkHelper(context);
		}
		return instance;
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void logInfo(String message) {
		Logger.info("DataCollection: " + message);
	}

	public void logWarning(String message) {
		Logger.warn("DataCollection: " + message);
	}

	/** 上传页面采集数据的报文头 */
	public String buildSendRequest() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("header", JsonBuilder.buildHeader());
		json.put("type", "page");
		return json.toString();
	}

	/** 下载页面号映射表的请求 */
	public String buildRegularValueRequest() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("header", JsonBuilder.buildHeader());
		json.put("type", "rule");
		return json.toString();
	}

	/** 启动、登录、错误数据的上传内容 */
	public String buildContent(JSONArray array) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("header", JsonBuilder.buildHeader());
		json.put("request", array);
		return json.toString();
	}

	/** 压缩数据上传：请求报文放在地址参数 JSON 中，正文为数据 */
	public void postData(Context context, String request, byte[] data, String contentType, IListener listener) {
		if (UrlConfig.uploadUrl == null) {
			logWarning("no upload url");
			return;
		}
		try {
			HttpClientUtil.post(UrlConfig.uploadUrl + "&JSON=" + URLEncoder.encode(request, "UTF-8"), data, contentType,
					listener);
		} catch (Exception e) {
			logWarning(e.toString());
		}
	}

	public void postContent(IListener listener, String content) {
		if (UrlConfig.uploadUrl == null) {
			logWarning("no upload url");
			return;
		}
		try {
			HttpClientUtil.post(UrlConfig.uploadUrl, ("JSON=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"),
					"application/x-www-form-urlencoded", listener);
		} catch (Exception e) {
			logWarning(e.toString());
		}
	}

	/** type 为 "cj" 时向规则地址发送，否则向上传地址 */
	public void postParams(IListener listener, RequestParams params, String type) {
		String url = "cj".equals(type) ? UrlConfig.ruleUrl : UrlConfig.uploadUrl;
		if (url == null) {
			logWarning("no url for " + type);
			return;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			HttpClientUtil.post(url, body.toString().getBytes("UTF-8"), "application/x-www-form-urlencoded", listener);
		} catch (Exception e) {
			logWarning(e.toString());
		}
	}
}
