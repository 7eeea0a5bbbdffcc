/*
 * Shows the cash-installment agreement page in a WebView. onCreate sets the layout, then the
 * title, then loads the page. The URL is StringTable.getAppKey() followed by a fixed path to the
 * agreement HTML file.
 */
package com.symetor.creditcar.creditcard_cash_installments;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.config.StringTable;

public class CashInstallmentsProtocolActivity extends CcbBaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_installments_protocol);
		
		setupTitle();
		
		loadProtocolPage();
	}

	private void loadProtocolPage() {
		
		WebView protocolView = (WebView) findViewById(R.id.protocol_web);
		// Encoding, single-column layout, JavaScript and smaller text are all set before loadUrl,
		// so the first render already uses them.
		protocolView.getSettings().setDefaultTextEncodingName("utf-8");
		protocolView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		protocolView.getSettings().setJavaScriptEnabled(true);
		protocolView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);// 文本缩放，放大还是缩小，由大到小LARGEST、LARGER、NORMAL、SMALLER、SMALLEST
		protocolView.loadUrl(StringTable.getAppKey()
				+ "/mbsmt/htm/xy_SJ5000_01.htm");
		
	}
	
	// 标题栏
	private void setupTitle() {
		super.useDefaultTitle(
				getResources().getString(R.string.credit_card_cash_installments),
				false, true);
	}

}
