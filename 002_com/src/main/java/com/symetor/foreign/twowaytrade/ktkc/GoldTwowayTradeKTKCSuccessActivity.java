/*
 * Shows the outcome of a two-way precious-metal trade. On connect it sends an SJ7021 request built
 * from the trade map in the "intentData" extra, and on success fills the direction, amount,
 * balance and price rows from the response. One specific error code on an "O" OC_FLAG trade
 * instead opens a dialog that can start the margin top-up screen, with an account type derived
 * from the quote's unit. The request, the callback and the dialog all read tradeData and
 * goldTrade, which initViews loads from the intent.
 */
package com.symetor.foreign.twowaytrade.ktkc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.margin.MarginInputParams;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoInputAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldTwowayTradeKTKCSuccessActivity extends CcbBaseAct implements
		View.OnClickListener {
	private Button confirmBtn;// 确定
	private TextView productNameText;// 产品名
	private TextView tradeTypeText;// 交易方式
	private TextView amountText;// 合约数量
	private TextView balanceText;// 交易后剩余金额
	private TextView priceText;// 成交价格

	/**
	 * Raw map from the launching screen; ACCT_NO, VARIETY_CODE, LS_FLAG, OC_FLAG and ENTR_AMOUT
	 * are read from it.
	 */
	private HashMap tradeData;
	private NobleMetalQuote goldTrade;
	private CcbActGroup actGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_twowaytrade_trade_success);
		// The cast requires this activity to be hosted in a CcbActGroup; the dialog's first button
		// uses it to return to the previous page.
		actGroup = (CcbActGroup) getParent();
		initViews();

	}

	private void initViews() {
		tradeData = (HashMap) getIntent().getSerializableExtra("intentData");
		// The title is the direction name looked up by the map's OC_FLAG, so the title is set
		// before any response arrives.
		useDefaultTitle(TradeDictionary.directionNames.get(this.tradeData
				.get("OC_FLAG")), false, true);
		goldTrade = (NobleMetalQuote) getIntent().getSerializableExtra(
				"gold");
		confirmBtn = (Button) findViewById(R.id.sign_cancel_success_confirm_btn);
		productNameText = (TextView) findViewById(R.id.name);
		tradeTypeText = (TextView) findViewById(R.id.tradeType);
		amountText = (TextView) findViewById(R.id.extent);
		balanceText = (TextView) findViewById(R.id.balance);
		priceText = (TextView) findViewById(R.id.price);
		productNameText.setText(goldTrade.getDisplayName());
		confirmBtn.setOnClickListener(this);
		TextAlignHelper.alignText(this);
	}

	@Override
	public void onStartConn() {
		// The request is not sent here directly: a login listener is handed to setPendingTransfer,
		// and its doTransfer builds and sends the SJ7021 map.
		AnnuitySmsHelper
				.setPendingTransfer(new AnnuityLoginListener(this) {
					@Override
					protected void doTransfer() {
						HashMap paramMap = new HashMap();
						paramMap.put("TXCODE", "SJ7021");
						try {
							// String.valueOf turns a missing key into the text "null" instead of
							// throwing, so absent trade fields are sent as that literal.
							paramMap.put("ACCT_NO", String
									.valueOf(tradeData.get("ACCT_NO")));
							paramMap.put("VARIETY_CODE", String
									.valueOf(tradeData
											.get("VARIETY_CODE")));
							paramMap.put("LS_FLAG", String
									.valueOf(tradeData.get("LS_FLAG")));
							paramMap.put("OC_FLAG", String
									.valueOf(tradeData.get("OC_FLAG")));
							paramMap.put("ENTR_AMOUT", String
									.valueOf(tradeData
											.get("ENTR_AMOUT")));
							// These four fields are always sent empty.
							paramMap.put("ENTR_PRICE", "");
							paramMap.put("FUND_TRAN_FLAG", "");
							paramMap.put("FLAG", "");
							paramMap.put("VARIETY_NAME", "");
						} catch (Exception e1) {
							Logger.error("传递过来的交易要素不完整!");
						}
						// Uses the session branch id when present; if it is null or empty, the
						// default branch id is used instead.
						if (!AppHelper.isNullOrEmpty(CcbApplication
								.jsonResults().getBranchId()))
							paramMap.put("BRANCHID", CcbApplication
									.jsonResults().getBranchId());
						else {
							paramMap.put("BRANCHID", CcbApplication
									.jsonResults()
									.getDefaultBranchId());
						}
						AnnuitySmsHelper.sendRequest(
								GoldTwowayTradeKTKCSuccessActivity.this,
								successCallback, paramMap, true,
								AnnuityUrls.url);
					}
				});
	}

	private EbsBaseHandler successCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject json)
				throws JSONException {
			Logger.error(json.toString());

			 // getBoolean throws JSONException if SUCCESS is absent, and handleRightJson passes
			 // that on to its caller.
			 final boolean success = json.getBoolean("SUCCESS");
			 if (!success) {
			 // Only this error code gets custom handling, and only for an "O" OC_FLAG trade; the
			 // same code with any other flag shows nothing here, and every other code goes to
			 // handleDefaultErr.
			 if("0450EPM00041".equals(json.getString("ERRORCODE"))){
				 if("O".equals(tradeData.get("OC_FLAG"))){
						final String ensureValue = getResources().getString(
								R.string.ktkc_margin_insufficient);
			        	showErrorDialog(ensureValue);
				 }
			 }else{
				 handleDefaultErr(json);
			 }
			
			 } 
			else {
				// The direction row uses OC_FLAG from the response, while the title used the value
				// from the request map.
				tradeTypeText.setText(TradeDictionary.directionNames.get(json.getString("OC_FLAG")));
				amountText.setText(String.valueOf(tradeData.get("ENTR_AMOUT"))
						+ goldTrade.getClosePrice());
				balanceText.setText(AppHelper.formatMoney(String
						.valueOf(json.getString("TOTAL_BAL")))
						+ goldTrade.getPrevClose());
				priceText.setText(AppHelper.formatMoneyWithPattern(String
						.valueOf(json.getString("MATCH_PRICE")),
						"#,###.000") + goldTrade.getLow());
			}

			// Runs for both outcomes, with the flag read above.
			doAfter200(success);
		}
	};

	@Override
	public boolean handleBack(String actName, int keyCode, KeyEvent event) {
		// Back only clears the app-wide back-interception flag and reports the key as handled by
		// returning true.
		CcbApplication.jsonResults().setInterceptBack(false);

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_cancel_success_confirm_btn:
			CcbApplication.jsonResults().setInterceptBack(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Two-button dialog: the R.string.ok button pops back to the previous page in actGroup, and
	 * the ktkc_margin_dialog_add button opens NobleMetalMarginIntoInputAct.
	 */
	void showErrorDialog(String content) {
		final String ensureValue = getResources().getString(
				R.string.ktkc_margin_dialog_add);
		DialogUtil.showDialog(CcbApplication.jsonResults().topActivity,
				false, null, null, content,
				getResources().getString(R.string.ok),
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						actGroup.showPreviousPageDefault(null);
						dialog.dismiss();
					}
				}, ensureValue, new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						CcbApplication.jsonResults().setInterceptBack(false);
						Intent intent = new Intent(
								mContext,
								NobleMetalMarginIntoInputAct.class);
						MarginInputParams marginParams = new MarginInputParams();
						// Maps the quote unit to a margin account code: foreign with type T gives
						// S_USD/T, other foreign gives S_USD/C, anything else gives S_CNY/C.
						// NobleMetalMarginDetailAct maps these same codes to currency labels.
						if (TradeDictionary.isForeignContract(goldTrade
								.getUnit())) {
							if (TradeDictionary.isTypeTContract(goldTrade
									.getUnit())) {
								marginParams.setAccountType("S_USD/T");
							} else {
								marginParams.setAccountType("S_USD/C");
							}
						} else {
							marginParams.setAccountType("S_CNY/C");
						}
						// "intentData" and "accNO" are the extra keys NobleMetalMarginDetailAct
						// reads for its params and its account number.
						intent.putExtra("intentData", marginParams);
						intent.putExtra("accNO", String
								.valueOf(tradeData.get("ACCT_NO")));
						startActivity(intent);
						dialog.dismiss();
					}
				});
	}
}
