/*
 * Lets the user pick a fee account and a monthly or yearly payment mode, then submits them with
 * transaction SJMS14. When the connection starts it either loads accounts via NP0001, keeping only
 * some account types in the shared CustomizationHomeAct.accountList and then querying current
 * settings via SJMS15, or goes straight to SJMS15 when the shared list already has entries. The
 * settings reply overwrites feeAcctNo and smsTraceType and redraws both labels, so it must follow
 * the account load. Those two fields are shared by the selector listeners, the settings callback
 * and doConfirm, which sends whatever they hold. On success the confirmation screen opens with the
 * source type read from the intent.
 */
package com.symetor.customization.jrzxl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceSetPaymentAct extends CcbBaseAct {

	/**
	 * Value of the "type" extra, 31 when the extra is absent; passed on unchanged to the success
	 * screen.
	 */
	private int sourceType;
	private LinearLayout accountLayout;
	private View accountDivider;
	private TextView accountText;
	private TextView payTypeText;
	private TextView tipText;

	private TransferSelector accountSelector;
	private TransferSelector payTypeSelector;

	private JSONObject settingInfo;
	/**
	 * Account number sent as FEE_ACCT_NO: set from the first listed account, then by the settings
	 * reply or by the account selector.
	 */
	private String feeAcctNo;
	/**
	 * Payment mode code sent as SMS_TRACE_TYPE, "0" for monthly and "1" for yearly; it stays null
	 * until the settings reply or a selector choice sets it.
	 */
	private String smsTraceType;

	private final String accountTip = "温馨提示:\n" +
			"1.若您变更金融资讯消息服务的缴费账户，储蓄账户消息服务的缴费账户会" +
			"一并变更。\n 2.更改缴费方式后，于下一个客户计费日生效。";
	private final String smsTip = "温馨提示：\n1.设置的缴费信息适用于储蓄卡账" +
			"户变动通知短信服务及金融行情通知短信服务。\n" +
			"2.若您变更储蓄账户消息服务的缴费账户，金融行情" +
			"消息服务的缴费账户会一并变更。\n3.更改缴费方式后，于下" +
			"一个客户计费日生效。";
	/**
	 * When true the account row is shown with accountTip; otherwise the row is hidden and smsTip
	 * is shown.
	 */
	private boolean openSmsAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jrzxl_set_payment);
		super.useDefaultTitle("设置缴费信息", false, true);
		readIntent();
		initViews();
	}

	// 读取页面跳转参数
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// With no intent at all, sourceType stays 0 and openSmsAccount false rather than
			// taking the extras' defaults.
			sourceType = getIntent().getIntExtra("type", 31);
			openSmsAccount = intent.getBooleanExtra("open_sms_account", false);
		}
	}

	private void initViews() {
		accountLayout = (LinearLayout) findViewById(R.id.ll_account);
		accountDivider = findViewById(R.id.account_divider);
		accountText = (TextView) findViewById(R.id.tv_account);
		payTypeText = (TextView) findViewById(R.id.tv_pay_type);
		tipText = (TextView) findViewById(R.id.tv_tip);

		accountSelector = new TransferSelector(false);
		// Reads the shared account list directly; a null list counts as empty. If it is empty,
		// both the account text and feeAcctNo stay unset until the settings query fills them.
		int length = null == CustomizationHomeAct.accountList ? 0 : CustomizationHomeAct.accountList.length();
		ArrayList<String> accountAliasList = new ArrayList<>();
		ArrayList<JSONObject> accountList = new ArrayList<>();
		try {
			for (int i = 0; i < length; i++) {
				JSONObject object = CustomizationHomeAct.accountList.getJSONObject(i);
				accountAliasList.add(object.getString("accAlias"));
				accountList.add(object);

				// The first account is the default: with accounts A and B, A's alias and number
				// are used until the user or the settings reply changes them.
				if (i == 0) {
					accountText.setText(object.getString("accAlias"));
					feeAcctNo = object.getString("accNo");
				}
			}
		} catch (JSONException e) {
			// A parse failure ends the loop, so the selector gets only the accounts read before
			// it.
			Logger.error(e.toString());
		}

		accountSelector.setData(accountAliasList, accountList);
		accountSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			@Override
			public void onItemSelected(String itemText, Object itemValue) {
				accountText.setText(itemText);
				try {
					feeAcctNo = ((JSONObject) itemValue).getString("accNo");
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});

		payTypeSelector = new TransferSelector(false);
		ArrayList<String> payTypeList = new ArrayList<>();
		payTypeList.add("包月");
		payTypeList.add("包年");
		// The labels double as item values, so the listener compares label text to pick the code.
		payTypeSelector.setData(payTypeList, payTypeList);
		payTypeSelector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

			@Override
			public void onItemSelected(String itemText, Object itemValue) {
				payTypeText.setText(itemText);
				// Any label other than the monthly one maps to "1", so the two entries give "0"
				// and "1".
				smsTraceType = "包月".equals(itemText) ? "0" : "1";
			}
		});

		if (openSmsAccount) {
			accountLayout.setVisibility(View.VISIBLE);
			accountDivider.setVisibility(View.VISIBLE);
			tipText.setText(accountTip);
		} else {
			accountLayout.setVisibility(View.GONE);
			accountDivider.setVisibility(View.GONE);
			tipText.setText(smsTip);
		}

	}

	private void queryPaymentSettings() {
		// The request is wrapped in a login listener handed to setPendingTransfer; doTransfer
		// builds the SJMS15 parameters from the logged-in user's stored values and sends them with
		// settingCallback.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(FinanceSetPaymentAct.this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> param = new HashMap<>();

				param.put("TXCODE", "SJMS15");
				param.put("CHANL_CUST_NO", CcbApplication.jsonResults().getValue("USERID"));
				param.put("CERT_ID", CcbApplication.jsonResults().getValue("CARD_ID"));
				param.put("CERT_TYPE", CcbApplication.jsonResults().getValue("CARD_TYPE"));
				param.put("CUST_NAME", CcbApplication.jsonResults().getValue("USERNAME"));
				param.put("CHANL_NO", "02");

				AnnuitySmsHelper.sendRequest(FinanceSetPaymentAct.this, settingCallback, param,
						true, AnnuityUrls.url);
			}

		});
	}

	private void queryAccountList() {
		HashMap<String, String> param = new HashMap<>();
		param.put("txCode", "NP0001");
		param.put("type", "0");

		RequestHelper.sendRequest(this, accountListCallback, param);
	}

	@Override
	public void onStartConn() {
		// A null or empty shared list triggers NP0001 first; its callback calls
		// queryPaymentSettings once it has stored the filtered list.
		if (null == CustomizationHomeAct.accountList || 0 == CustomizationHomeAct.accountList.length()) {
			queryAccountList();
		} else {
			queryPaymentSettings();
		}
	}

	public void doSelectPayAccount(View view) {
		accountSelector.show(this, accountText);
	}

	public void doSelectPayType(View view) {
		payTypeSelector.show(this, payTypeText);
	}

	public void doConfirm(View view) {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(FinanceSetPaymentAct.this) {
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
					// feeAcctNo and smsTraceType are read when doTransfer runs, not when the
					// button is pressed.
					param.put("FEE_ACCT_NO", feeAcctNo);
					param.put("SMS_TRACE_TYPE", smsTraceType);
					AnnuitySmsHelper.sendRequest(FinanceSetPaymentAct.this, saveCallback, param,
							true, AnnuityUrls.url);
				} catch (Exception e) {
					Logger.error("消息服务定制　消息服务客户信息查询　返回数据有问题！");
				}
			}

		});
	}

	private EbsBaseHandler settingCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				this.handleDefaultErr(result);
			} else {
				settingInfo = result;
				if (settingInfo != null) {
					try {
						// optString keeps the current code when the reply lacks SMS_TRACE_TYPE;
						// getString throws for a missing FEE_ACCT_NO, and the catch then leaves
						// feeAcctNo unchanged.
						smsTraceType = settingInfo.optString("SMS_TRACE_TYPE", smsTraceType);
						feeAcctNo = settingInfo.getString("FEE_ACCT_NO");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Any code other than "0", null included, is shown as yearly.
					if ("0".equals(smsTraceType)) {
						payTypeText.setText("包月");
					} else {
						payTypeText.setText("包年");
					}

					// The selector is refilled from the shared list in its original order. If no
					// account matches, the first alias stays on screen.
					int length = CustomizationHomeAct.accountList.length();
					ArrayList<String> accountAliasList = new ArrayList<>();
					ArrayList<JSONObject> accountList = new ArrayList<>();
					try {
						for (int i = 0; i < length; i++) {
							JSONObject object = CustomizationHomeAct.accountList.getJSONObject(i);
							accountAliasList.add(object.getString("accAlias"));
							accountList.add(object);
							if (object.getString("accNo").equals(feeAcctNo)) {
								accountText.setText(object.getString("accAlias"));
							}
						}
					} catch (JSONException e) {
						Logger.error(e.toString());
					}
					accountSelector.setData(accountAliasList, accountList);
				}
			}

			// doAfter200 runs on both outcomes, after the error handling or the screen update.
			this.doAfter200(success);
		}
	};

	private EbsBaseHandler accountListCallback = new EbsBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject responseObj) throws JSONException {
			if (responseObj != null) {
				JSONArray arr = responseObj.getJSONArray("response");
				JSONObject subJson = arr.getJSONObject(0);
				JSONObject result = subJson.getJSONObject("result");
				String status = subJson.getString("status");
				if ("01".equals(status)) {
					// An empty result object means no accounts: a dialog is shown and the load
					// ends as failed without a settings query.
					if (result.length() == 0) {
						RequestHelper.showMessageDialog("", RequestHelper.getString(R.string.cancel_account_fail_cannot));
						doAfter200(false);
					} else {
						JSONArray accounts = result.getJSONArray("accList");
						// The shared list is replaced rather than appended to, so other screens
						// reading it see only the filtered accounts.
						CustomizationHomeAct.accountList = new JSONArray();
						int length = accounts.length();

						for (int i = 0; i < length; i++) {
							JSONObject account = accounts.getJSONObject(i);
							String acctMainFlag = account.getString("accType");
							// Only accounts whose accType is one of these six codes are kept; if
							// none match, the list is empty yet the settings query still runs.
							if ("11".equals(acctMainFlag) || "12".equals(acctMainFlag) || "13".equals(acctMainFlag) || "14".equals(acctMainFlag)
									|| "16".equals(acctMainFlag) || "61".equals(acctMainFlag)) {
								CustomizationHomeAct.accountList.put(account);
							}
						}

						queryPaymentSettings();
					}
				} else {
					doAfter200(false);
					RequestHelper.showErrorDialog(result);
				}
			}
		}
	};


	private EbsBaseHandler saveCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (!success) {
				this.handleDefaultErr(result);
			} else {
				// The success screen gets fixed title and content texts, source "setPayment" and
				// the type received at start.
				Intent intent = new Intent(FinanceSetPaymentAct.this, AccountChangeSuccessAct.class);
				intent.putExtra("title", "账户变动通知");
				intent.putExtra("content", "缴费方式设置成功！");
				intent.putExtra("source", "setPayment");
				intent.putExtra("type", sourceType);
				startActivity(intent);
			}

			this.doAfter200(success);
		}
	};
}
