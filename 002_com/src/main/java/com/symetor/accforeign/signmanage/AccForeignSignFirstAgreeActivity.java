/*
 * Shows the sign-up notice from a bundled HTML asset and moves on to
 * AccForeignSignSecondAgreeActivity when the agree button is tapped.
 */
package com.symetor.accforeign.signmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

/**
 * @ClassName: AccForeignSignFirstAgreeActivity
 * @Description：账户外汇--开通第一步
 */
public class AccForeignSignFirstAgreeActivity extends CcbBaseAct {
	private WebView webView;
	private Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_layout_activity_sign_first_agree);
		setupTitle();
		setupViews();
	}



	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.title_account_notification), false, true);
	}

	private void setupViews() {
		webView = (WebView) findViewById(R.id.wb_tips);
		nextButton = (Button) findViewById(R.id.btn_agree);
		webView.loadUrl("file:///android_asset/acc_foreign_sign_tip.html");
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new activity; nothing is recorded here.
				Intent intent = new Intent(mContext, AccForeignSignSecondAgreeActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
}
