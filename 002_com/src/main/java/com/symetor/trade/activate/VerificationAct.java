/*
 * Runs the SMS code step for either activating or closing a membership, chosen by the isClose
 * extra read in onCreate. Opening the page starts a countdown from 59 on the resend button and
 * requests an SMS, and the resend button repeats both. Confirm checks that the code is not empty,
 * then registers a pending transfer whose doTransfer sends the code with the membership request.
 * submitHandler sends a successful reply to the success page, using isClose to pick the extras,
 * and shows a sign-up prompt for one known error code.
 */
package com.symetor.trade.activate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.trade.TradeSuccessAct;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证页面
 */
public class VerificationAct extends CcbBaseAct {
	//是否为关闭，如果不为关闭，则为激活
	private boolean isClose = false;
	private Button getCodeButton = null;
	private EditText codeEdit = null;
	private TextView titleText = null;

	/**
	 * Each message's what field holds the seconds left, and each message reposts itself one lower
	 * after a second, so a start of 59 shows 59 down to 0 and restores the button when -1 arrives.
	 */
	private Handler countdownHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			if(count >= 0){
				// Disabling clicks during the countdown stops the resend button from starting a
				// second, overlapping countdown chain.
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新获取(" + count + ")");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				// Pending messages are removed in onDestroy when the page is left.
				this.sendEmptyMessageDelayed(--count, 1000);
			}else{
				getCodeButton.setClickable(true);
				getCodeButton.setText("重新获取");
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	/**
	 * The success reply to the SMS request needs no handling here; the code itself is checked only
	 * on submit.
	 */
	private EbsBaseHandler checkStatusHandler = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
		}
	};

	private EbsBaseHandler submitHandler = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// getBoolean throws JSONException when SUCCESS is absent, so such a reply reaches
			// neither branch.
			boolean isSuccess = json.getBoolean("SUCCESS");
			if (isSuccess) {
				Intent intent = new Intent(VerificationAct.this,
						TradeSuccessAct.class);
				if (isClose) {
					intent.putExtra("source", "close");
					intent.putExtra("title", "会员关闭");
					intent.putExtra("content", "会员关闭成功！");
				} else {
					intent.putExtra("source", "activate");
					intent.putExtra("title", "会员激活");
					intent.putExtra("content", "会员激活成功！");
				}
				VerificationAct.this.startActivity(intent);
			} else {
				// A missing ERRORCODE becomes an empty string and falls through to the default
				// error handling.
				String errCode = json.has("ERRORCODE") ? json
						.getString("ERRORCODE") : "";
				if ("0250B2407052".equals(errCode)) {
					// 未签约E商贸通时提示前往签约
					DialogUtil.showDialog(
							CcbApplication.jsonResults().currentActivity,
							false, null,
							VerificationAct.this.mContext.getResources().getDrawable(
									com.symetor.android.mif.R.drawable.warning),
							"您尚未签约E商贸通，可前往柜台、个人网银进行签约。", null, null,
							RequestHelper.getString2(R.string.confirm),
							new DialogUtil.DialogButtonListener() {

								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							});
				} else {
					this.handleDefaultErr(json);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ebase_activate_verification);
		titleText = (TextView)findViewById(R.id.layout_title);

		// isClose must be set before the title text and the submit extras read it; it is assigned
		// nowhere else.
		isClose = BtwapUtils.getBooleanExtra(this, "isClose"); 
		
		if(isClose){
			super.useDefaultTitle("会员关闭", false, true);
			titleText.setText(R.string.ebus_verification_info2);
		}else{
			super.useDefaultTitle("会员激活", false, true);
			titleText.setText(R.string.ebus_verification_info1);
		}

		codeEdit = (EditText)findViewById(com.symetor.android.mif.R.id.et_checkcode);
		SecureKeyboard.attach(codeEdit, null, null);
		
		TextView infoText = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		infoText.setText("已向您" + AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getPhoneNumber()) + "的手机发送验证码");
		
		getCodeButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		getCodeButton.setText("点击获取");
		getCodeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				//重新获取验证码，做倒计时，重新向服务器发送请求验证码请求
				countdownHandler.sendEmptyMessage(59);
				requestSmsCode();
			}
		});
		
		// The countdown starts and the first SMS is requested as soon as the page opens, with no
		// click needed.
		countdownHandler.sendEmptyMessage(59);
		
		requestSmsCode();
	}
	
	@Override
	protected void onDestroy() {
		// A null token drops every pending countdown message, which ends the self-reposting chain.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//向服务器请求发送短信验证码
	private void requestSmsCode(){
		// V_TXCODE carries SJ0601, the same transaction code the submit request uses, and SIGNDATA
		// embeds the current signature ID; this call passes false where the submit passes true.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("TXCODE", "SJ5005");
		params.put("USERID", CcbApplication.jsonResults().getStoredValue("USERID"));
		params.put("BRANCHID", CcbApplication.jsonResults().getStoredValue("BRANCHID"));
		params.put("V_TXCODE", "SJ0601");
		params.put("SIGNDATA", "SH=\"1\";SN=\"客户号\";IN=\"0\";SI=\"" + CcbApplication.jsonResults().getSignatureId() +"\";|");
		
		AnnuitySmsHelper.sendRequest(this, checkStatusHandler, params, false, AnnuityUrls.url);
	}
	
	/**
	 * 提交操作，1、激活会员  2、关闭会员
	 */
	private void submitVerification(){
		// Nothing is sent here. The request is built only when doTransfer runs, so the SMS code is
		// read from codeEdit at that moment, not when confirm was tapped.
		AnnuityLoginListener loginListener = new AnnuityLoginListener(this){

			@Override
			protected void doTransfer() {
				// 激活与关闭会员均使用"SJ0601"并同时提交短信验证码
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ0601");
				params.put("Chnl_Cust_No", CcbApplication.jsonResults().getStoredValue("USERID"));
				params.put("Mbsh_TpCd", "1");
				//激活会员---》1 关闭会员---》0
				if(isClose){
					params.put("Txn_TpCd", "0");
				}else{
					params.put("Txn_TpCd", "1");
				}
				params.put("TXN_ITT_CHNL_ID", "0003");
				params.put("TXN_ITT_CHNL_CGY", "10010003");
				params.put("TXN_STFF_ID", "000000");
				params.put("SMSCODE", codeEdit.getText().toString());
				
				AnnuitySmsHelper.sendRequest(VerificationAct.this, submitHandler, params, true, AnnuityUrls.url);
			}
		};
		
		// The listener is stored as a pending transfer on AnnuitySmsHelper instead of being run
		// directly.
		AnnuitySmsHelper.setPendingTransfer(loginListener);
		
	}
	
	public void doConfirm(View v){
		String resultVerify = codeEdit.getText().toString();
		// Only emptiness is checked, so any non-empty text of any length goes on to submission.
		if(AppHelper.isNullOrEmpty(resultVerify)){
			DialogUtil.showDialog(
					CcbApplication.jsonResults().currentActivity,
					false,
					null,
					mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					"验证码不能为空！", null,
					null,
					RequestHelper.getString2(R.string.confirm),
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			// Returning after the dialog keeps an empty code from reaching submitVerification.
			return;
		}
		
		//验证码不为空，提交服务器
		
		submitVerification();
		
		
	}
}
