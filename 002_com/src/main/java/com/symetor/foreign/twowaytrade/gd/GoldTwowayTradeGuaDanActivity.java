/*
 * Lets the user pick a pending-order type for a two-way trade. Two tabs set tradeType, "1" for
 * long and "0" for short. When the base class calls onStartConn, the screen either reports success
 * at once (when opened from a held position) or requests all market quotes and keeps the one whose
 * secCode matches the goldCode extra. Each of the three order entries opens
 * GoldTwowayTradeGuaDanProfitActivity with all incoming extras plus TRADETYPE and GDTYPE, and it
 * adds the fetched quote when the screen was not opened from a held position.
 */
package com.symetor.foreign.twowaytrade.gd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双向宝挂单
 */
public class GoldTwowayTradeGuaDanActivity extends CcbBaseAct implements
		View.OnClickListener {

	private View goldTwowayTradeGuaDanProfit, goldTwowayTradeGuaDanLoss,
			goldTwowayTradeGuaDanDs;
	private Button longTrade, shortTrade;
	/** 查询行情对象 */
	private EbsBaseHandler bhd = null;
	/**
	 * Starts at "1", but initView always clicks one tab, so the tab handler sets the value
	 * actually used.
	 */
	private String tradeType = "1";
	/**
	 * Stays null until a quote query finds a match; an entry tapped before that forwards a null
	 * "gold".
	 */
	private NobleMetalQuote gold;
	private boolean fromHoldPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twowaytrade_guadan);
		initView();
	}

	/** 初始化 */
	private void initView() {
		useDefaultTitle(getResources().getString(R.string.twoway_guadan_title), false, true);

		goldTwowayTradeGuaDanProfit = findViewById(R.id.gold_twoway_trade_gd_profit);
		goldTwowayTradeGuaDanLoss = findViewById(R.id.gold_twoway_trade_gd_loss);
		goldTwowayTradeGuaDanDs = findViewById(R.id.gold_twoway_trade_gd_ds);
		longTrade = (Button) findViewById(R.id.goldtwoway_big_tab_tradeGd);
		shortTrade = (Button) findViewById(R.id.goldtwoway_big_tab_tradeHc);

		goldTwowayTradeGuaDanProfit.setOnClickListener(this);
		goldTwowayTradeGuaDanLoss.setOnClickListener(this);
		goldTwowayTradeGuaDanDs.setOnClickListener(this);
		shortTrade.setOnClickListener(this);
		longTrade.setOnClickListener(this);
		fromHoldPosition = this.getIntent().getBooleanExtra(
				"fromHoldPositionQuery", false);

		// performClick routes through onClick, so tradeType and the tab styling are set by the
		// same code as a user tap; a missing "isTypeO" extra selects the long tab.
		if (this.getIntent().getBooleanExtra("isTypeO", true)) {
			longTrade.performClick();
		} else {
			shortTrade.performClick();
		}
		TextAlignHelper.applyTextAlign(this);
	}

	@Override
	public void onStartConn() {
		if (fromHoldPosition) {
			// No quote is fetched on this path, so gold stays null.
			this.onConnOver(true);
		} else {
			// A null code matches no entry, so the query ends in the failure dialog.
			String code = this.getIntent().getStringExtra("goldCode");
			requestGoldQuote(code);
		}
	}

	private void requestGoldQuote(final String code) {

		bhd = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject resultJson)
					throws JSONException {
				if (resultJson == null) {
					RequestHelper.showMessageDialog(
							null,
							GoldTwowayTradeGuaDanActivity.this.mContext.getResources().getString(
									R.string.twoway_guadan_query_failed));
					// Both failure paths show the dialog and then call doAfter200(false); true is
					// passed only when a matching quote was parsed.
					doAfter200(false);
				} else {
					gold = parseGoldQuote(resultJson.toString(), code);
					if(gold == null){
						RequestHelper.showMessageDialog(
								null,
								GoldTwowayTradeGuaDanActivity.this.mContext.getResources().getString(
										R.string.twoway_guadan_query_failed));
						doAfter200(false);
					}else{
						doAfter200(true);
					}
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		// The request asks only for bondType "2" quotes; filtering to one code happens client-side
		// in parseGoldQuote.
		params.put("bondType", "2");
		RequestHelper.sendRequest(this, bhd, params, true, UrlConfig.marketTrendUrl);
	}

	/**
	 * Walks response, then body, then fieldList, and returns the first entry whose secCode equals
	 * code. For example, with entries for "019999" and "020001" and code "020001", the second
	 * entry wins. It returns null when nothing matches or when JSONException is thrown.
	 */
	public NobleMetalQuote parseGoldQuote(String jsonStr, String code) {
		try {
			JSONObject jsonO = new JSONObject(jsonStr);
			JSONObject resp = jsonO.getJSONObject("response");
			JSONObject body = BtwapUtils.getJsonObject(resp, "body");
			JSONArray fields = body.getJSONArray("fieldList");
			int cnt = fields.length();
			for (int i = 0; i < cnt; ++i) {
				JSONObject jo = fields.optJSONObject(i);
				String cd = BtwapUtils.getJsonString(jo, "secCode");
				// A missing goldCode extra matches no entry, so the result is null.
				if (code == null || !code.equals(cd))
					continue;
				String name = BtwapUtils.getJsonString(jo, "secName");
				String id = BtwapUtils.getJsonString(jo, "id");
				String market = BtwapUtils.getJsonString(jo, "secMarketCode");
				String sellPrice = BtwapUtils.getJsonString(jo, "sellPrice");
				String sellCount = BtwapUtils.getJsonString(jo, "sellCount");
				String buyPrice = BtwapUtils.getJsonString(jo, "buyPrice");
				String buyCount = BtwapUtils.getJsonString(jo, "buyCount");
				String offerTime = BtwapUtils.getJsonString(jo, "offerTime");
				String curFlag = BtwapUtils.getJsonString(jo, "curFlag");
				String curDesc = BtwapUtils.getJsonString(jo, "curDesc");
				String upDownBuy = BtwapUtils.getJsonString(jo, "upDownBuy");
				String upDownSell = BtwapUtils.getJsonString(jo, "upDownSell");
				String unitPrice = BtwapUtils.getJsonString(jo, "unitPrice");
				String unitAmount = BtwapUtils.getJsonString(jo, "unitAmount");
				String unitNumber = BtwapUtils.getJsonString(jo, "unitNumber");
				String imgCode = BtwapUtils.getJsonString(jo, "imgCode");
				// The arguments are passed in constructor order, with the matched secCode third.
				return new NobleMetalQuote(id, market, cd, name, sellPrice,
						sellCount, buyPrice, buyCount, offerTime, curFlag,
						curDesc, upDownBuy, upDownSell, unitPrice, unitAmount,
						unitNumber, imgCode);
			}
		} catch (JSONException e) {
			// A parse error is only logged and falls through to null, so the caller treats it like
			// a missing code.
			Logger.error(e.toString());
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gold_twoway_trade_gd_profit:
			Intent proIntent = new Intent(mContext,
					GoldTwowayTradeGuaDanProfitActivity.class);
			proIntent.putExtras(getIntent().getExtras());
			// GDTYPE is "1" for profit, "0" for loss and "2" for the ds entry; TRADETYPE carries
			// the current tab.
			proIntent.putExtra("TRADETYPE", tradeType);
			proIntent.putExtra("GDTYPE", "1");
			if (!this.fromHoldPosition)
				proIntent.putExtra("gold", gold);
			startActivity(proIntent);
			break;
		case R.id.gold_twoway_trade_gd_loss:
			Intent lossIntent = new Intent(mContext,
					GoldTwowayTradeGuaDanProfitActivity.class);
			lossIntent.putExtras(getIntent().getExtras());
			lossIntent.putExtra("TRADETYPE", tradeType);
			lossIntent.putExtra("GDTYPE", "0");
			if (!this.fromHoldPosition)
				lossIntent.putExtra("gold", gold);
			startActivity(lossIntent);
			break;
		case R.id.gold_twoway_trade_gd_ds:
			Intent gdIntent = new Intent(mContext,
					GoldTwowayTradeGuaDanProfitActivity.class);
			gdIntent.putExtras(getIntent().getExtras());
			gdIntent.putExtra("TRADETYPE", tradeType);
			gdIntent.putExtra("GDTYPE", "2");
			if (!this.fromHoldPosition)
				gdIntent.putExtra("gold", gold);
			startActivity(gdIntent);
			break;

		case R.id.goldtwoway_big_tab_tradeGd:
			tradeType = "1";
			// The selected tab gets the tab_02 background with ash text, and the other tab gets
			// tab_03 with white text.
			longTrade.setBackgroundResource(R.drawable.myfavor_tab_02);
			longTrade.setTextColor(getResources().getColor(R.color.ash));
			shortTrade.setBackgroundResource(R.drawable.myfavor_tab_03);
			shortTrade.setTextColor(getResources().getColor(com.symetor.common.R.color.white));
			break;

		case R.id.goldtwoway_big_tab_tradeHc:
			tradeType = "0";
			shortTrade.setBackgroundResource(R.drawable.myfavor_tab_02);
			shortTrade.setTextColor(getResources().getColor(R.color.ash));
			longTrade.setBackgroundResource(R.drawable.myfavor_tab_03);
			longTrade.setTextColor(getResources().getColor(com.symetor.common.R.color.white));
			break;

		default:
			break;
		}
	}

}
