/*
 * Lets the user set or change the payment password for the order carried in the AudioCarBean
 * extra, in one of two modes chosen by the "operationType" extra. In mode "0" the user enters a
 * password, its confirmation and an SMS check code. In mode "1" the check-code row is hidden and a
 * third password field is shown. onCreate reads the extras and then initViews wires everything:
 * the check-code button starts countdownHandler and sends an SMS request whose reply refreshes
 * ne0002Model. The OK button runs validateInput, which also caches the field text, and then
 * confirmPayPwd or confirmNewPwd submits on a WorkerThread and opens
 * Audio_UpdatePinSuccessActivity.
 */
package com.symetor.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.safe.SafeHelper;
import com.symetor.common.ui.edit2.MbsEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.common.ui.InputLinker;
import com.brinolin.main.R;
import com.vellarex.accountpayment.pay.bean.AudioCarBean;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.PasswordUtils;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.solvodor.framework.exception.FrameworkException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:修改支付密码Activity
 */
public class Audio_UpdatePinActivity extends CcbBaseAct {
	
	/**
	 * Their role depends on operationType: in mode "0" the first field is the password and the
	 * second its confirmation; in mode "1" all three are read, and the third must equal the second
	 * but differ from the first.
	 */
	private MbsEditText firstEdit,secondEdit,thirdEdit;
	private Button checkCodeButton;
	/**
	 * Comes from the intent only in mode "0", and sendCodeHandler fills or creates it after each
	 * successful SMS reply; mode-"0" code reads it without null checks, so the extra must be
	 * present in that mode.
	 */
	private NetBankResult.NE0002Model ne0002Model ;
	/**
	 * Its data field is sent as the order value by both submit methods, so this extra is needed in
	 * either mode.
	 */
	private NetBankResult.NE0001Model ne0001Model ;
	/**
	 * Filled by validateInput from the fields; the submit methods then overwrite firstPwd and
	 * secondPwd with transformed bytes, and the next validateInput call restores the raw text.
	 */
	private String firstPwd, secondPwd, thirdPwd, checkCode;
	private EditText checkCodeEdit = null;
	/**
	 * Seeded from ne0002Model.msgIndex in mode "0" and raised by one on each check-code click that
	 * sends a request; sendCodeHandler uses it to build the hint index.
	 */
	private int resendCount = 0;		//重发次数
	/**
	 * Counts clicks that sent an SMS request; once it reaches 3, the next click shows the logout
	 * dialog instead of sending.
	 */
	private int requestCount = 0;		//发送短信请求次数
	private CcbApplication app;
	private AudioCarBean audioCarBean;
	private String title;
	private String operationType;
	
	private EbsBaseHandler sendCodeHandler = null;
	private EbsBaseHandler resetHandler = null;
	private EbsBaseHandler confirmHandler = null;
	/**
	 * Countdown length for the check-code button: from ne0002Model.maxTime in mode "0", or 60 when
	 * that value is not a number.
	 */
	private int countdownSeconds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CcbApplication.jsonResults().register("", this);
		setContentView(R.layout.audio_update_pin);
		app = CcbApplication.jsonResults();
		SafeHelper.verify(this);
		// 接收参数
		Intent intent = this.getIntent();
		audioCarBean = (AudioCarBean) intent.getSerializableExtra("KEY_PARAMS_AUDIO");
		ne0001Model = intent.getParcelableExtra("NE0001Model");
		operationType = intent.getStringExtra("operationType");
		// The SMS model extra is read only in mode "0"; otherwise ne0002Model stays null until an
		// SMS reply creates it.
		if(!TextUtils.isEmpty(operationType) && "0".equals(operationType)){
			ne0002Model = intent.getParcelableExtra("NE0002Model");
		}
		title = intent.getStringExtra("title");
		initTitle();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.gridPaymentMain).requestFocus();
	}

	private void initTitle(){
		super.useDefaultTitle(title,false,true);
	}
	
	/**
	 * Must run after onCreate has read the extras, because it reads operationType, ne0002Model and
	 * audioCarBean directly.
	 */
	private void initViews() {
		try{
			if(!TextUtils.isEmpty(operationType) && "0".equals(operationType)){
				// Integer.parseInt throws NumberFormatException both for non-numeric text and for
				// null, so either case falls back to 60; for example, maxTime "120" gives a
				// 120-second countdown.
				countdownSeconds = Integer.parseInt(ne0002Model.maxTime);
			}
		}catch(NumberFormatException e){
			Logger.error("");
			countdownSeconds = 60;
		}

		firstEdit = (MbsEditText) findViewById(R.id.et_first);
		secondEdit = (MbsEditText) findViewById(R.id.et_second);
		thirdEdit = (MbsEditText) findViewById(R.id.et_third);
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		// Only "1" takes the three-field layout; every other value, null included, takes the else
		// branch, which dereferences ne0002Model.
		if("1".equals(operationType)){
			thirdEdit.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_label_newpwd).setVisibility(View.VISIBLE);
			findViewById(com.symetor.common.R.id.code).setVisibility(View.GONE);
			findViewById(R.id.ll_label_sure).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_pwd)).setText("");
			((TextView) findViewById(R.id.tv_account)).setText("");
		}else{
			findViewById(R.id.ll_label_newpwd).setVisibility(View.GONE);
			findViewById(R.id.ll_label_sure).setVisibility(View.GONE);
			findViewById(com.symetor.common.R.id.code).setVisibility(View.VISIBLE);
			SecureKeyboard.attach(checkCodeEdit, null, null);
			checkCodeEdit.setHint("请输入序号为" + ne0002Model.msgIndex + "");
			// msgIndex must be decimal text or parseInt throws here uncaught; for example, "02"
			// seeds resendCount with 2.
			resendCount = Integer.parseInt(ne0002Model.msgIndex);
			// 短信提示信息
			((TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info)).setText(ne0002Model.smsTitle);
		}
		((TextView) findViewById(R.id.tv_number_audio)).setText(audioCarBean.getOrderNo());
		//登陆密码和支付密码关联输入
		InputLinker.link(findViewById(R.id.et_first), secondEdit);
		SecureKeyboard.attach(firstEdit, null, null, "");
		SecureKeyboard.attach(secondEdit, null, null, "");
		SecureKeyboard.attach(thirdEdit, null, null, "");
		// 发短信
		sendCodeHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject resultJson) throws JSONException {
				if(resultJson != null){
					// Expects a "response" array whose first element holds "status" and a "result"
					// object; if any of these is missing, JSONException is thrown out of the
					// handler.
					JSONObject rspObj = resultJson.getJSONArray("response").getJSONObject(0);
					JSONObject resultObj = rspObj.getJSONObject("result");
					String status = rspObj.getString("status");
					if ("01".equals(status)) {
						// 解析json
						if (null == ne0002Model) {
							ne0002Model = new NetBankResult.NE0002Model();
						}
						ne0002Model.smsFlowNo = resultObj.optString("smsFlowNo");
						ne0002Model.valFlag = resultObj.optString("valFlag");
						ne0002Model.maxTime = resultObj.optString("maxTime");
						ne0002Model.resentCount = resultObj.optString("resentcount");
						ne0002Model.msgIndex = resultObj.optString("msgindex");
						ne0002Model.smsTitle = resultObj.optString("smsTitle");
						ne0002Model.customerId = resultObj.optString("cstmerId");
						String msgindex = ne0002Model.msgIndex;		//本次发送的短信对应序号
						// When the local count is within the server's resentcount, the hint index
						// is rebuilt locally, otherwise the server's msgindex is kept; for
						// example, resendCount 3 and resentcount "5" give "03". The parse throws
						// if resentcount is empty or non-numeric.
						if(resendCount <= Integer.parseInt(ne0002Model.resentCount)){
							msgindex = "0" + resendCount;
						}
						checkCodeEdit.setHint("请输入序号为" + msgindex + "");
					}else{
						// Any status other than "01" shows the error dialog built from the result
						// object, and ne0002Model is left unchanged.
						RequestHelper.showErrorDialog(resultObj);
					}
				}
			}
		};

		// 重置密码
		resetHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject resultJson) throws JSONException {
				if (resultJson != null) {
					JSONObject rspObj = resultJson.getJSONArray("response").getJSONObject(0);
					JSONObject resultObj = rspObj.getJSONObject("result");
					String status = rspObj.getString("status");
					if ("01".equals(status)) {
						Intent intent = new Intent();
						intent.setClass(mContext, Audio_UpdatePinSuccessActivity.class);
						intent.putExtra("operationType",operationType);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			}
		};

		// 修改支付密码
		confirmHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject resultJson) throws JSONException {
				if (resultJson != null) {
					JSONObject rspObj = resultJson.getJSONArray("response").getJSONObject(0);
					JSONObject resultObj = rspObj.getJSONObject("result");
					String status = rspObj.getString("status");
					if ("01".equals(status)) {
						Intent intent = new Intent();
						intent.setClass(mContext, Audio_UpdatePinSuccessActivity.class);
						intent.putExtra("operationType",operationType);
						intent.putExtra("title", title);
						startActivity(intent);
					}
				}
			}
		};
		TextAlignHelper.apply(this);

		// 获取验证码
		checkCodeButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		checkCodeButton.setText("");
		checkCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The old code is cleared on every click, and the countdown starts before the
				// request limit is checked, so the button is also disabled when the logout dialog
				// appears.
				checkCodeEdit.setText(null);
				// Starting at countdownSeconds - 1 makes the total wait equal countdownSeconds;
				// for example, 60 posts 59, counts down to 0 once per second, then re-enables the
				// button at -1.
				countdownHandler.sendEmptyMessage(countdownSeconds - 1);

				if(requestCount >= 3){
					RequestHelper.showLogoutDialog(Audio_UpdatePinActivity.this);
					return;
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("txCode", "");
				map.put("", "");
				map.put("", audioCarBean.getOrderNo());

				// Both counters are raised before the reply arrives, so a request that fails still
				// counts toward the limit of three.
				resendCount += 1;
				requestCount += 1;
				RequestHelper.sendRequest(Audio_UpdatePinActivity.this, sendCodeHandler, map, false);
			}
		});
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides checking, validateInput stores the field text that the submit methods
				// read.
				if (validateInput()) {
					Log.e("edddd",operationType);
					// Any other operationType passes validation and then does nothing.
					if("0".equals(operationType)){
						confirmPayPwd();
					}else if("1".equals(operationType)){
						confirmNewPwd();
					}
				}
			}
		});
	}

	/**
	 * [[修改支付密码]]
	 */
	private void confirmNewPwd() {
		// Runs the NE0004 request off the main thread; the returned string is only logged, and
		// onResult opens the success screen without looking at the background result.
		new WorkerThread(this) {
			@Override
			protected Object runInBackground(Object... obj) throws FrameworkException {
				Context context = getBaseContext();
				String orderNo = audioCarBean.getOrderNo();
				String userId = audioCarBean.getUserId();
				String plateNumber = audioCarBean.getPlateNumber();
				String mobileNo = audioCarBean.getMobileNo();
				String otherFee = audioCarBean.getOtherFee();
				String orderNetBank = ne0001Model.data;
				app.getSettingManager().release();
				// Replaces the cached text with SafeHelper.transformBytes output over the
				// platform-default-charset bytes, so these fields no longer hold what the user
				// typed.
				firstPwd = SafeHelper.transformBytes(firstPwd.getBytes());
				secondPwd = SafeHelper.transformBytes(secondPwd.getBytes());
				String newPayPass = firstPwd;
				String curPayPass = secondPwd;
				// Device info goes into the static NetbankInterface.extraResult, which is shared,
				// so it is set right before each request.
				NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(context);
				// The literal after curPayPass matches the mode, "1" here and "0" in the NE0003
				// call of confirmPayPwd.
				String retValue = NetbankInterface.requestNE0004(context, "", orderNo, userId, plateNumber, mobileNo, otherFee, "1", "", "", "", orderNetBank, "000000000000", curPayPass, "1", newPayPass, "", "", "", "");
				Logger.debug("requestNE0004   retValue:" + retValue);
				return null;
			}

			@Override
			protected void onResult(Object result) {
				onBackPressed();
				Intent intent = new Intent();
				intent.setClass(mContext, Audio_UpdatePinSuccessActivity.class);
				intent.putExtra("operationType",operationType);
				intent.putExtra("title", title);
				startActivity(intent);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
			}

			@Override
			protected void onCancel() {
				// Cancelling only leaves this screen; no success screen is opened.
				onBackPressed();
			}
		}.execute2(new Object[0]);
	}

	/**
	 * [[确认修改密码，提交修改支付密码报文]]
	 */
	private void confirmPayPwd() {
		// Mode-"0" submission: the same as confirmNewPwd, plus the SMS code and the flow fields
		// from ne0002Model, sent through NE0003.
		new WorkerThread(this) {
			@Override
			protected Object runInBackground(Object... obj) throws FrameworkException {
				Context context = getBaseContext();
				String orderNo = audioCarBean.getOrderNo();
				String userId = audioCarBean.getUserId();
				String plateNumber = audioCarBean.getPlateNumber();
				String mobileNo = audioCarBean.getMobileNo();
				String otherFee = audioCarBean.getOtherFee();
				String orderNetBank = ne0001Model.data;
				app.getSettingManager().release();
				firstPwd = SafeHelper.transformBytes(firstPwd.getBytes());
				secondPwd = SafeHelper.transformBytes(secondPwd.getBytes());
				String newPayPass = firstPwd;
				String curPayPass = secondPwd;
				//验证码
				String shortMsgRand = checkCodeEdit.getText().toString();
				// These come from the latest successful SMS reply, or from the intent's model if
				// no code was requested here.
				String smsFlowNo = ne0002Model.smsFlowNo;
				String valFlag = ne0002Model.valFlag;
				String cstmerId = ne0002Model.customerId;
				NetbankInterface.extraResult = NetBankResult.DeviceInfo.fromContext(context);
				String retValue = NetbankInterface.requestNE0003(context, "", orderNo, userId, plateNumber, mobileNo, otherFee, "1", "", "", "", orderNetBank, "000000000000", curPayPass, "0", newPayPass, shortMsgRand, smsFlowNo, valFlag, cstmerId);
				Logger.debug("requestNE0003   retValue:" + retValue);
				return null;
			}

			@Override
			protected void onResult(Object result) {
				onBackPressed();
				Intent intent = new Intent();
				intent.setClass(mContext, Audio_UpdatePinSuccessActivity.class);
				intent.putExtra("operationType",operationType);
				intent.putExtra("title", title);
				startActivity(intent);
			}

			@Override
			protected void onFinish() {
				super.onFinish();
			}

			@Override
			protected void onCancel() {
				onBackPressed();
			}
		}.execute2(new Object[0]);
	}

	/**
	 * 密码输入校验
	 */
	private boolean validateInput() {
		// Checks run in order, and the first failure shows a toast and returns false. Mode "1"
		// needs first, second and third to be at least 6 characters, second not too simple, second
		// equal to third, and first different from third. Mode "0" needs first to be at least 6
		// and not too simple, second at least 6 and equal to first, and a check code of exactly 6
		// characters. Any other mode returns true with no checks.
		firstPwd = firstEdit.getText().toString();
		secondPwd = secondEdit.getText().toString();
		thirdPwd = thirdEdit.getText().toString();
		if("1".equals(operationType)){
			if (TextUtils.isEmpty(firstPwd) || firstPwd.length() < 6) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(secondPwd) || secondPwd.length() < 6) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			}else if(PasswordUtils.isTooSimple(secondPwd)){
				Toast.makeText(mContext, "新支付密码过于简单！", Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(thirdPwd) || thirdPwd.length() < 6) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			} else if (!secondPwd.equals(thirdPwd)) {
				Toast.makeText(mContext, "新支付密码和确认新支付密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				return false;
			} else if (firstPwd.equals(thirdPwd)) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else if("0".equals(operationType)){
			if (TextUtils.isEmpty(firstPwd) || firstPwd.length() < 6) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			}else if(PasswordUtils.isTooSimple(firstPwd)){
				Toast.makeText(mContext, "支付密码过于简单！", Toast.LENGTH_SHORT).show();
				return false;
			} else if (TextUtils.isEmpty(secondPwd) || secondPwd.length() < 6) {
				Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
				return false;
			} else if (!firstPwd.equals(secondPwd)) {
				Toast.makeText(mContext, "支付密码和确认支付密码不一致，请重新 输入！", Toast.LENGTH_SHORT).show();
				return false;
			}
			checkCode = checkCodeEdit.getText().toString();
			// The length test alone already rejects the empty string; "12345" and "1234567" both
			// fail.
			if(checkCode.equals("") || checkCode.length() != 6){
				Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so the delayed chain does not touch the button after
		// the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*******************************************
	 * 验证码倒计时
	 ******************************************/
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the seconds left; each message reposts what - 1 after 1000 ms, and
			// -1 restores the clickable button. Because the button is unclickable while counting,
			// a second chain cannot start.
			int remainSecond = msg.what;
			if (remainSecond >= 0) {
				checkCodeButton.setClickable(false);
				checkCodeButton.setText("" + remainSecond + ")");
				checkCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(remainSecond - 1, 1000);
			} else {
				checkCodeButton.setClickable(true);
				checkCodeButton.setText("");
				checkCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		};
	};

}
