/*
 * Collects a foreign-exchange pending order, buy or sell, for one currency pair and account passed
 * in by Intent, then hands the inputs to ForeignPendingOrderComfireActivity. Loading runs as a
 * chain of callbacks: onStartConn fetches the currency list into ForeignDataCache, and that
 * response calls initParams to bind the views and the radio switch, then requests the balance and
 * the quoted rate for the current side. Each rate response stores weekCode and rebuilds that
 * side's day picker and amount hint, so the pickers and hints exist only after it arrives. The
 * orderType field, switched by the radio group, decides which side's views and maps a balance
 * response fills, and which fields ClickNext checks and sends.
 */
package com.symetor.foreign.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.mpcnewtouch.bean.KeyValueRecord;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外汇挂单录入页面
 */

public class ForeginPendingOrderInputActivity extends CcbBaseAct {

	private String cardAccountNo ;//账号 
	private String accountsType ;//账号类型
	private String foreignType ;       //币种对
	private String accType ;
	private String accBranchCode ;
	private String accBBranchCode ;
	private TextView buyFromCurrencyText ;
	private TextView buyToCurrencyText ;
	private TextView buyDaysText ;
	private TextView buyBalanceText ;
	private TextView buyRateText ;
	private EditText buyAmountEdit ;
	private EditText buyProfitEdit ;
	private EditText buyStopLossEdit ;

	//卖出挂单
	private TextView sellFromCurrencyText ;
	private TextView sellDaysText ;
	private TransferSelector dayPicker = null;
	private TransferSelector buyDayPicker = null;
	private TransferSelector sellDayPicker = null;
	private List<String> unusedDayLabels = null;
	private List<Object> pendingItems = null;
	private List<String> buyDayLabels = null;
	private List<String> buyDayValues = null;
	private List<String> sellDayLabels = null;
	private List<String> sellDayValues = null;
	/**
	 * Day values sent as "accountdate"; both start at "1" and change only through the day picker's
	 * listener in ClickNext.
	 */
	private String sellDays="1";
	private String buyDays="1";
	/**
	 * Current side, matched against the radio button labels. loadBalance reads it when the
	 * response arrives, not when the request is sent.
	 */
	String orderType= "买入挂单";
	String buyInCurrency= "";//买入币种
	String buyOutCurrency= "";//卖出币种
	String sellInCurrency= "";//买入币种
	String sellOutCurrency= "";//卖出币种
	private TextView sellBuyCurrencyText ;
	private EditText sellAmountEdit ;
	private EditText sellProfitRateEdit ;
	private EditText sellStopRateEdit ;
	
	private List<String> unusedList = null;
	/**
	 * Balances keyed by currency title or id, depending on ForeignDataCache.enabled. Each response
	 * for the matching side clears and refills them.
	 */
	private HashMap<String,String> buyBalanceMap = null;
	private HashMap<String,String> sellBalanceMap = null;
	private TextView sellBalanceText ;
	private TextView sellRateText ;
	/**
	 * Taken from the latest rate response and passed to ForeignDataCache.initLists to build the
	 * day lists for both pickers.
	 */
	private String weekCode ;
	/**
	 * Overwritten by every entry of each balance response, whatever its side check says, so the
	 * last entry's value is what ClickNext forwards as "flagsub".
	 */
	private String subAccountFlag ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout and title are set here. Views are bound later, in initParams, once the
		// currency list response arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_order);
		mContext = this;
		useDefaultTitle("外汇买卖", false, true);
	}
	/**
	 * Reads the account and currency pair from the Intent, wires the buy/sell switch, splits the
	 * pair and binds both panels. It runs inside the NX0009 callback, so it never runs before the
	 * first network response.
	 */
	private void initParams() {
		buyBalanceMap = new HashMap();
		sellBalanceMap = new HashMap();
		Intent  extra = getIntent();
		cardAccountNo = extra.getStringExtra("extraCard");
		accountsType = extra.getStringExtra("accountsType");
		foreignType = extra.getStringExtra("ForeginType");
		accType = extra.getStringExtra("acctype");
		accBranchCode = extra.getStringExtra("accB");
		accBBranchCode = extra.getStringExtra("accBB");
		final LinearLayout sellPanel = (LinearLayout) findViewById(R.id.ll_sell_panel);
		final LinearLayout buyPanel = (LinearLayout) findViewById(R.id.ll_buy_panel);
		final RelativeLayout spaceView = (RelativeLayout) findViewById(R.id.box);
		final RelativeLayout rl = (RelativeLayout)findViewById(R.id.ll_value);
		final RadioButton buyRadio = (RadioButton) findViewById(R.id.buy_raiobtn);
		final RadioButton sellRadio = (RadioButton) findViewById(R.id.sell_raiobtn);
		RadioGroup  pRradio = (RadioGroup)findViewById(R.id.order_anim);
		pRradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				
				// The side is chosen by the checked button's visible text, so the labels must
				// equal "买入挂单" and "卖出挂单" exactly. Any other label changes nothing.
				int selectId = arg0.getCheckedRadioButtonId();
				RadioButton bbutton = (RadioButton)findViewById(selectId);
				CharSequence radio = bbutton.getText();
				if("买入挂单".equals(radio)){	
					spaceView.setVisibility(View.GONE);
					spaceView.setVisibility(View.VISIBLE);
					orderType= "买入挂单";

					sellPanel.setVisibility(View.GONE);
					buyPanel.setVisibility(View.VISIBLE);

					buyRadio.setTextColor(getResources().getColor(R.color.black));
					sellRadio.setTextColor(getResources().getColor(R.color.white));
					// Each switch requests a fresh balance and rate for the new side. When they
					// arrive, the day picker and hints for that side are rebuilt.
					loadBalance(buyBalanceText);
					loadRate(buyRateText , buyInCurrency , buyOutCurrency, "0");
				}
				else if("卖出挂单".equals(radio)){
					sellPanel.setVisibility(View.VISIBLE);
					buyPanel.setVisibility(View.GONE);
					orderType= "卖出挂单";
					
					spaceView.setVisibility(View.VISIBLE);
					buyPanel.setVisibility(View.GONE);

					sellRadio.setTextColor(getResources().getColor(R.color.black));
					buyRadio.setTextColor(getResources().getColor(R.color.white));
					loadBalance(sellBalanceText);
					loadRate(sellRateText , sellInCurrency , sellOutCurrency, "1");
				}
				
			}
		});
		
		// The pair must contain "/" with text on both sides, or the index 1 access throws. For
		// "X/Y": buy-in is X, buy-out is Y, sell-out is X and sell-in is Y.
		String[] customers= foreignType.split("/");
		buyInCurrency = customers[0];
		buyOutCurrency = customers[1];
		sellOutCurrency = customers[0];
		sellInCurrency = customers[1];
		TextAlignHelper.applyAlignment(this, true);
		initBuyViews();
		initSellViews();
		
	}
	/**
	 * Binds the buy panel and shows buy-in and buy-out currencies. The balance, rate and hints
	 * stay empty until their responses come in.
	 */
	public void initBuyViews() {
		buyFromCurrencyText = (TextView) findViewById(R.id.currency_type_from_tv);
		buyToCurrencyText = (TextView) findViewById(R.id.currency_type_to_tv);
		buyBalanceText = (TextView) findViewById(R.id.wallet_balance_tv);
		buyRateText = (TextView) findViewById(R.id.real_exchange_rate_tv);
		buyAmountEdit = (EditText) findViewById(R.id.buy_amount_et);
		buyProfitEdit = (EditText) findViewById(R.id.earn_profit_et);
		buyStopLossEdit = (EditText) findViewById(R.id.stop_loss_et);
		buyDaysText = (TextView)findViewById(R.id.buy_future_time_tv);
		SecureKeyboard.attach(buyAmountEdit,null,null);
		SecureKeyboard.attach(buyProfitEdit,null,null);
		SecureKeyboard.attach(buyStopLossEdit,null,null);
		buyFromCurrencyText.setText(buyInCurrency);
		buyToCurrencyText.setText(buyOutCurrency);
	}
	/**
	 * Runs after each buy-side rate response. It builds a fresh day picker at position 0 from
	 * ForeignDataCache's lists for the current weekCode, and sets the amount hint from the rate
	 * and balance texts shown at that moment.
	 */
	public void setupBuyForm() {
		buyDayPicker = new TransferSelector(false);
		buyDayPicker.setPosition(0);
		buyDayLabels = null;
		buyDayValues = null;
		buyDayLabels = new ArrayList<String>();
		buyDayValues = new ArrayList<String>();
		ForeignDataCache.initLists(weekCode);
		// These fields end up referring to ForeignDataCache's lists. The picker listener indexes
		// buyDayValues with the picker position, so both lists must stay aligned.
		buyDayLabels = ForeignDataCache.firstList;
		buyDayValues = ForeignDataCache.secondList;
		buyDayPicker.setData(buyDayLabels, buyDayValues);
		buyDaysText.setText(buyDays + "天");
		// If the balance response has not arrived yet, the ratio is computed from whatever the
		// balance view shows at this point.
		buyAmountEdit.setHint("预计最多可买入" + AppHelper.formatMoneyWithPattern(ForeignDataCache.calcRatio(buyRateText.getText().toString(),buyBalanceText.getText().toString()), "#,###.00"));
	}
	/**
	 * Binds the sell panel. Only the sell-out currency is shown here; the sell-in label is filled
	 * in setupSellForm, so it stays blank until the first sell rate response.
	 */
	public void initSellViews() {
		sellFromCurrencyText =(TextView)findViewById(R.id.sell_currency_type_from_tv);
		sellBuyCurrencyText = (TextView)findViewById(R.id.buy_currency_type_to_tv);
		sellBalanceText = (TextView)findViewById(R.id.sell_wallet_balance_tv);
		sellRateText = (TextView)findViewById(R.id.sell_real_exchange_rate_tv);
		sellAmountEdit = (EditText)findViewById(R.id.sell_amount_et);
		sellProfitRateEdit = (EditText)findViewById(R.id.sell_stop_profit_et);
		sellStopRateEdit = (EditText)findViewById(R.id.sell_stop_loss_et);
		sellDaysText = (TextView)findViewById(R.id.sell_future_time_tv);
		sellFromCurrencyText.setText(sellOutCurrency);
		SecureKeyboard.attach(sellAmountEdit,null,null);
		SecureKeyboard.attach(sellProfitRateEdit,null,null);
		SecureKeyboard.attach(sellStopRateEdit,null,null);
	}
	/**
	 * Sell counterpart of setupBuyForm. Its amount hint is the shown balance itself rather than a
	 * ratio against the rate.
	 */
	public void setupSellForm() {
		sellDayPicker = new TransferSelector(false);
		sellDayPicker.setPosition(0);
		sellDayLabels = null;
		sellDayValues = null;
		sellDayLabels = new ArrayList<String>();
		sellDayValues = new ArrayList<String>();
		ForeignDataCache.initLists(weekCode);
		sellDayLabels = ForeignDataCache.firstList;
		sellDayValues = ForeignDataCache.secondList;
		sellDaysText.setText(sellDays + "天");
		sellDayPicker.setData(sellDayLabels, sellDayValues);
		sellBuyCurrencyText.setText(sellInCurrency);
		// "--" is the placeholder loadBalance writes when no balance matched, so it is replaced by
		// "0" before formatting.
		if("--".equals(sellBalanceText.getText().toString())){
			sellAmountEdit.setHint("预计最多可卖出" + AppHelper.formatMoneyWithPattern("0", "#,###.00"));
		}else{
			sellAmountEdit.setHint("预计最多可卖出" + AppHelper.formatMoneyWithPattern(sellBalanceText.getText().toString(), "#,###.00"));
			
		}
	}
	@Override
	public void onStartConn() {
		loadCurrencyList();
	}
	/**
	 * Requests NX0009 and rebuilds the currency lookups in ForeignDataCache. The request is sent
	 * after keyList, nameMap and valueMap are cleared, so they stay empty until a successful
	 * response.
	 */
	public void loadCurrencyList() {
		ForeignDataCache.keyList.clear();
		ForeignDataCache.nameMap.clear();
		ForeignDataCache.valueMap.clear();
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("txCode", "NX0009");
		RequestHelper.sendRequest(ForeginPendingOrderInputActivity.this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// Any response whose text contains "errCode", anywhere in it, takes the error
				// path.
				Boolean isERR = json.toString().contains("errCode");
				if (isERR) {
					handleDefaultErr(json);
					doAfter200(false);
				} else {
					JSONArray array = json.getJSONArray("response");
					JSONObject obj0 = (JSONObject) array.get(0);
					JSONObject data = obj0.getJSONObject("result");
					JSONArray list = data.getJSONArray("List");
					// On success the cache is cleared again just before refilling, so each
					// response replaces the lists instead of adding to them.
					ForeignDataCache.clearAll();
					for(int i = 0 ; i< list.length() ; i ++){
						JSONObject info =  list.getJSONObject(i);
						String curType = info.getString("curType");
						String curDes = info.getString("curDes");
						String curFlag = info.getString("curFlag");
						// When this flag is off, the description is replaced by the title from
						// itemMap for the returned flag. A flag missing from itemMap keeps the
						// server description.
						if(!ForeignDataCache.enabled){
							KeyValueRecord typeModel = ForeignDataCache.itemMap.get(curFlag);
							if(typeModel != null){
								curDes = typeModel.getTitle();
							}
						}
						// English-pound entries are put at index 0, so they lead keyList. If
						// several match, the last one read ends up first.
						if( "英镑".equals(curDes) || "GBP".equals(curDes) ){
							ForeignDataCache.keyList.add(0 , curDes);
						}else{
							ForeignDataCache.keyList.add(curDes);
						}
						// Four maps are kept so that code can look up in both directions:
						// description to type, type to description, description to flag and flag
						// to description.
						ForeignDataCache.nameMap.put(curDes, curType);
						ForeignDataCache.valueMap.put(curType, curDes);
						ForeignDataCache.descMap.put(curDes, curFlag);
						ForeignDataCache.typeMap.put(curFlag, curDes);
					}  //for
					ForeignDataCache.flag = false;
				}
				// Runs on the error path too, so the views are bound even when the currency
				// lookups stayed empty.
				initParams();
				// The initial orderType is the buy side, so only buy data loads at start. The sell
				// side loads when the radio group switches to it.
				if("买入挂单".equals(orderType)){	
					loadBalance(buyBalanceText);
					loadRate(buyRateText , buyInCurrency , buyOutCurrency, "0");
				}
			}
		}, form);
	}
	
	
	/**
	 * Requests the quoted rate NX0006 for today's date and writes it into rateText, formatted to
	 * four decimals. sideFlag "0" marks the buy panel and any other value the sell panel; the
	 * response also refreshes weekCode and that side's form.
	 */
	public void loadRate(final TextView rateText , String fromCurrType , String toCurrType , final String sideFlag) {
		HashMap<String, String> dataDic = new HashMap<String, String>();
		dataDic.put("DataDic", "1");
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("txCode", "NX0006");
		form.put("FUN_CODE", "2");
		form.put("FXR_EFFDT", ForeignDataCache.currentDate());
		// "0" asks for from/to, any other side flag for to/from
		if("0".equals(sideFlag)){
			form.put("purv_btmp", ForeignDataCache.nameOf(fromCurrType) + "/" + ForeignDataCache.nameOf(toCurrType));
		}else{
			form.put("purv_btmp", ForeignDataCache.nameOf(toCurrType) + "/" + ForeignDataCache.nameOf(fromCurrType));
		}
		RequestHelper.sendRequest(ForeginPendingOrderInputActivity.this, new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Boolean isERR = json.toString().contains("errCode");
				if (isERR) {
					handleDefaultErr(json);
					doAfter200(false);
				} else {
					JSONArray array = json.getJSONArray("response");
					JSONObject obj0 = (JSONObject) array.get(0);
					JSONObject data = obj0.getJSONObject("result");
					String longGSellRate = data.getString("longGSellRate");//=卖出靠前远期逼算后汇率
					String sportESellRate = data.getString("sportESellRate");//=卖出即时汇率
					String spotEBuyRate = data.getString("spotEBuyRate");//=买入即时汇率
					String longGBuyRate = data.getString("longGBuyRate");//=买入靠前远期逼算后汇率
					weekCode = data.getString("weekCode");
					// The branch follows the side flag of the request, so a response that arrives
					// after the user switches sides is still applied to the side that sent it.
					if("0".equals(sideFlag)){
						// accountsType "1" selects the spot rate and "0" the other quoted rate.
						// Any other value leaves rateText unchanged, although the hints and the
						// form are still rebuilt.
						if("1".equals(accountsType)){
							rateText.setText(AppHelper.formatMoneyWithPattern(sportESellRate, "#,###.0000"));
						}else if("0".equals(accountsType)){
							rateText.setText(AppHelper.formatMoneyWithPattern(longGSellRate, "#,###.0000"));
						}
						// Hints are read back from the formatted rate text. The buy side wants
						// take-profit below the rate and stop-loss above it; the sell side
						// reverses both.
						buyProfitEdit.setHint("须小于" + buyRateText.getText().toString());
						buyStopLossEdit.setHint("须大于" + buyRateText.getText().toString());
						setupBuyForm();
					}else{
						if("1".equals(accountsType)){
							rateText.setText(AppHelper.formatMoneyWithPattern(spotEBuyRate, "#,###.0000"));
						}else if("0".equals(accountsType)){
							rateText.setText(AppHelper.formatMoneyWithPattern(longGBuyRate, "#,###.0000"));
						}
						sellProfitRateEdit.setHint("须大于"+ sellRateText.getText().toString());
						sellStopRateEdit.setHint("须小于" + sellRateText.getText().toString());
						setupSellForm();
					}
					// The success flag is reported once, only when no error was returned.
					doAfter200(true);
				}
			}
		}, form, dataDic);
	}
	
	/**
	 * Requests account balances NX0005 for the Intent's account and shows in dataView the usable
	 * amount for the side's paying currency. The buy side looks up the buy-out currency and the
	 * sell side the sell-out currency.
	 */
	public void loadBalance(final TextView dataView) {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("txCode", "NX0005");
		form.put("accNo", cardAccountNo);
		form.put("accBBranchCode", accBBranchCode);
		form.put("accBranchCode", accBranchCode);
		form.put("accType", accType);
		RequestHelper.sendRequest(ForeginPendingOrderInputActivity.this, new EbsBaseHandler() {
			private String subAccCash;
			private String useAmount;

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				Boolean isERR = json.toString().contains("errCode");
				if (isERR) {
					handleDefaultErr(json);
					doAfter200(false);
				} else {
					System.out.println("NX0005:" + json.toString());
					JSONArray array = json.getJSONArray("response");
					JSONObject obj0 = (JSONObject) array.get(0);
					JSONObject data = obj0.getJSONObject("result");
					JSONArray list = data.getJSONArray("List");
					
					// Only the map of the side current at response time is cleared. With any other
					// orderType, neither map is cleared and no entry passes the side checks.
					if("买入挂单".equals(orderType)){
						buyBalanceMap.clear();
					}else if("卖出挂单".equals(orderType)){
						sellBalanceMap.clear();
					}
					
					// dataView is rewritten for every matching entry. Only a first entry that fails
					// the subAcccash or side check resets the view to "--", so a later one does not
					// hide an earlier match.
					for(int i = 0 ; i< list.length() ; i ++){
						JSONObject info =  list.getJSONObject(i);
						info.getString("amount");
						useAmount =  info.getString("useamt");
						subAccountFlag =  info.getString("SUBACCFLAG");
						subAccCash = info.getString("subAcccash");
						String curType =  info.getString("curType");
						// An entry counts only if its subAcccash equals the account type passed in
						// by Intent.
						if("买入挂单".equals(orderType)&&accountsType.equals(subAccCash)){
							// When the flag is off, the map key is the currency title from
							// itemMap; otherwise it is the id. Currency codes missing from itemMap
							// are logged and skipped.
							if(!ForeignDataCache.enabled){
								Logger.info("====英文");
								KeyValueRecord typeModel = ForeignDataCache.itemMap.get(curType);
								if(typeModel == null ){
									Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curType);
								}else{
									Logger.info("====币种："+typeModel.getTitle()+"+++++++++++++++++++余额："+useAmount);
									buyBalanceMap.put(typeModel.getTitle(),useAmount);
								}
							}else{
								Logger.info("====中文");
								KeyValueRecord typeModel = ForeignDataCache.itemMap.get(curType);
								if(typeModel == null ){
									Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curType);
								}else{
									Logger.info("====币种："+typeModel.getTitle()+"+++++++++++++++++++余额："+useAmount);
									buyBalanceMap.put(typeModel.getId(), useAmount);
								}
							}
							// The lookup key is the label shown on the panel, so it matches only
							// if that label uses the same form, title or id, as the map key.
							if(TextUtils.isEmpty(buyBalanceMap.get(buyToCurrencyText.getText().toString()))){
								dataView.setText("--");
							}else{
								dataView.setText(buyBalanceMap.get(buyToCurrencyText.getText().toString()));
							}
						}else if("卖出挂单".equals(orderType)&&accountsType.equals(subAccCash)){
							// The sell map is also keyed by the raw currency code, so a sell-out
							// label equal to the code still finds a balance.
							sellBalanceMap.put(curType, useAmount);
							if(!ForeignDataCache.enabled){
								Logger.info("====英文");
								KeyValueRecord typeModel = ForeignDataCache.itemMap.get(curType);
								if(typeModel == null ){
									Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curType);
								}else{
									Logger.info("====币种："+typeModel.getTitle()+"+++++++++++++++++++余额："+useAmount);
									sellBalanceMap.put(typeModel.getTitle(),useAmount);
								}
							}else{
								Logger.info("====中文");
								KeyValueRecord typeModel = ForeignDataCache.itemMap.get(curType);
								if(typeModel == null ){
									Logger.info("====子账户的币种不能进行外汇交易： 币种代码=" + curType);
								}else{
									Logger.info("====币种："+typeModel.getTitle()+"+++++++++++++++++++余额："+useAmount);
									sellBalanceMap.put(typeModel.getId(), useAmount);
								}
							}
							Logger.info("卖出挂单卖出币种对：买入"+sellBuyCurrencyText.getText().toString()+"卖出："+sellFromCurrencyText.getText().toString().trim());
							if(TextUtils.isEmpty(sellBalanceMap.get(sellFromCurrencyText.getText().toString()))){
								dataView.setText("--");
							}else{
								dataView.setText(sellBalanceMap.get(sellFromCurrencyText.getText().toString()));
							}
							
						}else if(i == 0){
							dataView.setText("--");
						}
					}
				}
			}
		}, form);
	}

	/**
	 * The picker cases do nothing until setupBuyForm or setupSellForm has run, because the pickers
	 * are null until a rate response arrives.
	 */
	public void ClickNext(View v) {
		// Dispatches by view id. The picker cases attach a listener that stores the chosen label
		// in the day text and the matching value, at the picker's position, in the day field.
		switch (v.getId()) {
		//买入
		case R.id.buy_future_time_layout:
			if(buyDayPicker == null){
				break;
			}
			buyDayPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String name, Object extra) {
					buyDaysText.setText(name);
					buyDays = buyDayValues.get(buyDayPicker.getPosition());
				}

			});
			buyDayPicker.show(mContext, buyDaysText);
			break;
		// Checks the current side only. An amount is required, plus at least one of take-profit or
		// stop-loss. On failure it shows a warning and returns without starting the next screen.
		case R.id.btn_next:
			Intent goKeep = new Intent(mContext,ForeignPendingOrderComfireActivity.class);
			goKeep.putExtra("accountType",orderType);
			
			if("买入挂单".equals(orderType)){
				String buyMoney = buyAmountEdit.getText().toString().trim();
				if(TextUtils.isEmpty(buyMoney)){
					showWarning("请输入买入金额");
					return ;
				}
				String getProfit = buyProfitEdit.getText().toString().trim();
				String stopLoss = buyStopLossEdit.getText().toString().trim();
				if( TextUtils.isEmpty(getProfit) && TextUtils.isEmpty(stopLoss)  ){
					showWarning("请输入获利/止损汇率");
					return ;
				}
				goKeep.putExtra("extraCard", cardAccountNo);
				goKeep.putExtra("accountsType", accountsType);
				// For the buy side "buyintype" is buy-in and "sellouttype" buy-out. For the sell
				// side, the same keys carry sell-in and sell-out, so the pair order is swapped by
				// side.
				goKeep.putExtra("buyintype", buyInCurrency);
				goKeep.putExtra("sellouttype", buyOutCurrency);	
				// The balance is passed as shown, which may be the "--" placeholder.
				goKeep.putExtra("account_money", buyBalanceText.getText().toString());
				goKeep.putExtra("accrate", buyRateText.getText().toString().trim());
				goKeep.putExtra("accountbuyMoney", buyMoney);
				goKeep.putExtra("accounthuoli", buyProfitEdit.getText().toString().trim());
				goKeep.putExtra("accountzhisun", buyStopLossEdit.getText().toString().trim());
				goKeep.putExtra("accountdate",buyDays);
			}else if("卖出挂单".equals(orderType)){
				String buyMoney = sellAmountEdit.getText().toString().trim();
				if(TextUtils.isEmpty(buyMoney)){
					showWarning("请输入卖出金额");
					return ;
				}
				String getProfit = sellProfitRateEdit.getText().toString().trim();
				String stopLoss = sellStopRateEdit.getText().toString().trim();
				if( TextUtils.isEmpty(getProfit) && TextUtils.isEmpty(stopLoss)  ){
					showWarning("请输入获利/止损汇率");
					return ;
				}
				goKeep.putExtra("extraCard", cardAccountNo);
				goKeep.putExtra("accountsType", accountsType);
				goKeep.putExtra("buyintype", sellInCurrency);
				goKeep.putExtra("sellouttype", sellOutCurrency);	
				goKeep.putExtra("account_money", sellBalanceText.getText().toString());
				goKeep.putExtra("accrate", sellRateText.getText().toString().trim());
				goKeep.putExtra("accountbuyMoney", buyMoney);
				goKeep.putExtra("accounthuoli", sellProfitRateEdit.getText().toString().trim());
				goKeep.putExtra("accountzhisun", sellStopRateEdit.getText().toString().trim());
				goKeep.putExtra("accountdate",sellDays);
			}
			// Sent for either side, and also when orderType matches neither, in which case only
			// these extras and "accountType" reach the next screen.
			goKeep.putExtra("accB", accBranchCode);
			goKeep.putExtra("acctype", accType);
			goKeep.putExtra("accBB", accBBranchCode);
			goKeep.putExtra("flagsub", subAccountFlag);
			startActivity(goKeep);
			break;
		case R.id.sell_future_time_layout:
			if(sellDayPicker == null){
				break;
			}
			sellDayPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String name, Object extra) {
					sellDaysText.setText(name);
					sellDays = sellDayValues.get(sellDayPicker.getPosition());
				}
			});
			sellDayPicker.show(mContext, sellDaysText);
			break;
		}
	}
	
	/**
	 * Shows a one-button warning dialog on the MainActivity instance. The button only dismisses
	 * the dialog.
	 */
	public void showWarning(String text) {
		DialogUtil.showConfirmDialog(MainActivity.getInstance(),CcbApplication.jsonResults().parentGroup,true,null,getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
				text,null,null,"确定",new DialogUtil.DialogButtonListener() {
			@Override
			public void onDialogButtonClicked(Dialog dialog) {
				dialog.dismiss();
			}
		});
	}
}
