/*
 * Collects an SMS code for a new signing and passes it to the next screen without sending it to
 * the server. The user, card, account and mobile come from upper-case intent extras and are shown
 * masked. onStartConn requests the code for the account and starts a 60-second countdown on the
 * resend button. On submit, the code is checked only for emptiness before it is forwarded with all
 * extras to AccCommoditySignSuccessActivity.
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

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.mobile_shop_pay.BaseShopPayHandler;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignConfirmActivity extends CcbBaseAct {
	private TextView nameView, cardTypeView,cardIdView, acctNoView,mobileView, checkCodeInfoView;			
	private EditText checkCodeEdit;		
	private Button checkCodeButton;	
	private Context context;
	/**
	 * Copied from the intent in initViews and forwarded unchanged to the next screen.
	 */
	private String userName,cardType,cardId,acctNo,mobile;
	private CcbApplication app;
	
	/**
	 * Start value of the resend countdown: onStartConn counts down from 60 and a resend click from
	 * 59.
	 */
	private int countdownSeconds = 60; //按钮倒计时秒数
	/**
	 * Counts the resend clicks that issued a request; the fourth and later clicks show the logout
	 * dialog instead.
	 */
	private int retryCount = 0;//重试按钮点击次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_commodity_sign_confirm);
		TextAlignHelper.apply(this);
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.first_agree_title_sign), false, true);
	}
	
	private void initViews() {		
		this.context = this;
		app = CcbApplication.jsonResults();
		
		nameView = (TextView) findViewById(R.id.tv_acc_commodity_name);
		cardTypeView = (TextView) findViewById(R.id.tv_acc_commodity_cardType);	
		
		cardIdView = (TextView) findViewById(R.id.tv_acc_commodity_cardId);		
		acctNoView = (TextView) findViewById(R.id.tv_acc_commodity_acct);		
		mobileView = (TextView) findViewById(R.id.tv_acc_commodity_mobile);		
		
		checkCodeInfoView = (TextView) findViewById(R.id.tv_checkcode_info);		
		checkCodeEdit = (EditText)findViewById(R.id.et_checkcode);		
		checkCodeButton = (Button) findViewById(R.id.btn_checkcode);
		
		//添加安全键盘
		SecureKeyboard.attach(checkCodeEdit,null, null);
		
		Intent intent = getIntent();
		userName = intent.getStringExtra("USER_NAME");
		cardType = intent.getStringExtra("CARD_TYPE");
		cardId = intent.getStringExtra("CARD_ID");
		acctNo = intent.getStringExtra("ACCT_NO");
		mobile = intent.getStringExtra("MOBILE");
				
		nameView.setText(userName);
		// Only card type "01" gets a label text here.
		if(cardType.equals("01")){
			cardTypeView.setText("身份证");
		}
		
		cardIdView.setText(AppHelper.maskMiddleDigits(cardId));
		mobileView.setText(AppHelper.maskMiddleDigits(mobile));
		acctNoView.setText(AppHelper.maskMiddleDigits(acctNo));	
		
		// Uses the application's MOBILENO user value rather than the MOBILE extra. toString is
		// called on that value directly, so it must be set before this screen opens.
		String mobileNo = app.getUserValue("MOBILENO").toString();
		checkCodeInfoView.setText("已向您" + AppHelper.maskMiddleDigits(mobileNo) + "的手机号发送短信验证码");		
	}

	@Override
	public void onStartConn() {
		//发送验证码
		requestSignData();
		//启动倒计时
		countdownHandler.sendEmptyMessage(countdownSeconds);
	}
	
	
	/**
	 * 获取绑定的signData串
	 */
	private void requestSignData(){
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context){
			
			@Override
			protected void doTransfer() {
				// SI carries the account number from the intent, and SN names it as the bank
				// account.
				String signData = "SH=\"1\";SN=\"银行账号\";IN=\"0\";SI=\""+ acctNo +"\";|";
				HashMap<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("TXCODE", "SJ5005");
				requestParams.put("USERID", app.getLoginUserId()); //客户号
				// The application's branch is used because this flow has no new branch.
				requestParams.put("BRANCHID", app.getBranchId()); 
				requestParams.put("V_TXCODE", "TRNSMS"); //固定
				requestParams.put("SIGNDATA", signData.toString());
				
				//发送请求
				AnnuitySmsHelper.sendDelayedRequest(mContext, requestParams, 0, checkCodeCallback,true, CommodityFormatter.basePath);
			}			
		});				
	}
	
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
				Intent intent = new Intent(context, AccCommoditySignSuccessActivity.class);
				intent.putExtra("USER_NAME", userName);
				intent.putExtra("CARD_TYPE", cardType);
				intent.putExtra("CARD_ID", cardId);
				intent.putExtra("ACCT_NO", acctNo);
				intent.putExtra("MOBILE", mobile);				
								
				// The entered code travels as the CHECKCODE extra for the next screen to use.
				intent.putExtra("CHECKCODE", checkCodeEdit.getText().toString());
				
				context.startActivity(intent);				
			}
		}
	}
	
	
	/*
	 * 重新获取验证码倒计时
	 */
	private Handler countdownHandler = new Handler() {
		// msg.what holds the seconds left. A positive value disables the button and posts the next
		// lower value after one second, and 0 enables the button again.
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
		// Removes pending ticks so the handler stops touching the button after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	EbsBaseHandler checkCodeCallback = new BaseShopPayHandler(){
		
		@Override
		protected void handleRightJson(JSONObject respJson)
				throws JSONException {
			// The reply flag key is "status"; doAfter200 runs for both outcomes.
			boolean success = respJson.getBoolean("status");
			if(!success){
				handleDefaultErr(respJson);				
			}									
			doAfter200(success);
		}
		
	};
	
}
