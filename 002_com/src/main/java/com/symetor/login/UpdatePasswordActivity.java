/*
 * Forces a password change: the user types the old password, the new one twice and an SMS security
 * code, and can ask the server to send that code again. loadParams reads intent extras giving the
 * SMS flow number, message index, resend limit, timeout, tip and mode flags. It also binds
 * timerTip and secCodeEdit, so it must run before initViews. Each send click queues an NP0008
 * request and starts countdownHandler, which locks the send button for the timeout. Submit
 * validates the input locally and queues NUP001, whose reply passwordResponseHandler turns into
 * the success screen or a toast.
 */
package com.symetor.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.drawer.DrawerManager;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.dataCollection.entity.LoginType;
import com.symetor.setting.ThemeBackgroundHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends CcbCommBaseAct {
	private CcbSafePasswordEditText oldPwdEdit;
	private TextView oldPwdLabel;
	
	private CcbSafePasswordEditText newPwdEdit;
	private TextView newPwdLabel;
	
	private CcbSafePasswordEditText confirmPwdEdit;
	private TextView confirmPwdLabel;
	
	private EditText secCodeEdit;
	private TextView secCodeLabel;
	
	private TextView timerTip;
	private Button sendCodeButton;

	private int timeoutSeconds;
	private String timeStr;
	private String msgIndexStr;
	private String numStr;
	private String needFlag;
	private String tip;
	private String smsFlowNo;
	private String passUpFlag;

	private int maxSendCount; // 重新发送安全码的次数上限
	private int msgIndex; // 短信序号
	private Context context;
	/**
	 * Counts send clicks on this screen, so the first click makes it 1; it is compared with
	 * maxSendCount and sent as num.
	 */
	private int sendCount = 0;
	/**
	 * These two RequestInfo objects are reused for every submit and every send; each click
	 * overwrites their fields.
	 */
	private RequestInfo request = new RequestInfo();
	private RequestInfo smsRequest = new RequestInfo();
	/**
	 * Built once when the activity object is created; both the SMS and the password requests go to
	 * this address.
	 */
	private String requestUrlValue = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);

	private CcbApplication app;
	/**
	 * msg.what holds the seconds left. Each value of zero or more is shown, keeps the button
	 * disabled and grey, and posts the next value one second later; -1 restores the button. With
	 * timeoutSeconds 59 the user sees 59 down to 0, sixty seconds in all.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what >= 0) {
				sendCodeButton.setClickable(false);
				sendCodeButton.setText(getResources().getString(R.string.send_seccode_out_time)
						+ msg.what + getResources().getString(R.string.send_seccode_second));
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
			} else {
				sendCodeButton.setClickable(true);
				sendCodeButton.setText(getResources().getString(R.string.ebank_send_validation_code));
				sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sec_login_update_password);
		
		app = CcbApplication.jsonResults();
		context = this;

		// loadParams goes first because it sets secCodeEdit and timerTip, which initViews uses.
		loadParams();
		initViews();
		
		TextAlignHelper.apply(this);
	}

	private void initViews() {
		
		TextView title = (TextView) findViewById(com.symetor.common.R.id.ccb_title_text);
		title.setText(getResources().getString(R.string.update_password_title));
		
		View returnButton = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		// Both title buttons are hidden; with back also blocked in onKeyDown, the user cannot
		// leave without acting.
		returnButton.setVisibility(View.GONE);
		View right_btn = findViewById(com.symetor.common.R.id.ccb_title_right_btn);
		right_btn.setVisibility(View.GONE);
		
		TextView updateHint = (TextView) findViewById(R.id.sec_update_pwd_text_hint_content);
		updateHint.setText(BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "passUpMessage"));
		
		oldPwdLabel = (TextView) findViewById(R.id.sec_update_pwd_text_old_label);
		
		oldPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.sec_update_pwd_edit_old_input);

		SecureKeyboard.attach(oldPwdEdit, null, null);
		
		EditTextHelper.bind(oldPwdEdit, context);
		
		// Tapping a label moves focus to its own field; the same pattern repeats for each input
		// below.
		oldPwdLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) oldPwdEdit);
			}
		});
		
		newPwdLabel = (TextView) findViewById(R.id.sec_update_pwd_text_new_label);
		newPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.sec_update_pwd_edit_new_input);
		SecureKeyboard.attach(newPwdEdit, null, null);
		
		EditTextHelper.bind(newPwdEdit, context);
		
		
		newPwdLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) newPwdEdit);
			}
		});
		
		confirmPwdLabel = (TextView) findViewById(R.id.sec_update_pwd_text_confirm_label);
		confirmPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.sec_update_pwd_edit_confirm_input);
		SecureKeyboard.attach(confirmPwdEdit, null, null);
		
		EditTextHelper.bind(confirmPwdEdit, context);
		
		
		confirmPwdLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) confirmPwdEdit);
			}
		});
		
		secCodeLabel = (TextView) findViewById(R.id.sec_update_pwd_text_sec_code_label);

		SecureKeyboard.attach(secCodeEdit, null, null);
		
		EditTextHelper.bind(secCodeEdit, context);
		
		secCodeLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) secCodeEdit);
			}
		});

		sendCodeButton = (Button) findViewById(R.id.sec_update_pwd_btn_send_code);
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tip is shown and the code field cleared even when the limit is then reached.
				timerTip.setVisibility(View.VISIBLE);
				timerTip.setText(tip);
				sendCount++;
				// The first send keeps the msgIndex from the extras, and each later send moves to
				// the next index. The index wraps from 100 back to 1, so 99 on one send becomes 1
				// on the next.
				if (sendCount > 1) {
					msgIndex++;
				}
				if (msgIndex > 99) {
					msgIndex = 1;
				}
				secCodeEdit.setText("");
				updateCountdownHint();

				// Past the limit no request is sent and the countdown does not start; both dialog
				// buttons exit and clear the session. With num "3", the fourth click shows the
				// dialog.
				if (sendCount > maxSendCount) {
					showRetryDialog(context, getResources().getString(R.string.update_pwd_send_reach_limit));
				} else {
					try {
						smsRequest.url = requestUrlValue;
						smsRequest.showDialog = false;
						smsRequest.handler = smsResponseHandler;
						smsRequest.parserClass = CommonOperation.class.getName();
						HashMap<String, String> sendBody = new HashMap<String, String>();
						sendBody.put("txCode", "NP0008");
						sendBody.put("smsFlowNo", smsFlowNo);
						sendBody.put("msgIndex", msgIndex + "");
						sendBody.put("branchCode", "*");
						sendBody.put("num", sendCount + "");
						// timeoutSeconds was stored one less than the timeStr extra, so a timeStr
						// of 60 goes out as 60 again.
						sendBody.put("timeStr", (timeoutSeconds + 1) + "");

						sendBody.put("mobileNo", CcbApplication.jsonResults().getMobileNo());

						// flag 1 marks only the first send on this screen.
						if (sendCount == 1) {
							sendBody.put("flag", "1");
						}
						smsRequest.body = sendBody;
						RequestQueue.getInstance().submit((Object) smsRequest);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
					// Runs even after an exception while building the request, so the button is
					// locked whenever the limit is not exceeded.
					countdownHandler.sendEmptyMessage(timeoutSeconds);
				}
			}
		});

		Button nextButton = (Button) findViewById(R.id.sec_update_pwd_btn_next);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setBackgroundResource(R.drawable.button_gray_style);
		// The label follows passUpFlag 0 or 1; any other value keeps the layout's text.
		if ("0".equals(passUpFlag))
		{
			nextButton.setText(context.getResources().getString(R.string.update_password_back_login));
		}else if ("1".equals(passUpFlag))
		{
			nextButton.setText(context.getResources().getString(R.string.update_password_message_back));
		}
		nextButton.setOnClickListener(nextClickListener);

		Button submitButton = (Button) findViewById(R.id.sec_update_pwd_btn_submit);

		submitButton.setOnClickListener(submitClickListener);
	}

	private void loadParams() {
		
		passUpFlag = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "passUpFlag");
		msgIndexStr = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "msgIndex");
		timeStr = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "timeStr");
		numStr = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "num");
		tip = BtwapUtils.getStringExtra(this, "tip");
		needFlag = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "needFlag");
		smsFlowNo = BtwapUtils.getStringExtra(UpdatePasswordActivity.this, "smsFlowNo");

		try {
			// Parsing stops at the first value that is null or not a number; the fields after it
			// keep their zero defaults, while timeoutSeconds falls back to 59. A bad num thus
			// leaves maxSendCount at 0, so the very first send hits the limit dialog.
			maxSendCount = Integer.valueOf(numStr); // 重新发送安全码的次数上限
			msgIndex = Integer.valueOf(msgIndexStr);
			// Stored one less than the extra because the countdown shows zero as its last tick.
			timeoutSeconds = Integer.valueOf(timeStr) - 1; // 短信验证码超时时间设置
		} catch (Exception ex) {
			Logger.error(ex.toString());
			timeoutSeconds = 59;
		}
		
		timerTip = (TextView) findViewById(R.id.sec_update_pwd_text_timer_tip);
		timerTip.setVisibility(View.GONE);
		secCodeEdit = (EditText) findViewById(R.id.sec_update_pwd_input_sec_code);
		secCodeEdit.setHint(getResources().getString(R.string.mts_sec_code));
	}

	private EbsBaseHandler smsResponseHandler = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject resStr) throws JSONException {
			JSONArray array = resStr.getJSONArray("response");
			// Only logs retValue of the first result; the screen does not react to the send reply.
			JSONObject result = ((JSONObject)array.get(0)).getJSONObject("result");
			Logger.debug(result.getString("retValue"));
		}
	};

	private OnClickListener nextClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Mode 0 clears the session before returning. Any other mode, null included, runs the
			// data collection and upload first, and a JSONException from the upload is only
			// printed.
			if ("0".equals(passUpFlag))
			{
				app.clearSession();
				UpdatePasswordActivity.this.setResult(RESULT_OK);
				finish();
			}else{
				
				DrawerManager.clearMenu();
				Logger.info("******数据归集开始******");
				CcbApplication.jsonResults().dataCollector.collect(LoginType.MOBILE_BANK, CcbApplication.jsonResults().getLoginUserId());
				try {
					CcbApplication.jsonResults().dataCollector.upload();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Logger.info("******数据归集结束******");
				
				UpdatePasswordActivity.this.setResult(RESULT_OK);
				finish();
				
			}
			
		}
	};

	private OnClickListener submitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			String oldPsw = oldPwdEdit.getText().toString();
			String newPsw = newPwdEdit.getText().toString();
			String conPsw = confirmPwdEdit.getText().toString();

			// Checks run in order: old, new, confirm. Each must be non-empty and at least 6
			// characters, and the first failure shows its toast and stops; only after all three
			// pass is confirm compared with new.
			if (BtwapUtils.isEmpty(oldPsw) || oldPsw.length() < 6) {
				CommToast.show(context, getResources().getString(R.string.update_pwd_old_cannot_empty));
				return;
			} else if (BtwapUtils.isEmpty(newPsw) || newPsw.length() < 6) {
				CommToast.show(context, getResources().getString(R.string.update_pwd_new_cannot_empty));
				return;
			} else if (BtwapUtils.isEmpty(conPsw) || conPsw.length() < 6) {
				CommToast.show(context, getResources().getString(R.string.input_init_pwd));
				return;
			} else {
				if (!conPsw.equals(newPsw)) {
					CommToast.show(context, getResources().getString(R.string.update_Password_notSame));
					return;
				}
			}

			String secCode = secCodeEdit.getText().toString();

			request.url = requestUrlValue;
			request.context = context;
			request.handler = passwordResponseHandler;
			request.parserClass = CommonOperation.class.getName();

			HashMap<String, String> body = new HashMap<String, String>();
			body.put("txCode", "NUP001");
			body.put("flag", "1");
			// The body takes getVisibilitext values, not the getText strings checked above.
			body.put("oldPassword", oldPwdEdit.getVisibilitext().toString());// 原密码
			body.put("newPassword", newPwdEdit.getVisibilitext().toString());// 新密码
			body.put("confirmPassword", confirmPwdEdit.getVisibilitext().toString());// 密码确认
			body.put("secCode", secCode);// 短信校验码
			// secFlag and secFlow come straight from the needFlag and smsFlowNo extras.
			body.put("secFlag", needFlag);// 短信方式
			body.put("secFlow", smsFlowNo);

			request.body = body;

			RequestQueue.getInstance().submit((Object) request);
		}

	};
	private EbsBaseHandler passwordResponseHandler = new EbsBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject resStr) throws JSONException {
			// errCode anywhere in the JSON text sends the reply to the inherited error handling.
			if (resStr.toString().contains("errCode")) {

				handleDefaultErr(resStr);
				
			} else {

				JSONArray array = resStr.getJSONArray("response");
				JSONObject res = (JSONObject) array.get(0);
				JSONObject result = res.getJSONObject("result");

				String retCode = result.getString("retCode");

				// retCode 1 opens the success screen; an empty retCode does nothing, and any other
				// value shows the failure toast.
				if (!BtwapUtils.isEmpty(retCode)) {
					if ("1".equals(retCode)) {
						Intent intent = new Intent();
						intent.setClass(UpdatePasswordActivity.this, UpdatePswSuccessActivity.class);
						// FLAG_ACTIVITY_FORWARD_RESULT hands this screen's result target to the
						// success screen, so the caller of this screen receives the success
						// screen's result.
						intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
						UpdatePasswordActivity.this.setResult(RESULT_OK);
						startActivity(intent);
						DrawerManager.clearMenu();
						finish();
					} else {
						CommToast.show(context, getResources().getString(R.string.update_pwd_fail));
						return;
					}
				}

			}

		}
	};

	// 显示重新发送提示框
		private void showRetryDialog(Context context, String errorMessage) {
			
			DialogUtil.showDialog(context, true, 
					null,
					context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					errorMessage, 
					context.getResources().getString(R.string.resend_security_code),
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							// Both buttons do the same thing: leave the screen and clear the
							// session.
							exitAndClear();
							dialog.dismiss();
						}
					}, 
					context.getResources().getString(R.string.cancel),
					new DialogUtil.DialogButtonListener() {

						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							exitAndClear();
							dialog.dismiss();
						}
					});
		}

		/**
		 * Indexes below 10 use the front text, and two-digit indexes use the front1 text; each is
		 * followed by the index and the tail text.
		 */
		private void updateCountdownHint() {
			// 设置安全码输入框的提示语
			if (msgIndex < 10) {
				secCodeEdit.setHint(getResources().getString(R.string.mts_sec_apply_hint_front)
						+ msgIndex + getResources().getString(R.string.mts_sec_apply_hint_tail));
			} else {
				secCodeEdit.setHint(getResources().getString(R.string.mts_sec_apply_hint_front1)
						+ msgIndex + getResources().getString(R.string.mts_sec_apply_hint_tail));
			}
		}

		// 屏蔽返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Consumes back so the key cannot leave this screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}

		// 退出并清除数据
		private void exitAndClear() {
			// Hides the keyboard only when some view holds focus, then finishes the screen and
			// clears the session.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (this != null) {
				// getCurrentFocus() returns null when no view has focus, and no token is taken
				// then.
				View focus = getCurrentFocus();
				IBinder token = focus != null ? focus.getWindowToken() : null;
				if (token != null)
					imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			app.clearSession();
		}

		@Override
		protected void onResume() {
			super.onResume();
			ThemeBackgroundHelper.applyHomeBackground(findViewById(R.id.bankRoot), context);
		}

		@Override
		protected void onDestroy() {
			// Drops the pending countdown ticks so none updates sendCodeButton after the activity
			// is gone.
			countdownHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
}
