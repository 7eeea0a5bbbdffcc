/*
 * Collects an account number, phone, image code and SMS code to unbind quick payment, over two
 * server round trips. Starting the screen requests an image URL, and imageHandler later shows the
 * fetched image. The get-code button builds a string from session data, gets it signed through
 * NP0030, then sends ZFA001 with the form fields. Its reply starts a per-second countdown and
 * stores the SMS flow id. The next button sends ZFA002 with that flow id and the SMS code, and on
 * success opens LoginUnbindingSuccess with the returned key; the watchers and the countdown share
 * flags that decide when get-code is usable.
 */
package com.symetor.unbinding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.SessionOperation;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.EditTextGroupWatcher;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.CardNumberFormatter;
import com.brinolin.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForbidQuickPayActivity extends CcbBaseAct {

	private EditText accountEdit;
	private EditText phoneEdit;
	private EditText confirmPwdEdit;
	private EditText smsCodeEdit;
	private ImageView captchaImage;
	private TextView tipText;
	private TextView captchaLabel;
	private Button nextButton;
	private Button getCodeButton;
	private Button clearAccountButton;
	/**
	 * Start value of the countdown: sendSmsCallback posts countdownSeconds - 1, so the button
	 * label begins at 119 and the reset arrives about 120 seconds later.
	 */
	private int countdownSeconds = 120;
	/**
	 * Holds the text length of confirmPwdEdit, not of smsCodeEdit, because smsWatcher is attached
	 * to confirmPwdEdit in initViews.
	 */
	private int smsLength = 0;
	/**
	 * True while countdownHandler is ticking; every watcher keeps get-code disabled while it is
	 * set, so a running countdown cannot be restarted by typing.
	 */
	private boolean counting = false;
	private boolean phoneFilled = false;
	private boolean accountFilled = false;
	/**
	 * Set only by submitQuery; submitSmsUnbind sends this stored value instead of rereading the
	 * field, so it stays null until a code has been requested.
	 */
	private String accountNo;
	private String phoneNumber;
	private String confirmPwd;
	private String imageUrl;
	/**
	 * Flow id from the ZFA001 reply, which ZFA002 must carry; pressing next before any code was
	 * sent sends null here.
	 */
	private String smsFlowId;
	private String smsCode;
	/**
	 * Signed string from the NP0030 reply, sent as ENDSTRING in ZFA001.
	 */
	private String resultStr;
	private String secretKey;
	private Dialog progressDialog;

	/**
	 * The three watchers apply one rule: get-code is clickable only when account and phone are
	 * non-empty, no countdown runs, and confirmPwdEdit holds at least 5 characters. Each uses its
	 * own field's fresh length plus the flags the other two stored.
	 */
	private TextWatcher accountWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			int len = s.length();
			if (len > 0) {
				accountFilled = true;
				// The clear button appears only when there is account text to clear.
				clearAccountButton.setVisibility(View.VISIBLE);
			} else {
				accountFilled = false;
				clearAccountButton.setVisibility(View.GONE);
			}
			// len > 0 is used here rather than accountFilled, though both were just set to the
			// same value.
			if (len > 0 && phoneFilled && !counting && smsLength >= 5) {
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			} else {
				getCodeButton.setClickable(false);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	private TextWatcher phoneWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			int len = s.length();
			if (len > 0) {
				phoneFilled = true;
			} else {
				phoneFilled = false;
			}
			if (len > 0 && accountFilled && !counting && smsLength >= 5) {
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			} else {
				getCodeButton.setClickable(false);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	private TextWatcher smsWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			smsLength = s.length();
			if (smsLength >= 5 && !counting && phoneFilled && accountFilled) {
				getCodeButton.setClickable(true);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
			} else {
				getCodeButton.setClickable(false);
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};
	/**
	 * Routes all five clickable views; tapping either the image label or the image itself asks for
	 * a new image.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_verificationcodeimage:
			case R.id.tv_creditcardorder_verificationcode:
				CodeTable.sendKhd020Request(ForbidQuickPayActivity.this, true, queryCallback, PlatUrls.getTranUrl());
				break;

			case R.id.next_button:
				submitSmsUnbind();
				break;

			case R.id.getcode_button:
				// Empties the old SMS code before a new one is requested.
				smsCodeEdit.setText("");
				try {
					// Starts the chain NP0030 then ZFA001; if building the auth string throws, the
					// exception is only printed and no request goes out.
					requestSignedParam(buildAuthParam());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.clear_btn:
				// Clearing fires accountWatcher, which hides this button and disables get-code.
				accountEdit.setText(null);
				break;
			}
		}
	};
	/**
	 * Handles the image-query reply: DOCUMENT.BODY.url is kept in imageUrl and handed to
	 * CodeTable.postMessage together with imageHandler, whose message then shows or hides the
	 * image.
	 */
	private CommonHandler queryCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("json的结果是：" + json);
			JSONObject document = json.getJSONObject("DOCUMENT");
			JSONObject body = document.getJSONObject("BODY");
			Logger.info("Document的结果是：" + json.getJSONObject("DOCUMENT"));
			Logger.info("body的结果是：" + body);
			imageUrl = body.getString("url");
			Logger.info("url的结果是：" + imageUrl);
			CodeTable.postMessage(false, imageHandler, imageUrl);
			doAfter200(true);
		}

		@Override
		protected void onFinished() {
			// Falls back to the tap-to-load label and hides the image; imageHandler swaps them
			// back once a drawable arrives.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			captchaLabel.setVisibility(View.VISIBLE);
			captchaImage.setVisibility(View.GONE);
		}
	};
	/**
	 * Takes a RequestInfo from msg.obj and shows its result as the image only when it is non-null;
	 * otherwise the text label is shown again so the user can tap to retry.
	 */
	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Logger.info("Open::imageHandler handleMessage");
			RequestInfo cmd = (RequestInfo) msg.obj;
			if (cmd.result != null) {
				Drawable img = (Drawable) cmd.result;
				if (img != null) {
					captchaImage.setVisibility(View.VISIBLE);
					captchaImage.setBackgroundDrawable(img);
					captchaLabel.setVisibility(View.GONE);
					// A new image makes any code typed for the old one useless, so the field is
					// emptied.
					confirmPwdEdit.setText("");
				} else {
					captchaImage.setVisibility(View.GONE);
					captchaLabel.setVisibility(View.VISIBLE);
				}
			} else {
				Logger.error("null cmd._rspObject");
				captchaLabel.setVisibility(View.VISIBLE);
				captchaImage.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * ZFA002 reply: the key SK from DOCUMENT.BODY goes to the success screen with the account.
	 * SHOP_NO "*" and an empty SIGN_STS are fixed, and the empty SIGN_STS makes that screen send
	 * "02" in ZFA003 and show its no-setting message.
	 */
	private CommonHandler unbindCallback = new CommonHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.info("ZFA002 unbind reply received");
			JSONObject document = json.getJSONObject("DOCUMENT");
			JSONObject body = document.getJSONObject("BODY");
			secretKey = body.getString("SK");
			Intent intent = new Intent(ForbidQuickPayActivity.this, LoginUnbindingSuccess.class);
			intent.putExtra("ACC_NO", accountNo);
			intent.putExtra("SHOP_NO", "*");
			intent.putExtra("SHOP_NAME", "");
			intent.putExtra("SIGN_STS", "");
			intent.putExtra("SK", secretKey);
			startActivity(intent);
		}

		@Override
		protected void onFinished() {
			// Resets the form and fetches a fresh image.
			confirmPwdEdit.setText(null);
			smsCodeEdit.setText(null);
			// Queued ticks are removed before posting -1; otherwise a pending tick would keep
			// reposting and the countdown would continue after the reset.
			countdownHandler.removeCallbacksAndMessages(null);
			countdownHandler.sendEmptyMessage(-1);
			tipText.setVisibility(View.GONE);
			CodeTable.sendKhd020Request(ForbidQuickPayActivity.this, false, queryCallback, PlatUrls.getTranUrl());
		}
	};
	private CommonHandler sendSmsCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			// Starts the countdown at 119; countdownHandler then reposts itself once per second.
			countdownHandler.sendEmptyMessage(countdownSeconds - 1);
			tipText.setVisibility(View.VISIBLE);
			tipText.setText((new StringBuilder()).append("已向您尾号为").append(phoneNumber).append("的手机发送短信验证码").toString());
			// A missing DOCUMENT, BODY or SMS_FLOWID throws JSONException, and smsFlowId keeps its
			// old value.
			smsFlowId = json.getJSONObject("DOCUMENT").getJSONObject("BODY").getString("SMS_FLOWID");
			doAfter200(true);
		}

		@Override
		protected void onFinished() {
			// Clears the countdown flag and asks for a new image; confirmPwdEdit is emptied
			// because its code belonged to the old image.
			counting = false;
			tipText.setVisibility(View.GONE);
			confirmPwdEdit.setText("");
			CodeTable.sendKhd020Request(ForbidQuickPayActivity.this, true, queryCallback, PlatUrls.getTranUrl());
		}
	};
	/**
	 * Counts down through msg.what: any value 0 or above labels the button and posts that value
	 * minus one after 1000 ms, and -1 ends the run. Example: starting at 119, the labels go 119,
	 * 118, ..., 0, and -1 arrives about 120 seconds after the start.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			int i = msg.what;
			if (i >= 0) {
				counting = true;
				getCodeButton.setClickable(false);
				getCodeButton.setText((new StringBuilder("重新获取(")).append(i).append(")").toString());
				getCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
				countdownHandler.sendEmptyMessageDelayed(i - 1, 1000L);
			} else {
				counting = false;
				getCodeButton.setText((new StringBuilder("重新获取")).toString());
				// At the end, the button is re-enabled only if confirmPwdEdit has at least 5
				// characters and an account and a phone are entered.
				if (smsLength >= 5 && phoneFilled && accountFilled) {
					getCodeButton.setClickable(true);
					getCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forbid_quick_pay_activity);
		initTitle();
		initViews();
		TextAlignHelper.apply(this);
		RequestHelper.getString2(getId());
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so no delayed message touches the views after the activity is
		// destroyed.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onStartConn() {
		// Requests an image code with the same call the image label uses.
		CodeTable.sendKhd020Request(ForbidQuickPayActivity.this, true, queryCallback, PlatUrls.getTranUrl());
	}

	private void initTitle() {
		super.useDefaultTitle("管理快捷支付", false, true);
	}

	private void initViews() {
		tipText = (TextView) findViewById(R.id.tv_forbidquickpay_tipcontent);
		captchaLabel = (TextView) findViewById(R.id.tv_creditcardorder_verificationcode);
		captchaImage = (ImageView) findViewById(R.id.iv_verificationcodeimage);
		accountEdit = (EditText) findViewById(R.id.account_edit);
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		confirmPwdEdit = (EditText) findViewById(R.id.tv_creditcardorder_dynamicpassword);
		smsCodeEdit = (EditText) findViewById(R.id.sms_code_edit);
		accountEdit.addTextChangedListener(accountWatcher);
		phoneEdit.addTextChangedListener(phoneWatcher);
		// Because smsWatcher is on confirmPwdEdit, the 5-character rule for get-code applies to
		// this field.
		confirmPwdEdit.addTextChangedListener(smsWatcher);

		SecureKeyboard.attach(accountEdit, null, null);
		SecureKeyboard.attach(phoneEdit, null, null);
		SecureKeyboard.attach(smsCodeEdit, null, null);
		SecureKeyboard.attach(confirmPwdEdit, null,
				new InputControl(-1, false, true, true, true, true, CharLayer.LOW));

		final CardNumberFormatter cardNumberFormatter = new CardNumberFormatter();
		cardNumberFormatter.addFormatter(accountEdit);

		nextButton = (Button) findViewById(R.id.next_button);
		getCodeButton = (Button) findViewById(R.id.getcode_button);
		clearAccountButton = (Button) findViewById(R.id.clear_btn);
		nextButton.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		clearAccountButton.setOnClickListener(clickListener);
		captchaLabel.setOnClickListener(clickListener);
		captchaImage.setOnClickListener(clickListener);
		// The ready state from the watcher group decides whether next is clickable, through
		// updateNextButton.
		new EditTextGroupWatcher(this, new EditTextGroupWatcher.AllReadyListener() {

			@Override
			public void onAllReady(boolean isAllReady) {
				updateNextButton(isAllReady);
			}
		});
	}

	private void submitQuery() {
		// Spaces are stripped after trimming, so formatted input such as "6222 0200 1234" is sent
		// as "622202001234".
		accountNo = accountEdit.getText().toString().trim().replaceAll(" ", "");
		phoneNumber = phoneEdit.getText().toString().trim();
		confirmPwd = confirmPwdEdit.getText().toString().trim();
		// ENDSTRING carries resultStr, so this method is only called from the NP0030 reply
		// handler.
		HashMap mBody = new HashMap<String, String>();
		mBody.put("TXCODE", "ZFA001");
		mBody.put("ACCNO", accountNo);
		mBody.put("PHONE", phoneNumber);
		mBody.put("PT_CONFIRM_PWD", confirmPwd);
		mBody.put("ENDSTRING", resultStr);
		mBody.put("CHECK_TYPE", "1");
		TranSender.sendRequest(this, sendSmsCallback, mBody, true, PlatUrls.getTranUrl());
	}

	private void submitSmsUnbind() {
		smsCode = smsCodeEdit.getText().toString().trim();
		HashMap mBody = new HashMap<String, String>();
		mBody.put("TXCODE", "ZFA002");
		mBody.put("ACCNO", accountNo);
		mBody.put("SMS_CODE", smsCode);
		mBody.put("SMS_FLOWID", smsFlowId);
		TranSender.sendRequest(this, unbindCallback, mBody, true, PlatUrls.getTranUrl());
	}

	private void updateNextButton(boolean isAllReady) {
		if (isAllReady) {
			nextButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
			nextButton.setClickable(true);
		} else {
			nextButton.setBackgroundResource(R.drawable.big_btn_bg_gray_normal);
			nextButton.setClickable(false);
		}
	}

	/**
	 * Sends NP0030 with sourceStr through RequestQueue. The reply is passed to handleDefaultErr if
	 * its text contains "errCode" anywhere. Otherwise response[0].result.resultStr is stored and
	 * submitQuery runs; an empty response array makes get(0) throw JSONException.
	 */
	private void requestSignedParam(String sourceStr) {
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject JsonObject) throws JSONException {
				if (JsonObject.toString().contains("errCode")) {
					handleDefaultErr(JsonObject);
				} else {
					JSONArray arrResponse = JsonObject.getJSONArray("response");
					JSONObject josResponse = null;
					josResponse = (JSONObject) arrResponse.get(0);
					JSONObject josResult = josResponse.getJSONObject("result");
					resultStr = josResult.getString("resultStr");
					submitQuery();
				}
			}
		};
		RequestInfo cmd = new RequestInfo();
		cmd.handler = handler;
		HashMap mBody = new HashMap();
		mBody.put("txCode", "NP0030");
		mBody.put("sourceStr", sourceStr);
		cmd.body = mBody;
		RequestQueue.getInstance().submit((Object) cmd);
	}

	/**
	 * Joins four values with "|@|": the URL-encoded user name, CARD_ID, CARD_TYPE mapped through
	 * CodeTable.lookupCode, and the server time. Example: name "ab cd", id "123", type "X", time
	 * "T" gives "ab+cd|@|123|@|X|@|T".
	 */
	private String buildAuthParam() throws UnsupportedEncodingException {
		String userName = CcbApplication.jsonResults().getValue("USERNAME");
		String cardId = CcbApplication.jsonResults().getValue("CARD_ID");
		String cardType = CodeTable.lookupCode(CcbApplication.jsonResults().getValue("CARD_TYPE"));
		userName = URLEncoder.encode(userName, "UTF-8");
		return userName + "|@|" + cardId + "|@|" + cardType + "|@|" + SessionOperation.getServerTime(this);
	}

}
