package com.symetor.thousand.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symetor.base.AnimPresets;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.common.R;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.creditcar.cash_installments.CreditCardCashInstallmentsMainActivity;
import com.symetor.creditcar.repayment_set.CreditCardRepaymentSetMainActivity;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.menu.MenuAction;
import com.symetor.mobile_ccbwebview.InterceptPayload;
import com.symetor.myacc.cardapply.CardApplyQueryActivity;
import com.symetor.shop.common.ShopPreferences;
import com.symetor.ui.widget.snackbar.SnackBarItem;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DeviceInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ThousandShowAct extends CcbBaseAct {
	private ProgressBar progressBar;
	private WebView webView;
	/** 本地拦截url集合 */
	private static Map<String, String> urlInterceptors = null;
	/** 当前被拦截的url */
	private String currentUrl;

	private LinearLayout buttonLayout;
	private Button primaryButton;
	private Button secondaryButton;

	/**
	 * Action type from the SnackBarItem. Values 1 to 6 each show the primary button with their own
	 * target screen; 0 and any other value leave the button bar hidden.
	 */
	private int actionType = 0;
	private String pageUrl = "";
	private String content = "";

	/** 页面是否加载完成 */
	private boolean pageFinished = false;
	/** 是否启用加载超时检测 */
	private boolean timeoutEnabled = false;
	/** 加载超时时间(毫秒) */
	private final int timeoutMillis = 0x3E8;
	/**
	 * Sent with every loadUrlWithHeaders call. initWebView adds the user agent header before the
	 * first load, so the order there matters.
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();

	/**
	 * The three init calls must stay in this order because initWebView reads pageUrl, which
	 * readIntentData fills. The close_slider_menu broadcast is sent only when this screen is
	 * hosted in a CategoryActivity whose logBackStack() is true, while finish always broadcasts
	 * open_slider_menu.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thousand_show);

		if(null!=parent&&parent instanceof CategoryActivity){
			CategoryActivity cp = (CategoryActivity) parent;
			boolean logBackStack = cp.logBackStack();
			if (logBackStack) {
				Intent intentClose = new Intent("close_slider_menu");
				mContext.sendBroadcast(intentClose);
			}
		}

		initTitle();
		readIntentData();
		initWebView();
	}

	/**
	 * Uses the shared title bar and hides its right-hand button, so the page offers no reload
	 * action.
	 */
	private void initTitle(){
		super.useDefaultTitle("优惠消息", false, true);
		View clickToReloadIv= this.findViewById(R.id.ccb_title_right_btn);
		clickToReloadIv.setVisibility(View.GONE);
	}

	/**
	 * Without a snackbean extra the defaults stay: actionType 0 and an empty pageUrl. As a result
	 * no page is loaded and no button appears.
	 */
	private void readIntentData(){
		Intent intent = getIntent();
		SnackBarItem snackBarItem = (SnackBarItem) intent.getSerializableExtra("snackbean");
		if(null!=snackBarItem) {
			this.actionType = snackBarItem.getActionType();
			this.pageUrl = snackBarItem.getUrl();
			this.content = snackBarItem.getContent();
		}
	}

	@SuppressLint({ "NewApi", "InlinedApi" }) private void initWebView(){
		progressBar = ((ProgressBar)findViewById(R.id.progressBar));
		webView=(WebView)findViewById(R.id.webview);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// 针对4.1以上版本禁止本地文件跨域访问
			this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		
		// Forces software rendering for this WebView on API 11 and up.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		
		webView.getSettings().setDomStorageEnabled(true);    
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);    
		webView.setHorizontalScrollBarEnabled(false);    
		webView.setVerticalScrollBarEnabled(false);    
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// 设置宽度应用于当前窗口
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置宽屏参数
		webSetting.setLoadWithOverviewMode(true);
		// 启用广域查看，HTML的viewport meta标签才能作用于视图大小
		webSetting.setUseWideViewPort(true);

		// 解决地理位置授权的问题
		webView.setWebChromeClient(new WebChromeClient() {
			// Asks the user in a dialog that cannot be cancelled. The callback gets the origin
			// with allow true or false and retain false, so the choice is not kept for later
			// requests.
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(ThousandShowAct.this)
						.setTitle("用户提示")
						.setMessage(origin + " 请求获取您的位置信息，是否允许？")
						.setCancelable(false)
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						}).show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});

		webView.setWebViewClient(webViewClient);
		
		// The header must be in extraHeaders before the load below, since loadUrlWithHeaders sends
		// that map.
		String userAgent = buildUserAgent();
		this.extraHeaders.put("CCBWebView-User-Agent", userAgent);

		if (!TextUtils.isEmpty(this.pageUrl)) {
			if (this.pageUrl.startsWith("file:///")) {
				this.loadUrlWithHeaders(webView, this.pageUrl);
			} else {
				this.postUrlWithParams(webView, this.pageUrl);
			}
		}
	}

	/**
	 * 根据actionType显示并绑定按钮事件
	 */
	private void updateActionButtons(){
		// Views are looked up on each call because this runs from onPageFinished, so it runs again
		// after every finished page.
		this.buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		primaryButton = (Button) findViewById(R.id.primaryButton);
		secondaryButton = (Button) findViewById(R.id.secondaryButton);

		// 初始化
		buttonLayout.setVisibility(View.GONE);
		// Everything is hidden first, so a reload never leaves a stale button, and actionType 0 or
		// an unknown value keeps the bar hidden.
		primaryButton.setVisibility(View.GONE);
		secondaryButton.setVisibility(View.GONE);


		// Types 1 to 6 differ only in the label. Each shows the primary button, keeps the
		// secondary one hidden and binds the shared listener, which dispatches on actionType.
		if (0 == this.actionType) {
			// do nothing
		} else if (1 == this.actionType) {
			// 快捷贷款申请
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即申请");
			primaryButton.setOnClickListener(buttonClickListener);
		} else if (2 == this.actionType) {
			// 话费充值
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即充值");
			primaryButton.setOnClickListener(buttonClickListener);
		} else if (3 == this.actionType) {
			//信用卡自动还款
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即开通");
			primaryButton.setOnClickListener(buttonClickListener);
		} else if (4 == this.actionType) {
			// 信用卡申请
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即申请");
			primaryButton.setOnClickListener(buttonClickListener);
		} else if(5 == this.actionType){
			// 申请状态查询
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即申请");
			primaryButton.setOnClickListener(buttonClickListener);
		} else if(6 == this.actionType){
			// 现金分期
			buttonLayout.setVisibility(View.VISIBLE);
			primaryButton.setVisibility(View.VISIBLE);
			secondaryButton.setVisibility(View.GONE);
			primaryButton.setText("立即申请");
			primaryButton.setOnClickListener(buttonClickListener);
		}
	}



	@Override
	public void finish() {
		// Stops the load and clears cache, form data, history, find matches and remembered SSL
		// choices before closing. Inside a CcbActGroup parent the group closes this screen with
		// the slide-out animation; with no parent the activity finishes normally. Either way the
		// open_slider_menu broadcast follows.
		webView.stopLoading();
		// finish时清除webview数据
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		webView.clearMatches();
		webView.clearSslPreferences();
		webView.clearView();
		if (this.getParent() == null) {
			super.finish();
		} else {
			((CcbActGroup) this.getParent()).finishWithResult(null, AnimPresets.slideOutAnim, null);
		}

		Intent intent = new Intent("open_slider_menu");
		mContext.sendBroadcast(intent);
	}


	/**
	 * Shows a warning that cannot be cancelled, with one button that dismisses it and finishes
	 * this screen.
	 */
	private void showErrorDialog(String content){
		//处于多任务栈经常能情况下, AlertDialog的Context会使用Application, 此时提示框不能弹出问题, 此处使用最底层Activity作为Context
		Context con = mContext;
		// Walks up the parent chain to the topmost activity. Only when that is MainActivity is its
		// instance used as the dialog context; otherwise mContext is kept. mContext is cast to
		// Activity here.
		if(!(mContext instanceof MainActivity)){
			Activity ctx = (Activity) mContext;
			while (ctx.getParent() != null) {
				ctx = ctx.getParent();
			}
			// 找到了主页
			if (ctx instanceof MainActivity) {
				con = MainActivity.getInstance();
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(con);
		final AlertDialog dialog = alert.create();
		dialog.show();
		dialog.setCancelable(false);

		LayoutInflater inflater = LayoutInflater.from(con);
		View result = inflater.inflate(R.layout.new_main_progressdialog, null);

		ImageView iconIv = (ImageView) result.findViewById(R.id.iconImage);
		iconIv.setPadding(0, 0, LayoutConfig.gapC, 0);
		iconIv.setImageResource(com.symetor.android.mif.R.drawable.warning);

		LinearLayout contentLayout = (LinearLayout) result.findViewById(R.id.contentLayout);
		TextView contentTextView = new TextView(mContext);
		contentTextView.setText(content);
		contentTextView.setTextColor(mContext.getResources().getColor(LayoutConfig.whiteColorId));
		contentTextView.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.summaryTextSize));
		contentLayout.addView(contentTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttonLayout = (LinearLayout) result.findViewById(R.id.buttonLayout);
		final Button backButton = new Button(mContext);
		backButton.setText(R.string.sure_back_to_home);
		backButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		backButton.setTextColor(LayoutConfig.highlightColor);
		backButton.setTextSize(DisplayUtils.scaleTextSize(this, LayoutConfig.valueTextSize));
		buttonLayout.addView(backButton, new LinearLayout.LayoutParams(-1, LayoutConfig.tabHeight));

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				ThousandShowAct.this.finish();
			}
		});

		// The window content is replaced only after show(), once the dialog has built its own
		// layout, so the inflated warning view is what appears.
		Window window = dialog.getWindow();
		window.setContentView(result);
	}



	private WebViewClient webViewClient = new WebViewClient(){
		// Always returns true, so the WebView never navigates by itself. A url no interceptor
		// claims is reloaded through loadUrlWithHeaders, which keeps the custom header on every
		// page.
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Logger.debug("-----shouldOverrideUrlLoading----打印url$---------"+url);
			boolean flag = interceptUrl(url);
			if(!flag) {
				loadUrlWithHeaders(view, url);// 否则就打开连接
			}
			return true;
		}

		public void onPageFinished(WebView view, String url){
			Logger.debug("-----onPageFinished----打印url$---------"+url);
			// Marks the load as finished, hides the progress bar and rebuilds the action buttons.
			// The empty message has what 0, which the handler ignores.
			pageFinished = true;
			progressBar.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage());
			updateActionButtons();
			super.onPageFinished(view, url);
		}
		
		// Any certificate error cancels the request instead of proceeding.
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时停止加载
			handler.cancel();
		}
		
		/**
		 * 加载页面开始
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon){
			super.onPageStarted(view, url, favicon);
			// Reset so that a later onPageFinished is needed before the load counts as done. An
			// empty url is stopped at once without showing progress.
			pageFinished = false;
			if (TextUtils.isEmpty(url)) {
				webView.stopLoading();
			} else {
				// 当点击一个链接时，控制在页面不变的情况下，开启页面进度ProgressBar
				progressBar.setVisibility(View.VISIBLE);
				handler.sendMessage(handler.obtainMessage());

				if (timeoutEnabled) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(timeoutMillis);
							} catch (InterruptedException e) {
								Logger.error(e.toString());
							}
							if (!pageFinished) {
								Logger.warn("----------load url 超时------------");
								webView.stopLoading();
								handler.sendEmptyMessage(0x1);
							}
						}
					}).start();    
				}
			}
		}

		/**
		 * 只对图片资源调用默认的资源加载处理
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			final String ext = url.substring(url.lastIndexOf(".") + 1, url.length());
			if (!"jpg".equalsIgnoreCase(ext) && !"png".equalsIgnoreCase(ext)) {
				return;
			}
			super.onLoadResource(view, url);
		}
	};

	/**
	 * Bound to the thread that builds the activity. A message with what 0x1 shows the back-to-home
	 * error dialog; every other value, including the 0 sent by the page callbacks, does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x1:
				String errorStrStr = mContext.getResources().getString(R.string.sure_back_to_home_full);
				showErrorDialog(errorStrStr);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Dispatches on the clicked view's id and then on actionType; values outside 1 to 6 do
	 * nothing. The secondary button branch reacts only to actionType 2.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener(){
		public void onClick(View view){
			switch (view.getId()) {
			case R.id.primaryButton:
				if(actionType == 1){
					startLoanQuickApply();
				}else if (actionType == 2) {
					startPhoneRecharge();
				}else if(actionType == 3){
					startRepaymentSettings();
				} else if(actionType == 4){
					requestS31560();
				} else if(actionType == 5){
					startCardApplyQuery();
				} else if(actionType == 6){
					startCashInstallments();
				}
				break;
			case R.id.secondaryButton:
				if (actionType == 2) {
					finish(null);
				}
				break;
			default:
				break;
			}
		}};

		/**
		 * 按配置的拦截器处理url，只处理第一个匹配的前缀
		 */
		private boolean interceptUrl(String url) {
			// A blank dialog that cannot be cancelled stays up while interceptors run. On a
			// transition page it is built on the application's parent group instead of mContext.
			// It is dismissed before returning.
			Dialog dialog = null;
			boolean isSelfHandled = false;
			if (mContext instanceof Activity) {
				if (AppHelper.isTransitionPage(((Activity) mContext))) {
					dialog = new AlertDialog.Builder(CcbApplication.jsonResults().parentGroup).create();
				} else {
					dialog = new AlertDialog.Builder(mContext).create();
				}
				dialog.setCancelable(false);
				dialog.show();
			}

			// With no interceptor map or a null url nothing is intercepted, so false is returned
			// and the caller loads the url.
			if (null != urlInterceptors && null != url) {
				for (Map.Entry<String, String> entry : urlInterceptors.entrySet()) {
					String key = entry.getKey();
					// A key matches if the url starts with its all-lowercase or all-uppercase
					// form. For example, key "tel:" matches "tel:1" and "TEL:1" but not "Tel:1".
					// Only the first matching entry is tried, and every path out of this branch
					// breaks the loop.
					if (url.startsWith(key.toLowerCase()) || url.startsWith(key.toUpperCase())) {
						String clsName = entry.getValue();
						try {
							// The entry value names a class with a public no-argument constructor
							// and a doIntercept(Object) method. That method receives a payload
							// with the context, the url and this WebView. True is returned only
							// when invoke completes; any exception is logged, and the resulting
							// false makes the caller load the url normally.
							Class cls = Class.forName(clsName);
							Object clsObj = cls.newInstance();
							Method method = cls.getMethod("doIntercept", Object.class);
							if (null != method) {
								InterceptPayload extparamsobj = new InterceptPayload();
								extparamsobj.setContext(mContext);
								extparamsobj.setUrl(url);
								this.currentUrl = url;
								extparamsobj.setWebView(this.webView);
								method.invoke(clsObj, extparamsobj);
								isSelfHandled = true;
								break;
							}
							break;
						} catch (Exception ex) {
							Logger.error(ex.toString());
							break;
						}
					}
				}
			}
			// 关闭等待框
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			return isSelfHandled;
		}

		@SuppressLint("NewApi") 
		private void loadUrlWithHeaders(WebView view, String url) {
			view.loadUrl(url, extraHeaders);                
		}
		
		/**
		 * 构建WebView使用的userAgent
		 */
		private String buildUserAgent() {
			final StringBuilder ua = new StringBuilder();
			ua.append("CCBWebView/");
			ua.append("*");
			ua.append("/");

			ua.append("Android");
			ua.append("/");
			ua.append("*");
			ua.append("/");
			ua.append("Android " + DeviceInfo.releaseVersion);
			ua.append("/");
			ua.append("*");
			ua.append("/");
			ua.append("3.51");
			ua.append("/");
			ua.append("*");
			ua.append("/");

			// The size comes from the default display's metrics, in pixels, written as
			// width*height.
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ua.append(metrics.widthPixels + "*" + metrics.heightPixels);

			return ua.toString();
		}
		
		private void postUrlWithParams(WebView view, String url) {
			// The user agent is added to the url first, then AppHelper splits the result. The
			// query part becomes the UTF-8 POST body and the base url the POST target.
			url = appendUserAgent(url);
			String post_DataStr = AppHelper.getQueryString(url);
			view.postUrl(AppHelper.getBaseUrl(url), EncodingUtils.getBytes(post_DataStr, "UTF-8"));
		}

		private String appendUserAgent(String url) {
			StringBuffer sb = new StringBuffer();
			// A null url is treated as empty. The parameter is joined with & when AppHelper
			// reports an existing query and with ? otherwise.
			sb.append(null == url ? "" : url);
			if (AppHelper.hasQuery(url)) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			sb.append("CCBWebView-User-Agent").append("=").append(this.buildUserAgent());
			return sb.toString();
		}


		private void startLoanQuickApply(){
			// The loan_welcome preference defaults to "0" and is set to "1" on the first call.
			// Both branches open the same quick loan screen.
			ShopPreferences operation = new ShopPreferences(this);
			String flag = operation.getString("loan_welcome", "0");
			if("0".equals(flag)){
				operation.putString("loan_welcome", "1");
				// 跳转到快捷贷款申请页面
				startActivity(new Intent (ThousandShowAct.this, LoanQuickApplyMainAct.class));
			}
			else
			{
				startActivity(new Intent (this, LoanQuickApplyMainAct.class));
			}
		}
		
		/** 信用卡自动还款 */
		private void startRepaymentSettings(){
			Intent intent = new Intent(ThousandShowAct.this, CreditCardRepaymentSetMainActivity.class);
			startActivity(intent);
		}
		
		private void startCardApplyQuery(){
			startActivity(new Intent(this, CardApplyQueryActivity.class));
		}
		
		private void startCashInstallments(){
			startActivity(new Intent(this, CreditCardCashInstallmentsMainActivity.class));
		}

		/** 信用卡申请 */
		private void requestS31560(){
			// Opens the card application page through MenuAction with TXCODE S31560 and an empty
			// extra-parameter map.
			HashMap<String, String> paramMap = new HashMap<String, String>(); 
			paramMap.put("TXCODE", "S31560");

			HashMap<String, String> extparamsobj = new HashMap<String, String>();

			MenuAction.openWebPage(mContext, "/cmccb/servlet/ccbNewClient", paramMap, extparamsobj);
		}

		private void startPhoneRecharge() {
			// Opens the recharge bill query with the fixed code, title and region arguments as
			// written.
			MenuAction.openRegionBillQuery(this, null, "01010", "全国话费充值", "110000", "北京市", "110000", "北京市", null);
		}
}
