package com.symetor.unbinding;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.symetor.common.ui.DialogUtil;
import com.symetor.tran.PlatUrls;
import com.symetor.tran.TranSender;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后管理快捷支付时，所选账户还没有 SK：先验证持卡人（图形验证码、预留手机号，ZFA001 发短信，
 * ZFA002 校验短信并取得 SK），再带着原来的账户/商户信息和 SK 进入 LoginUnbindingSuccess。
 */
public class BankUserVerifyActivity extends CcbBaseAct {

	private TextView accountText;
	private EditText phoneEdit;
	private EditText captchaEdit;
	private EditText smsCodeEdit;
	private ImageView captchaImage;
	private TextView captchaLabel;
	private TextView tipText;
	private Button getCodeButton;
	private Button nextButton;
	private String accountNo;
	private String phoneNumber;
	private String smsFlowId;
	private String endString;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bank_user_verify_captcha_image || id == R.id.bank_user_verify_captcha_label) {
				CodeTable.sendKhd020Request(BankUserVerifyActivity.this, true, captchaCallback, PlatUrls.getTranUrl());
			} else if (id == R.id.bank_user_verify_getcode) {
				requestSms();
			} else if (id == R.id.bank_user_verify_next) {
				verifySms();
			}
		}
	};

	private CommonHandler captchaCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			String imageUrl = json.getJSONObject("DOCUMENT").getJSONObject("BODY").getString("url");
			CodeTable.postMessage(false, imageHandler, imageUrl);
			doAfter200(true);
		}
	};

	private Handler imageHandler = new Handler() {
		public void handleMessage(Message msg) {
			RequestInfo cmd = (RequestInfo) msg.obj;
			if (cmd != null && cmd.result != null) {
				captchaImage.setVisibility(View.VISIBLE);
				captchaImage.setBackgroundDrawable((Drawable) cmd.result);
				captchaLabel.setVisibility(View.GONE);
				captchaEdit.setText("");
			} else {
				captchaImage.setVisibility(View.GONE);
				captchaLabel.setVisibility(View.VISIBLE);
			}
		}
	};

	private CommonHandler sendSmsCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			smsFlowId = json.getJSONObject("DOCUMENT").getJSONObject("BODY").getString("SMS_FLOWID");
			tipText.setVisibility(View.VISIBLE);
			tipText.setText("已向您尾号为" + phoneNumber + "的手机发送短信验证码");
			doAfter200(true);
		}
	};

	private CommonHandler verifyCallback = new CommonHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			String secretKey = json.getJSONObject("DOCUMENT").getJSONObject("BODY").getString("SK");
			Intent intent = new Intent(getIntent());
			intent.setClass(BankUserVerifyActivity.this, LoginUnbindingSuccess.class);
			intent.putExtra("SK", secretKey);
			startActivity(intent);
			doAfter200(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_user_verify_activity);
		super.useDefaultTitle("管理快捷支付", false, true);
		accountNo = getIntent().getStringExtra("ACC_NO");
		accountText = (TextView) findViewById(R.id.bank_user_verify_account);
		phoneEdit = (EditText) findViewById(R.id.bank_user_verify_phone);
		captchaEdit = (EditText) findViewById(R.id.bank_user_verify_captcha);
		smsCodeEdit = (EditText) findViewById(R.id.bank_user_verify_smscode);
		captchaImage = (ImageView) findViewById(R.id.bank_user_verify_captcha_image);
		captchaLabel = (TextView) findViewById(R.id.bank_user_verify_captcha_label);
		tipText = (TextView) findViewById(R.id.bank_user_verify_tip);
		getCodeButton = (Button) findViewById(R.id.bank_user_verify_getcode);
		nextButton = (Button) findViewById(R.id.bank_user_verify_next);
		accountText.setText(AppHelper.maskMiddleDigits(accountNo));
		captchaImage.setOnClickListener(clickListener);
		captchaLabel.setOnClickListener(clickListener);
		getCodeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	@Override
	public void onStartConn() {
		CodeTable.sendKhd020Request(this, true, captchaCallback, PlatUrls.getTranUrl());
	}

	private void requestSms() {
		phoneNumber = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入银行预留手机号码");
			return;
		}
		if (TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入图形验证码");
			return;
		}
		EbsBaseHandler handler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (json.toString().contains("errCode")) {
					handleDefaultErr(json);
				} else {
					endString = json.getJSONArray("response").getJSONObject(0).getJSONObject("result").getString("resultStr");
					sendSms();
				}
			}
		};
		try {
			RequestInfo cmd = new RequestInfo();
			cmd.handler = handler;
			HashMap<String, String> body = new HashMap<String, String>();
			body.put("txCode", "NP0030");
			body.put("sourceStr", buildAuthParam());
			cmd.body = body;
			RequestQueue.getInstance().submit((Object) cmd);
		} catch (UnsupportedEncodingException e) {
			Logger.error(e.toString());
		}
	}

	private void sendSms() {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("TXCODE", "ZFA001");
		body.put("ACCNO", accountNo);
		body.put("PHONE", phoneNumber);
		body.put("PT_CONFIRM_PWD", captchaEdit.getText().toString().trim());
		body.put("ENDSTRING", endString);
		body.put("CHECK_TYPE", "1");
		TranSender.sendRequest(this, sendSmsCallback, body, true, PlatUrls.getTranUrl());
	}

	private void verifySms() {
		String smsCode = smsCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(smsFlowId)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请先获取短信验证码");
			return;
		}
		if (TextUtils.isEmpty(smsCode)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入短信验证码");
			return;
		}
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("TXCODE", "ZFA002");
		body.put("ACCNO", accountNo);
		body.put("SMS_CODE", smsCode);
		body.put("SMS_FLOWID", smsFlowId);
		TranSender.sendRequest(this, verifyCallback, body, true, PlatUrls.getTranUrl());
	}

	/** "name|@|cardId|@|cardType|@|serverTime"，同 ForbidQuickPayActivity */
	private String buildAuthParam() throws UnsupportedEncodingException {
		String userName = URLEncoder.encode(CcbApplication.jsonResults().getValue("USERNAME"), "UTF-8");
		String cardId = CcbApplication.jsonResults().getValue("CARD_ID");
		String cardType = CodeTable.lookupCode(CcbApplication.jsonResults().getValue("CARD_TYPE"));
		return userName + "|@|" + cardId + "|@|" + cardType + "|@|" + SessionOperation.getServerTime(this);
	}
}
