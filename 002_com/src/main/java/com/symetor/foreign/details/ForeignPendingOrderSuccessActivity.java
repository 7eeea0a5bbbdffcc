/*
 * Submits the pending order confirmed on the previous screen. It reads the order fields from the
 * Intent extras written by ForeignPendingOrderComfireActivity.ClickNext. When the base class calls
 * onStartConn, it sends an NX0008 request with those fields plus the trading number from NX0007.
 * The response fills the order number, deal date, amount, price and currencies, using the buy or
 * sell views chosen in loadOrderDetails. The confirm button and the back key both set the
 * application's return-home flag.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignPendingOrderSuccessActivity extends CcbBaseAct {
	
	private String cardNo;
	private String accountBuyMoney;
	/**
	 * entrustPrice and posRate arrive non-empty from the confirm screen, which replaced empty
	 * values with "--". onStartConn depends on that when it calls contains on them.
	 */
	private String entrustPrice;
	private String posRate;
	private String validDays;
	private String tradingNo;
	/**
	 * Holds the "AccType" extra, which is the account-kind flag "0" or "1" from the previous
	 * screen. The buy/sell label is held in buyType instead.
	 */
	private String accountType;
	private String accountMoney;
	private String sellOutType;
	private String buyType;
	private String buyInType;
	private String accBranch;
	private String accBankBranch;
	private String accTypeCode;
	private TextView tradingNoView;
	private TextView posRateView;
	private TextView cjDateView;
	private TextView buyCurrencyView;
	private TextView jyAmountView;
	private TextView sellCurrencyView;
	private TextView priceView;
	private String subAccFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.external_order_remove);
		mContext = this;
		super.useDefaultTitle("外汇买卖", false, true);
		
		loadOrderDetails();
	}
	
	void loadOrderDetails(){
		TextAlignHelper.applyAlignment(this, true);
		Intent intent = getIntent();
		buyType = intent.getStringExtra("buyType");
		accountType = intent.getStringExtra("AccType");
		cardNo = intent.getStringExtra("extraCard");
		buyInType = intent.getStringExtra("buyintype");
		sellOutType = intent.getStringExtra("sellouttype");
		accountMoney = intent.getStringExtra("account_money");
		accountBuyMoney = intent.getStringExtra("accountbuyMoney");
		entrustPrice = intent.getStringExtra("accounthuoli");
		posRate = intent.getStringExtra("accountzhisun");
		validDays = intent.getStringExtra("accountdate");
		subAccFlag = intent.getStringExtra("flagsub");
		accBranch = intent.getStringExtra("accB");
		accBankBranch = intent.getStringExtra("accBB");
		accTypeCode = intent.getStringExtra("acctype");
		// The trading number returned by NX0007 is needed here because onStartConn sends it as
		// TRADINGNO.
		tradingNo = intent.getStringExtra("tradingNo");
		LinearLayout llbuy = (LinearLayout) findViewById(R.id.llbuy);
		LinearLayout llsell = (LinearLayout) findViewById(R.id.llsell);
		tradingNoView = (TextView) this.findViewById(R.id.hdorderNum);
		cjDateView = (TextView) this.findViewById(R.id.wthdDate);
		priceView = (TextView) this.findViewById(R.id.price);
		posRateView = (TextView) findViewById(R.id.accountzhisun);
		
		// Buy and sell orders show their currencies and amount in different rows. Only the chosen
		// row's views are bound, and the response handler sets text on those.
		if ("买入挂单".equals(buyType)) {
			llsell.setVisibility(View.GONE);
			llbuy.setVisibility(View.VISIBLE);
			buyCurrencyView = (TextView) this.findViewById(R.id.pjcyid);
			jyAmountView = (TextView) findViewById(R.id.dealnumber);
			sellCurrencyView = (TextView) findViewById(R.id.jycyid);
		} else if ("卖出挂单".equals(buyType)) {
			llbuy.setVisibility(View.GONE);
			llsell.setVisibility(View.VISIBLE);
			buyCurrencyView = (TextView) findViewById(R.id.cyid);
			jyAmountView = (TextView) findViewById(R.id.sellmoneynu);
			sellCurrencyView = (TextView) findViewById(R.id.jycyidsell);
		}
			
		// The stop-loss is shown straight away from the extras, while the other values wait for
		// the NX0008 response.
		posRateView.setText(posRate);
	}

	public void ClickNext(View v) {
		switch (v.getId()) {
		
		// The confirm button only sets the return-home flag; this method does no navigation.
		case R.id.BtnprePass1:
			CcbApplication.getInstance().setReturnHome(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartConn() {
		HashMap<String, String> sendMsg = new HashMap<String, String>();
		sendMsg.put("txCode", "NX0008");
		sendMsg.put("ACCNO", cardNo);
		sendMsg.put("ACCBRANCH", accBranch);
		sendMsg.put("ACCBBRANCH", accBankBranch);
		sendMsg.put("ACCTYPE", accTypeCode);
		sendMsg.put("BUYCURFLAG", ForeignDataCache.descOf(buyInType));
		sendMsg.put("ENTRUSTPRICE", entrustPrice);
		// A hyphen in the price or stop-loss, such as the "--" placeholder, makes that field go
		// out empty.
		if (entrustPrice.contains("-")) {
			sendMsg.put("ENTRUSTPRICE", "");
		}
		sendMsg.put("POSRATE", posRate);
		if (posRate.contains("-")) {
			sendMsg.put("POSRATE", "");
		}
		sendMsg.put("SELLCURFLAG", ForeignDataCache.descOf(sellOutType));
		// SUBACCCASH mirrors the account kind only for "0" and "1"; any other value leaves the key
		// out.
		if ("0".equals(accountType)) {
			sendMsg.put("SUBACCCASH", "0");
		} else if ("1".equals(accountType)) {
			sendMsg.put("SUBACCCASH", "1");
		}
		sendMsg.put("SUBACCFLAG", subAccFlag);
		sendMsg.put("TRADETYPE", "1");
		sendMsg.put("AMOUNT", accountBuyMoney);
		if ("买入挂单".equals(buyType)) {
			sendMsg.put("TRADEDIR", "0");
		} else if ("卖出挂单".equals(buyType)) {
			sendMsg.put("TRADEDIR", "1");
		}
		sendMsg.put("PORDERVALIDATE", validDays);
		sendMsg.put("MOBILENO", CcbApplication.getInstance().getMobileNo());
		// TRADINGNO links this submission to the order previewed by NX0007.
		sendMsg.put("TRADINGNO", tradingNo);
		RequestHelper.sendRequest(ForeignPendingOrderSuccessActivity.this,
				new EbsBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject responseJSON)
							throws JSONException {
						Boolean isError = responseJSON.toString().contains(
								"errCode");
						if (isError) {
							handleDefaultErr(responseJSON);
						} else {
							JSONArray response = responseJSON
									.getJSONArray("response");
							JSONObject res = (JSONObject) response.get(0);
							JSONObject result = res.getJSONObject("result");
							tradingNoView.setText(result.getString("tradingNo"));
							cjDateView.setText(result.getString("cjdate"));
							jyAmountView.setText(result.getString("jyamount"));
							// The price shown is the locally held entrust price, not a value from
							// the response.
							priceView.setText(entrustPrice);
							String buyCurrency = ForeignDataCache.typeOf(result.getString("buyCurFlag"));
							String sellCurrency = ForeignDataCache.typeOf(result.getString("sellCurFlag"));
							// Server currency codes are mapped with ForeignDataCache.typeOf. For a
							// sell order the two names are swapped, so the buy-currency view shows
							// sellCurFlag's name and the sell-currency view shows buyCurFlag's
							// name.
							if ("买入挂单".equals(buyType)) {
								buyCurrencyView.setText(buyCurrency);
								sellCurrencyView.setText(sellCurrency);
							} else if ("卖出挂单".equals(buyType)) {
								buyCurrencyView.setText(sellCurrency);
								sellCurrencyView.setText(buyCurrency);
							}
						}
						doAfter200(!isError);
					}
				}, sendMsg);
	}

	@Override
	public boolean handleBack(String name, int code, KeyEvent event) {
		CcbApplication.getInstance().setReturnHome(true);
		return false;

	}
}
