/*
 * Collects a fund account number for registration, shows the market name from the shared account
 * info, and sends transaction SJD928 once the login step lets it run. Control runs from the bottom
 * button in onClick, which stops an empty entry with an alert, to submitRegistration, which queues
 * the request through AnnuitySmsHelper. The reply then opens RegisterSuccessAct, shows one
 * specific server message and closes this screen, or falls back to default error handling.
 */
package com.symetor.funds.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInputAct extends CcbBaseAct implements View.OnClickListener {

	private TextView marketNameView = null;// 市场名称
	private EditText accountInput = null; // 基金账号
	private WapViewController accountInfo = null;// 客户证券账户信息
	/**
	 * Assigned in onClick and read later inside doTransfer, so the request carries the latest
	 * value captured by a submit tap.
	 */
	private String accountNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_input_act);
		CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.register_input_key), this);
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.register_input_key), false, true);
	}

	/* 获取市场 和 基金账号 */
	private void initViews() {
		
		RequestHelper.recordPage(getId());
		accountInfo = CcbApplication.jsonResults().getAccountInfo();
		// When jsonResults holds no account info, a fresh WapViewController is created so the
		// getParam calls here and in doTransfer have an object to query; what it returns for unset
		// keys is up to that class.
		if (null == accountInfo) {
			accountInfo = new WapViewController(this);
		}
		marketNameView = (TextView) findViewById(R.id.mobile_txt_marketname);
		marketNameView.setText(accountInfo.getParam("marketName"));
		accountInput = (EditText) findViewById(R.id.mobile_et_account_no);
		SecureKeyboard.attach(accountInput, null, null);
		TextAlignHelper.apply(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mobile_btn_bottom:
			// The entry is checked only with AppHelper.isNullOrEmpty; no other validation happens
			// before submitRegistration.
			accountNumber = accountInput.getText().toString();
			if (AppHelper.isNullOrEmpty(accountNumber)) {
				DialogUtil.showAlert(CcbApplication.jsonResults().currentContext, false, null, mContext.getResources()
						.getDrawable(R.drawable.warning), "基金账号不能为空！", null, null,
					RequestHelper.getString2(R.string.dialog_ok),
						new DialogUtil.DialogButtonListener() {
							public void onDialogButtonClicked(Dialog dialog) {
								dialog.dismiss();
							}
						});
			} else {
				submitRegistration();
			}
			break;
			
		default:
			break;
		}
	}

	/* 提交注册函数 */
	private void submitRegistration() {
		
		// The reply handler is built first so the login listener below can hand it to sendRequest.
		// getBoolean throws JSONException if SUCCESS is absent from the reply.
		EbsBaseHandler handler = new CcbBaseHandler() {
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (!json.getBoolean("SUCCESS")) {
					String code = json.has("ERRORCODE") ? json.getString("ERRORCODE") : "";
					// Only this error code gets the custom alert whose OK button also finishes the
					// screen; every other failure goes to handleDefaultErr.
					if ("0020B0000010".equals(code)) {
						String msg = json.has("ERRORMSG") ? json.getString("ERRORMSG") : "";
						DialogUtil.showAlert(CcbApplication.jsonResults().currentContext, false, null,
							RegisterInputAct.this.mContext.getResources().getDrawable(R.drawable.warning), msg,
							null, null,
							RequestHelper.getString2(R.string.dialog_ok),
							new DialogUtil.DialogButtonListener() {
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
									RegisterInputAct.this.finish(null);
								}
							});
					} else {
						handleDefaultErr(json);
					}
				} else {
					Intent in = new Intent(RegisterInputAct.this,
							com.symetor.funds.register.RegisterSuccessAct.class);
					RegisterInputAct.this.startActivity(in);
				}
			}
		};
		// The request is wrapped in an AnnuityLoginListener passed to setPendingTransfer, so the
		// parameters are only built and sent when doTransfer is invoked.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJD928");
				// Every value except the typed account number comes from accountInfo; ID_Type is
				// translated through TradeDictionary.shortCodeMap before it is sent.
				params.put("Trd_AccNo", accountInfo.getParam("tranAccNo"));
				// 密码统一传0x88
				params.put("Password", "0x88");
				// 【证件类型】
				params.put("ID_Type", TradeDictionary.shortCodeMap.get(accountInfo.getParam("idType")));
				// 【证件号码】
				params.put("ID_Num", accountInfo.getParam("idNumber"));
				// 【市场代码】
				params.put("Mkt_Code", accountInfo.getParam("marketCode"));
				// 【股份账户】
				params.put("Stk_AccNo", accountNumber);

				AnnuitySmsHelper.sendRequest(RegisterInputAct.this, handler, params, true,
					AnnuityUrls.url);
			}
		});
	}
}
