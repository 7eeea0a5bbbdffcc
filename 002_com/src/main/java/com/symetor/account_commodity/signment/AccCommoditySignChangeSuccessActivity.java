/*
 * Shows the result of a signing change using the extras passed on by the confirm screen, and ends
 * the business flow when the user leaves. modifyType decides what is shown: the new account alone
 * for "00", the old account with the new mobile for "01", and the new account with the new mobile
 * for "02". Both the confirm button and the back key finish the business flow and send the
 * "sign_success_broadcast" broadcast.
 */
package com.symetor.account_commodity.signment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class AccCommoditySignChangeSuccessActivity extends CcbBaseAct {

	private Context context;
	
	private TextView primaryView,mobileView,labelView;
	private LinearLayout detailLayout;
	CcbApplication app;
	private String modifyType;
	private String oldAcctNo,oldMobile,newAcctNo,newMobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_commodity_sign_changesuccess);
		
		initTitle();
		initViews();
	}

	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.first_agree_title), false, true);
	}

	private void initViews() {		
		this.context = this;
		app = CcbApplication.jsonResults();
		primaryView = (TextView) findViewById(R.id.tv_acc_commodity_acct);
		mobileView = (TextView) findViewById(R.id.tv_acc_commodity_mobile);
		labelView = (TextView)findViewById(R.id.tv_acc_commodity_label);
		detailLayout = (LinearLayout)findViewById(R.id.layout_acc_commodity_label);
		
		TextAlignHelper.apply(this);
		
		//获取值
		Intent intent = getIntent();
				
		oldAcctNo = intent.getStringExtra("oldAcctNo");
		oldMobile = intent.getStringExtra("oldMobile");
		
		modifyType = intent.getStringExtra("modifyType");
		// For "00" the mobile row, its label and the detail layout are hidden, because only the
		// account changed.
		if(modifyType.equals("00")){
			newAcctNo = intent.getStringExtra("newAcctNo");
			
			//画面操作
			primaryView.setText(AppHelper.maskMiddleDigits(newAcctNo));
			mobileView.setVisibility(View.GONE); //手机号未变更，不显示
			labelView.setVisibility(View.GONE);
			detailLayout.setVisibility(View.GONE);
			
		}else if(modifyType.equals("01")){
			// "01" and "02" make these views visible explicitly. Any other modifyType leaves the
			// layout's default visibility and texts.
			mobileView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
			
			newMobile = intent.getStringExtra("newMobile");
			//画面操作
			primaryView.setText(AppHelper.maskMiddleDigits(oldAcctNo)); //账号未变更，显示原账号
			mobileView.setText(AppHelper.maskMiddleDigits(newMobile));
			
		}else if(modifyType.equals("02")){
			mobileView.setVisibility(View.VISIBLE);
			labelView.setVisibility(View.VISIBLE);
			detailLayout.setVisibility(View.VISIBLE);
			
			newAcctNo = intent.getStringExtra("newAcctNo");
			newMobile = intent.getStringExtra("newMobile");
			
			//画面操作
			primaryView.setText(AppHelper.maskMiddleDigits(newAcctNo));
			mobileView.setText(AppHelper.maskMiddleDigits(newMobile));
		}				
	}
	
	
	/**
	 * 按键触发
	 */
	public void onClick(View view){
		if(view.getId() == R.id.sign_cancel_success_confirm_btn){
		//完成
		CcbApplication.jsonResults().finishBusinessFlow();
		sendSuccessBroadcast();//发送签约成功广播		
		}
	}
	
	@Override
	public boolean handleBack(String actName, int index, KeyEvent event) {
		CcbApplication.jsonResults().finishBusinessFlow();
		sendSuccessBroadcast();
		// Returning true reports the back key as handled, after the flow has been finished and the
		// broadcast sent.
		return true;
	}
	
	private void sendSuccessBroadcast(){
		// The broadcast carries only an action string, so receivers must register for this exact
		// action.
		Intent signSuccessIntent = new Intent("sign_success_broadcast");
		sendBroadcast(signSuccessIntent);
	}

}
