/*
 * Shows the withdrawal details passed from the input screen and, on confirmation, sends the margin
 * transfer-out request. Intent extras supply the title, account number, account code, amount and
 * unit. The account code picks the currency label, which is also sent as the account name. A
 * successful response opens the success screen with the server's amount and account name plus the
 * local unit.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NobleMetalMarginOutConfirmAct extends CcbBaseAct implements View.OnClickListener{
	private TextView titleView = null;
	private TextView accNoView = null;
	private TextView currencyView = null;
	private TextView amountView = null;
	/**
	 * Filled from the intent in setupViews and read later by submitTransfer, so the request uses
	 * the values captured when the screen was created.
	 */
	private String accNo = null;
	private String accCode = null;
	private String amount = null;
	private String unit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noblemetal_margin_out_confirm);
		setupTitle();
		setupViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.noblemetal_out), false, true);
	}

	private void setupViews() {
		this.titleView = (TextView) findViewById(R.id.noblemetal_margin_out_confirm_title);
		this.accNoView = (TextView) findViewById(R.id.account_no);
		this.currencyView = (TextView) findViewById(R.id.noblemetal_margin_out_confirm_currency);
		this.amountView = (TextView) findViewById(R.id.noblemetal_margin_out_confirm_amount);

		String title = getIntent().getStringExtra("title");
		this.accNo = getIntent().getStringExtra("accNO");
		this.accCode = getIntent().getStringExtra("accCode");
		this.amount = getIntent().getStringExtra("amount");
		this.unit = getIntent().getStringExtra("unit");

		this.titleView.setText(title);
		// Only the masked account number is displayed.
		this.accNoView.setText(AppHelper.maskMiddleDigits(accNo));
		// A missing or unknown code falls back to the renminbi label, the same as S_CNY/C.
		if ("S_USD/C".equals(accCode)) {
			this.currencyView.setText("美元钞");
		}else if ("S_USD/T".equals(accCode)) {
			this.currencyView.setText("美元汇");
		}else if ("S_CNY/C".equals(accCode)) {
			this.currencyView.setText("人民币");
		}else {
			this.currencyView.setText("人民币");
		}
		// The amount is formatted for display only; the request sends the raw string exactly as
		// typed on the input screen.
		this.amountView.setText(AppHelper.formatMoney(this.amount)+unit);

		TextAlignHelper.applyTextAlign(this);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button id triggers a request; every other id is ignored.
		switch (v.getId()) {
		case R.id.noblemetal_margin_out_confirm_button:
			submitTransfer();
			break;

		default:
			break;
		}
	}

	private void submitTransfer() {
		// A new handler is built for each submission and captured by the deferred listener, so the
		// request goes out only when doTransfer runs.
		final EbsBaseHandler transferHandler = new CcbBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject rightJson) throws JSONException {
				boolean success = rightJson.getBoolean("SUCCESS");
				if (success) {
					Intent intent = new Intent(NobleMetalMarginOutConfirmAct.this.mContext, NobleMetalMarginOutSuccessAct.class);
					intent.putExtra("TRANS_BAL", rightJson.getString("TRANS_BAL"));
					intent.putExtra("UNIT", unit);
					intent.putExtra("MARGIN_ACCT_NAME", rightJson.getString("MARGIN_ACCT_NAME"));
					NobleMetalMarginOutConfirmAct.this.startActivity(intent);
				}else {
					handleDefaultErr(rightJson);
				}
				doAfter200(success);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				// Apart from the amount, account code, fixed transaction type, account name and
				// branch id, every field is sent as an empty string.
				params.put("TXCODE", "SJ7043");
				params.put("TRANS_BAL", amount);
				params.put("MARGIN_ACCT_CODE", accCode);
				params.put("TRAN_STYLE", "");
				params.put("ENTR_AMOUT", "");
				params.put("BACK_FLAG", "");
				params.put("VARIETY_CODE", "");
				params.put("LS_FLAG", "");
				params.put("ENTR_P_PRICE", "");
				params.put("ENTR_L_PRICE", "");
				params.put("PL_FLAG", "");
				params.put("ENTR_PERIOD_CODE", "");
				params.put("TRAN_TYPE", "473022");
				// The account name is the currency label on screen, e.g. 美元钞 for S_USD/C, and the
				// server echoes it back as MARGIN_ACCT_NAME for the success screen.
				params.put("MARGIN_ACCT_NAME", currencyView.getText().toString());
				if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance().getBranchId())) {
					params.put("BRANCHID", CcbApplication.getInstance().getBranchId());
				}else {
					params.put("BRANCHID", CcbApplication.getInstance().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendRequest(NobleMetalMarginOutConfirmAct.this, transferHandler, params, true, AnnuityUrls.url);
			}
		});
	}

}
