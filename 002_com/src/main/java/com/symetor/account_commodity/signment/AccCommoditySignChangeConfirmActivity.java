/*
 * Collects an SMS verification code for a change to an existing signing, then submits the change.
 * initViews reads the old and new account, mobile and branch from the launching intent and shows
 * masked values chosen by modifyType. onStartConn requests the code and starts a 60-second
 * countdown on the resend button. The submit button sends the change with the entered code, and a
 * successful reply opens AccCommoditySignChangeSuccessActivity with the reply's values. The
 * display, the code request and the change request all read the fields that initViews fills, so
 * initViews must run first.
 */
package com.symetor.account_commodity.signment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_shop_pay.BaseShopPayHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignChangeConfirmActivity extends CcbBaseAct {
	private TextView nameView, cardTypeView,cardIdView, displayAcctNoView,displayMobileView, checkCodeInfoView;			
	private EditText checkCodeEdit;			
	private Button checkCodeButton;		
	private Context context;
	//申请
	private String userName,cardType,cardId,oldAcctNo,newAcctNo;
	private String modifyType,oldMobile,newMobile,newBranchId;
	//顯示
	private String displayAcctNo,displayMobile ;
	
	private CcbApplication app;
	
	/**
	 * Start value of the resend countdown: onStartConn counts down from 60 and a resend click from
	 * 59.
	 */
	private int countdownSeconds = 60; //按钮倒计时秒数
	/**
	 * Counts the resend clicks that issued a new request; after three of them, a fourth click
	 * shows the logout dialog instead.
	 */
	private int retryCount = 0;//重试按钮点击次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_commodity_sign_changeconfirm);
		TextAlignHelper.apply(this);
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.first_agree_title), false, true);
	}
	
	private void initViews() {
		
		this.context = this;
		app = CcbApplication.jsonResults();
		
		nameView = (TextView) findViewById(R.id.tv_acc_commodity_name);
		cardTypeView = (TextView) findViewById(R.id.tv_acc_commodity_cardType);	
		
		cardIdView = (TextView) findViewById(R.id.tv_acc_commodity_cardId);		
		displayAcctNoView = (TextView) findViewById(R.id.tv_acc_commodity_acct);		
		displayMobileView = (TextView) findViewById(R.id.tv_acc_commodity_mobile);		
		
		checkCodeInfoView = (TextView) findViewById(R.id.tv_checkcode_info);		
		checkCodeEdit = (EditText)findViewById(R.id.et_checkcode);		
		checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
		
		//添加安全键盘
		SecureKeyboard.attach(checkCodeEdit,null, null);
		
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		cardType = intent.getStringExtra("cardType");
		cardId = intent.getStringExtra("cardId");
		displayAcctNo = intent.getStringExtra("oldAcctNo");
		displayMobile = intent.getStringExtra("oldMobile");
		oldAcctNo = intent.getStringExtra("oldAcctNo");
		oldMobile = intent.getStringExtra("oldMobile");
		newBranchId = intent.getStringExtra("newBranchId");
		newAcctNo = intent.getStringExtra("newAcctNo");
		modifyType = intent.getStringExtra("modifyType");
		// "00" shows the new account, "01" the new mobile and "02" both. Any other value keeps the
		// old values and leaves newMobile null.
		if(modifyType.equals("00")){
			displayAcctNo = intent.getStringExtra("newAcctNo");	
			
		}else if (modifyType.equals("01")){			
			displayMobile = intent.getStringExtra("newMobile");
			newMobile = intent.getStringExtra("newMobile");
			
		}else if(modifyType.equals("02")){
			displayAcctNo = intent.getStringExtra("newAcctNo");
			displayMobile = intent.getStringExtra("newMobile");
			newMobile = intent.getStringExtra("newMobile");
		}		
		
		displayAcctNoView.setText(AppHelper.maskMiddleDigits(displayAcctNo));
		displayMobileView.setText(AppHelper.maskMiddleDigits(displayMobile));
		
		nameView.setText(userName);
		// Only card type "01" gets a label here; for other types the view keeps the text from the
		// layout.
		if(cardType.equals("01")){
			cardTypeView.setText("身份证");
		}
		
		cardIdView.setText(AppHelper.maskMiddleDigits(cardId));	
		// The notice names the logged-in user's mobile from the application, not the displayed
		// one, so during a mobile change it still points to the number on file.
		checkCodeInfoView.setText("已向您" + AppHelper.maskMiddleDigits(app.getMobileNo()) + "的手机号发送短信验证码");		
	}

	@Override
	public void onStartConn() {
		// 发送验证码
		requestSignData();
		// 启动倒计时
		countdownHandler.sendEmptyMessage(countdownSeconds);
	}
	
	
	/**
	 * 获取绑定的signData串
	 */
	private void requestSignData(){
		// The request is built inside doTransfer of a listener handed to AnnuitySmsHelper. It runs
		// when the helper invokes the listener and reads the fields as they are at that time.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context){
			
			@Override
			protected void doTransfer() {
				// SI carries displayAcctNo, so for modifyType "00" or "02" the code request names
				// the new account, and for "01" the old one.
				String signData = "SH=\"1\";SN=\"新银行账号\";IN=\"0\";SI=\""+ displayAcctNo+"\";|"; 
				
				Logger.error("signData:SI="+AppHelper.maskMiddleDigits(displayAcctNo));
				
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("TXCODE", "SJ5005");
				requestParams.put("USERID", app.getLoginUserId()); //客户号
				// This uses the new account's branch from the intent, while the change request
				// sends the current branch as BRANCHID.
				requestParams.put("BRANCHID", newBranchId);
			   	requestParams.put("V_TXCODE", "TRNSMS"); //固定
				requestParams.put("SIGNDATA", signData.toString());
				
				Logger.error("cj:signData:SI=" + AppHelper.maskMiddleDigits(displayAcctNo) );
													
				//发送请求
				AnnuitySmsHelper.sendDelayedRequest(mContext, requestParams, 0, signCallback,true, CommodityFormatter.basePath);
			}			
		});				
	}
	
	/**
	 * Handles clicks on the resend and submit buttons, matched by view id; other ids do nothing.
	 */
	public void onClick(View v){
		int id = v.getId();
		
		if(id == R.id.btn_checkcode ){
			//重新获取按钮
			// 清空输入框
			checkCodeEdit.setText(null);
			// 禁用再次发送按钮，倒计时
			countdownHandler.sendEmptyMessage(countdownSeconds-1);
			//重试次数
			if(retryCount>=3){
				RequestHelper.showLogoutDialog(this);
			}else{
				retryCount ++;
				//重新发起绑定			
				requestSignData();
			}
		}else if(id == R.id.btn_ok ){
			//提交按钮
			if("".equals(checkCodeEdit.getText().toString())){
				RequestHelper.showMessageDialog(null, RequestHelper.getString2(R.string.input_identity_code));
			}else{
				//提交
				requestChangeConfirm();
			}
		}
	}
	
	/**
	 * 提交变更确认
	 */
	private void requestChangeConfirm(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context){
			
			@Override
			protected void doTransfer() {
				// Sends transaction SJ8014 with the current branch as BRANCHID and the new
				// account's branch as SIGN_BRANCH_NO. Both account numbers are always sent, while
				// the mobiles are added only for types "01" and "02".
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("BRANCHID", CcbApplication.jsonResults().getCurrentBranchId());
				param.put("TXCODE", "SJ8014");				
				
				param.put("MODIFY_TYPE", modifyType);//签约变更类型
				param.put("OLD_ACCT_NO", oldAcctNo);//原卡号
				param.put("NEW_ACCT_NO", newAcctNo);//新账号
				param.put("SIGN_BRANCH_NO", newBranchId);	//新账号开户支行	
				
				if(modifyType.equals("01") || modifyType.equals("02")){
					param.put("OLD_MOBILE", oldMobile);//原手机号
					param.put("NEW_MOBILE", newMobile);//新手机号
				}
				
				param.put("CHNL_TYPE", CommodityCodes.defaultCode); //渠道类型
				// The code is read from the field when doTransfer runs, not at the moment the
				// button was clicked.
				param.put("SMSCODE_1", checkCodeEdit.getText().toString());//验证码
			
				AnnuitySmsHelper.sendDelayedRequest(mContext, param, 0, changeCallback,true, CommodityFormatter.basePath);				
			}
			
		});
		
	}
	
	/*
	 * 重新获取验证码倒计时
	 */
	private Handler countdownHandler = new Handler() {
		// msg.what carries the seconds left. Each positive value disables the button, shows the
		// count and posts the next lower value one second later, so 60 reaches 0 after sixty ticks
		// and the button is enabled again.
		public void handleMessage(Message msg) {
			int seconds = msg.what;
			if (seconds > 0) {
				checkCodeButton.setEnabled(false);
				checkCodeButton.setText("重新获取(" + seconds + ")");
				countdownHandler.sendEmptyMessageDelayed(seconds - 1, 1000);
			} else {
				checkCodeButton.setEnabled(true);
				checkCodeButton.setText("重新获取(0)");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so none of them touch the button after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*
	 * 获取验证码请求回调
	 */
	EbsBaseHandler signCallback = new BaseShopPayHandler(){
		
		@Override
		protected void handleRightJson(JSONObject respJson)
				throws JSONException {
			// The code-request reply carries its result in "status"; org.json throws JSONException
			// if that key is missing.
			boolean success = respJson.getBoolean("status");
			if(!success){
				handleDefaultErr(respJson);				
			}									
			// Called for both outcomes; on failure it runs after handleDefaultErr.
			doAfter200(success);
		}
		
	};	
	
	/**
	 * 提交请求回调
	 */
	EbsBaseHandler changeCallback = new CcbBaseHandler(){

		@Override
		protected void handleRightJson(JSONObject respJson)
				throws JSONException {

			// The change reply uses "SUCCESS" as its flag, a different key from the one in the
			// code-request reply.
			boolean success = respJson.getBoolean("SUCCESS");
			
			if(!success){
				handleDefaultErr(respJson);
				
			}else{									
				// These locals shadow the activity's fields, so the next page receives the
				// server's values. Any key that does not appear in the reply text leaves its value
				// as an empty string.
				String oldAcctNo = respJson.getString("OLD_ACCT_NO").toString();								
				String newAcctNo = "";
				String oldMobile = "";
				String newMobile = "";
				
				if(respJson.toString().contains("NEW_ACCT_NO")){
					newAcctNo = respJson.getString("NEW_ACCT_NO").toString();	
				}
				
				if(respJson.toString().contains("OLD_MOBILE")){
					oldMobile = respJson.getString("OLD_MOBILE").toString();
					
				}
				
				if(respJson.toString().contains("NEW_MOBILE")){
					newMobile = respJson.getString("NEW_MOBILE").toString();
				}												
				
				//进入下一页
				Intent intent = new Intent(context, AccCommoditySignChangeSuccessActivity.class);
				intent.putExtra("modifyType", modifyType);//变更类型		
					
				intent.putExtra("oldAcctNo", oldAcctNo);
				intent.putExtra("oldMobile", oldMobile);
				
				// Only the values the change type touches are forwarded as new values, which
				// matches what the success page reads for each type.
				if(modifyType.equals("00")){
					intent.putExtra("newAcctNo", newAcctNo);

				}else if(modifyType.equals("01")){
					intent.putExtra("newMobile", newMobile);	
					
				}else if(modifyType.equals("02")){
					intent.putExtra("newAcctNo", newAcctNo);
					intent.putExtra("newMobile", newMobile);										
				}								
				
				intent.putExtra("userName", userName);
				intent.putExtra("cardType", cardType);
				intent.putExtra("cardId", cardId);
								
				context.startActivity(intent);																	
			}
			// Runs after the next page is started or after the error has been handled.
			doAfter200(success);
		}
		
	};	
	
	
}
