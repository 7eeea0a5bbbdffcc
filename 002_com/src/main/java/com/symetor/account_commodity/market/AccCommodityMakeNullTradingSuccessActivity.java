/*
 * Shows a result page for an order whose details arrive as Intent extras from the confirmation
 * page. onStartConn sends a request carrying the account number and those details. Only when a
 * response reports success does the handler fill the page with the returned match price and total,
 * alongside the forwarded name, amount and discount. Both the back button and the back key go to
 * returnToMain(false), and the other button opens the deal query page.
 */
package com.symetor.account_commodity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.query.DealQueryInputActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品卖出 成功页面
 * 
 */
public class AccCommodityMakeNullTradingSuccessActivity extends CcbBaseAct {

	private Context activityContext;
	private String varietyCode, varietyName, entrAmount, bankDiscount, ocFlag,
			weightUnit, priceUnit, moneyUnit;
	private TextView varietyNameView, titleLabelView, amountView, priceView,
			discountView, totalView;
	private CcbApplication app;
	/**
	 * Created in onStartConn just before the request is queued.
	 */
	private EbsBaseHandler responseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_make_null_trading_success);
		initViews();
		// initViews must come first, since updateTitle reads the ocFlag and activityContext it
		// sets.
		updateTitle();
	}
	
	/**
	 * 更新标题
	 */
	private void updateTitle() {
		if ("O".equals(ocFlag))
			super.useDefaultTitle(
					activityContext
							.getString(R.string.acc_commodity_make_null_trading_open_confirm),
					false, true);
		else
			super.useDefaultTitle(
					activityContext
							.getString(R.string.acc_commodity_make_null_trading_close_confirm),
					false, true);
	}
	
	/**
	 * Only reads extras and looks up views. No text is set here, so the page keeps its layout
	 * defaults until a successful response arrives.
	 */
	private void initViews() {
		activityContext = AccCommodityMakeNullTradingSuccessActivity.this;
		Intent intent = getIntent();
		app = CcbApplication.jsonResults();
		varietyCode = intent.getStringExtra("VARIETY_CODE");
		varietyName = intent.getStringExtra("VARIETY_NAME");
		ocFlag = intent.getStringExtra("OC_FLAG");
		// These keys match the putExtra calls in the confirmation activity's onClick.
		entrAmount = intent.getStringExtra("ENTR_AMOUT");
		bankDiscount = intent
				.getStringExtra("BANK_DISCOUNT");
		weightUnit = intent.getStringExtra("weightUnit");
		priceUnit = intent.getStringExtra("priceUnit");
		moneyUnit = intent.getStringExtra("moneyUnit");
		varietyNameView = (TextView) findViewById(R.id.result_variety_info_label);
		titleLabelView = (TextView) findViewById(R.id.acc_commodity_title_label);
		amountView = (TextView) findViewById(R.id.result_amount_label);
		priceView = (TextView) findViewById(R.id.result_price_label);
		discountView = (TextView) findViewById(R.id.bank_discount_label);
		totalView = (TextView) findViewById(R.id.result_total_label);
	}
	
	/**
	 * 发送交易
	 */
	@Override
	public void onStartConn() {
		// Assigned before setPendingTransfer, because doTransfer reads this field when it sends
		// the request.
		responseHandler = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				boolean isSuccess = json.getBoolean("SUCCESS");
				if (!isSuccess) {
					handleDefaultErr(json);
				} else {
					// Price and total are taken from the response, not from the Intent.
					String price = json
							.getString("MCTS_MATCH_PRICE");
					String total = json.getString("TOTAL_BAL");
					varietyNameView.setText(varietyName);
					varietyNameView = (TextView) findViewById(R.id.result_variety_info_label);
					// ocFlag must be non-null here, since equals is called on it.
					if (ocFlag.equals(CommodityCodes.openCloseFlags[0])) {
						titleLabelView
								.setText(activityContext
										.getString(R.string.acc_commodity_make_null_trading_open_confirm));
					} else if (ocFlag.equals(CommodityCodes.openCloseFlags[1])) {
						titleLabelView
								.setText(activityContext
										.getString(R.string.acc_commodity_make_null_trading_close_confirm));
					}
					// The amount goes through formatMoneyInteger and gets the weightUnit extra as
					// its unit. The confirmation page instead takes its unit from
					// CommodityFormatter.getUnitName.
					amountView.setText(AppHelper
							.formatMoneyInteger(entrAmount) + weightUnit);
					priceView.setText(price + priceUnit);
					discountView.setText(bankDiscount + priceUnit);
					totalView.setText(total + moneyUnit);
				}
				this.doAfter200(isSuccess);
			}
		};

		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				String basePath = CommodityFormatter.basePath;
				HashMap data = new HashMap();
				data.put("BRANCHID", CcbApplication
						.jsonResults().getBranchId());
				data.put("TXCODE", "SJ8017");
				// Unlike the confirmation request, this one carries the account number and a
				// channel type. It does not send a price.
				data.put("ACCT_NO", app.getAccountNo());
				data.put("VARIETY_CODE", varietyCode);
				data.put("LS_FLAG", "S");
				data.put("OC_FLAG", ocFlag);
				data.put("ENTR_AMOUT", entrAmount);
				data.put("CHNL_TYPE",
						CommodityCodes.defaultCode);
				AnnuitySmsHelper.sendDelayedRequest(mContext, data, 0,
						responseHandler, true, basePath);

			}
		});
	}

	/**
	 * 按钮点击方法
	 */
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		// Both buttons leave this page: one returns to the main screen, and the other opens the
		// deal query input.
		if (id == R.id.back) {
			CcbApplication.jsonResults().returnToMain(false);
		}
		else if (id == R.id.commodity_select) {
			intent = new Intent(activityContext, DealQueryInputActivity.class);
			activityContext.startActivity(intent);
		}
	}

	@Override
	public boolean handleBack(String tag, int keyCode, KeyEvent event) {
		CcbApplication.jsonResults().returnToMain(false);
		return true;
	}
}
