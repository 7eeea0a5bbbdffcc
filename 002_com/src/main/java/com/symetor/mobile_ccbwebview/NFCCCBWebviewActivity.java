/*
 * Shows a web page under a title bar with a close button, and back, forward and reload/stop
 * buttons below. URL loads that the page triggers reach shouldOverrideUrlLoading, which asks
 * interceptUrl to match the URL against the prefixes in the static interceptMap. On a match, the
 * mapped class is created by reflection and given an InterceptPayload; otherwise the URL loads in
 * the same WebView. Page start and finish callbacks update pageFinished and the progress bar, then
 * message navHandler to restyle the buttons.
 */
package com.symetor.mobile_ccbwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.helper.AmountFormat;
import com.brinolin.main.R;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class NFCCCBWebviewActivity extends Activity {
	private Context hostContext;
	private WebView webView;
	// 页面是否加载完毕
	private boolean pageFinished = false;

	private static String title;
	/**
	 * Maps a URL prefix to a fully qualified handler class name; while it is null, interceptUrl
	 * matches nothing and every URL loads normally.
	 */
	private static Map<String, String> interceptMap = null;

	private RelativeLayout titleBar;

	private ProgressBar progressBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ccbwebview_activity_layout);
		this.hostContext = this;
		String url = AmountFormat.getIntentExtra(this, "url");

		// 设置标题和按钮的背景图片
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBar.setBackgroundResource(R.drawable.title_background);
		TextView title_tview = new TextView(hostContext);
		// String.valueOf turns a null title into the text "null" rather than throwing.
		title = String.valueOf(getTitle());
		title_tview.setText(title);
		title_tview.setTextSize(17f);
		title_tview.setTextColor(Color.WHITE);
		title_tview.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tviewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tviewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title_tview, tviewLayout);
		Button backbtn = new Button(hostContext);
		backbtn.setText("  关闭  ");
		backbtn.setTextSize(12f);
		backbtn.setTextColor(Color.WHITE);
		backbtn.setHeight(100);
		backbtn.setGravity(Gravity.CENTER);
		backbtn.setBackgroundResource(R.drawable.title_menubtn_style);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭
				finish();
			}
		});
		RelativeLayout.LayoutParams backbtnLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		backbtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		backbtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(backbtn, backbtnLayout);

		// 等待加载条
		this.progressBar = ((ProgressBar) findViewById(R.id.progress_bar));
		// 获取展示网页的webview
		this.webView = ((WebView) findViewById(R.id.webview));
		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);

		this.webView.setWebChromeClient(new WebChromeClient());
		// webViewClient, navClickListener and navHandler are field initialisers, so they already
		// exist when onCreate attaches them.
		this.webView.setWebViewClient(this.webViewClient);
		// 加载网页内容
		this.webView.loadUrl(url);
		// 按钮注册消息事件
		this.goBackButton = ((Button) findViewById(R.id.go_back_button));
		// Each button is found by its layout id first, then given id 1, 2 or 3 to match
		// navClickListener's case labels.
		this.goBackButton.setId(1);
		this.goBackButton.setOnClickListener(this.navClickListener);
		this.goForwardButton = ((Button) findViewById(R.id.go_forward_button));
		this.goForwardButton.setId(2);
		this.goForwardButton.setOnClickListener(this.navClickListener);
		this.reloadButton = ((Button) findViewById(R.id.reload_button));
		this.reloadButton.setId(3);
		this.reloadButton.setOnClickListener(this.navClickListener);
	}

	/**
	 * Returns true only when a prefix matched and doIntercept ran without throwing; a null map, a
	 * null URL, no match or any reflection failure gives false, and the caller then loads the URL
	 * itself. An empty dialog stays shown while the handler runs. Example: with "tel:" mapped,
	 * "tel:123" runs that handler and returns true.
	 */
	private boolean interceptUrl(String currentUrl) {
		boolean res = false;
		Dialog dialog = null;
		if (this.hostContext instanceof Activity) {
			dialog = new AlertDialog.Builder(this.hostContext).create();
			dialog.show();
		}
		if (NFCCCBWebviewActivity.interceptMap != null && currentUrl != null) {
			Set<Map.Entry<String, String>> set = NFCCCBWebviewActivity.interceptMap
					.entrySet();
			// Only the first matching entry is tried, so when several prefixes match, the map's
			// iteration order decides which one runs.
			for (Map.Entry<String, String> entry : set) {
				// 判断前缀，如果匹配成功，开始拦截处理workflow
				if (currentUrl.startsWith(entry.getKey())) {
					// 反射处理类中的doIntercept() 方法
					try {
						final String cname = entry.getValue();
						Class<?> interceptClass = Class.forName(cname);
						Object interceptInstance = interceptClass.newInstance();
						// The lookup is for the exact signature doIntercept(Object); a handler
						// whose parameter is declared with another type is not found.
						Method met = interceptClass.getMethod("doIntercept",
								Object.class);
						if (met != null) {
							// 构建反射参数结构
							InterceptPayload payload = new InterceptPayload();
							payload.setContext(hostContext);
							payload.setUrl(currentUrl);
							payload.setWebView(webView);
							// 灌入到拦截处理类中
							met.invoke(interceptInstance, payload);
							// An exception thrown inside doIntercept comes back wrapped in
							// InvocationTargetException and is swallowed below, leaving res false,
							// so the URL is then loaded normally.
							res = true;
						}
					} catch (Exception e) {
						// 抛出异常直接绕过
					}
					break;
				}
			}
		}
		// This runs after the loop, so the dialog closes on every path, including a swallowed
		// exception.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		return res;
	}

	private Button goBackButton;
	private Button goForwardButton;
	private Button reloadButton;
	/**
	 * Switches on the ids set in onCreate: back and forward move only when history allows, then
	 * refresh the buttons through navHandler; reload stops a loading page or reloads a finished
	 * one.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case 1:
				if (NFCCCBWebviewActivity.this.webView.canGoBack()) {
					NFCCCBWebviewActivity.this.webView.goBack();
					NFCCCBWebviewActivity.this.navHandler
							.sendMessage(NFCCCBWebviewActivity.this.navHandler
									.obtainMessage());
				}
				break;
			case 2:
				if (NFCCCBWebviewActivity.this.webView.canGoForward()) {
					NFCCCBWebviewActivity.this.webView.goForward();
					NFCCCBWebviewActivity.this.navHandler
							.sendMessage(NFCCCBWebviewActivity.this.navHandler
									.obtainMessage());
				}
				break;
			case 3:
				if (NFCCCBWebviewActivity.this.pageFinished) {
					NFCCCBWebviewActivity.this.webView.reload();
				} else {
					NFCCCBWebviewActivity.this.webView.stopLoading();
					// Marked finished, so the next press reloads instead of stopping again.
					NFCCCBWebviewActivity.this.pageFinished = true;
				}
				break;
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!interceptUrl(url)) {
				view.loadUrl(url);
			}
			return true;
		}

		public void onPageFinished(WebView view, String url) {
			// The flag is set before the message is sent, so navHandler shows the reload image.
			NFCCCBWebviewActivity.this.pageFinished = true;
			NFCCCBWebviewActivity.this.progressBar.setVisibility(View.INVISIBLE);
			NFCCCBWebviewActivity.this.navHandler
					.sendMessage(NFCCCBWebviewActivity.this.navHandler
							.obtainMessage());
			super.onPageFinished(view, url);
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			NFCCCBWebviewActivity.this.pageFinished = false;
			NFCCCBWebviewActivity.this.progressBar.setVisibility(View.VISIBLE);
			NFCCCBWebviewActivity.this.navHandler
					.sendMessage(NFCCCBWebviewActivity.this.navHandler
							.obtainMessage());
		}
	};

	// 导航条按钮状态切换控制器
	private Handler navHandler = new Handler() {
		// Reads only current state, so every message, whatever its content, refreshes all three
		// buttons. Back and forward are made unclickable when history has no entry in that
		// direction.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (NFCCCBWebviewActivity.this.pageFinished) {
				NFCCCBWebviewActivity.this.reloadButton
						.setBackgroundResource(R.drawable.ccbwebview_reflash);
			} else {
				NFCCCBWebviewActivity.this.reloadButton
						.setBackgroundResource(R.drawable.ccbwebview_stop);
			}
			if (NFCCCBWebviewActivity.this.webView.canGoBack()) {
				NFCCCBWebviewActivity.this.goBackButton
						.setBackgroundResource(R.drawable.ccbwebview_goback_clicked);
				NFCCCBWebviewActivity.this.goBackButton.setClickable(true);
			} else {
				NFCCCBWebviewActivity.this.goBackButton
						.setBackgroundResource(R.drawable.ccbwebview_goback);
				NFCCCBWebviewActivity.this.goBackButton.setClickable(false);
			}
			if (NFCCCBWebviewActivity.this.webView.canGoForward()) {
				NFCCCBWebviewActivity.this.goForwardButton
						.setBackgroundResource(R.drawable.ccbwebview_goforward_clicked);
				NFCCCBWebviewActivity.this.goForwardButton.setClickable(true);
			} else {
				NFCCCBWebviewActivity.this.goForwardButton
						.setBackgroundResource(R.drawable.ccbwebview_goforward);
				NFCCCBWebviewActivity.this.goForwardButton.setClickable(false);
			}
		}
	};
}
