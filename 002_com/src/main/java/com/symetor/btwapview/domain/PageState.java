package com.symetor.btwapview.domain;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * 页面堆栈中的一页：承载页面的 activity、页面数据、各布局，以及绘制时登记的输入控件等页面状态
 */
public class PageState {

	private Activity activity;
	private QueryResult pageInfo;
	private LinearLayout cardContainer;
	private RelativeLayout titleBar;
	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;

	/** 页面标识（card id） */
	private String pageTag;
	private String pageTitle;
	private String hostName;
	private View contentView;

	/** 输入控件 name -> 控件ID */
	private HashMap<String, Integer> intEntries = new HashMap<String, Integer>();
	/** 控件ID -> 最小长度 */
	private HashMap<Integer, Integer> intPairs = new HashMap<Integer, Integer>();
	private HashMap<String, String> headers = new HashMap<String, String>();
	private HashMap<String, String> extraParams = new HashMap<String, String>();

	/** 选择页(日期、联系人、列表)回填的目标控件及其参数 */
	private int statusCode;
	private String loadingText;
	private String userAgent;
	private String cookie;

	public PageState(Activity activity, QueryResult pageInfo, LinearLayout cardContainer,
			RelativeLayout titleBar, LinearLayout contentLayout, LinearLayout bottomLayout) {
		this.activity = activity;
		this.pageInfo = pageInfo;
		this.cardContainer = cardContainer;
		this.titleBar = titleBar;
		this.contentLayout = contentLayout;
		this.bottomLayout = bottomLayout;
	}

	public Activity getActivity() {
		return activity;
	}

	public QueryResult getPageInfo() {
		return pageInfo;
	}

	public RelativeLayout getTitleBar() {
		return titleBar;
	}

	public LinearLayout getContentLayout() {
		return contentLayout;
	}

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	/** 页面标识，页面堆栈按它查找页面 */
	public String getUrl() {
		return pageTag;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public HashMap<String, Integer> getIntEntries() {
		return intEntries;
	}

	public HashMap<Integer, Integer> getIntPairs() {
		return intPairs;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public HashMap<String, String> getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(HashMap<String, String> extraParams) {
		this.extraParams = extraParams;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setLoadingText(String loadingText) {
		this.loadingText = loadingText;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
