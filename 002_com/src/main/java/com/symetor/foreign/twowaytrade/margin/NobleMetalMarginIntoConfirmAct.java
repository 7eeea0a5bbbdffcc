/*
 * Confirmation step of a margin transfer-in. The account number, account code, amount and unit
 * arrive as intent extras from the input screen and are shown, with the account code mapped to a
 * currency label. Pressing btn_sure sends SJ7042 with the stored amount and code. On success the
 * handler opens the success screen and passes it the server's TRANS_BAL and MARGIN_ACCT_NAME
 * together with the local unit.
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

/**
 * 保证金转入确认界面
 */
public class NobleMetalMarginIntoConfirmAct extends CcbBaseAct implements View.OnClickListener {
	/** 界面标题 */
	private TextView titleView = null;

	/** 保证金账户 */
	private TextView accountView = null;
	
	/** 账户模式*/
	private TextView currencyView = null;
	
	/** 金额 */
	private TextView amountView = null;

	/** 交易参数 */
	private String accountNo = null;
	
	/**
	 * Margin account code from the accCode extra. It selects the currency label and is sent as
	 * MARGIN_ACCT_CODE.
	 */
	private String accountCode = null;
	
	/**
	 * The amount as typed on the input screen, unformatted. It is sent as both TRANS_BAL and
	 * ENTR_AMOUT and is formatted only for display.
	 */
	private String amount = null;
	
	/**
	 * Currency unit text from the input screen. It is appended to the shown amount and forwarded
	 * to the success screen.
	 */
	private String unit = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_margin_into_confirm);
		initTitle();
		initViews();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.mif_margin_into_title), false, true);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_margin_title);
		accountView = (TextView) findViewById(R.id.tv_accountNo);
		currencyView = (TextView) findViewById(R.id.tv_margin_money_type);
		amountView = (TextView) findViewById(R.id.tv_margin_amount);

		String tlt = getIntent().getStringExtra("title");
		accountNo = getIntent().getStringExtra("accNO");
		accountCode = getIntent().getStringExtra("accCode");
		amount = getIntent().getStringExtra("amount");
		unit = getIntent().getStringExtra("unit");
		titleView.setText(tlt);
		accountView.setText(AppHelper.maskMiddleDigits(accountNo));
		// Uses the same code-to-label mapping as the input screen. Any code other than the two
		// dollar codes shows 人民币.
		if ("S_USD/C".equals(accountCode)) {
			currencyView.setText("美元钞");
		} else if ("S_USD/T".equals(accountCode)) {
			currencyView.setText("美元汇");
		} else if ("S_CNY/C".equals(accountCode)) {
			currencyView.setText("人民币");
		} else {
			currencyView.setText("人民币");
		}
		// Example: amount "100" with unit 元 shows formatMoney("100") followed by 元.
		amountView.setText(AppHelper.formatMoney(amount) + unit);

		TextAlignHelper.align(this);
	}

	/**
	 * Handles only btn_sure; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			submit();
			break;
		}
	}

	/**
	 * 提交交易
	 * 
	 */
	private void submit() {
		EbsBaseHandler handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {
					Intent intent = new Intent(mContext, NobleMetalMarginIntoSuccessAct.class);
					intent.putExtra("TRANS_BAL", json.getString("TRANS_BAL"));
					intent.putExtra("UNIT", unit);
					intent.putExtra("MARGIN_ACCT_NAME", json.getString("MARGIN_ACCT_NAME"));
					startActivity(intent);
				}
				// doAfter200 is called on both outcomes, after the error handling or after
				// starting the success screen.
				doAfter200(success);
			}
		};

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ7042");
				params.put("TRANS_BAL", amount);
				params.put("MARGIN_ACCT_CODE", accountCode);
				// Fields not used by a transfer-in are still sent, each as an empty string.
				params.put("TRAN_STYLE", "");
				params.put("ENTR_AMOUT", amount);
				params.put("BACK_FLAG", "");
				params.put("VARIETY_CODE", "");
				params.put("LS_FLAG", "");
				params.put("ENTR_P_PRICE", "");
				params.put("ENTR_L_PRICE", "");
				params.put("PL_FLAG", "");
				params.put("ENTR_PERIOD_CODE", "");
				params.put("TRAN_TYPE", "473021");
				// MARGIN_ACCT_NAME takes the label shown on screen, so it follows the mapping in
				// initViews. The success screen shows the name the server returns instead.
				params.put("MARGIN_ACCT_NAME", currencyView.getText().toString());
				
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCurBranchId())){
					params.put("BRANCHID", CcbApplication.jsonResults().getCurBranchId());
				}else{
					params.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				
				AnnuitySmsHelper.sendRequest(NobleMetalMarginIntoConfirmAct.this, handler, params, true, AnnuityUrls.url);
			}
		});
	}
}
