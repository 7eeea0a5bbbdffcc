/*
 * An account activation screen that pairs an SMS verification code with the account password.
 * onCreate reads the account details and SMS parameters from the launching Intent, then initViews
 * shows them and starts a countdown that keeps the resend button locked. A resend tap raises
 * sendCount and currentMsgIndex, sends an NP0008 request through the shared request object and
 * restarts the countdown. A submit tap checks both fields and sends an NP0002 request. The reply
 * either opens ActivateIsOkActivity or shows a warning dialog.
 */
package com.symetor.myacc.activate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateActivity extends CcbBaseAct
{
	private TextView accountNoText;
	private TextView accountTypeText;
	private TextView accountAliasText;
	/**账户类型的描述信息*/
	private String accountTypeDesc;
	/**账户的别名*/
	private String accountAlias;
	/**账户*/
	private String accountNo;
	/**校验码的序号*/
	private String msgIndex;
	/**重发验证码前等待的秒数*/
	private String timeStr;
	/**发送验证码的最大次数*/
	private String num;
	/**提示信息*/
	private String tip;
	private String valFlag;
	/**短信流水号*/
	private String smsFlowNo;
	/**提示信息的显示*/
	private TextView tipText;
	/**清除密码域的按钮*/
	private TextView clearPasswordText;
	/**清除验证码域的按钮*/
	private TextView clearCodeText;
	/**密码*/
	private CcbSafePasswordEditText passwordEdit;
	/**验证码*/
	private EditText codeEdit;
	/**再次发送验证码的按钮*/
	private Button resendButton;
	/**提交按钮*/
	private Button submitButton;
	/**当前校验码的序号*/
	private int currentMsgIndex;
	/**最大发送次数*/
	private int maxSendCount;
	/**重发倒计时的秒数*/
	private int countdownSeconds;

	/**
	 * A single RequestInfo is reused by every resend tap. Each tap overwrites its handler, parser
	 * and body before submitting it again.
	 */
	private RequestInfo request = new RequestInfo();

	/**
	 * Counts the resends made on this screen and is compared with maxSendCount before each one.
	 * The initial code sent before this screen opened is not counted.
	 */
	private int sendCount = 0;
	
	/**
	 * message.what carries the seconds left, and each message re-posts itself one second later
	 * with one less. Starting from 60, the button shows 60 down to 0, locked and gray. The message
	 * with -1 makes it clickable again and restores its label and style.
	 */
	private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int secondsLeft = message.what;
            if (secondsLeft >= 0) {
            	resendButton.setClickable(false);
            	resendButton.setText(getResources().getString(R.string.sms_resend_countdown_prefix) + secondsLeft + getResources().getString(R.string.sms_resend_countdown_suffix));
            	resendButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                countdownHandler.sendEmptyMessageDelayed(secondsLeft - 1, 1000);
            } else {
            	resendButton.setClickable(true);
            	resendButton.setText(getResources().getString(R.string.sms_get_code));
            	resendButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };


	/**
	 * Handles replies to resend requests by reading response[0].result.retValue and logging it. A
	 * reply without those keys throws JSONException inside handleRightJson.
	 */
	private EbsBaseHandler activateCallback = new EbsBaseHandler()
	{

		@Override
		protected void handleRightJson(JSONObject retJsonObj) throws JSONException {
			String retInfo = ((JSONObject)retJsonObj.getJSONArray("response").get(0)).getJSONObject("result").getString("retValue");
			Logger.debug(retInfo);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set before initViews, because EditTextHelper.register and the limit dialog take
		// mContext.
		mContext = this;
		setContentView(R.layout.activate_nepcc_repeat_index);

		CcbApplication.jsonResults().setTitle(getResources().getString(R.string.activate_nepcc_title), this);
		// msgIndex, num and timeStr must hold decimal integers, because initViews parses them. A
		// missing or non-numeric value throws NumberFormatException during onCreate.
		this.accountNo = getIntent().getStringExtra("accNo");
		this.accountTypeDesc = getIntent().getStringExtra("accTypeDesc");
		this.accountAlias = getIntent().getStringExtra("accAlias");
		this.msgIndex = getIntent().getStringExtra("msgIndex");
		this.timeStr = getIntent().getStringExtra("timeStr");
		this.num = getIntent().getStringExtra("num");
		this.tip = getIntent().getStringExtra("tip");
		this.valFlag = getIntent().getStringExtra("valFlag");
		this.smsFlowNo = getIntent().getStringExtra("smsFlowNo");

		// Both calls come after setContentView, since they look views up in that layout.
		initTitleBar();
		initViews();
	}

	private void initTitleBar()
	{
		super.useDefaultTitle(getResources().getString(R.string.activate_nepcc_title), false, true);
		findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ActivateActivity.this.finish(null);
			}
		});
	}

	private void initViews()
	{
		this.accountNoText = ((TextView)findViewById(R.id.repeat_reg_account));
		this.accountTypeText = ((TextView)findViewById(R.id.repeat_account));
		this.accountAliasText = ((TextView)findViewById(R.id.repeat_accouttype));
		this.tipText = ((TextView)findViewById(R.id.repeat_tip));

		this.accountNoText.setText(this.accountNo);
		this.accountTypeText.setText(this.accountTypeDesc);
		this.accountAliasText.setText(this.accountAlias);
		this.tipText.setText(this.tip);
		this.clearPasswordText = ((TextView)findViewById(R.id.repeat_clear_pwd));
		this.clearCodeText = ((TextView)findViewById(R.id.repeat_clear_serial));
		this.passwordEdit = ((CcbSafePasswordEditText)findViewById(R.id.repeat_input_pwd));
		this.codeEdit = ((EditText)findViewById(R.id.repeat_input_serial));
		// Both input fields are registered with EditTextHelper and, further down, get a
		// SecureKeyboard with null extra arguments.
		EditTextHelper.register(this.codeEdit, mContext);
		EditTextHelper.register(this.passwordEdit, mContext);

		this.clearPasswordText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// This only passes the field to AppHelper.enableFocus. No text is changed in this
				// listener.
				AppHelper.enableFocus((View) passwordEdit);
			}
		});
		this.clearCodeText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				AppHelper.enableFocus((View) codeEdit);
			}
		});
		SecureKeyboard.attach(this.codeEdit, null, null);
		SecureKeyboard.attach(this.passwordEdit, null, null);

		// The three numeric extras are converted once here. Later taps work on these ints, not on
		// the strings.
		this.currentMsgIndex = Integer.valueOf(this.msgIndex).intValue();
		this.maxSendCount = Integer.valueOf(this.num).intValue();
		this.countdownSeconds = Integer.parseInt(this.timeStr);

		// Indexes below 10 take the activate_sms_hint_prefix string and larger ones take
		// sms_hint_index_prefix. For example, msgIndex "7" gives the activate prefix, 7 and the
		// suffix, while "12" gives the other prefix.
		if (currentMsgIndex < 10)
			this.codeEdit.setHint(getResources().getString(R.string.activate_sms_hint_prefix) + this.currentMsgIndex + getResources().getString(R.string.sms_hint_index_suffix));
		else {
			this.codeEdit.setHint(getResources().getString(R.string.sms_hint_index_prefix) + this.currentMsgIndex + getResources().getString(R.string.sms_hint_index_suffix));
		}
		this.resendButton = ((Button)findViewById(R.id.repeat_index_btn));
		this.resendButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// With num of 3 the fourth tap shows the limit dialog; the code, the hint and the
				// index stay as they were and no request goes out.
				if (ActivateActivity.this.sendCount >= ActivateActivity.this.maxSendCount) {
					ActivateActivity.this.showErrorDialog(ActivateActivity.this.mContext, null, getResources().getString(R.string.update_login_pwd_too_many_attempts));
					return;
				}
				// The previous code is cleared because the new SMS will carry the next index.
				ActivateActivity.this.codeEdit.setText(null);
				ActivateActivity.this.sendCount += 1;
				ActivateActivity.this.currentMsgIndex += 1;
				// The index wraps after 99, so 99 becomes 100 and then 1. After a tap it always
				// lies between 1 and 99, and 1 falls back to the below-10 hint.
				if (currentMsgIndex > 99) {
					currentMsgIndex = 1;
				}
				if (currentMsgIndex > 9) {
					codeEdit.setHint(getResources().getString(R.string.sms_hint_index_prefix) + currentMsgIndex + getResources().getString(R.string.sms_hint_index_suffix));
				}
				else {
					codeEdit.setHint(getResources().getString(R.string.activate_sms_hint_prefix) + currentMsgIndex + getResources().getString(R.string.sms_hint_index_suffix));
				}

				try {
					// No progress dialog is shown for a resend, and replies go to
					// activateCallback.
					ActivateActivity.this.request.showDialog = false;
					ActivateActivity.this.request.handler = ActivateActivity.this.activateCallback;
					ActivateActivity.this.request.parserClass = CommonOperation.class.getName();

					HashMap body = new HashMap();
					body.put("txCode", "NP0008");
					body.put("smsFlowNo", smsFlowNo);
					// Both values are sent as decimal strings. num carries sendCount after the
					// increment, so the first resend sends "1".
					body.put("msgIndex", "" + ActivateActivity.this.currentMsgIndex);
					body.put("branchCode", "*");
					body.put("num", "" + ActivateActivity.this.sendCount);
					body.put("timeStr", timeStr);
					body.put("mobileNo", "");
					ActivateActivity.this.request.body = body;

					// Any exception while building or submitting the request is only logged. The
					// countdown below still restarts.
					RequestQueue.getInstance().submit((Object) ActivateActivity.this.request);
				} catch (Exception ex) {
					Logger.error(ex.toString());
				}
				// The button is locked again for countdownSeconds, whether or not the submit
				// threw.
				ActivateActivity.this.countdownHandler.sendEmptyMessage(ActivateActivity.this.countdownSeconds);
			}
		});
		// The first countdown starts as soon as the views exist, so a resend is possible only
		// after timeStr seconds.
		this.countdownHandler.sendEmptyMessage(this.countdownSeconds);
		this.submitButton = ((Button)findViewById(R.id.repeat_reg_submit_btn));
		this.submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				String code = ActivateActivity.this.codeEdit.getText().toString();
				String pwd = ActivateActivity.this.passwordEdit.getText().toString();
				// The code must be non-empty and the password at least 6 characters, checked in
				// that order. Only the first failing check shows a warning.
				if ((BtwapUtils.isEmpty(code)) || (code.length() == 0)) {
					ActivateActivity.this.showWarning(getResources().getString(R.string.activate_code_empty));
				}
				else if ((BtwapUtils.isEmpty(pwd)) || (pwd.length() < 6))
					ActivateActivity.this.showWarning(getResources().getString(R.string.activate_pwd_too_short));
				else {
					// Unlike resend, each submit builds a new RequestInfo with its own reply
					// handler.
					final RequestInfo request = new RequestInfo();
					request.handler = new EbsBaseHandler()
					{
						@Override
						protected void handleRightJson(JSONObject retJsonObj) throws JSONException {
							// Any reply whose text contains "errCode" anywhere goes to
							// handleDefaultErr. Otherwise isSimplePsw "0" opens the success screen
							// and "1" shows the activate_warning dialog. Any other value does
							// nothing.
							if (retJsonObj.toString().contains("errCode"))
								handleDefaultErr(retJsonObj);
							else {
								String isSimplePsw = ((JSONObject)retJsonObj.getJSONArray("response").get(0)).getJSONObject("result").getString("isSimplePsw");
								if ("0".equals(isSimplePsw)) {
									Intent intent = new Intent(ActivateActivity.this, ActivateIsOkActivity.class);
									ActivateActivity.this.startActivity(intent);
								} else if ("1".equals(isSimplePsw))
									ActivateActivity.this.showWarningDialog();
							}
						}
					};
					request.parserClass = CommonOperation.class.getName();

					HashMap body = new HashMap();
					body.put("txCode", "NP0002");
					body.put("accNo", ActivateActivity.this.accountNo);
					// The password sent comes from getVisibilitext, while the length check above
					// used getText.
					body.put("accPsw", ActivateActivity.this.passwordEdit.getVisibilitext().toString());
					body.put("flag", "0");
					body.put("valCode", ActivateActivity.this.codeEdit.getText().toString());
					body.put("smsFlowNo", ActivateActivity.this.smsFlowNo);
					body.put("valFlag", ActivateActivity.this.valFlag);
					request.body = body;

					RequestQueue.getInstance().submit((Object) request);
				}
			}
		});
	}

	private void showWarningDialog()
	{
		// The dialog is built on MainActivity.getInstance() rather than on this activity. Its
		// single OK button only dismisses it.
		DialogUtil.showAlertDialog(MainActivity.getInstance(), false, null, getResources().getDrawable(R.drawable.jinggao), 
				getResources().getString(R.string.activate_warning), null, null, getResources().getString(R.string.dialog_ok), new DialogUtil.DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	private void showWarning(String desc) {
		// Same single-button alert as showWarningDialog, but it shows the caller's message.
		DialogUtil.showAlertDialog(MainActivity.getInstance(), false, null, getResources().getDrawable(R.drawable.jinggao), desc, null, null, getResources().getString(R.string.dialog_ok), new DialogUtil.DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	private void showErrorDialog(Context context0, Context context1, String msg) {
		// context0 supplies every resource and string. Both buttons dismiss the dialog and call
		// setBackToHome(false), so they behave the same.
		DialogUtil.showTwoButtonDialog(context0, context1, true, null, context0.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), msg, context0.getResources().getString(R.string.update_login_pwd_dialog_ok), new DialogUtil.DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(Dialog dialog)
			{
				dialog.dismiss();
				CcbApplication.jsonResults().setBackToHome(false);
			}
		}
		, context0.getResources().getString(R.string.update_login_pwd_dialog_cancel), new DialogUtil.DialogButtonListener()
		{
			@Override
			public void onDialogButtonClicked(Dialog dialog)
			{
				dialog.dismiss();
				CcbApplication.jsonResults().setBackToHome(false);
			}
		});
	}
}
