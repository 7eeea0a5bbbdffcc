/*
 * First agreement page of the signing flow. It starts the business flow, closes the host's slide
 * menu when required, shows a bundled HTML agreement, and opens
 * AccCommoditySignSecondAgreeActivity when the next button is pressed.
 */
package com.symetor.account_commodity.signment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.setting.RequestHelper;

public class AccCommoditySignFirstAgreeActivity extends CcbBaseAct {
	private Button nextButton;		
	private WebView agreementWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_account_commodity_sign_firstagree);
		
		//初始化后续操作资源
		CcbApplication.jsonResults().startBusiness(RequestHelper.getString2(R.string.msg_tran_result_success), this);
		//通过添加的标识，关闭签约父层Home的侧边栏
		if(parent instanceof CategoryActivity){
			if(((CategoryActivity) parent).logBackStack()){
				Intent it = new Intent("close_slider_menu");
				mContext.sendBroadcast(it);
			}
		}
		
		initTitle();
		initViews();
	}
	
	private void initTitle(){
		super.useDefaultTitle(RequestHelper.getString2(R.string.first_agree_title_sign), false, true);
	}
	
	private void initViews(){
		agreementWebView = (WebView) findViewById(R.id.wv_agreefirst);
		nextButton = (Button) findViewById(R.id.btn_fist_comfirm);
				
		//加载Html的协议内容
		agreementWebView.loadUrl("file:///android_asset/acc_commodity_sign_tip1.html");
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each press starts a new second-agreement screen, and this one stays on the back
				// stack.
				Intent intent = new Intent(mContext, AccCommoditySignSecondAgreeActivity.class);
				mContext.startActivity(intent);				
			}
		});
	}

	
	
}
