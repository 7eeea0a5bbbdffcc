/*
 * Buy confirmation screen: shows the order passed in the intent, requests a quote for it and hands
 * everything on to ForeignBuySuccessActivity. initViews copies the intent extras into fields and
 * fills the labels. onStartConn sends those fields as an NX0007 request, then shows the returned
 * price and keeps tradingNo. ClickNext forwards the same fields together with tradingNo, so
 * tradingNo is null if the confirm button is pressed before a successful response.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 外汇买卖确认页面
 */
public class ForeignBuyConfireActivity extends CcbBaseAct {
	private TextView cardView;
	private TextView accountTypeView;
	private TextView tradeTypeView;
	private TextView buyinView;
	private TextView amountView;
	private TextView sellTypeView;
	private TextView priceView;
	
	private String cardNo;//存储选择的卡号
	private String accountsType;//存储账户类型
	private String buyType;//买入币种
	private String sellType;//卖出币种
	private String amount;//买入金额
	private String accType;//用户帐户类型
	private String accBranch;//用户账户账户网点号
	private String accBBranch;//用户账户账户分行号
	/**
	 * Set from a successful NX0007 response and forwarded to the success screen.
	 */
	private String tradingNo;
	private String subFlag;//子账号标志
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_foreign_confire);
	        mContext = this;
	        super.useDefaultTitle("外汇买卖", false, true);
	        initViews();
	}

	void initViews() {
		LinearLayout comfirInfoLL=(LinearLayout) findViewById(R.id.foreign_cofire_info_ll);
		LinearLayout successInfoLL=(LinearLayout) findViewById(R.id.foreign_success_info_ll);
		// The same layout holds both sections; only the confirmation part is shown here.
		successInfoLL.setVisibility(View.GONE);
		comfirInfoLL.setVisibility(View.VISIBLE);
		TextAlignHelper.alignLabelsWithOption(this,true);
		cardView = (TextView) findViewById(R.id.foreign_buy_cofire_card);
		accountTypeView = (TextView) findViewById(R.id.foreign_buy_cofire_account_type);
		tradeTypeView = (TextView) findViewById(R.id.foreign_buy_cofire_trade_type);		
		buyinView = (TextView) findViewById(R.id.foreign_buy_cofire_buyin_type);
		amountView = (TextView) findViewById(R.id.foreign_buy_cofire_amount);
		sellTypeView = (TextView) findViewById(R.id.foreign_buy_cofire_sellout_type);
		priceView = (TextView) findViewById(R.id.foreign_buy_cofire_price);
		
		Intent intent = getIntent();
         // Extra keys follow the previous screen: the buy currency comes from "buyinType", the
         // sell currency from "buyoutType" and the amount from "inputBuy_moey".
         cardNo = intent.getStringExtra("extraCard");
         accountsType = intent.getStringExtra("accountsType");
         buyType=intent.getStringExtra("buyinType");
         sellType=intent.getStringExtra("buyoutType");
         amount=intent.getStringExtra("inputBuy_moey");
         accType=intent.getStringExtra("acctype");
         accBranch=intent.getStringExtra("accB");
         accBBranch=intent.getStringExtra("accBB");
         subFlag =intent.getStringExtra("flagsub");
         /**
			 * 显示账号掩码
			 */
        String maskAccNo=AppHelper.maskMiddleDigits(cardNo);
        cardView.setText(maskAccNo);
        // "1" shows 汇户; any other value, including null, shows 钞户.
        if("1".equals(accountsType)){
        	accountTypeView.setText("汇户");
        }else{
        	accountTypeView.setText("钞户");
        }
        tradeTypeView.setText("买入");
        buyinView.setText(buyType);
        // Only the displayed amount is formatted; the raw string is what gets sent as AMOUNT and
        // forwarded.
        amountView.setText(AppHelper.formatMoney(amount));
        sellTypeView.setText(sellType);
	}
	
	@Override
	public void onStartConn() {
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		mHashMap.put("txCode", "NX0007");
		mHashMap.put("ACCNO", cardNo);
		mHashMap.put("ACCBRANCH", accBranch);
		mHashMap.put("ACCBBRANCH", accBBranch);
		mHashMap.put("ACCTYPE", accType);
		// The request carries the result of descOf for each currency text, not the displayed text
		// itself.
		mHashMap.put("BUYCURFLAG",ForeignDataCache.descOf(buyType));
		mHashMap.put("ENTRUSTPRICE", "");//委托买入的价格
		mHashMap.put("POSRATE", "");//头寸汇率
		mHashMap.put("SELLCURFLAG", ForeignDataCache.descOf(sellType));
		// Only "0" or "1" produce SUBACCCASH; any other value, including null, leaves the key out
		// of the request.
		if("0".equals(accountsType)){
			mHashMap.put("SUBACCCASH", "0");
		}else if("1".equals(accountsType)){
			mHashMap.put("SUBACCCASH", "1");
		}
		mHashMap.put("SUBACCFLAG", subFlag);
		mHashMap.put("TRADETYPE", "0");
		mHashMap.put("AMOUNT", amount);
		mHashMap.put("TRADEDIR", "0");
		mHashMap.put("PORDERVALIDATE", "");//预约指令有效期 
		// The mobile number comes from application-wide state, not from the intent.
		mHashMap.put("MOBILENO",CcbApplication.jsonResults().getMobileNo());

		RequestHelper.sendRequest(this, new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject responseJson)
					throws JSONException {
				// Any occurrence of "errCode" in the response text takes the error path, and then
				// no price or tradingNo is set.
				Boolean errChek = responseJson.toString().contains("errCode");
				if (errChek) {
					handleDefaultErr(responseJson);
				} else {
					JSONArray responseArray = responseJson.getJSONArray("response");
					JSONObject result = (JSONObject) responseArray.get(0);
					JSONObject response_result = result.getJSONObject("result");
					String actPrice =response_result.getString("actQuoteprice");
					// The pattern asks for thousands grouping and four decimal places for the
					// quoted rate.
					String formatRate =AppHelper.formatMoneyWithPattern(actPrice, "#,###.0000");
					priceView.setText(formatRate);
	                tradingNo=response_result.getString("tradingNo");
				}

				doAfter200(!errChek);
			}
		}, mHashMap);

	}

	public void ClickNext(View appView) {
		Intent intent = null;
		switch (appView.getId()) {
		case R.id.foreginNext1:
			// Every field read in initViews is forwarded under its original key, plus tradingNo
			// from the quote response.
			intent = new Intent(this, ForeignBuySuccessActivity.class);
			intent.putExtra("extraCard", cardNo);
			intent.putExtra("accountsType", accountsType);
			intent.putExtra("buyinType", buyType);
			intent.putExtra("buyoutType", sellType);
			intent.putExtra("inputBuy_moey", amount);
			intent.putExtra("accB", accBranch);
			intent.putExtra("acctype", accType);
			intent.putExtra("accBB", accBBranch);
			intent.putExtra("flagsub", subFlag);
			intent.putExtra("tradingNo", tradingNo);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
