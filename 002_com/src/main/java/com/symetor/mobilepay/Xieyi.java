/*
 * Shows the user agreement in a WebView with JavaScript on, picking a bundled HTML asset by the
 * intent's type extra. Debit and credit each get their own page, and any other or missing value
 * leaves the view blank.
 */
package com.symetor.mobilepay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinolin.main.R;

public class Xieyi extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		initViews();
		rightButton.setVisibility(View.GONE);
		
		titleView.setText("用户协议");
		findViewById(R.id.title2).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.jiejixieyi);
		webView.getSettings().setJavaScriptEnabled(true);
		String type = getIntent().getStringExtra("type");
		if ("debit".equals(type)) {
			webView.loadUrl("file:///android_asset/jiejixieyi.htm");
		} else if ("credit".equals(type)) {
			webView.loadUrl("file:///android_asset/daijixieyi.htm");
		}
	}
	/**
	 * Binds the title, subtitle, back and right buttons from this layout, and back closes the
	 * screen. onCreate hides the right button after this runs.
	 */
	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.title_text);
		subtitleView = (TextView) findViewById(R.id.text);
		backButton = (ImageButton)findViewById(R.id.backButton);
		if (null != backButton)
		{
			backButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		rightButton = (ImageButton)findViewById(R.id.rightButton);
	}
}
