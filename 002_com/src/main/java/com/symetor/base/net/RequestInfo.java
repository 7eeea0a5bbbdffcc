/*
 * Mutable description of one request and, once RequestQueue has run it, its result. Its public
 * fields are set by the caller and read by the queue, the chosen Operation and the response
 * handlers.
 */
package com.symetor.base.net;

import android.content.Context;
import android.os.Handler;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.config.StringTable;

import java.util.HashMap;

/***
 * 请求类
 */
public class RequestInfo {
	
	public Handler handler = null;

	/**
	 * RequestQueue creates an instance of this class by reflection; null makes it use
	 * MockJsonRequester instead.
	 */
	public String parserClass = CommonOperation.class.getName();
	
	// 请求结果
	public Object result;
	
	/**
	 * Copied into Message.what and into the handlers' responseCode.
	 */
	public int msgWhat;
	
	public boolean showDialog = true;

	public Object extra;
	/**
	 * 请求体
	 */
	public Object body;
	
	/**
	 * 请求的URL
	 */
	public String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
	
	public HashMap<String, String> params;
	
	public HashMap<String, String> headers;
	
	/** 发出请求的页面（等待框、登录与错误提示的父窗口），默认为当前页面 */
	public Context context = CcbApplication.jsonResults().currentActivity != null
			? CcbApplication.jsonResults().currentActivity : CcbApplication.jsonResults().context;
	
	// 忽略缓存
	public boolean ignoreCache = false;
	
	public int loginType = 0;
	
	// 标识是否处理中
	public boolean processing;
	
	// 离线请求
	public boolean offline = false;
	
	/**
	 * 接口类型
	 */
	public InterfaceType requestType = InterfaceType.TYPE_GENERAL_INTERFACE;
	
	public boolean encrypted = true;
	
	// 异常返回类型
	public ErrorResponseType errorResponseType = ErrorResponseType.TYPE_ERR_RESPONSE_HTML;
}
