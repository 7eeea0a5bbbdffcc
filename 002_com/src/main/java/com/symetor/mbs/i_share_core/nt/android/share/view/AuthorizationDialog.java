/*
 * Hosts a third-party authorization web page in a dialog and reports the outcome to a
 * WebAuthListener. onCreate builds the WebView and then adds it to the inflated layout. Every page
 * start is offered to the listener's shouldOverrideUrl; a matching URL stops loading, closes the
 * dialog and is handed back through onUrlLoaded. Load errors, the cancel button and the back key
 * also close the dialog, and each reports through onError or onCancel. The volatile closed flag is
 * set before teardown, so WebView callbacks that arrive later are ignored and the listener gets at
 * most one result per close path.
 */
package com.symetor.mbs.i_share_core.nt.android.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.plugin.VerifyPluginRegistry;
import com.symetor.mbs.i_share_core.nt.android.share.ShareDialog;
import com.symetor.mbs.i_share_core.nt.android.share.auth.WebAuthListener;
import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.util.TextUtil;

/**
 * 第三方认证对话框。
 */
public class AuthorizationDialog extends Dialog {
	private final String url;
	private final WebAuthListener processor;
	private final String title;
	/**
	 * Set by closeDialog and never cleared. The WebViewClient checks it so that late page events
	 * do nothing once the dialog is closing.
	 */
	private volatile boolean closed = false;
	private WebView webView;

	/**
	 * 构造函数。
	 * 
	 * @param context
	 *            应用组件引用
	 * @param url
	 *            链接地址
	 * @param processor
	 *            统一页处理器
	 * @param title
	 *            标题
	 */
	public AuthorizationDialog(Context context, String url, WebAuthListener processor, String title) {
		// The url must be non-blank and the processor non-null, or construction fails with
		// IllegalArgumentException. The title may be null and is simply set on the TextView.
		super(context, ResourceUtil2.getStyleId("nt_share_authorization_theme"));

		Logger.log("授权窗口", "打开授权窗口");

		if (url == null || url.trim().length() == 0) {
			throw new IllegalArgumentException("Parameter url can not be null");
		}

		if (processor == null) {
			throw new IllegalArgumentException("Parameter processor can not be null");
		}

		this.url = url;
		this.processor = processor;
		this.title = title;

	}

	/**
	 * Closes the dialog first, then notifies the listener, so the listener sees the dialog already
	 * gone.
	 */
	private void doCancel() {

		closeDialog();

		processor.onCancel();
	}

	/**
	 * The flag is set before stopLoading, so any callback fired by stopping the page sees closed
	 * as true and skips its handling. The shared loading indicator is dismissed here too, because
	 * a page load may still be showing it.
	 */
	private void closeDialog() {

		closed = true;

		ShareDialog.dismissDialog();

		if (webView != null) {

			webView.stopLoading();

			webView = null;
		}

		dismiss();
	}

	@SuppressWarnings("deprecation")
	private void loadWebView() {

		// Must run before initContentView, which adds this webView to the layout. onCreate keeps
		// that order.
		webView = new AuthWebView(getContext());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// JavaScript is enabled because the authorization pages are loaded as is.
		webView.setWebViewClient(webViewClient);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(params);

	}

	private void initContentView() {

		View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil2.getLayoutId("nt_share_authorizationdialog"), null);
		VerifyPluginRegistry.getProvider().decorate(contentView, contentView.getContext());

		TextView tv_title = (TextView) contentView.findViewById(ResourceUtil2.getId("nt_share_authorization_dialog_tv_title"));
		tv_title.setText(title);

		RelativeLayout layout = (RelativeLayout) contentView.findViewById(ResourceUtil2.getId("nt_share_authorization_dialog_layout_content"));

		layout.addView(webView);

		// The content is sized to the full screen width taken from the held activity. Height
		// matches the parent.
		int screenWidth = TextUtil.getScreenSize(ActivityHolder.getInstance().getActivity()).x;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(contentView, params);

		Button cancelButton = (Button) contentView.findViewById(ResourceUtil2.getId("nt_share_authorization_btn_cancel"));
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.loadWebView();

		this.initContentView();
	}

	private final WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.log("nt_share_ShareAuthorizationDialog", String.format("Loaded url[%s].", url));

			// Hides the loading indicator that onPageStarted showed, unless the dialog is already
			// closing.
			if (!closed) {
				super.onPageFinished(view, url);
				ShareDialog.dismissDialog();

			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.log("nt_share_ShareAuthorizationDialog", String.format("OverrideUrl url[%s].", url));

			// Returning false lets the WebView load every navigation itself. Callback URLs are
			// caught in onPageStarted instead.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facicon) {
			Logger.log("nt_share_ShareAuthorizationDialog", String.format("Loading url[%s].", url));

			if (!closed) {
				// This is where the listener decides whether the URL ends the flow. For example, a
				// redirect to the callback address stops the load, so that page is never shown,
				// and the URL goes to onUrlLoaded.
				if (processor.shouldOverrideUrl(url)) {
					// 停止页面转向
					view.stopLoading();
					closeDialog();
					processor.onUrlLoaded(url);
				} else {
					super.onPageStarted(view, url, facicon);
					// The loading indicator gets keyListener, so pressing back while it is shown
					// cancels the whole authorization.
					ShareDialog.showLoading(ActivityHolder.getInstance().getString(ResourceUtil2.getStringId("nt_share_tip_loading")), keyListener);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Logger.log("nt_share_ShareAuthorizationDialog", String.format("onReceivedError url[%s].", failingUrl));

			if (!closed) {
				// Any load error ends the flow: the dialog closes and the listener receives the
				// code, description and failing URL.
				super.onReceivedError(view, errorCode, description, failingUrl);
				closeDialog();
				processor.onError(errorCode, description, failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling the handler aborts the load on any certificate error. No page load or
			// error callback then reports a result.
			handler.cancel();
		}
	};

	private final OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returns false even after cancelling, so the back key event is still passed on.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AuthorizationDialog.this.doCancel();
			}

			return false;
		}
	};

	@Override
	public void onBackPressed() {

		// The base call dismisses the dialog, and doCancel then notifies the listener.
		super.onBackPressed();

		this.doCancel();
	}

	/**
	 * A WebView that pauses and resumes itself with its window's visibility. It destroys itself on
	 * detach only if it was last hidden or never shown.
	 */
	private static class AuthWebView extends WebView {
		/**
		 * True after the window last became VISIBLE, false after GONE or before any change.
		 */
		private boolean attached = false;

		public AuthWebView(Context context) {
			super(context);
		}

		@Override
		public void onDetachedFromWindow() {
			if (!attached) {
				try {
					this.destroy();
				} catch (Exception err) {
				}
			}
		}

		@Override
		public void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);

			if (visibility == View.GONE) {
				try {
					// onPause and onResume are called by reflection, and any failure is ignored.
					// pauseTimers and resumeTimers still run either way.
					WebView.class.getMethod("onPause").invoke(this);
				} catch (Exception ignore) {
				}

				this.pauseTimers();
				this.attached = false;
			} else if (visibility == View.VISIBLE) {
				try {
					WebView.class.getMethod("onResume").invoke(this);
				} catch (Exception ignore) {
				}

				this.resumeTimers();
				this.attached = true;
			}
		}
	}
}
