/*
 * Shows the outcome of a loan drawdown. Once the base activity calls onStartConn, submitPayment
 * sends a request built from the map received through the intent, and responseCallback fills the
 * result views. The request goes through AnnuitySmsHelper in two steps: the outer call takes a
 * listener whose doTransfer builds the parameters and then makes the inner call with
 * responseCallback. On success the response fields are merged into dataMap, static flags on two
 * other screens are set, and the account, payee, amount and rate are displayed. The confirm button
 * and the back key both set the application's return flag.
 */
package com.symetor.loan.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.loan.mylimit.LoanQuotaListActivity;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 功能: 支用贷款 > 支用成功
 */
public class LoanPaySuccessAct extends CcbBaseAct {
	private TextView payeeAccountView;
	private TextView accountView;
	private Button confirmButton;
	private Button homeButton;
	private TextView amountView;
	/**
	 * Starts empty, is replaced by the intent's map in onCreate, and later gains every top-level
	 * response field.
	 */
	private ParceableMap dataMap = new ParceableMap();
	/** 当前上下文 */
	public Context appContext = CcbApplication.jsonResults().currentContext;

	/** 贷款利率 */
	private TextView rateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extra = getIntent().getBundleExtra("extra");
		if (extra != null) {
			dataMap = extra.getParcelable("data_to_send");
			if (dataMap != null) {
				Logger.info("传递过来的数据" + dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.m_loan_paysuccess_act);
		mContext = this;
		setupTitle();
		initViews();
	}

	@Override
	public void onStartConn() {
		// Nothing from the map is shown before the response arrives; all result views are filled
		// in responseCallback.
		submitPayment();
	}



	private void setupTitle() {
		super.useDefaultTitle("支用贷款", false, true);
	}

	private void initViews() {

		payeeAccountView = (TextView) findViewById(R.id.base_txt_previous_card);
		accountView = (TextView) findViewById(R.id.loan_pay_success_account_view);
		amountView = (TextView) findViewById(R.id.base_txt_amount);
		rateView = (TextView) findViewById(R.id.base_txt_rate);
		confirmButton = (Button) findViewById(R.id.btn_cfm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sets the same return flag as handleBack before opening the quota list.
				CcbApplication.jsonResults().setReturnFlag(true);
				Intent intent = new Intent(mContext, LoanQuotaListActivity.class);
				startActivity(intent);
			}
		});
		homeButton = (Button) findViewById(R.id.btn_home);
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().goHome();
			}
		});
	}

	public void submitPayment() {
		// The parameters are built only when doTransfer is called back, so dataMap is read at that
		// moment, not when submitPayment runs.
		AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap params = new HashMap();
				params.put("TXCODE", "SJD982");
				// Each map value falls back to an empty string when null, so the request always
				// carries the key; PAYEE_NAME takes the session value without that fallback.
				params.put("RT_CTL1", dataMap.getValue("Ctrl_Val_1") == null ? "" : dataMap.getValue("Ctrl_Val_1"));
				params.put("RT_CTL2", dataMap.getValue("Ctrl_Val_2") == null ? "" : dataMap.getValue("Ctrl_Val_2"));
				params.put("RT_CTL3", dataMap.getValue("Ctrl_Val_3") == null ? "" : dataMap.getValue("Ctrl_Val_3"));
				params.put("RT_CTL4", dataMap.getValue("Ctrl_Val_4") == null ? "" : dataMap.getValue("Ctrl_Val_4"));
				params.put("RT_ACCT_NUM", dataMap.getValue("Loan_AccNo") == null ? "" : dataMap.getValue("Loan_AccNo"));
				// Carries the comma-free amount the input screen stored under the amount key.
				params.put("FP_FUND_AMT", dataMap.getValue("amount") == null ? "" : dataMap.getValue("amount"));
				params.put("PAYEE_ACCT_NO", dataMap.getValue("PrmAcNo") == null ? "" : dataMap.getValue("PrmAcNo"));
				params.put("PAYEE_NAME", CcbApplication.jsonResults().getSessionValue("USERNAME"));
				params.put("PAYEE_ACCT_BANK", "");
				params.put("CHANNELNO", "04");
				params.put("SMSCODE_1", dataMap.getValue("smscode") == null ? "" : dataMap.getValue("smscode"));
				// The inner call sends the finished parameters to AnnuityUrls.url and routes the
				// reply to responseCallback.
				AnnuitySmsHelper.sendRequest(LoanPaySuccessAct.this, responseCallback, params, true,
						AnnuityUrls.url);
			}
		});
	}

	private EbsBaseHandler responseCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {
			Logger.error(json.toString());
			// getBoolean throws JSONException if SUCCESS is missing or cannot be read as a
			// boolean, which leaves this method before doAfter200.
			boolean success = json.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(json);
			} else {
				// Both static flags are set only on success, before any view is updated.
				LoanQuickApplyMainAct.needsRefresh = true;
				LoanPayActivity.needReload = true;

				// Every top-level response key is copied into dataMap as text, overwriting an
				// intent value with the same key; optString turns numbers and nested objects into
				// their string form.
				Iterator<String> it = json.keys();
				while (it.hasNext()) {
					String key = it.next();
					String value = json.optString(key, "");
					dataMap.putValue(key, value);
				}

				CardNumberFormatter formatter = new CardNumberFormatter();
				if (!TextUtils.isEmpty(dataMap.getValue("RT_ACCT_NUM"))) {
					// The displayed loan account is RT_CTL1 to RT_CTL4 followed by RT_ACCT_NUM,
					// read from dataMap after the merge and then masked in the middle; it is built
					// only when RT_ACCT_NUM is non-empty.
					String account_num = dataMap.getValue("RT_CTL1") + dataMap.getValue("RT_CTL2")
							+ dataMap.getValue("RT_CTL3") + dataMap.getValue("RT_CTL4")
							+ dataMap.getValue("RT_ACCT_NUM");
					account_num = AppHelper.maskMiddleDigits(account_num);
					accountView.setText(account_num);
				}
				if (!TextUtils.isEmpty(dataMap.getValue("PAYEE_ACCT_NO"))) {
					// The formatter receives the view and writes the spaced account number into it
					// itself.
					formatter.formatWithSpaces(payeeAccountView, dataMap.getValue("PAYEE_ACCT_NO"));
				}
				if (!TextUtils.isEmpty(dataMap.getValue("FP_FUND_AMT"))) {
					amountView.setText(AppHelper.formatMoney(dataMap.getValue("FP_FUND_AMT")) + "元");
				}
				if (!TextUtils.isEmpty(dataMap.getValue("Loan_Yr_IntRt"))) {
					// The rate is shown as received, with a percent sign appended.
					rateView.setText(dataMap.getValue("Loan_Yr_IntRt") + "%");
				}
			}

			// Runs for both outcomes, after either the error handling or the view updates.
			doAfter200(success);
		}

	};

	@Override
	public boolean handleBack(String key, int type, KeyEvent event) {
		// Back only sets the return flag and returns true; this method does not finish the
		// activity.
		CcbApplication.jsonResults().setReturnFlag(true);
		return true;
	}
}
