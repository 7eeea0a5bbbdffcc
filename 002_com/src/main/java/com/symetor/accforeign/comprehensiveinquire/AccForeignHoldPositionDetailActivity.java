/*
 * Shows one open position, parsed from the JSON text in the "cgStr" extra, and offers two actions:
 * real-time closing, and placing or amending a pending close order. Both actions start another
 * screen and pass it the buy and sell prices, the position JSON and the jump source. The prices
 * start from the intent extras; onStartConn then fetches live quotes for
 * ForeignAccountManager.currencyPair and overwrites buyPrice and sellPrice, so a button pressed
 * after the response forwards the refreshed values. Whether the position's limit and stop close
 * prices are empty decides the button label, the jump type and which price rows are visible.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 综合查询持仓信息
 *
 */
public class AccForeignHoldPositionDetailActivity extends CcbBaseAct {
	private static AccForeignHoldPositionDetailActivity currentInstance;
	private Button pendingOrderButton;//修改撤单按钮
	private Button realTimeCloseButton;//实时平仓按钮
	/**
	 * Set first from the caller's extras and replaced by fetchQuotes when a matching quote
	 * arrives; both are forwarded on each button press.
	 */
	private String buyPrice;
	private String sellPrice;
	private String detailString;
	private JSONObject detail;
	/**
	 * Records where the screen was opened from; it selects the title and is passed on to both
	 * follow-up screens.
	 */
	private String jumpSource;
	private TextView limitPriceValue;
	private TextView stopPriceValue;
	private TextView limitPriceLabel;
	private TextView stopPriceLabel;
	private View limitPriceDivider;
	private LinearLayout limitPriceLayout;
	private View stopPriceDivider;
	private LinearLayout stopPriceLayout;
	private View extraDivider;
	private LinearLayout extraLayout;
	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.currentInstance = this;
		//加载页面
		setContentView(R.layout.accforeign_comprehensive_inquire_plan_position_detail);
		//获取ListView Item点击 信息 Start
		buyPrice = getIntent().getExtras().getString("custom_buy_price");
		sellPrice = getIntent().getExtras().getString("custom_sell_price");
		jumpSource = getIntent().getExtras().getString("jump");
		detailString = getIntent().getExtras().getString("cgStr");
		try {
			// If the text cannot be parsed, the stack trace is printed and detail stays null.
			detail = new JSONObject(detailString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//修改页面标题
		this.initTitle();
		//界面元素
		this.initViews();
	}
	@Override
	protected void onDestroy() {
		if (currentInstance == this) {
			currentInstance = null;
		}
		super.onDestroy();
	}
	/*获取实时报价刷新数据*/
	@Override
	public void onStartConn() {
		fetchQuotes();
	}
	
	//title Start
	private void initTitle() {
		// Only "ComprehensiveInquire" and "ClosePosition" set a title here; any other value sets
		// none.
		if(jumpSource.equals("ComprehensiveInquire")){
			super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.account_detail), false, true);
		}else if(jumpSource.equals("ClosePosition")){
			super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.account_real_time_closing_list), false, true);
		}
	}
	//界面元素 Start
	private void initViews() {
		TextAlignHelper.apply(currentInstance);
		
		//修改撤单按钮
		pendingOrderButton = (Button)findViewById(R.id.btn_share_foreign_or_cny);
		try {
			// When both the limit and stop close prices are empty, the button gets the
			// pending-order close label; if either has a value, it gets the cancel-order label.
			// The click handler repeats the same test to choose jumpP.
			if( detail.getString("EntrstMxPrfClspos_Prc").equals("")&&detail.getString("EntrstStplsClspos_Prc").equals("")){//判断“限定价格”“止损价格”是否为空，然后修改“修改撤单”按钮名称
				pendingOrderButton.setText(CcbApplication.jsonResults().getResources().getString(R.string.account_pending_order_close_position_possion));
			}else{
				pendingOrderButton.setText(CcbApplication.jsonResults().getResources().getString(R.string.account_cancel_order));
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		//实时平仓按钮
		realTimeCloseButton = (Button)findViewById(R.id.btn_share_foreign);
		//实时平仓页面
		realTimeCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is passed as JSON text under the same "cgStr" key this screen
				// reads.
				Intent intent = new Intent(mContext,AccForeignRealTimeClosePositionEnterActivity.class);
				intent.putExtra("custom_buy_price", buyPrice);
				intent.putExtra("custom_sell_price", sellPrice);
				intent.putExtra("cgStr", detail.toString());
				intent.putExtra("jump", jumpSource);
				startActivity(intent);
			}
		});
		//修改撤单
		pendingOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,AccForeignPendingOrderClosePositionEnterActivity.class);
				intent.putExtra("custom_buy_price", buyPrice);
				intent.putExtra("custom_sell_price", sellPrice);
				intent.putExtra("cgStr", detail.toString());
				try {
					// The next screen receives "pendingOrderClosePosition" when both prices are
					// empty and "amendPendingOrder" otherwise; if a key is missing, no jumpP is
					// added.
					if( detail.getString("EntrstMxPrfClspos_Prc").equals("")&&detail.getString("EntrstStplsClspos_Prc").equals("")){//判断“限定价格”“止损价格”是否为空，然后设置跳转类型
						intent.putExtra("jumpP", "pendingOrderClosePosition");
					}else{
						intent.putExtra("jumpP", "amendPendingOrder");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.putExtra("jump", jumpSource);
				startActivity(intent);
			}
		});
		//限定价格，止损价格
		limitPriceDivider = findViewById(R.id.limit_divider);
		limitPriceLayout = (LinearLayout)findViewById(R.id.limit_price_layout);
		stopPriceDivider = findViewById(R.id.stop_divider);
		stopPriceLayout = (LinearLayout)findViewById(R.id.stop_price_layout);		
		
		extraDivider = findViewById(R.id.extra_divider);
		extraLayout = (LinearLayout)findViewById(R.id.extra_layout);
		
		limitPriceLabel = (TextView)findViewById(R.id.limit_price_label);
		stopPriceLabel = (TextView)findViewById(R.id.stop_price_label);
		limitPriceValue = (TextView)findViewById(R.id.limit_price_value);
		stopPriceValue = (TextView)findViewById(R.id.stop_price_value);
		try {
			// Direction codes fall into the groups "B", "1", "2" and "S", "3", "4"; both groups
			// set the same label texts, and any other code keeps the layout's labels.
			if(detail.getString("BySlDrc_Cd").equals("B")||detail.getString("BySlDrc_Cd").equals("1")||detail.getString("BySlDrc_Cd").equals("2")){
				limitPriceLabel.setText("限定价格：");
				stopPriceLabel.setText("止损价格：");
			}else if(detail.getString("BySlDrc_Cd").equals("S")||detail.getString("BySlDrc_Cd").equals("3")||detail.getString("BySlDrc_Cd").equals("4")){
				limitPriceLabel.setText("限定价格：");
				stopPriceLabel.setText("止损价格：");
			}
			limitPriceValue.setText(detail.getString("EntrstMxPrfClspos_Prc"));
			stopPriceValue.setText(detail.getString("EntrstStplsClspos_Prc"));
			//如果"限定价格”为空，隐藏分隔线和布局
			if(detail.getString("EntrstMxPrfClspos_Prc").toString().equals("")){
				limitPriceDivider.setVisibility(View.GONE);
				limitPriceLayout.setVisibility(View.GONE);
			}
			//如果"止损价格”为空，隐藏分隔线和布局
			if(detail.getString("EntrstStplsClspos_Prc").toString().equals("")){
				stopPriceDivider.setVisibility(View.GONE);
				stopPriceLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		//货币对
		TextView currencyPairView = (TextView) findViewById(R.id.tv_currency_pair);
		// The pair shown comes from ForeignAccountManager.currencyPair, not from the position
		// JSON, and fetchQuotes matches quotes against the same value.
		currencyPairView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
				
		try {
			//交易ID
			TextView dealIDView = (TextView) findViewById(R.id.tv_deal_id);
			dealIDView.setText(detail.getString("FrClt_FnMkTn_AR_ID"));
			//开仓方向
			TextView openTypeView = (TextView) findViewById(R.id.tv_open_type);
			// The direction code is mapped to its display name through getDirectionMap and
			// prefixed with the open-position text.
			openTypeView.setText("开仓"+ForeignAccountManager.getDirectionMap().lookup(detail.getString("BySlDrc_Cd")));
			//持仓数量Start
			TextView tradeNumView = (TextView) findViewById(R.id.tv_trade_num);
			tradeNumView.setText(detail.getString("Acc_FxTn_Insn_Itt_Lot")+"手");//Acc_FxTn_Insn_Itt_Lot
			//开仓价Start
			TextView openPriceView = (TextView) findViewById(R.id.tv_open_price);
			openPriceView.setText(detail.getString("MDl_Prc"));
			//总盈亏
			TextView totalAssetView = (TextView) findViewById(R.id.tv_total_asset);
			// Total profit is the sum of the two server amounts, computed with BigDecimal to keep
			// decimals exact; for example 12.50 and -3.20 give 9.30. An empty amount counts as
			// zero.
			String intradayAmount = detail.getString("IntdyAccFXPPAdLossAmt");
			String profitAndLoss = detail.getString("PftAndLoss_Val");
			totalAssetView.setText(""+(new BigDecimal(intradayAmount.equals("")?"0":intradayAmount).add(new BigDecimal(profitAndLoss.equals("")?"0":profitAndLoss))));
			//页面改变颜色，文字颜色
			ForeignAccountManager.setProfitColor(currentInstance, (TextView)findViewById(R.id.tv_total_asset));
			//借记金额计算
			TextView debitMoneyView = (TextView) findViewById(R.id.tv_debit_money);
			// The debit field shows PftAndLoss_Val as received; the profit field below shows
			// IntdyAccFXPPAdLossAmt.
			debitMoneyView.setText(detail.getString("PftAndLoss_Val"));
			
			TextView profitMarginView = (TextView) findViewById(R.id.tv_profit_margin);
			profitMarginView.setText(detail.getString("IntdyAccFXPPAdLossAmt"));
			// Only the display is set to "0"; the total above has already counted the empty
			// value as zero.
			if(detail.getString("IntdyAccFXPPAdLossAmt").equals("")){
				profitMarginView.setText("0");
			}
			//页面改变颜色，文字颜色
			ForeignAccountManager.setProfitColor(mContext, (TextView)findViewById(R.id.tv_profit_margin));
			ForeignAccountManager.setProfitColor(mContext, (TextView)findViewById(R.id.tv_debit_money));
			ForeignAccountManager.setProfitColor(mContext, (TextView)findViewById(R.id.tv_total_asset));
			//交易时间
			TextView transactionTimeView = (TextView) findViewById(R.id.tv_transaction_time);
			// Date and time are formatted separately and joined with a space, and the full
			// formatted time is shown here, not only its first five characters.
			transactionTimeView.setText(AppHelper.formatDateSlashes(detail.getString("Txn_Dt"))+" "+AccForeignActivity.formatTime(detail.getString("Txn_Tm")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
	/*外汇买卖、外汇实时报价*/
	private void fetchQuotes() {
		// Only the "Foreign" and "CNY" account types request quotes; any other type keeps the
		// prices from the intent.
		if(ForeignAccountManager.accountType.equals("Foreign")){//外汇
			ForeignAccountService futuresAccountService = new ForeignAccountService();
			// Foreign accounts query with pendingOrderNo and read the G7_Prc_GRP array.
			futuresAccountService.queryFxExchangeRate(
					currentInstance,
					ForeignAccountManager.pendingOrderNo,
					"8",
					"01",
					"",
					"",
					new CcbBaseHandler() {
						@Override
						protected void handleRightJson(JSONObject json)
								throws JSONException {
							boolean success = json.getBoolean("SUCCESS");
							if(success){
								// The loop stops at the first quote whose pair equals
								// ForeignAccountManager.currencyPair; with no match, both prices
								// stay unchanged and doAfter200 still reports success.
								for(int i=0;i<json.getJSONArray("G7_Prc_GRP").length();i++){
									if(json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)){
										// buyPrice takes the quote's Spot_Sell_Prc and sellPrice
										// its Spot_Buy_Prc. A position whose direction maps to 买入
										// shows sellPrice, one that maps to 卖出 shows buyPrice, and
										// any other direction leaves the quote view unchanged.
										buyPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
										sellPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
										
										if(ForeignAccountManager.getDirectionMap().lookup(detail.getString("BySlDrc_Cd")).equals("买入")){
											TextView currencyPairValueView = (TextView) findViewById(R.id.tv_currency_pair_value);
											currencyPairValueView.setText(sellPrice);
											
										}else if(ForeignAccountManager.getDirectionMap().lookup(detail.getString("BySlDrc_Cd")).equals("卖出")){
											TextView currencyPairValueView = (TextView) findViewById(R.id.tv_currency_pair_value);
											currencyPairValueView.setText(buyPrice);
										}
										break;
									}
								}
							}
							else
								handleDefaultErr(json);
							doAfter200(success);
						}
					}
					);
		}else if(ForeignAccountManager.accountType.equals("CNY")){//人民币
			ForeignAccountService foreignAccountService = new ForeignAccountService();
			// CNY accounts use the history query with lastInput and read CNY_Prc_GRP; matching,
			// price assignment and display follow the foreign branch above.
			foreignAccountService.queryFxExchangeRateHistory(
					currentInstance,
					ForeignAccountManager.lastInput,
					"8",
					"01",
					"",
					"",
					new CcbBaseHandler() {
						@Override
						protected void handleRightJson(JSONObject json)
								throws JSONException {
							boolean success = json.getBoolean("SUCCESS");
							if(success){
								for(int i=0;i<json.getJSONArray("CNY_Prc_GRP").length();i++){
									if(json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)){
										buyPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
										sellPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
										
										if(ForeignAccountManager.getDirectionMap().lookup(detail.getString("BySlDrc_Cd")).equals("买入")){
											TextView currencyPairValueView = (TextView) findViewById(R.id.tv_currency_pair_value);
											currencyPairValueView.setText(sellPrice);
											
										}else if(ForeignAccountManager.getDirectionMap().lookup(detail.getString("BySlDrc_Cd")).equals("卖出")){
											TextView currencyPairValueView = (TextView) findViewById(R.id.tv_currency_pair_value);
											currencyPairValueView.setText(buyPrice);
										}
										break;
									}
								}
							}
							else
								handleDefaultErr(json);
							doAfter200(success);
						}
					}
					);
		}
	}
}
