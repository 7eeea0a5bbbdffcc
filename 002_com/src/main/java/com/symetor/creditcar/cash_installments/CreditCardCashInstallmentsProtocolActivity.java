/*
 * Shows the cash installment agreement: onCreate sets the layout and default title, then loads an
 * HTML page into the layout's WebView.
 */
package com.symetor.creditcar.cash_installments;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;

/**
 * ** Function: 现金分期协议页面
 */
public class CreditCardCashInstallmentsProtocolActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_creditcard_cashinstallment_protocol);
		setupTitle();
		loadProtocolPage();
	}
	
	private void loadProtocolPage() {
    	WebView webView = (WebView) findViewById(R.id.webxml);

    	// The settings are applied before loadUrl, so the page is decoded as UTF-8, laid out in a
    	// single column, shown with smaller text, and allowed to run JavaScript.
    	webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);

		// The address joins the app key prefix from StringTable with a fixed page path.
		String url = (StringTable.getAppKey() + "/mbsmt/htm/xy_SJ5000_01.htm");

		webView.loadUrl(url);
	}
	
	private void setupTitle() {
		super.useDefaultTitle(getResources().getString(R.string.cash_installment), false, true);
	}

}
