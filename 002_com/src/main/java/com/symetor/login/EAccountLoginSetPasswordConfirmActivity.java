/*
 * Confirms setting an e-account login password: the user types the password twice plus an SMS
 * code. parseIntent reads the countdown length, resend limit, message index, flow number and user
 * id from the "intentData" JSON, then starts the resend countdown. countdownHandler re-posts
 * itself once a second and keeps the resend button locked until the count passes zero. Resend
 * advances the message index and count, then sends transaction NP0008. Next sends NLPS02 with both
 * passwords, the code, secFlow and userId. A "01" status opens
 * EAccountLoginSetPasswordSuccessActivity.
 */
package com.symetor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EAccountLoginSetPasswordConfirmActivity extends CcbCommBaseAct {
	private Context context;
	private EditText checkCodeEdit = null;
	private Button resendButton, nextButton;
	private View confirmView = null;
	private int msgIndex = 0;
	private String secMsg;
	/**
	 * Counts resend taps, including the one that reaches the limit. It is also sent to the server
	 * as "num".
	 */
	private int resendCount = 0;
	private RequestInfo smsRequest = new RequestInfo();
	private RequestInfo confirmRequest = new RequestInfo();
	private int maxTime, resendLimit;
	private String secFlow, userId;
	private JSONObject intentJson;
	private String mobileNo = null;
	private CcbSafePasswordEditText passwordEdit;
	private CcbSafePasswordEditText confirmPasswordEdit;

	private String confirmLoginPassword, confirmComLoginPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_setpassword_confirm_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		context = this;
		parseIntent();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Pending countdown messages are dropped so the handler does not touch views after the
		// activity is destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * On any parse failure, such as missing intentData or a missing key, maxTime falls back to 60.
	 * Fields parsed before the failing key keep their values.
	 */
	void parseIntent() {
		try {
			String intentData = getIntent().getStringExtra("intentData");
			intentJson = new JSONObject(intentData);
			maxTime = intentJson.getInt("maxtime");
			resendLimit = intentJson.getInt("resentCount");
			secMsg = intentJson.getString("secMsg");
			msgIndex = intentJson.getInt("msgindex");
			secFlow = intentJson.getString("secFlow");
			userId = intentJson.getString("userId");
			mobileNo = getIntent().getStringExtra("mobileNo");
		} catch (Exception e) {
			Logger.error("---------转换出错--------");
			maxTime = 60;
		}
		// The message is queued on the main looper and handled after onCreate returns, so
		// resendButton is already set by initViews when the first tick runs.
		countdownHandler.sendEmptyMessage(maxTime);
	}

	void initViews() {
		nextButton = (Button)findViewById(R.id.bt_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both passwords are read at click time through getVisibilitext and kept in fields
				// for submitConfirm.
				confirmLoginPassword = passwordEdit.getVisibilitext().toString();
				confirmComLoginPassword = confirmPasswordEdit.getVisibilitext().toString();
				submitConfirm();
			}
		});
		
		confirmView = findViewById(R.id.layout_id_confirmpassword_ll);
		HideKeyboardListener listener = new HideKeyboardListener(this);
		confirmView.setOnClickListener(listener);
		
		TextView loginPasswordTextView = (TextView)findViewById(com.brinolin.main.R.id.id_tv_userPassWd);
		passwordEdit = (CcbSafePasswordEditText)findViewById(com.brinolin.main.R.id.et_userPass);
		SecureKeyboard.attach(passwordEdit, null, null);
		loginPasswordTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(passwordEdit);
			}
		});
		TextView comLoginPasswordTextView = (TextView)findViewById(com.brinolin.main.R.id.tv_comUserPassWd);
		confirmPasswordEdit = (CcbSafePasswordEditText) findViewById(com.brinolin.main.R.id.et_comUserPass);
		SecureKeyboard.attach(confirmPasswordEdit, null, null);
		comLoginPasswordTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus(confirmPasswordEdit);
			}
		});
		
		checkCodeEdit = (EditText) findViewById(com.symetor.android.mif.R.id.et_checkcode);
		((TextView) findViewById(com.symetor.android.mif.R.id.tv_checkcode_info)).setText(secMsg);
		// The index is padded to two digits: 7 becomes "07", while 12 stays "12".
		String seqmsg = msgIndex + "";
		seqmsg = msgIndex <= 9 ? "0" + msgIndex : seqmsg;
		checkCodeEdit.setHint("请输入序号为" + seqmsg + "的验证码");
		resendButton = (Button) findViewById(com.symetor.android.mif.R.id.btn_checkcode);
		resendButton.setText("点击获取");
		resendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCodeEdit.setText(null);
				
				// The count is incremented before the check. With resendLimit 3, taps one and two
				// request codes, and tap three shows the logout dialog instead.
				resendCount++;
				if (resendCount >= resendLimit) {
					RequestHelper.showLogoutDialog(EAccountLoginSetPasswordConfirmActivity.this);
				} else {
					msgIndex++;
					// Wraps after 99 back to 1, not 0, so the shown index always stays within 01
					// to 99.
					if (msgIndex > 99) {
						msgIndex = 1;
					}

					// Starts one below maxTime, so with 60 the button first reads 59. Resend is
					// only clickable once the previous countdown has ended, so two chains do not
					// overlap.
					countdownHandler.sendEmptyMessage(maxTime - 1);
					requestSmsCode();
				}
			}
		});
		new EditTextGroupWatcher(this, new EditTextGroupWatcher.AllReadyListener() {
			@Override
			public void onAllReady(boolean allReady) {
				// Next is enabled or disabled whenever the watcher reports that the screen's
				// inputs are all ready or not.
				setNextEnabled(allReady);
			}
		});
		// Next starts disabled until the watcher first reports all inputs ready.
		setNextEnabled(false);
	}
	
	/**
	 * Disabling uses setClickable plus a gray background rather than setEnabled.
	 */
	private void setNextEnabled(boolean enabled) {
		if (enabled) {
			nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			nextButton.setClickable(true);
		} else {
			nextButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			nextButton.setClickable(false);
		}
	}

	/**
	 * msg.what holds the remaining seconds. Each tick posts what - 1 after 1000 ms, so a start
	 * value of 60 shows 60 down to 0, and the -1 tick re-enables the button.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int time = msg.what;
			if (time >= 0) {
				resendButton.setClickable(false);
				resendButton.setText("重新获取(" + time + ")");
				resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(time - 1, 1000);
			} else {
				resendButton.setClickable(true);
				resendButton.setText("重新获取");
				resendButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	/**
	 * The single confirmRequest instance is reused on each tap. It shows a progress dialog, unlike
	 * the SMS request.
	 */
	void submitConfirm() {
		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
		confirmRequest.url = url;
		confirmRequest.context = context;
		confirmRequest.showDialog = true;
		confirmRequest.handler = confirmResponseHandler;
		confirmRequest.parserClass = CommonOperation.class.getName();

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NLPS02");
		body.put("confirLogP", confirmLoginPassword);
		body.put("confirComLogP", confirmComLoginPassword);
		body.put("secCode", checkCodeEdit.getText().toString());
		body.put("secFlow", secFlow);
		body.put("userId", userId);

		confirmRequest.body = body;
		RequestQueue.getInstance().submit(confirmRequest);
	}

	/**
	 * Sends the current msgIndex, resendCount as "num" and maxTime as "timeStr", all as strings.
	 * No dialog is shown, so the countdown stays visible.
	 */
	void requestSmsCode() {
		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
		smsRequest.url = url;
		smsRequest.context = context;
		smsRequest.showDialog = false;
		smsRequest.handler = smsResponseHandler;
		smsRequest.parserClass = CommonOperation.class.getName();

		HashMap<String, String> body = new HashMap<String, String>();
		body.put("txCode", "NP0008");
		body.put("smsFlowNo", secFlow);
		body.put("msgIndex", "" + msgIndex);
		body.put("num", "" + resendCount);
		body.put("timeStr", "" + maxTime);
		body.put("mobileNo", mobileNo);
		body.put("pfUserId", userId);

		smsRequest.body = body;
		RequestQueue.getInstance().submit(smsRequest);
	}

	private EbsBaseHandler smsResponseHandler = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json != null) {
				JSONArray respArray = json.getJSONArray("response");
				JSONObject respObj = respArray.getJSONObject(0);
				JSONObject retJSON = respObj.getJSONObject("result");
				String retStatus = respObj.getString("status");
				// With status "01" and retValue "0", the hint switches to the new index. Any other
				// retValue is only logged, and a status other than "01" shows the server's error
				// dialog.
				if ("01".equals(retStatus)) {
					String retValue = retJSON.getString("retValue");
					if ("0".equals(retValue)) {
						String seqmsg = msgIndex + "";
						seqmsg = msgIndex <= 9 ? "0" + msgIndex : seqmsg;
						checkCodeEdit.setHint("请输入序号为" + seqmsg + "的验证码");
					} else {
						Logger.debug("------------>>>短信发送失败");
					}
				} else {
					RequestHelper.showErrorDialog(retJSON, context);
				}
			}
		}
	};

	private EbsBaseHandler confirmResponseHandler = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			if (json != null) {
				JSONArray respArray = json.getJSONArray("response");
				JSONObject respObj = respArray.getJSONObject(0);
				String retStatus = respObj.getString("status");
				// On success the next screen opens with custom transitions, while this activity
				// stays in the back stack.
				if ("01".equals(retStatus)) {
					Intent intent = new Intent();
					intent.setClass(EAccountLoginSetPasswordConfirmActivity.this, EAccountLoginSetPasswordSuccessActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.login_activity_open, R.anim.login_activity_close);
				} else {
					JSONObject retJSON = respObj.getJSONObject("result");
					RequestHelper.showErrorDialog(retJSON, context);
				}
			}
		}
	};
}
