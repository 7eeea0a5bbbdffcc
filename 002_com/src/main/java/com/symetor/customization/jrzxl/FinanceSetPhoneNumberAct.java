/*
 * Shows the SMS notification phone number and, depending on the "type" extra, either submits it
 * with transaction SJMS14 or returns it to the caller. It reads cached SJMS01 and SJMS02 replies
 * from CustomizationHomeAct, and queries SJMS15 through queryCallback only when the SJMS02 cache
 * exists but holds no number. settingInfo, from either source, supplies the fee account, payment
 * mode and old number for the submit. showPhoneNumber decides whether the number may be edited,
 * and submitCallback opens the success screen.
 */
package com.symetor.customization.jrzxl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceSetPhoneNumberAct extends CcbBaseAct {

	private MbsListeneredEditTextV2 phoneEdit;

	private String phoneNumber;
	private JSONObject settingInfo;
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrzxl_set_phone_number);
		super.useDefaultTitle("设置手机号", false, true);
		initView();
	}

	private void initView() {
		// Is -1 when the extra is absent, and then doConfirm does nothing.
		actionType = getIntent().getIntExtra("type", -1);
		phoneEdit = (MbsListeneredEditTextV2) findViewById(R.id.et_phone);
		SecureKeyboard.attach(phoneEdit, null, null);
	}

	@Override
	public void onStartConn() {
		// Stays false when there is no cached SJMS02 reply, so the page shows at once without a
		// number and settingInfo stays null.
		boolean shouldQuerySjms15 = false;

		if (null != CustomizationHomeAct.sjms02Response) {
			// The cached response holds the same fee and number fields as the query's reply.
			settingInfo = CustomizationHomeAct.sjms02Response;
			try {
				phoneNumber = CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1");
				if (TextUtils.isEmpty(phoneNumber)) {
					shouldQuerySjms15 = true;
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}

		if (shouldQuerySjms15){
			findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
			AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(FinanceSetPhoneNumberAct.this) {
				@Override
				protected void doTransfer() {
					HashMap<String, String> param = new HashMap<>();
					param.put("TXCODE", "SJMS15");
					param.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));
					param.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));
					param.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));
					param.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
					param.put("CHANL_NO", "02");

					AnnuitySmsHelper.sendRequest(FinanceSetPhoneNumberAct.this, queryCallback, param,
							true, AnnuityUrls.url);
				}
			});
		} else {
			findViewById(R.id.ll_progress).setVisibility(View.GONE);
			showPhoneNumber();
			// Ends the connection step here because no request is sent on this path.
			onConnOver(true);
		}
	}

	private void showPhoneNumber() {
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneEdit.setText(AppHelper.maskMiddleDigits(phoneNumber));
		}

		// Editing is offered unless a cached reply rules it out: SJMS01 with SMS_SGN_STATUS "1",
		// or SJMS02 with a non-empty SMS_MOBIL_NO1, each disable it. With neither reply cached,
		// the button is shown.
		boolean isGoldService = true;
		if (null != CustomizationHomeAct.sjms01Response) {
			try {
				String SMS_SGN_STATUS = CustomizationHomeAct.sjms01Response.getString("SMS_SGN_STATUS");
				if ("1".equals(SMS_SGN_STATUS)) {
					isGoldService = false;
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}

		if (null != CustomizationHomeAct.sjms02Response) {
			String SMS_MOBIL_NO1 = "";
			try {
				SMS_MOBIL_NO1 = CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1");
			} catch (JSONException e) {
				Logger.error(e.toString());
			}

			if (!TextUtils.isEmpty(SMS_MOBIL_NO1)) {
				isGoldService = false;
			}
		}

		Button editBtn = (Button) findViewById(R.id.btn_edit);
		if (isGoldService) {
			editBtn.setVisibility(View.VISIBLE);
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneEdit.setEnabled(true);
					phoneEdit.requestFocus();
					// The edit button replaces the masked text with the full number; a null
					// phoneNumber leaves the field empty.
					phoneEdit.setText(phoneNumber);
					phoneEdit.setSelection(phoneEdit.getText().length());
				}
			});
		} else {
			editBtn.setVisibility(View.GONE);
			phoneEdit.setEnabled(false);
		}
	}

	public void doConfirm(View view) {
		if (actionType == 0) {
			submitPhoneNumber();
		} else if (1 == actionType) {
			// Text containing "*" is taken to be the unedited masked display, so the stored full
			// number is returned instead.
			if (phoneEdit.getText().toString().contains("*")) {
				finish(phoneNumber);
			} else {
				finish(phoneEdit.getText().toString());
			}
		}
	}

	private void submitPhoneNumber() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(FinanceSetPhoneNumberAct.this) {
			@Override
			protected void doTransfer() {
				try {
					HashMap<String, String> param = new HashMap<>();
					param.put("TXCODE", "SJMS14");
					param.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));
					param.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));
					param.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));
					param.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
					param.put("CHANL_NO", "02");
					// settingInfo is the cached response or queryCallback's reply; without either
					// it is null, and the resulting exception is caught and only logged.
					param.put("FEE_ACCT_NO", settingInfo.getString("FEE_ACCT_NO"));
					param.put("SMS_TRACE_TYPE", settingInfo.getString("SMS_TRACE_TYPE"));
					param.put("SMS_MOBIL_NO1", settingInfo.getString("SMS_MOBIL_NO1"));

					// Same rule as doConfirm: a masked field sends the loaded number, and edited
					// text is sent as typed.
					if (phoneEdit.getText().toString().contains("*")) {
						param.put("MOBIL_NO1", phoneNumber);
					} else {
						param.put("MOBIL_NO1", phoneEdit.getText().toString());
					}

					AnnuitySmsHelper.sendRequest(FinanceSetPhoneNumberAct.this, submitCallback, param,
							true, AnnuityUrls.url);
				} catch (Exception e) {
					Logger.error("消息服务定制　消息服务客户信息查询　返回数据有问题！");
				}
			}

		});
	}


	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				this.handleDefaultErr(result);
			} else {
				settingInfo = result;
				// Keeps the reply so submitPhoneNumber can read its fee fields; showPhoneNumber
				// still checks the cached replies, not this one, to decide whether editing is
				// allowed.
				phoneNumber = result.getString("SMS_MOBIL_NO1");
				showPhoneNumber();
			}

			this.doAfter200(success);
		}
	};

	private EbsBaseHandler submitCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				this.handleDefaultErr(result);
			} else {
				Intent intent = new Intent(FinanceSetPhoneNumberAct.this, AccountChangeSuccessAct.class);
				intent.putExtra("title", "设置手机号");
				intent.putExtra("content", "手机号码设置成功！");
				intent.putExtra("source", "setPhone");
				// Unlike the payment screen, no "type" extra is passed on here.
				startActivity(intent);
			}

			this.doAfter200(success);
		}
	};
}
