/*
 * Shows a read-only summary of a position-close order before it goes on to the success screen. The
 * held position arrives as JSON text in the cgStr extra, together with the close quantity, the two
 * custom prices and a jump value. onCreate reads the extras and parses cgStr, then initTitle and
 * initViews fill the views from that JSON and from static ForeignAccountManager fields. Pressing
 * confirm opens AccForeignRealTimeClosePositionSuccessActivity with the quantity, the JSON and the
 * jump value.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignRealTimeClosePositionConfirmActivity extends CcbBaseAct {

	/**
	 * Set in onCreate and used as the Context in the click listener and the alignment helper. It
	 * points at the most recently created instance until that instance is destroyed.
	 */
	private static AccForeignRealTimeClosePositionConfirmActivity instance;
	private ForeignAccountService requestHelper = new ForeignAccountService();
	
	private Button confirmButton;
	
	private String closePositionNum;
	private String cgStr;
	
	private JSONObject cgJson;
	private String customSellPrice;
	private String customBuyPrice;
	private String jump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_accforeign_real_time_close_position_confirm);
		// The price extras are read crosswise: custom_buy_price fills customSellPrice and
		// custom_sell_price fills customBuyPrice, which mirrors how the enter screen writes them.
		customSellPrice = getIntent().getExtras().getString("custom_buy_price");
		customBuyPrice = getIntent().getExtras().getString("custom_sell_price");
		closePositionNum = getIntent().getExtras().getString("ClosePositionNum");
		jump = getIntent().getExtras().getString("jump");
		cgStr = getIntent().getExtras().getString("cgStr");
		// If cgStr is not valid JSON, the exception is only printed and cgJson keeps its null
		// default. initViews therefore relies on the caller passing well-formed JSON.
		try {
			cgJson = new JSONObject(cgStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initTitle();
		initViews();
		
	}

	@Override
	protected void onDestroy() {
		// Clears the shared reference only while it still points at this instance, so a newer
		// instance that has already replaced it is not wiped.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	private void initTitle() {
		super.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.str_accforeign_real_time_trading), false,
				true);
	}

	private void initViews() {
		TextAlignHelper.applyAlign(instance);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The success screen gets the quantity, cgJson serialized again, and jump; the two
				// prices are not forwarded.
				Intent intent = new Intent(instance, AccForeignRealTimeClosePositionSuccessActivity.class);
				intent.putExtra("ClosePositionNum", closePositionNum);
				intent.putExtra("cgStr", cgJson.toString());
				intent.putExtra("jump", jump);
				startActivity(intent);
				
			}
		});
		((TextView) findViewById(R.id.tv_foreign_account_no)).setText(AppHelper
				.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
		((TextView) findViewById(R.id.ed_accforeign_deal_foreign_type)).setText((CharSequence) ForeignAccountManager.getCurrencyMap().get(ForeignAccountManager.currencyCode));
		((TextView) findViewById(R.id.tv_currency_pair)).setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
		// Each getString throws JSONException on a missing key, which skips every field after the
		// failing one in this block.
		try {
			((TextView) findViewById(R.id.tv_transaction_no)).setText(cgJson.getString("FrClt_FnMkTn_AR_ID"));
			// Codes B, 1 and 2 select the open-buy label, and S, 3 and 4 select the open-sell
			// label; any other code leaves the direction view unchanged.
			if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
				((TextView) findViewById(R.id.tv_trading_direction)).setText("开仓买入");
			} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
				((TextView) findViewById(R.id.tv_trading_direction)).setText("开仓卖出");
			}
			((TextView) findViewById(R.id.tv_ed_num)).setText(cgJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			((TextView) findViewById(R.id.tv_hands_num)).setText(closePositionNum + "手");
			((TextView) findViewById(R.id.tv_handling_methods)).setText("实时交易");
			// The same code test picks the price: buy-side codes show customBuyPrice, sell-side
			// codes show customSellPrice, and any other code sets no price.
			if (cgJson.getString("BySlDrc_Cd").equals("B") || cgJson.getString("BySlDrc_Cd").equals("1") || cgJson.getString("BySlDrc_Cd").equals("2")) {
				((TextView) findViewById(R.id.tv_bid_price)).setText(customBuyPrice);
			} else if (cgJson.getString("BySlDrc_Cd").equals("S") || cgJson.getString("BySlDrc_Cd").equals("3") || cgJson.getString("BySlDrc_Cd").equals("4")) {
				((TextView) findViewById(R.id.tv_bid_price)).setText(customSellPrice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
}
