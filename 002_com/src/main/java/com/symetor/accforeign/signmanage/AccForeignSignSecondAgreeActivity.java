/*
 * Shows a tip page loaded from the app's assets and a confirmation text field. The user can
 * continue to AccForeignSignBasicActivity only when the typed text exactly equals the
 * acc_foreign_sign_confirm string. initViews connects three things: a TextWatcher that turns the
 * next button on or off after every edit, a clear button that fills the field with that same
 * string, and a next button that starts the following screen. onCreate must set the layout before
 * initViews runs, because every findViewById call depends on it.
 */
package com.symetor.accforeign.signmanage;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

public class AccForeignSignSecondAgreeActivity extends CcbBaseAct {
	private WebView webView;
	private static AccForeignSignSecondAgreeActivity instance;
	private CcbEditText confirmInput;
	private Button clearButton;
	private Button nextButton;
	
	private ForeignAccountService signRequest = new ForeignAccountService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_sign_confirmagree);
		// Keeps the most recently created instance in a static field.
		instance = this;
		 // 设置统一标题
		setupTitle();
		initViews();
	}



	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.acc_foreign_sign_logout), false, true);
	}
    
	private void initViews(){
		confirmInput =(CcbEditText) findViewById(R.id.acc_foreign_sign_confirm_edittxt);
		clearButton = (Button) findViewById(R.id.acc_foreign_sign_clear_btn);
		nextButton = (Button) findViewById(R.id.acc_foreign_sign_confirm_btn);
		webView = findViewById(R.id.msg_about_webview);
		webView.loadUrl("file:///android_asset/acc_foreign_sign_tip.html");
		
		
		confirmInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int i, int j, int k) {
				// The comparison is exact, case-sensitive and untrimmed, so empty text or a
				// trailing space leaves the button grey and disabled.
				String confirmInputText = mContext.getString(R.string.acc_foreign_sign_confirm);
				if (!s.toString().equals(confirmInputText)){
					
					nextButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
		            nextButton.setEnabled(false);	    
				} else {
					nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
					nextButton.setEnabled(true);
			          
				}
			 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int i, int j, int k) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				String confirmInputText = mContext.getString(R.string.acc_foreign_sign_confirm);
				if (confirmInput.getText() != null) {
					// Setting the field to the confirmation string fires onTextChanged, which
					// enables the next button as a side effect.
					confirmInput.setText(confirmInputText);
				    }
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Rechecks the enabled state that the watcher set before it navigates.
				if (nextButton.isEnabled()) {
					Intent intent = new Intent(mContext, AccForeignSignBasicActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		
	}

}
