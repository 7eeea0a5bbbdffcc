package com.symetor.mobile.platform.system;

import android.content.Context;
import android.graphics.Bitmap;

import com.symetor.mobile.platform.bean.AppInfo;
import com.symetor.mobile.platform.http.HttpClient;
import com.symetor.mobile.platform.http.Response;
import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统对象--抽象基类
 * 
 */
public abstract class BaseSystem<T> {
	
	protected String mBaseUrl = "";
	public HttpClient httpClient;
	protected Context mContext;
	/**
	 * Static, so every subclass and every instance see the same value.
	 */
	public static AppInfo mAppInfo;
	/**
	 * Static, so it is shared by all clients rather than kept per instance.
	 */
	protected static HashMap<String, String> mParamsMap;
	protected static final String TAG = "Bank_HttpClient";
	
	protected static final String METHOD_GET = "GET";
	protected static final String METHOD_POST = "POST";
	/**
	 * Static and shared by all clients, so a later response's headers replace those of an earlier
	 * one.
	 */
	public static Header[] responseHeaders;

	static {
		// Runs once when the class is first loaded, before any subclass instance is created.
		ELibrary.getLibrary().i1("MjY4NDM2OTg1");
	}

	public BaseSystem(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Subclasses build their request urls from the url passed in, not from mBaseUrl.
	 */
	public void setBaseUrl(String baseUrl){
	}
	
	public HttpClient getHttpClient(String charsetName){
		return new HttpClient(charsetName);
	}
	
	public void setHttpClient(HttpClient httpClient){
		this.httpClient = httpClient;
	}
	
	/**
	 * 拼接请求URL
	 * @param url 请求url
	 * @param params 业务参数
	 */
	public String getParamsUrl(String url,HashMap<String, String> params){
		String query = MBSSystem.assembleParams(params);
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;	
	}
	
	/**
	 * 拼接参数
	 * @param params 业务参数
	 * @return BasicNameValuePairs
	 * 
	 */
	public static ArrayList<BasicNameValuePair> getBasicNameValuePairs(HashMap<String, String> params){
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				pairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		return pairs;
	}
	
	/**
	 * 返回头部
	 * 
	 * @return headers
	 */
	public static Header[] getResponseHeaders() {
		return responseHeaders;
	}

	/**
	 * Set 头部
	 * @param header 头部
	 * 
	 */
	public static void setResponseHeaders(Header[] header) {
		responseHeaders = header;
	}

	/**
	 * mbs报文中增加必要参数
	 */
	public static void setMBSMustPara(Header[] headers){
	}
	
	/***
	 * 网络请求
	 * @param url 请求url
	 * @param params 业务参数
	 * @param charset 字符集
	 * @param isEncode 是否解密
	 */
	public String request_String(String url, HashMap<String, String> params, String charset, boolean isEncode){
		return null;
	}
	
	/**
	 * 网络请求
	 * @param url 请求url
	 * @param params 业务参数
	 * @return bitmap图片
	 */
	public Bitmap request_Bitmap(String url, HashMap<String, String> params){
		return null;
	}
	
	/**
	 * 网络请求--获取版本升级信息
	 * @param url 请求url
	 * @param params 业务参数
	 * @return Response
	 */
	public Response request_VersionManage(String url, HashMap<String, String> params){
		// Returns the raw Response rather than text, so the caller reads the headers and body
		// itself.
		return null;
	}
	
	/**
	 * 从缓存取数据
	 */
	protected abstract T fectchFromCache();
	/**
	 * 判断是否从缓存获取数据
	 */
	protected abstract boolean isCache();
	
}
