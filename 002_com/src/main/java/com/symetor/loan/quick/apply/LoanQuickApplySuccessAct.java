/*
 * Shows the outcome of a successful quick loan application. onCreate reads the application data
 * from the launching intent, and initViews writes each available field into its view. The confirm
 * button, the pay button and the back handler all clear the activity stack first. The buttons then
 * open the quota list or the payment screen.
 */
package com.symetor.loan.quick.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.loan.mylimit.LoanQuotaListActivity;
import com.symetor.loan.pay.LoanPayActivity;
import com.symetor.utils.AppHelper;
import com.symetor.utils.CardNumberFormatter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoanQuickApplySuccessAct extends CcbBaseAct {

	private TextView autoDebitAccView;
	private ImageView helpIcon;
	private TextView accountView;
	private TextView loanLimitView;
	private TextView rateView;
	private TextView bankNameView;
	private TextView endDateView;
	/**
	 * This map is never null: it starts empty and is replaced by a new map when the intent bundle
	 * holds no parcel, so initViews reads it without checks.
	 */
	private ParceableMap dataMap = new ParceableMap();
	private Button confirmButton;
	private Button payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle intentExtra = getIntent().getBundleExtra("extra");
		if (intentExtra != null) {
			dataMap = intentExtra.getParcelable("data_to_send");
			if (dataMap != null) {
				Logger.info("传递过来的数据" + dataMap.toString());
			} else {
				Logger.error("未传递过来的数据1");
				dataMap = new ParceableMap();
			}
		} else {
			Logger.error("未传递过来的数据2");
		}
		setContentView(R.layout.view_quick_loan_success);
		mContext = this;
		setupTitle();
		initViews();
	}

	private void setupTitle() {
		super.useDefaultTitle("申请快e贷", false, true);
	}

	private void initViews() {
		helpIcon = (ImageView) findViewById(R.id.half_loan_info_hint);
		helpIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppHelper.showWarningDialog(LoanQuickApplySuccessAct.this,
						"在贷款金额与期限内，可随时支用贷款，额度中已偿还的部分可循环使用。贷款可随时归还，按实际使用金额及天数计息。");
			}
		});
		autoDebitAccView = (TextView) findViewById(R.id.auto_debit_cash_acc_num_txt);
		accountView = (TextView) findViewById(R.id.loan_account_value_txt);
		loanLimitView = (TextView) findViewById(R.id.loan_total_limit_txt);
		rateView = (TextView) findViewById(R.id.today_rate_value);
		bankNameView = (TextView) findViewById(R.id.open_dep_bnk);
		endDateView = (TextView) findViewById(R.id.loan_end_date_val);

		CardNumberFormatter cardFormatter = new CardNumberFormatter();

		// Each field is written only when its value is non-empty; otherwise its view is left
		// untouched.
		if (!TextUtils.isEmpty(dataMap.getValue("AutoDbt_AccNo"))) {
			autoDebitAccView.setText(AppHelper.maskMiddleDigits(dataMap
					.getValue("AutoDbt_AccNo")));
		}

		if (!TextUtils.isEmpty(dataMap.getValue("Loan_AccNo"))) {
			cardFormatter.formatWithSpaces(accountView,
					dataMap.getValue("Loan_AccNo"));
		}

		if (!TextUtils.isEmpty(dataMap.getValue("IdCst_CrLine"))) {
			String limit = AppHelper.formatMoney(dataMap
					.getValue("IdCst_CrLine"));
			// A formatted amount ending in .00 loses those three characters, so a whole limit
			// shows without decimals before 元.
			if (limit.endsWith(".00")) {
				limit = limit.substring(0, limit.length() - 3);
			}
			loanLimitView.setText(limit + "元");
		}

		if (!TextUtils.isEmpty(dataMap.getValue("LOAN_RATE"))) {
			rateView.setText(AppHelper.formatMoney(dataMap.getValue("LOAN_RATE"))
					+ "%");
		}

		if (!TextUtils.isEmpty(dataMap.getValue("BANKNAME"))) {
			bankNameView.setText(dataMap.getValue("BANKNAME"));
		}

		// ENDDATE is read as yyyyMMdd and shown as yyyy/MM/dd. A value shorter than eight
		// characters throws in substring, is logged, and leaves the view untouched.
		if (!TextUtils.isEmpty(dataMap.getValue("ENDDATE"))) {
			try {
				endDateView.setText(dataMap.getValue("ENDDATE").substring(0, 4)
						+ "/"
						+ dataMap.getValue("ENDDATE").substring(4, 6)
						+ "/"
						+ dataMap.getValue("ENDDATE").substring(6, 8));
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}

		confirmButton = (Button) findViewById(R.id.btn_cfm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stack is cleared before startActivity, the same order the pay button uses.
				CcbApplication.jsonResults().clearActivityStack();
				Intent intent = new Intent(mContext, LoanQuotaListActivity.class);
				startActivity(intent);
			}
		});

		payButton = (Button) findViewById(R.id.btn_pay);

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CcbApplication.jsonResults().clearActivityStack();
				Intent intent = new Intent(mContext, LoanPayActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public boolean handleBack(String reason, int timeout, KeyEvent e) {
		// Back only clears the activity stack, and true is returned on every call.
		CcbApplication.jsonResults().clearActivityStack();
		return true;
	}

	/**
	 * On success every key is merged into dataMap as a string, with missing values as empty, and a
	 * failure goes to the default error handling. doAfter200 gets the flag either way, and no view
	 * is refreshed here.
	 */
	private EbsBaseHandler responseCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject d3) throws JSONException {
			Logger.error(d3.toString());
			Iterator it = d3.keys();
			boolean result = d3.getBoolean("SUCCESS");
			if (!result) {
				handleDefaultErr(d3);
			} else {
				for (; it.hasNext();) {
					String key = (String) it.next();
					dataMap.putValue(key, d3.optString(key, ""));
				}

			}
			doAfter200(result);
		}
	};
}
