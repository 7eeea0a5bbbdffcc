/*
 * Shows the account-commodity trading rules: it sets the title and loads a bundled HTML file from
 * the app's assets into a WebView.
 */
package com.symetor.account_commodity.market;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * 账户商品-规则帮助
 */
public class AccCommodityHelpActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acc_commodity_help);
		initTitle();
		initWebView();
		// When hosted in a CategoryActivity whose logBackStack returns true, the slider menu is
		// closed on create; onDestroy reopens it under the same check.
		if (null != parent && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent i = new Intent("close_slider_menu");
				mContext.sendBroadcast(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (null != parent && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent i = new Intent("open_slider_menu");
				mContext.sendBroadcast(i);
			}
		}
		super.onDestroy();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString(R.string.acc_commodity_rule), false, true);
	}

	private WebView webView;

	/** 初始化WebView */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/acc_commodity_trade_rule.html");
	}

}
