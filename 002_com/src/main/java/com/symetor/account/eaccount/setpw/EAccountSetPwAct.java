/*
 * Final step of setting an electronic-account login password: it reads the data passed in the
 * intentData extra, runs a resend countdown on the verification-code button, and submits the two
 * passwords with the entered code. initData must run before initViews because the code hint and
 * info text use msgIndex and secMsg parsed there. Resending advances msgIndex, restarts the
 * countdown and posts a code request. On status 01 the submit request opens
 * EAccountSetPwSuccessAct. Both requests go to the same URL and differ only by txCode.
 */
package com.symetor.account.eaccount.setpw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.edittext.EditTextGroupWatcher;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**电子账户设置登录密码*/
public class EAccountSetPwAct extends CcbBaseAct {
	private Button submitButton;	// 提交按钮
	private CcbSafePasswordEditText newPasswordEdit;	// 新登录密码
	private CcbSafePasswordEditText confirmPasswordEdit;	// 确认登录密码
	
	private Button resendButton;	// 重发验证码按钮
	private EditText checkCodeEdit = null;	// 验证码输入框
	private int msgIndex = 0;	// 验证码序号
	private int sendNum = 0;	//发送次数
	private String secMsg;		// 验证码信息
	private String secFlow;	// 安全认证流水
	private String userId;
	
	private RequestInfo checkCodeRequest = new RequestInfo();	// 验证码任务
	private RequestInfo setPwRequest = new RequestInfo();	// 设置登录密码任务
	
	private int maxTime;	// 验证码时间
	private int resendCount;	//验证码重发次数
	
	private String mobileNo = null;	// 手机号码
	
	private JSONObject intentJson;
	private String newPassword;	// 新登录密码
	private String confirmPassword;	// 确认登录密码
	
	/**
	 * Each message's what is the number of seconds left. It shows that number, disables the button
	 * and reposts itself one lower after 1000 ms. So maxTime 60 shows 60 down to 0, and the
	 * message with -1, about 61 seconds in, re-enables the button.
	 */
	private Handler countdownHandler = new Handler(){	// 验证码倒计时处理
		public void handleMessage(Message msg) {
			int num = msg.what;
			if (num >= 0) {
				resendButton.setClickable(false);
		 		resendButton.setText("重新获取("+num+")");
		 		resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
		 		countdownHandler.sendEmptyMessageDelayed(--num, 1000);
			} else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
		 		resendButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the self-reposting loop stops and no longer touches
		// the views once the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eaccount_setpw_set);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
		initViews();
	}
	
	/** 初始化数据*/
	private void initData() {
		useDefaultTitle("设置登录密码", false, true);
		// All fields come from the JSON in intentData; a missing key or an absent extra throws and
		// lands in the catch.
		try {
			String intentData = getIntent().getStringExtra("intentData");
			intentJson = new JSONObject(intentData);
			maxTime = intentJson.getInt("maxtime");
			resendCount = intentJson.getInt("resentCount");
			secMsg = intentJson.getString("secMsg");
			msgIndex = intentJson.getInt("msgindex");
			secFlow = intentJson.getString("secFlow");
			userId = intentJson.getString("userId");
			
			mobileNo = getIntent().getStringExtra("mobileNo");
			
		} catch (Exception e) {
			Logger.error("---------转换出错--------");
			// Only maxTime gets a fallback. Fields not yet parsed keep their defaults, so
			// resendCount stays 0 and the first resend click already shows the resend limit.
			maxTime = 60;
		}
		
		// 验证码计时
		countdownHandler.sendEmptyMessage(maxTime);
	}

	/** 初始化控件*/
	private void initViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both password texts are captured into fields here because submitSetPassword
				// reads the fields, not the views.
				newPassword = newPasswordEdit.getVisibilitext().toString();
				confirmPassword = confirmPasswordEdit.getVisibilitext().toString();
				submitSetPassword();
			}
		});
		
		// 新登录密码
		TextView newPasswordShow = (TextView) findViewById(R.id.newPasswordShow);
		newPasswordEdit = (CcbSafePasswordEditText) findViewById(R.id.newPasswordEdit);
		SecureKeyboard.attach(newPasswordEdit, null, null);
		newPasswordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.activateInput((View) newPasswordEdit);
			}
		});
		
		// 确认登录密码
		TextView confirmPasswordShow = (TextView) findViewById(R.id.confirmPasswordShow);
		confirmPasswordEdit = (CcbSafePasswordEditText) findViewById(R.id.confirmPasswordEdit);
		SecureKeyboard.attach(confirmPasswordEdit, null, null);
		confirmPasswordShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.activateInput((View) confirmPasswordEdit);
			}
		});
		
		// 验证码
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		TextView tvCheckCodeInfo = (TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info);
		tvCheckCodeInfo.setText(secMsg);
		// 动态设置验证码输入提示内容
		String ci = msgIndex+"";
		// Indexes up to 9 get a leading zero, so 7 shows as 07 and 12 stays 12; an index of 0 left
		// by a failed parse shows as 00.
		if(msgIndex<=9){
			ci = "0"+msgIndex;
		}
		checkCodeEdit.setHint("请输入序号为"+ci+"的验证码");
		
		resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		resendButton.setText("点击获取");
		// 重新发送验证码
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        // Clears the old code and counts the click. With resendCount 3, clicks one and two
		        // request new codes and the third shows the limit dialog.
		        checkCodeEdit.setText(null);
		        sendNum++;
		        // 发送次数
		        if (sendNum < resendCount) {
		        	// msgIndex advances before the request so the server receives the new index;
		        	// 99 rolls over to 1, never to 0.
		        	msgIndex++;
		        	// 序号超过99后从1重新开始
		        	if (msgIndex > 99) {
		        		msgIndex = 1;
		        	}
		        	// Starts the countdown one below maxTime. The button is unclickable while a
		        	// countdown runs, so this click only comes after the previous countdown
		        	// reached -1.
		        	countdownHandler.sendEmptyMessage(maxTime-1);
		        	requestCheckCode();
		        } else {
		        	RequestHelper.showResendLimit(EAccountSetPwAct.this);
		        }
			}
		});
		
		// The listener toggles submit from allFill; the setSubmitEnabled(false) call below keeps
		// submit unclickable until the watcher reports.
		new EditTextGroupWatcher(this, new EditTextGroupWatcher.AllReadyListener() {
			
			@Override
			public void onAllReady(boolean allFill) {
				setSubmitEnabled(allFill);
			}
		});
		setSubmitEnabled(false);
	}
	
	/**
	 * 按钮置灰
	 * @param enable
	 */
	private void setSubmitEnabled(boolean enable) {
		// Background and clickability change together, so a grey button is never clickable.
		if (enable) {
			submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			submitButton.setClickable(true);
		} else {
			submitButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			submitButton.setClickable(false);
		}
	}
	
	/**
	 * 提交设置登录密码
	 */
	private void submitSetPassword(){
		// Same URL as requestCheckCode; the txCode NLPS02 selects the password operation.
		String utl = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3);
		setPwRequest.url = utl;
		setPwRequest.showDialog = true;
		setPwRequest.handler = setPwCallback;
		setPwRequest.parserClass = CommonOperation.class.getName();
		
		Map<String,Object> requestHashMap = new HashMap<String,Object>();
		requestHashMap.put("txCode","NLPS02");
		requestHashMap.put("confirLogP", newPassword);
		requestHashMap.put("confirComLogP", confirmPassword);
		// The code is read from the view at submit time, and secFlow and userId tie the request to
		// the data from intentData.
		requestHashMap.put("secCode", checkCodeEdit.getText().toString());
		requestHashMap.put("secFlow", secFlow);
		requestHashMap.put("userId", userId);
		setPwRequest.body = requestHashMap;
		
		RequestQueue.getInstance().submit(setPwRequest);
	}

	/** 设置登录密码*/
	private EbsBaseHandler setPwCallback = new EbsBaseHandler() {
		// Expects response[0].status: 01 opens the success page, and any other status shows the
		// error from the result object. A null json is ignored, and a missing key throws
		// JSONException.
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json != null) {
				JSONArray responsearray  = json.getJSONArray("response");
				JSONObject resultDetails = responsearray.getJSONObject(0);
				String status = resultDetails.getString("status");
				// 01表示交易成功，剩余其他情况为异常情况
				if("01".equals(status)){
					Intent intent = new Intent();
					intent.setClass(EAccountSetPwAct.this, EAccountSetPwSuccessAct.class);
					startActivity(intent);
				} else {
					JSONObject result = resultDetails.getJSONObject("result");
					RequestHelper.showResultError(result);
				}
			}
		}
	};
	/**
	 * 重新获取验证码
	 */
	private void requestCheckCode(){
		String utl = StringTable.getAppKey()+StringTable.decode(StringTable.encodedTable3);
		checkCodeRequest.url = utl;
		checkCodeRequest.showDialog = false;
		checkCodeRequest.handler = checkCodeCallback;
		checkCodeRequest.parserClass = CommonOperation.class.getName();
		
		Map<String,Object> requestHashMap = new HashMap<String,Object>();
		requestHashMap.put("txCode", "NP0008");
		requestHashMap.put("smsFlowNo", secFlow);
		// msgIndex and sendNum already reflect the click that triggered this request; timeStr
		// sends the countdown length.
		requestHashMap.put("msgIndex", msgIndex+"");
		requestHashMap.put("num", sendNum+"");
		requestHashMap.put("timeStr", maxTime+"");
		requestHashMap.put("mobileNo", mobileNo);
		requestHashMap.put("pfUserId" , userId);
		
		checkCodeRequest.body = requestHashMap;
		RequestQueue.getInstance().submit(checkCodeRequest);
	}
	
	/** 获取验证码回调*/
	private EbsBaseHandler checkCodeCallback = new EbsBaseHandler(){
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json != null) {
				JSONArray responsearray = json.getJSONArray("response");
				JSONObject resultDetails = responsearray.getJSONObject(0);
				String status = resultDetails.getString("status");
				// result is read before the status check, so it must be present even on success.
				JSONObject result = resultDetails.getJSONObject("result");
				// 01表示交易成功，剩余其他情况为异常情况
				if("01".equals(status)){
					String retValue = result.getString("retValue");
					// 0:短信发送成功
					if("0".equals(retValue)){
						// Only a retValue of 0 refreshes the hint to the index just sent.
						// Otherwise the hint keeps the earlier index and only a debug log is
						// written.
						String sequence = msgIndex+"";
						if(msgIndex<=9){
							sequence = "0"+msgIndex;
						}
						checkCodeEdit.setHint("请输入序号为"+sequence+"的验证码");
					}else{
						Logger.debug("------------>>>短信发送失败");
					}
				} else {
					RequestHelper.showResultError(result);
				}
			}
		}
	};

}
