/*
 * Collects the details needed to open account payment for a card and hands them to TradeSuccAct.
 * setupViews reads the card number, NSKEY and mobile from a JSON string extra, shows the card's
 * last four digits, attaches secure keyboards and binds the SMS code layout to those three values.
 * On confirm, validateInput fills the userName, password and smsCode fields, plus validDate and
 * cvv for credit cards. The launching intent is then retargeted with these added, so every extra
 * it arrived with, such as params and accountPayAccMsg, travels on.
 */
package com.symetor.netbankphonepay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.CipherProvider;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.edittext.SafeTextUtils;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPayOpenServiceAct extends CcbBaseAct {
	private TextView cardTailText;
	private TextView feeText;
	private EditText userNameEdit;
	private CcbSafePasswordEditText passwordEdit;
	private EditText validDateEdit;
	private EditText cvvEdit;
	private CheckBox agreeCheckBox;
	private Button confirmButton;
	private String acctNo;
	private String nsKey;
	private String mobile;
	private String userName;
	private String password;
	private String validDate;
	private String cvv;
	private String smsCode;
	/**
	 * Kept so the confirm step can reuse the original intent and its extras instead of building a
	 * new one.
	 */
	private Intent tradeIntent;
	private ParceableMap params;
	private MbsAnnuitySmsCodeLayout smsCodeLayout = null;
	/**
	 * Set from the isCreditType extra; when true, the extra expiry/CVV section is shown and
	 * validated.
	 */
	private boolean isCreditType = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_pay_open);
		setupViews();
	}

	private void setupViews() {
		tradeIntent = getIntent();
		params = (ParceableMap) tradeIntent.getParcelableExtra("params");
		agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkfox);
		// Ticking the agreement makes the confirm button clickable with the normal background, and
		// unticking greys it out and disables clicks. The listener fires only on changes, and
		// validateInput checks the box again anyway.
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					confirmButton.setBackgroundResource(R.drawable.btn_bg);
					confirmButton.setClickable(true);
				} else {
					confirmButton
							.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
					confirmButton.setClickable(false);
				}
			}
		});
		// If the JSON is malformed or lacks one of the three keys, the error is only logged, and
		// the fields not yet read stay null.
		try {
			JSONObject accFormat = new JSONObject(tradeIntent
					.getStringExtra("accountPayAccMsg"));
			acctNo = accFormat.getString("ACCT_NO");
			nsKey = accFormat.getString("NSKEY");
			mobile = accFormat.getString("MOBILE");
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		cardTailText = (TextView) findViewById(R.id.card_tail_text);
		isCreditType = tradeIntent.getBooleanExtra("isCreditType", false);
		// Both branches set the same card-tail text; only the visibility of the extra section
		// differs. Example: ACCT_NO "12345678" shows "5678)".
		if (isCreditType) {
			cardTailText.setText("" + acctNo.substring(acctNo.length() - 4)
					+ ")");
			findViewById(R.id.extra).setVisibility(View.VISIBLE);
		} else {
			cardTailText.setText("" + acctNo.substring(acctNo.length() - 4)
					+ ")");
			findViewById(R.id.extra).setVisibility(View.GONE);
		}
		feeText = (TextView) findViewById(R.id.fee_text_open_service_act);
		// The string concatenation makes a null PAYMENT value show as the text "null".
		feeText.setText(params.getValue("PAYMENT") + "");
		passwordEdit = (CcbSafePasswordEditText) findViewById(R.id.pass_word_edit);
		SecureKeyboard.attach(passwordEdit, null, null);
		userNameEdit = (EditText) findViewById(R.id.user_name_edit);
		validDateEdit = (EditText) findViewById(R.id.valid_date_edit);
		// Expiry and CVV entry both go through the secure keyboard on its digit layer,
		// CharLayer.DIG.
		SecureKeyboard.attach(validDateEdit, null, new InputControl(
				4, false, false, false, true,
				false, CharLayer.DIG), "");
		cvvEdit = (EditText) findViewById(R.id.cvv_edit);
		SecureKeyboard.attach(cvvEdit, null, new InputControl(
				3, false, false, false, true,
				false, CharLayer.DIG), "");
		confirmButton = (Button) findViewById(R.id.button_confirm);
		smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(com.symetor.common.R.id.ly_sms);
		// The SMS layout is bound with the card number, NSKEY and mobile joined by commas, so the
		// JSON parse above must run before this line.
		AnnuitySmsHelper.bindSmsCodeLayoutForRetrieve("SJ6024", smsCodeLayout, this,
				acctNo + "," + nsKey + "," + mobile);
		smsCodeLayout.setCheckCodeHint("");
	}

	/**
	 * Dispatches clicks by view id. Back closes the screen, and the protocol text opens the
	 * agreement list. Confirm proceeds only when validateInput passes. The right title button
	 * exits toward the third-party app given by THIRDAPPINFO in params.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ccb_title_left_btn:
			finish();
			break;
		case R.id.protocol_text:
			startActivity(new Intent(this,
					AccountPayOpenServiceAgreementAct.class));
			break;
		case R.id.button_confirm:
			if (validateInput()) {
				// setClass retargets the incoming intent, so TradeSuccAct also gets params and the
				// account JSON. For non-credit cards, validDate and cvv are never assigned and are
				// put as null.
				tradeIntent.setClass(AccountPayOpenServiceAct.this,
						TradeSuccAct.class);
				tradeIntent.putExtra("userName", userName);
				tradeIntent.putExtra("CVV", cvv);
				tradeIntent.putExtra("validDate", validDate);
				tradeIntent.putExtra("password", password);
				tradeIntent.putExtra("smsCode", smsCode);
				startActivity(tradeIntent);
			}
			break;
		case R.id.ccb_title_right_btn:
			PayExitHelper.exitPayWithThirdApp(
					params.getValue("THIRDAPPINFO"), "");
			break;
		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing a message on the
	 * current activity and returning false. Each check also stores the trimmed value in its field
	 * for onClick to send. The order is user name, password, SMS code (present and at least 6
	 * characters), agreement box, then expiry and CVV for credit cards only.
	 */
	private boolean validateInput() {
		userName = userNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
			return false;
		}
		// The text goes through SafeTextUtils.stripMarker and CipherProvider decryption before the
		// emptiness check, so the password field holds the decrypted value.
		password = passwordEdit.getVisibilitext().toString().trim();
		if (password.startsWith("")) {
			password = CipherProvider.getInstance().decrypt(
					SafeTextUtils.stripMarker(password));
		}
		if (TextUtils.isEmpty(password)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
			return false;
		}
		smsCode = smsCodeLayout.getCheckCodeText();
		if (TextUtils.isEmpty(smsCode)) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
			return false;
		}
		// Example: a 5-character code passes the emptiness check but fails here, while 6 or more
		// characters pass.
		if (smsCode.length() < 6) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
			return false;
		}
		if (!agreeCheckBox.isChecked()) {
			DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请选择是否同意服务协议！");
			return false;
		}
		if (isCreditType) {
			validDate = validDateEdit.getText().toString().trim();
			if (TextUtils.isEmpty(validDate)) {
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "请输入有效期！");
				return false;
			}
			cvv = cvvEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cvv)) {
				DialogUtil.showMessage(CcbApplication.jsonResults().currentActivity, "");
				return false;
			}
		}
		return true;
	}
}
