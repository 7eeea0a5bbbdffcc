package com.symetor.btwapview.util;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.symetor.btwapview.domain.PageState;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;

/**
 * 访问当前页面（页面堆栈顶部的 PageState）的状态；没有页面时读取得到空值，写入被忽略
 */
public class SessionProxy {

	private PageState page;

	public SessionProxy(WapViewController controller) {
		if (controller != null && controller.pageStack != null) {
			page = controller.pageStack.topPage();
		}
	}

	public QueryResult getPageInfo() {
		return page == null ? null : page.getPageInfo();
	}

	public RelativeLayout getOverlayLayout() {
		return page == null ? null : page.getTitleBar();
	}

	public LinearLayout getButtonLayout() {
		return page == null ? null : page.getContentLayout();
	}

	public LinearLayout getBodyLayout() {
		return page == null ? null : page.getBottomLayout();
	}

	public View getContentView() {
		return page == null ? null : page.getContentView();
	}

	public void setContentView(View view) {
		if (page != null) {
			page.setContentView(view);
		}
	}

	/** 启用标题栏(overlay)以便放置按钮 */
	public void setWapEnabled(boolean enabled) {
		if (page != null && page.getTitleBar() != null) {
			page.getTitleBar().setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public String getPageTitle() {
		return page == null ? null : page.getPageTitle();
	}

	public void setPageTitle(String title) {
		if (page != null) {
			page.setPageTitle(title);
		}
	}

	public String getReferrer() {
		return page == null ? null : page.getUrl();
	}

	public void setReferrer(String referrer) {
		if (page != null) {
			page.setPageTag(referrer);
		}
	}

	public String getHostName() {
		return page == null ? null : page.getHostName();
	}

	public void setHostName(String hostName) {
		if (page != null) {
			page.setHostName(hostName);
		}
	}

	public HashMap<String, Integer> getIntEntries() {
		return page == null ? null : page.getIntEntries();
	}

	public void putIntEntry(String name, int viewId) {
		if (page != null) {
			page.getIntEntries().put(name, viewId);
		}
	}

	public HashMap<Integer, Integer> getIntPairs() {
		return page == null ? null : page.getIntPairs();
	}

	/** 登记控件的最小输入长度 */
	public void setSizeValues(int viewId, int minLength) {
		if (page != null) {
			page.getIntPairs().put(viewId, minLength);
		}
	}

	public HashMap<String, String> getHeaders() {
		return page == null ? null : page.getHeaders();
	}

	public void putHeader(String key, String value) {
		if (page != null) {
			page.getHeaders().put(key, value);
		}
	}

	public HashMap<String, String> getExtraParams() {
		return page == null ? null : page.getExtraParams();
	}

	public void setInputValues(HashMap<String, String> values) {
		if (page != null) {
			page.setExtraParams(values);
		}
	}

	public int getStatusCode() {
		return page == null ? 0 : page.getStatusCode();
	}

	public void setStatusCode(int viewId) {
		if (page != null) {
			page.setStatusCode(viewId);
		}
	}

	public void setLoadingText(String text) {
		if (page != null) {
			page.setLoadingText(text);
		}
	}

	public String getUserAgent() {
		return page == null ? null : page.getUserAgent();
	}

	public void setUserAgent(String userAgent) {
		if (page != null) {
			page.setUserAgent(userAgent);
		}
	}

	public String getCookie() {
		return page == null ? null : page.getCookie();
	}

	public void setCookie(String cookie) {
		if (page != null) {
			page.setCookie(cookie);
		}
	}
}
