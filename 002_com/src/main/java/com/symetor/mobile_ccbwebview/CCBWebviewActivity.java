/*
 * Hosts a web page in a WebView framed by a title bar, a bottom bar of back, forward, refresh or
 * stop, share and open-in-browser buttons, a full-screen toggle and an optional standalone close
 * button. Each navigation the page makes goes through the WebViewClient's
 * shouldOverrideUrlLoading. That method first offers the URL to prefix interceptors held in a
 * static map. If none takes it, the URL is reloaded with an extra header, and the mbcpay payment
 * bridge is bound only for pages under the mobile bank URL. Page start and finish flags feed a
 * Handler that repaints the navigation buttons and, when the optional timeout is on, shows a
 * load-timeout dialog. Title text, interceptors and default bar visibility are static, so values
 * set through the setters carry into later instances.
 */
package com.symetor.mobile_ccbwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.AnimPresets;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.symetor.mobile_pay.PayRequest;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DeviceInfo;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CCBWebVIew
 * 
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class CCBWebviewActivity extends CcbBaseAct {

	// Static, so a title set on one instance is seen by every later one; finish resets it to "网页",
	// so after the first close the default string resource is no longer shown unless the title is
	// set to null or empty again.
	private static String pageTitle;
	// Maps a URL prefix to a class name whose doIntercept(Object) is called by reflection; stays
	// null until the first registerInterceptor call, and a later registration for the same prefix
	// replaces the earlier class.
	private static Map<String, String> interceptors = null;
	// 自定义WebView中是否显示TitileBar toolbar 默认可见
	private static boolean toolbarVisible = true;
	// Static default for the bottom bar; when false, onCreate hides both the bar and the
	// full-screen button, and neither a downward swipe nor the standalone-close toggle brings the
	// bar back.
	private static boolean bottomBarVisible = true;
	// 当前页面中TitleBar与底部栏的可见状态
	private boolean showToolbar = toolbarVisible;
	// Per-instance state that onResume reapplies; both copy the static defaults when the instance
	// is created, and the full-screen button flips them outside standalone-close mode.
	private boolean showBottomBar = bottomBarVisible;
	private WebView webView;
	private Context context;
	private String linkUrl;
	private LinearLayout bottomBar;
	private Button backButton;
	private Button forwardButton;
	private Button refreshButton;
	private Button shareButton;
	private Button browserButton;
	// True from onPageFinished until the next onPageStarted; it decides whether refresh reloads or
	// stops, and whether the timeout thread gives up on the page.
	private boolean pageLoaded;
	// 判断商户是否进行自定义设置加载超时时间
	private boolean timeoutEnabled = false;
	// 页面加载超时时间（毫秒）
	private final int timeoutMs = 1000;
	// Set by the payment bridge; once non-null, a later RESULT_OK in onActivityResult resets the
	// session instead of showing the binding notice.
	private String payUrl = null;

	private Handler uiHandler;
	private ProgressBar progressBar;
	private Button fullScreenButton;
	// Sent with every loadUrl made through loadUrlWithHeaders; onCreate stores the custom
	// user-agent string here before the first load.
	private Map<String, String> extraHeaders = new HashMap<String, String>();

	// Read from the isAloneClossBtn extra; in this mode the close button is shown, the full-screen
	// toggle never shows the title bar, and swipes on the page hide or restore the bars.
	private boolean aloneCloseButton = false;
	private Button closeButton;
	// 屏幕是否展开标记 false为展开 默认为展开
	private boolean collapsed = false;

	private RelativeLayout titleBar;
	// The last URL handed to an interceptor, kept so that a RESULT_OK for request code 700 can
	// replay it through shouldOverrideUrlLoading; cleared after that replay.
	private String pendingUrl;
	// From the isAllowFullScreen extra; when false, an upward swipe still hides the bottom bar but
	// leaves the close button visible.
	private boolean allowFullScreen = true;
	private MyBroadReceiver closeReceiver = null;

	// Exposed to page JavaScript under the name mbcpay only while bindPayBridge has bound it for
	// the current URL; b2c opens the payment screen for the given URL and remembers it in payUrl.
	class PayBridge {
		@JavascriptInterface
		public void b2c(String url) {
			if (url != null) {
				PayRequest request = new PayRequest(context, url, webView);
				payUrl = url;
				request.openPayActivity();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inside an activity group the layout is inflated with the parent's inflater, so it is
		// built with the parent's context; a standalone activity uses the resource id directly.
		if (getParent() != null) {
			View a = LayoutInflater.from(getParent()).inflate(
					R.layout.ui_ccbwebview, null);
			setContentView(a);
		} else {
			setContentView(R.layout.ui_ccbwebview);
		}
		context = this;

		// parent comes from the base class; when it is a CategoryActivity whose logBackStack()
		// returns true, the side menu is told to close, and finish later broadcasts the matching
		// open request.
		if (parent != null && parent instanceof CategoryActivity
				&& ((CategoryActivity) parent).logBackStack()) {
			// 关闭左侧菜单
			Intent intent = new Intent("close_slider_menu");
			context.sendBroadcast(intent);
		}
		// The starting URL; share and open-in-browser always use this value, even after the user
		// has navigated to other pages.
		linkUrl = BtwapUtils.getStringExtra(this, "url");

		titleBar = (RelativeLayout) findViewById(R.id.titlaRelativeLayout);

		TextView headerTextView = new TextView(context);

		// A null or empty static title falls back to the default string resource.
		if (pageTitle == null || "".equals(pageTitle)) {
			headerTextView.setText(R.string.ccbwebview_title_default);
		} else {
			headerTextView.setText(pageTitle);
		}

		headerTextView.setTextSize(DisplayUtils.getScaledSize(this,
				LayoutConfig.headerHeight));
		headerTextView.setTextColor(LayoutConfig.inactiveColor);
		headerTextView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		titleBar.addView(headerTextView, viewParams);
		Button returnButton = (Button) findViewById(R.id.returnButton);
		returnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
		returnButton.setTextColor(LayoutConfig.accentTextColor);
		returnButton.setHeight(LayoutConfig.itemWidth);
		returnButton.setGravity(Gravity.CENTER);
		returnButton.setBackgroundResource(0);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		fullScreenButton = (Button) findViewById(R.id.fullScreenButton);
		// Title bar visibility comes from the static default here; onResume later reapplies it
		// from the per-instance showToolbar.
		if (!toolbarVisible) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}

		fullScreenButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the standalone close button, the title bar stays hidden in both states, and
				// the toggle only swaps the close button and bottom bar, tracked by collapsed;
				// otherwise it flips showToolbar and showBottomBar together so that onResume
				// restores the same state.
				if (aloneCloseButton) {
					if (collapsed) {
						collapsed = false;
						closeButton.setVisibility(View.VISIBLE);
						if (bottomBarVisible) {
							bottomBar.setVisibility(View.VISIBLE);
						}
						titleBar.setVisibility(View.GONE);
						fullScreenButton
								.setBackgroundResource(R.drawable.full);
					} else {
						collapsed = true;
						closeButton.setVisibility(View.GONE);
						if (bottomBarVisible) {
							bottomBar.setVisibility(View.GONE);
						}
						titleBar.setVisibility(View.GONE);
						fullScreenButton
								.setBackgroundResource(R.drawable.full_cancel);
					}

				} else {
					if (showToolbar) {
						showToolbar = false;
						showBottomBar = false;
						titleBar.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
						fullScreenButton
								.setBackgroundResource(R.drawable.full_cancel);
					} else {
						showToolbar = true;
						showBottomBar = true;
						titleBar.setVisibility(View.VISIBLE);
						bottomBar.setVisibility(View.VISIBLE);
						fullScreenButton.setBackgroundResource(R.drawable.full);
					}
				}

				// Asks the WebView to redraw after the bars around it were shown or hidden.
				webView.postInvalidate();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.pb_load);

		webView = (WebView) findViewById(R.id.ccbwebviewContentWebView);

		// 底部栏不可见时隐藏全屏按钮
		if (!bottomBarVisible) {
			fullScreenButton.setVisibility(View.GONE);
		}
		aloneCloseButton = getIntent().getBooleanExtra("isAloneClossBtn", false);

		closeButton = (Button) findViewById(R.id.closeButton);
		// 如果展现单独的关闭按钮
		if (aloneCloseButton) {
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

		allowFullScreen = getIntent().getBooleanExtra("isAllowFullScreen", true);
		// Pages loaded from file URLs are denied file and cross-origin access on API 16 and later,
		// where these settings exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// The isThousand extra switches to a single-column, overview-mode layout that fits wide
		// pages to the screen width.
		if (getIntent().getBooleanExtra("isThousand", false)) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
		}
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// The user's answer goes to the callback with retain set to false, so the choice
				// is not remembered and the origin is asked again on its next request.
				new AlertDialog.Builder(context)
						.setTitle("用户提示")
						.setMessage(origin + " 请求获取您的位置信息，是否允许？")
						.setCancelable(false)
						.setPositiveButton("允许",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callback.invoke(origin, true, false);
									}
								})
						.setNegativeButton("拒绝",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										callback.invoke(origin, false, false);
									}
								}).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

		});
		webView.setWebViewClient(webViewClient);

		// Bound here unconditionally, but loadUrlWithHeaders calls bindPayBridge right away, which
		// removes it again unless linkUrl lies under the mobile bank URL.
		webView.addJavascriptInterface(new PayBridge(), "mbcpay");
		String userAgent = buildUserAgent();
		extraHeaders.put("CCBWebView-User-Agent", userAgent);
		// The handler and the bottom-bar buttons are assigned after this call; the page callbacks
		// that use them run on the main thread after onCreate has returned.
		loadUrlWithHeaders(webView, linkUrl);

		// Each message repaints refresh as reload or cancel and enables back and forward from the
		// history; only the timeout thread sends what == 1, which first shows the timeout dialog,
		// while all other senders use what 0.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					showErrorDialog(context.getResources().getString(
							R.string.ccbwebview_error_loadtimeout));
				}
				if (pageLoaded) {
					refreshButton
							.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_refresh);
				} else {
					refreshButton
							.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_cancel);
				}

				if (webView.canGoBack()) {
					backButton
							.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_goback);
					backButton.setClickable(true);
				} else {
					backButton
							.setBackgroundResource(R.drawable.ccbwebview_new_goback_null);
					backButton.setClickable(false);
				}
				if (webView.canGoForward()) {
					forwardButton
							.setBackgroundResource(R.drawable.buttonstyle_ccbwebview_goforward);
					forwardButton.setClickable(true);
				} else {
					forwardButton
							.setBackgroundResource(R.drawable.ccbwebview_new_goforward_null);
					forwardButton.setClickable(false);
				}
			}
		};

		bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

		backButton = (Button) findViewById(R.id.backButton);
		// Ids 1 to 5 replace the layout ids so that buttonClickListener can switch on small
		// constants; findViewById with the old ids would no longer find these buttons.
		backButton.setId(1);
		backButton.setOnClickListener(buttonClickListener);

		forwardButton = (Button) findViewById(R.id.forwardButton);
		forwardButton.setId(2);
		forwardButton.setOnClickListener(buttonClickListener);

		refreshButton = (Button) findViewById(R.id.refreshButton);
		refreshButton.setId(3);
		refreshButton.setOnClickListener(buttonClickListener);

		shareButton = (Button) findViewById(R.id.shareButton);
		shareButton.setId(4);
		shareButton.setOnClickListener(buttonClickListener);

		browserButton = (Button) findViewById(R.id.browserButton);
		browserButton.setId(5);
		browserButton.setOnClickListener(buttonClickListener);

		// Hiding the bottom bar also sets the full-screen icon to its cancel state, matching the
		// collapsed look.
		if (!bottomBarVisible) {
			bottomBar.setVisibility(View.GONE);
			fullScreenButton.setBackgroundResource(R.drawable.full_cancel);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
			fullScreenButton.setBackgroundResource(R.drawable.full);
		}

		// Another component can close this page by broadcasting com.brinolin.main.CLOSE_CLENT; the
		// receiver is unregistered in finish or, if that did not happen, in onDestroy.
		closeReceiver = new MyBroadReceiver();
		registerReceiver(closeReceiver, new IntentFilter(
				"com.brinolin.main.CLOSE_CLENT"));
	}

	// One client instance serves both the WebView and onActivityResult, which calls
	// shouldOverrideUrlLoading directly to replay a pending URL.
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Returns true for every URL, so the WebView never loads it on its own; a URL that no
			// interceptor takes is loaded by hand, so the header and the pay-bridge binding apply
			// to each navigation.
			Logger.debug("-----shouldOverrideUrlLoading----打印url$---------"
					+ url);
			/*
			 * 在这里判断：根据参数判断是不是需要采用系统功能，如支付宝支付，打开新的activity来处理
			 */

			if (!interceptUrl(url)) {
				loadUrlWithHeaders(webView, url);
			}

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("-----onPageFinished----打印url$---------" + url);
			// The flag is set before the message so that the handler paints the refresh icon
			// rather than cancel.
			pageLoaded = true;
			progressBar.setVisibility(View.GONE);
			uiHandler.sendMessage(uiHandler.obtainMessage());
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so pages with invalid certificates are not
			// shown.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pageLoaded = false;
			progressBar.setVisibility(View.VISIBLE);
			uiHandler.sendMessage(uiHandler.obtainMessage());

			// 如果设置了商户自定义的Timeout时间，webview则处理加载超时情况
			if (timeoutEnabled) {
				// A worker thread sleeps timeoutMs (1000 ms) and then checks pageLoaded; if the
				// page has not finished, it stops the load and sends message 1 for the timeout
				// dialog, and otherwise it ends without effect.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(timeoutMs);
						} catch (InterruptedException e) {
							Logger.error(e.toString());
						}

						if (!pageLoaded) {
							Logger.warn("----------load url 超时------------");
							webView.stopLoading();
							uiHandler.sendEmptyMessage(1);
						}
					}
				}).start();
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Takes the text after the last dot as the type: ".../logo.PNG" gives "PNG", which
			// matches png ignoring case; a URL with no dot gives the whole URL, because
			// lastIndexOf returns -1.
			String type = url.substring(url.lastIndexOf(".") + 1, url.length());

			if ("jpg".equalsIgnoreCase(type) || "png".equalsIgnoreCase(type)) {
				super.onLoadResource(view, url);
			}
			// typepage.json is read and parsed again for every resource; each typelist entry whose
			// typename equals the type sends the URL to an external viewer through the main
			// activity.
			JSONObject jsonObject = loadJsonAsset("typepage/typepage.json");
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("typelist");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jo = jsonArray.getJSONObject(i);
					String name = jo.getString("typename");

					if (name.equalsIgnoreCase(type)) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));

						CcbApplication.jsonResults().mainActivity
								.startActivity(intent);
					}
				}
			} catch (JSONException e) {
				Logger.error(e.toString());
			}

		}

	};
	// Share results are only logged.
	private final nt_share_ShareResultListener shareListener = new nt_share_ShareResultListener() {

		@Override
		public void onSuccess() {
			Logger.info("share success");

		}

		@Override
		public void onFailed(String val) {
			Logger.info("share failed");

		}

		@Override
		public void onError(String val) {
			Logger.info("share error");

		}

		@Override
		public void onConfirm() {
			Logger.info("share confirm");
		}

	};
	private Button.OnClickListener buttonClickListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ids come from the setId calls in onCreate: 1 back, 2 forward, 3 refresh or stop, 4
			// share, 5 open in browser.
			switch (v.getId()) {
			case 1:
				if (webView.canGoBack()) {
					// goBack does not pass through shouldOverrideUrlLoading, so the pay bridge is
					// rebound first for the previous history entry; index currentIndex - 1 exists
					// because canGoBack was true.
					WebBackForwardList history = webView.copyBackForwardList();
					bindPayBridge(webView, history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
					webView.goBack();
					uiHandler.sendMessage(uiHandler.obtainMessage());
				}
				break;
			case 2:
				if (webView.canGoForward()) {
					WebBackForwardList history = webView.copyBackForwardList();
					// Same as going back, using the next history entry at currentIndex + 1.
					bindPayBridge(webView, history.getItemAtIndex(history.getCurrentIndex() + 1).getUrl());
					webView.goForward();
					uiHandler.sendMessage(uiHandler.obtainMessage());
				}
				break;
			case 3:
				// While a page is loading the button acts as stop and marks the page loaded, so
				// the next press reloads; the icon changes only when the handler next runs.
				if (pageLoaded) {
					webView.reload();
				} else {
					webView.stopLoading();
					pageLoaded = true;
				}

				break;
			case 4:
				Logger.debug("=========打印=====linkUrl======" + linkUrl);
				// Shares linkUrl under key l_1, with the static page title as the text under key
				// t_1; nothing is shared when linkUrl is null or empty.
				if (linkUrl == null || "".equals(linkUrl)) {
					break;
				}
				nt_share_ShareParameters p2 = new nt_share_ShareParameters();
				Map<String, String> texts = new HashMap<String, String>();
				Map<String, String> links = new HashMap<String, String>();
				links.put("l_1", linkUrl);
				p2.setLinks(links);
				texts.put("t_1", getPageTitle());
				p2.setTexts(texts);
				MainActivity act = CcbApplication.jsonResults().mainActivity;
				nt_share_ShareAPI.share(CCBWebviewActivity.this,
						13, p2, shareListener);

				break;
			case 5:
				String Url = linkUrl;
				Logger.debug("=========打印=====Url======" + Url);

				// Only a linkUrl starting with http, which includes https, is opened, through an
				// ACTION_VIEW intent started from the main activity.
				if (!BtwapUtils.isEmpty(Url)
						&& (Url.startsWith("http") || Url.startsWith("https"))) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(Url));
					CcbApplication.jsonResults().mainActivity.startActivity(intent);

				}
				break;
			}
		}
	};

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		// Writes the static field through this, so the title applies to every instance.
		this.pageTitle = pageTitle;
	}

	// Takes effect for loads that start afterwards, since onPageStarted reads the flag.
	public void setTimeoutEnabled(boolean timeoutEnabled) {
		this.timeoutEnabled = timeoutEnabled;
	}

	/**
	 * 按前缀查找已注册的拦截器，并通过反射调用其 doIntercept 方法
	 */
	private boolean interceptUrl(String url) {

		boolean ret = false;

		// A blank, non-cancelable dialog is shown while the interceptor is looked up and run, and
		// it is dismissed before returning; inside the main activity it is built on the main
		// activity.
		Dialog dialog = null;

		if (context instanceof Activity) {
			Activity act = (Activity) context;

			if (AppHelper.isInMainActivity(act)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						CcbApplication.jsonResults().mainActivity);
				dialog = builder.create();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				dialog = builder.create();
			}

			dialog.setCancelable(false);
			dialog.show();
		}
		if (interceptors != null && url != null) {
			Set<String> keySet = interceptors.keySet();
			for (String prefix : keySet) {

				// Only the all-lowercase and all-uppercase forms of the prefix are compared, so
				// prefix "Tel:" matches "tel:1" and "TEL:1" but not "Tel:1"; when several prefixes
				// match, HashMap order decides which one is tried.
				if (url.startsWith(prefix.toLowerCase())
						|| url.startsWith(prefix.toUpperCase())) {

					String clsname = interceptors.get(prefix);
					Class<?> cls;
					try {
						// The named class needs an accessible no-argument constructor and a public
						// doIntercept(Object); any failure is logged and ret stays false, so the
						// URL is loaded normally.
						cls = Class.forName(clsname);
						Object clsObj = cls.newInstance();
						Method doStartMethod = cls.getMethod("doIntercept",
								Object.class);

						if (doStartMethod != null) {
							InterceptContext ic = new InterceptContext();
							ic.setContext(context);
							ic.setUrl(url);
							// Remembered so that onActivityResult can replay this URL when request
							// code 700 returns RESULT_OK.
							pendingUrl = url;
							ic.setWebView(webView);

							doStartMethod.invoke(clsObj, ic);
							// True means the interceptor owns the URL, and
							// shouldOverrideUrlLoading does not load it.
							ret = true;
							break;
						}
						ret = false;
						break;

					} catch (Exception e) {
						Logger.error(e.toString());
						break;
					}
				}
			}
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		return ret;
	}

	// A null prefix or class name is ignored; because the map is static, registrations made
	// through any instance apply to all.
	public void registerInterceptor(String prefix, String clsname) {
		if (prefix == null || clsname == null)
			return;

		if (interceptors == null)
			interceptors = new HashMap<String, String>();

		interceptors.put(prefix, clsname);

	}

	@Override
	public void finish() {
		// Clears cache, form data, history and SSL choices before leaving; errors here are logged,
		// and the finally block still closes or pops the page.
		try {
			webView.stopLoading();
			webView.clearCache(true);
			webView.clearFormData();
			webView.clearHistory();
			webView.clearMatches();
			webView.clearSslPreferences();
			webView.clearView();

			setPageTitle("网页");
			// Setting the field to null keeps onDestroy from unregistering the receiver a second
			// time.
			if (closeReceiver != null) {
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		} finally {
			// In an activity group, the group shows the previous page with the slide-out animation
			// instead of this activity finishing.
			if (getParent() == null) {
				super.finish();
			} else {
				CcbActGroup ag = (CcbActGroup) getParent();
				ag.showPreviousPageWithAnim((Object) null, AnimPresets.slideOutAnim);
			}

			// 打开左侧菜单
			Intent intent = new Intent("open_slider_menu");
			// Asks the side menu to open again; this is sent every time, even when onCreate sent
			// no close request.
			context.sendBroadcast(intent);
		}
	}

	// Sets the static default for later instances and this instance's flag; the title bar itself
	// changes at the next onResume.
	public void setToolbarVisible(boolean visible) {		
		toolbarVisible = visible;
		showToolbar = visible;
	}

	// Same pattern as setToolbarVisible, for the bottom bar.
	public void setBottomBarVisible(boolean visible) {

		bottomBarVisible = visible;
		showBottomBar = visible;
	}

	@Override
	protected void onDestroy() {
		if (closeReceiver != null) {
			try {
				unregisterReceiver(closeReceiver);
			} catch (Exception e) {
				Logger.error(e.toString());
			}
			closeReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Swipe gestures do not update showBottomBar, so a bottom bar hidden by a swipe reappears
		// here when the page returns to the foreground.
		if (!showToolbar) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}
		if (!showBottomBar) {
			bottomBar.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	private void showErrorDialog(String errorString) {
		// Walks up to the topmost parent; when that is a MainActivity, the dialog is built on
		// MainActivity.getInstance() rather than on the nested child.
		Context temCtx = context;
		if (!(context instanceof MainActivity)) {
			Activity curAct = (Activity) context;
			while (curAct.getParent() != null) {
				curAct = curAct.getParent();
			}
			if (curAct instanceof MainActivity) {
				temCtx = MainActivity.getInstance();
			}
		}
		final Dialog dialog = new AlertDialog.Builder(temCtx).create();
		// Shown before the window content is replaced at the end, because an AlertDialog installs
		// its own content when it is first shown.
		dialog.show();
		dialog.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(temCtx);
		View contentView = inflater.inflate(R.layout.dialog_error_notification,
				null);
		ImageView icon = (ImageView) contentView.findViewById(R.id.icon);
		icon.setPadding(0, 0, LayoutConfig.gapC, 0);
		icon.setImageResource(com.symetor.android.mif.R.drawable.warning);
		LinearLayout summaryLayout = (LinearLayout) contentView
				.findViewById(R.id.summaryLayout);
		TextView errorTv = new TextView(context);
		errorTv.setText(errorString);
		errorTv.setTextColor(context.getResources().getColor(
				LayoutConfig.whiteColorId));
		errorTv.setTextSize(DisplayUtils.getScaledSize(this,
				LayoutConfig.summaryTextSize));
		summaryLayout.addView(errorTv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout buttonLayout = (LinearLayout) contentView
				.findViewById(com.symetor.common.R.id.buttonLayout);
		Button lastButton = new Button(context);
		lastButton.setText(R.string.button_ok);
		lastButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		lastButton.setTextColor(LayoutConfig.highlightColor);
		lastButton.setTextSize(DisplayUtils.getScaledSize(this,
				LayoutConfig.valueTextSize));
		buttonLayout.addView(lastButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight));

		lastButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming the error also closes the page.
				finish();
			}
		});
		dialog.getWindow().setContentView(contentView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.debug("CCBWebviewActivity onActivityResult requestCode="
				+ requestCode + ",resultCode=" + resultCode);
		// Request code 700 with RESULT_OK and a pending URL replays that URL through
		// shouldOverrideUrlLoading, so the interceptors see it again.
		if (requestCode == 700 && resultCode == Activity.RESULT_OK
				&& pendingUrl != null) {
			Logger.debug("重发交易");
			webViewClient.shouldOverrideUrlLoading(webView, pendingUrl);
			pendingUrl = null;
		} else if (resultCode == Activity.RESULT_OK) {

			// Any other RESULT_OK resets the session once a payment URL was recorded, or else
			// shows the binding notice; a 700 result with no pending URL and no payUrl shows
			// nothing.
			if (payUrl != null) {
				((CcbApplication) context.getApplicationContext())
						.getSessionManager().reset();
			} else {
				if (!(requestCode == 700 && resultCode == Activity.RESULT_OK)) {
					new AlertDialog.Builder(context)
							.setTitle("用户提示")
							.setMessage("已成功绑定手机银行,可以继续未完成的操作")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
				}
			}
		}
	}

	/**
	 * 构造http头的User-Agent：CCBWebView/*&#47;Android/*&#47;Android &lt;系统版本&gt;/*&#47;
	 * &lt;客户端版本&gt;/*&#47;&lt;宽&gt;*&lt;高&gt;
	 */
	private String buildUserAgent() {
		StringBuilder sb = new StringBuilder();
		sb.append("CCBWebView/*");
		sb.append("/Android/*");
		sb.append("/");
		sb.append("Android " + DeviceInfo.releaseVersion);
		sb.append("/*");
		sb.append("/");
		sb.append("3.51");
		sb.append("/*");
		sb.append("/");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sb.append(dm.widthPixels + "*" + dm.heightPixels);
		return sb.toString();
	}

	@Override
	public boolean handleBack(String key, int e1, KeyEvent e2) {
		finish();
		return true;
	}

	/**
	 * 读取assets中的json文件
	 * 
	 * @param assetName
	 * @return 解析得到的JSONObject，失败时为null
	 */
	private JSONObject loadJsonAsset(String assetName) {

		JSONObject ret = null;

		// Returns null when reading or parsing fails; the stream is closed only after a successful
		// read.
		InputStream inputStream = CommonUtils.openAsset(assetName);
		String jsonString = null;
		try {
			jsonString = CommonUtils.readStream(inputStream, null);
		} catch (IOException e) {
			Logger.error("--------" + assetName + " 文件不对----------");
		}

		if (jsonString != null) {
			try {
				ret = new JSONObject(jsonString.toString());
			} catch (JSONException e) {
				Logger.error("Json转换异常");
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Logger.error(e.toString());
					}
				}
			}
		}

		return ret;
	}

	private void loadUrlWithHeaders(WebView webView, String url) {
		// Binding happens before loadUrl, so the new page's scripts see mbcpay only when its URL
		// is under the mobile bank URL.
		bindPayBridge(webView, url);
		webView.loadUrl(url, extraHeaders);

	}

	// 支付桥(mbcpay)只给本行服务器的页面, 其他网站的页面载入前撤下
	private void bindPayBridge(WebView webView, String url) {
		// The trailing slash means only paths under the base URL match; a longer host name that
		// merely begins with the same text does not.
		if (url != null && url.startsWith(UrlConfig.getMobileCcbUrl() + "/")) {
			webView.addJavascriptInterface(new PayBridge(), "mbcpay");
		} else {
			webView.removeJavascriptInterface("mbcpay");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The swipe listener is attached from the first touch event on, and only in
		// standalone-close mode; later events set the same instance again.
		if (aloneCloseButton) {
			webView.setOnTouchListener(touchListener);
		}

		return super.dispatchTouchEvent(ev);
	}

	private SwipeTouchListener touchListener = new SwipeTouchListener();

	// Compares the Y position at finger down and finger up on the page; a move of more than 20
	// either way collapses or restores the bars. For example, down at 300 and up at 250 gives 50
	// and collapses, while up at 290 gives 10 and changes nothing.
	class SwipeTouchListener implements View.OnTouchListener {

		float oldY = 0;
		float newY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldY = event.getY();
				Logger.debug(oldY + "-----oldY");
				break;

			case MotionEvent.ACTION_UP:
				newY = event.getY();
				Logger.debug(oldY + "-----oldY");
				Logger.debug(newY + "-----newY");
				if ((oldY - newY) > 20) {
					collapsed = true;
					bottomBar.setVisibility(View.GONE);
					closeButton.setVisibility(View.GONE);
					fullScreenButton
							.setBackgroundResource(R.drawable.full_cancel);
					if (!allowFullScreen) {
						closeButton.setVisibility(View.VISIBLE);
					}

				} else if ((newY - oldY) > 20) {
					collapsed = false;
					if (bottomBarVisible) {
						bottomBar.setVisibility(View.VISIBLE);
						fullScreenButton.setBackgroundResource(R.drawable.full);
					}
					if (aloneCloseButton) {
						closeButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			}

			// Returning false leaves the touch to the WebView, so scrolling and taps still work.
			return false;
		}

	}

	// Finishes the page when the close broadcast registered in onCreate arrives.
	public class MyBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

}
