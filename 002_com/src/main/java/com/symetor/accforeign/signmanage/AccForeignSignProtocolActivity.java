/*
 * Displays the sign-up agreement from the bundled HTML asset under a fixed title.
 */
package com.symetor.accforeign.signmanage;

import android.os.Bundle;
import android.webkit.WebView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.brinolin.main.R;

/**
 * @Description：账户外汇--签约协议
 */
public class AccForeignSignProtocolActivity extends CcbBaseAct{
	private static AccForeignSignProtocolActivity instance;
	private ParceableMap paramMap = new ParceableMap();
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.acc_foreign_layout_activity_sign_protocol);
		setupTitle();
		setupViews();
	}
	
	private void setupTitle() {
		// The title is a literal string, unlike the resource-based titles of the other sign
		// screens.
		super.useDefaultTitle("账户外汇交易(模拟盘)客户须知", false, true);
	}

	private void setupViews() {
		webView = (WebView)findViewById(R.id.wb_tips);
		webView.loadUrl("file:///android_asset/acc_foreign_sign_tip.html");
	}
}
