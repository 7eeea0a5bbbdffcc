/*
 * Starts the web activity from a caller's Activity. The constructor creates a CCBWebviewActivity
 * object and registers eight URL prefixes, each with a handler class name. The open methods set
 * toolbar and bottom-bar flags on that object, then start an activity of its class with the URL
 * and display options as intent extras. Several public methods are aliases that forward to others.
 */
package com.symetor.mobile_ccbwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WebViewLauncher {
	private Context context;
	/**
	 * Serves as the target of registrations and flag setters and supplies the class to start;
	 * startActivity has the system create a separate instance for the screen itself.
	 */
	private CCBWebviewActivity webviewActivity;

	public WebViewLauncher(Context context) {
		this.context = context;
		this.webviewActivity = new CCBWebviewActivity();
		// Each prefix is paired with a fully qualified class name given as a string, so the
		// handler class is only named here, not referenced.
		this.webviewActivity.registerInterceptor("MBCCLOSE://",
				"com.symetor.mobile_ccbwebview.interceptImpl.CloseInterceptImpl");
		this.webviewActivity.registerInterceptor("MBCTEL://",
				"com.symetor.mobile_ccbwebview.interceptImpl.MobileInterceptImpl");
		this.webviewActivity.registerInterceptor("MBCBUY://",
				"com.symetor.scan.ScanInterceptImpl");
		this.webviewActivity.registerInterceptor("tel:",
				"com.symetor.mobile_ccbwebview.interceptImpl.ContactUsInterceptImpl");
		// ditu
		this.webviewActivity.registerInterceptor("MBCLOCATION://",
				"com.symetor.mobile_ccbwebview.interceptImpl.LocationInterceptImpl");
		// start shake
		this.webviewActivity.registerInterceptor("MBCSTARTSHAKE://",
				"com.symetor.mobile_ccbwebview.interceptImpl.StartShakeInterceptImpl");
		// stop shake
		this.webviewActivity.registerInterceptor("MBCSTOPSHAKE://",
				"com.symetor.mobile_ccbwebview.interceptImpl.CloseShakeInterceptImpl");

		this.webviewActivity.registerInterceptor("mbspay://",
				"com.symetor.mobile_ccbwebview.interceptImpl.NetbankPayInterceptImpl");
	}

	/**
	 * Starts no activity: the argument goes to setPageTitle only, and nothing happens if
	 * webviewActivity is null.
	 */
	public void openUrl(String url) {
		if (this.webviewActivity != null) {
			this.webviewActivity.setPageTitle(url);
		}
	}

	/** 页面标题（同 openUrl(String)，该方法实际设置的是标题） */
	public void setTitle(String title) {
		openUrl(title);
	}

	/**
	 * A null prefix or class name is dropped without registering anything.
	 */
	public void registerInterceptor(String prefix, String doClass) {
		if (this.webviewActivity != null && prefix != null && doClass != null) {
			this.webviewActivity.registerInterceptor(prefix, doClass);
		}
	}

	/**
	 * Flags are set before the start; every openUrl... variant follows this order, adding more
	 * extras as its options grow.
	 */
	public void openUrlWithFlags(String url, boolean showToolbar,
			boolean showBottombar) {
		if (this.webviewActivity != null) {
			this.webviewActivity.setToolbarVisible(showToolbar);
			this.webviewActivity.setBottomBarVisible(showBottombar);
		}
		startWebview(url);
	}

	public void openUrlWithCloseButton(String url, boolean showToolbar,
			boolean showBottombar, boolean showCloseBtn) {
		if (this.webviewActivity != null) {
			this.webviewActivity.setToolbarVisible(showToolbar);
			this.webviewActivity.setBottomBarVisible(showBottombar);
		}
		startWebviewWithCloseButton(url, showCloseBtn);
	}

	public void openUrlFullScreen(String url, boolean showToolbar,
			boolean showBottombar, boolean showCloseBtn, boolean showFullScreen) {
		if (this.webviewActivity != null) {
			this.webviewActivity.setToolbarVisible(showToolbar);
			this.webviewActivity.setBottomBarVisible(showBottombar);
		}
		startWebviewFullScreen(url, showCloseBtn, showFullScreen);
	}

	public void openUrlWithOptions(String url, boolean showToolbar,
			boolean showBottombar, boolean showCloseBtn,
			boolean showFullScreen, boolean isThousand) {
		if (this.webviewActivity != null) {
			this.webviewActivity.setToolbarVisible(showToolbar);
			this.webviewActivity.setBottomBarVisible(showBottombar);
		}
		startWebviewWithOptions(url, showCloseBtn, showFullScreen, isThousand);
	}

	private void startWebview(String url) {
		// The intent targets the runtime class of webviewActivity, and the cast below means
		// context must be an Activity or a ClassCastException is thrown.
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(this.context, this.webviewActivity.getClass());
		((Activity) this.context).startActivity(intent);
	}

	/**
	 * 将这些参数用intent传到CCBWebviewActivity.
	 * @param url
	 * @param closeBtn
	 */
	private void startWebviewWithCloseButton(String url, boolean closeBtn) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(this.context, this.webviewActivity.getClass());
		// These extra key spellings must match what the started activity reads; the fuller
		// variants below reuse the same keys.
		intent.putExtra("isAloneClossBtn", closeBtn);
		((Activity) this.context).startActivity(intent);
	}

	/**
	 * 将这些参数用intent传到CCBWebviewActivity.
	 * @param url
	 * @param closeBtn
	 * @param fullScreen 是否全屏
	 */
	private void startWebviewFullScreen(String url, boolean closeBtn,
			boolean fullScreen) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(this.context, this.webviewActivity.getClass());
		intent.putExtra("isAloneClossBtn", closeBtn);
		intent.putExtra("isAllowFullScreen", fullScreen);
		((Activity) this.context).startActivity(intent);
	}

	/**
	 * 将这些参数用intent传到CCBWebviewActivity.
	 * @param url
	 * @param closeBtn
	 * @param fullScreen 是否全屏
	 * @param isThousand
	 */
	private void startWebviewWithOptions(String url, boolean closeBtn,
			boolean fullScreen, boolean isThousand) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(this.context, this.webviewActivity.getClass());
		intent.putExtra("isAloneClossBtn", closeBtn);
		intent.putExtra("isAllowFullScreen", fullScreen);
		// isThousand is copied into the intent unchanged.
		intent.putExtra("isThousand", isThousand);
		((Activity) this.context).startActivity(intent);
	}

	/**
	 * Forwards the flag to setTimeoutEnabled; setShowNavigation reaches here as well.
	 */
	public void setNavigationVisible(boolean flag) {
		this.webviewActivity.setTimeoutEnabled(flag);
	}

	// ---- 调用方使用的同义名 ----

	/** 同 openUrlWithFlags */
	public void open(String url, boolean showToolbar, boolean showBottombar) {
		openUrlWithFlags(url, showToolbar, showBottombar);
	}

	/** 同 openUrlWithFlags */
	public void openUrl(String url, boolean showToolbar, boolean showBottombar) {
		openUrlWithFlags(url, showToolbar, showBottombar);
	}

	/** 同 registerInterceptor */
	public void setScheme(String prefix, String doClass) {
		registerInterceptor(prefix, doClass);
	}

	/** 同 setNavigationVisible */
	public void setShowNavigation(boolean flag) {
		setNavigationVisible(flag);
	}

	/** 是否显示标题栏 */
	public void setShowTitle(boolean flag) {
		// Sets only the toolbar flag; the bottom bar keeps whatever value was last set.
		if (this.webviewActivity != null) {
			this.webviewActivity.setToolbarVisible(flag);
		}
	}
}
