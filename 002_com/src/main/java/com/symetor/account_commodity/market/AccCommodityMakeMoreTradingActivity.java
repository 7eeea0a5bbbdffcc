/*
 * Drives one commodity trading screen with three tabs: an instant open tab, an instant close tab
 * and a pending-order tab, selected by orderSideCodes[0], [1] and [2]. A tab switch calls
 * requestQuote, whose reply stores the variety, ask, bid and currency, then asks for buy
 * availability (SJ8034) or for the position to sell (SJ8032). Each reply ends in refreshView,
 * which redraws the active panel. TextWatchers on the input fields keep shared String fields
 * (price, count, profitPrice, lossPrice, inputAmount) and the running totals in step with what is
 * typed. onClick checks those fields against the quote and availability before it starts a confirm
 * activity.
 */
package com.symetor.account_commodity.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnInActivity;
import com.symetor.account_commodity.query.CommodityOrderInfo;
import com.symetor.account_commodity.query.RestingOffsetConfirmActivity;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the trading screen; it also serves as the click listener whose onClick handles the
 * tab buttons and the two submit buttons.
 */
public class AccCommodityMakeMoreTradingActivity extends CcbBaseAct implements View.OnClickListener{

	/**
	 * Held for dialogs, resources and intents inside the anonymous listeners; set to this at the
	 * start of initViews.
	 */
	private Context context;
	private Button firstTabButton,secondTabButton,thirdTabButton,fillPriceButton,fillQuantityButton;
	private TextView varietyNameText,priceText,tradeTypeText,availableText,updateTimeText;
	private TextView minStepText,typeDescText,ruleText,pendingTotalText;
	private TextView pendingProfitText,pendingLossText,priceLabelText,priceHintText;
	private EditText marketPriceInput,priceInput,profitPriceInput,lossPriceInput,quantityInput;
	private RadioButton buyRadio,sellRadio;
	private LinearLayout quotePanel,standardPanel;
	private LinearLayout typeSelectLayout,firstModeLayout,secondModeLayout,marketPriceRowLayout,profitRowLayout,priceRowLayout;
	private LinearLayout lossDivider,lossRowLayout,expDaySelectLayout;
	private View profitDivider;
	private TextView typeText,expDayText;
	private TextView varietyNameLabel,priceTypeLabel,priceValueText,tradeTypeValueText,availableValueText,updateTimeLabel,totalMoneyText;
	/**
	 * The application object; it supplies the account number sent with the availability and
	 * position requests.
	 */
	private CcbApplication app;
	/**
	 * quoteMode is the active tab (orderSideCodes[0] to [2]) and direction is the buy/sell side on
	 * the pending tab; initViews overwrites both with orderSideCodes[0] before any request is
	 * sent.
	 */
	private String varietyCode,varietyName,currencyCode,currencyName,unit,updateTime,quoteMode,direction = "buy";
	/**
	 * ocFlag is "O" or "C", picked when a quote arrives; typeIndex "0", "1" or "2" selects the
	 * pending order type, and expDay and expDayName start as the first option shown by the expiry
	 * picker.
	 */
	private String ocFlag,price,referencePrice,inputAmount,totalMoney,typeIndex = "0",typeIndexName = "获利",expDay = "1D",expDayName = "1天",count;
	/**
	 * buyAvailable feeds the instant open tab and availableAmount feeds the pending buy side;
	 * sellAvailable serves both close and pending sell. askPrice and bidPrice hold the last quote
	 * row.
	 */
	private String profitPrice,lossPrice,buyAvailable,sellAvailable,availableAmount,askPrice,bidPrice;
	/**
	 * Rebuilt on each pending-order submit and passed in a Bundle to the confirm screen.
	 */
	private CommodityOrderInfo orderInfo;
	/**
	 * Both pickers are created lazily on the first tap and then reused, so their option lists are
	 * fixed after that.
	 */
	private TransferSelector typePicker,expDayPicker;
	/**
	 * Each field keeps only the handler of the latest request of its kind; every new request
	 * replaces it.
	 */
	private EbsBaseHandler quoteCallback,availableCallback,positionCallback;
	/**
	 * Quantity times price for the pending types: pendingTotal is for types 0 and 1, and the
	 * profit and loss totals are for type 2. Each is passed on to the confirm screen.
	 */
	private String pendingTotal,pendingProfitTotal,pendingLossTotal;
	
	/**
	 * Sets up the layout and title and wires the inputs; the first quote is not requested here but
	 * in onStartConn.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_make_more_trading);
		// Registers this activity with the application object under the make_trading_key string.
		CcbApplication.jsonResults().addActivity(RequestHelper.getString(R.string.make_trading_key), this);
		initTitle();
		initViews();
		// Runs after initViews, so every view it adjusts has already been bound.
		TextAlignHelper.apply(this);
		
	}
	
	/**
	 * Picks the screen title from the sector code; if merchandiseCode matches none of the three
	 * sectorCodes, no title is set.
	 */
	private void initTitle()
	{
		if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
			super.useDefaultTitle(getResources().getString(R.string.make_trading_title_oil), false, true);
		}else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[1])) {
			super.useDefaultTitle(getResources().getString(R.string.make_trading_title_metal), false, true);
		}else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[2])) {
			super.useDefaultTitle(getResources().getString(R.string.make_trading_title_agr), false, true);
		}
	}


	/**
	 * Binds the views, attaches the secure keyboards, fixes the digit limits per sector, and
	 * installs every listener that keeps the shared price and quantity fields current.
	 */
	@SuppressLint("ResourceAsColor")
	private void initViews(){
		// context and app must be set before any listener or request below can run, because those
		// read them.
		context = this;
		app = CcbApplication.jsonResults();
		//实例化布局组件
		firstTabButton = (Button) super.findViewById(R.id.bt_first);
		secondTabButton= (Button) super.findViewById(R.id.bt_second);
		thirdTabButton = (Button) super.findViewById(R.id.bt_third);
		
		typeSelectLayout = (LinearLayout) super.findViewById(R.id.ll_type);
		firstModeLayout = (LinearLayout) super.findViewById(R.id.ll_quote_mode_first);
		secondModeLayout = (LinearLayout) super.findViewById(R.id.ll_quote_mode_second);
		marketPriceRowLayout = (LinearLayout) super.findViewById(R.id.ll_market_price);
		profitRowLayout = (LinearLayout) super.findViewById(R.id.ll_profit);
		priceRowLayout = (LinearLayout) super.findViewById(R.id.ll_price);
		lossDivider = (LinearLayout) super.findViewById(R.id.ll_loss_divider);
		profitDivider = super.findViewById(R.id.v_profit_divider);
		lossRowLayout = (LinearLayout) super.findViewById(R.id.ll_loss);
		expDaySelectLayout = (LinearLayout) super.findViewById(R.id.ll_exp_day);
		typeText = (TextView) super.findViewById(R.id.tv_type);
		quotePanel = (LinearLayout) super.findViewById(R.id.ll_quote_panel);
		standardPanel = (LinearLayout) super.findViewById(R.id.ll_standard_panel);
		varietyNameLabel = (TextView) super.findViewById(R.id.tv_variety_name_label);
		priceTypeLabel = (TextView) super.findViewById(R.id.tv_price_type);
		priceValueText = (TextView) super.findViewById(R.id.tv_price_value);
		tradeTypeValueText = (TextView) super.findViewById(R.id.tv_trade_type_value);
		availableValueText = (TextView) super.findViewById(R.id.tv_available_value);
		updateTimeLabel = (TextView) super.findViewById(R.id.tv_update_time_label);
		totalMoneyText = (TextView) super.findViewById(R.id.tv_total_money);
		varietyNameText = (TextView) super.findViewById(R.id.tv_variety_name);
		priceText = (TextView) super.findViewById(R.id.tv_pric);
		tradeTypeText = (TextView) super.findViewById(R.id.tv_trade_type);
		availableText = (TextView) super.findViewById(R.id.tv_available);
		updateTimeText = (TextView) super.findViewById(R.id.tv_update_time);
		expDayText = (TextView) super.findViewById(R.id.tv_exp_day);
		minStepText = (TextView) super.findViewById(R.id.tv_min_step);
		typeDescText = (TextView) super.findViewById(R.id.tv_type_desc);
		ruleText = (TextView) super.findViewById(R.id.tv_rule);
		pendingTotalText = (TextView) super.findViewById(R.id.tv_pending_total);
		pendingProfitText = (TextView) super.findViewById(R.id.tv_pending_profit_total);
		pendingLossText = (TextView) super.findViewById(R.id.tv_pending_loss_total);
		marketPriceInput = (EditText) super.findViewById(R.id.et_market_price);
		fillPriceButton = (Button) super.findViewById(R.id.bt_fill_price);
		priceInput = (EditText) super.findViewById(R.id.et_price);
		profitPriceInput = (EditText) super.findViewById(R.id.et_profit_price);
		lossPriceInput = (EditText) super.findViewById(R.id.et_loss_price);
		quantityInput = (EditText) super.findViewById(R.id.et_quantity);
		fillQuantityButton = (Button) super.findViewById(R.id.bt_fill_quantity);
		buyRadio = (RadioButton) super.findViewById(R.id.rb_buy);
		sellRadio = (RadioButton) super.findViewById(R.id.rb_sell);
		priceLabelText = (TextView) super.findViewById(R.id.tv_price_label);
		priceHintText = (TextView) super.findViewById(R.id.tv_price_hint);
		
		//小键盘控制
		SecureKeyboard.attach(marketPriceInput, null,new InputControl(15,false, false, false, true, false, CharLayer.DIG));
		// Both quantity fields use the digit keyboard with no callback; their values reach the
		// state only through the TextWatchers added further down.
		SecureKeyboard.attach(quantityInput, null,new InputControl(15,false, false, false, true, false, CharLayer.DIG));
		//为限价添加小键盘
		SecureKeyboard.attach(priceInput, new KeyboardDelegate() {
			
			// When the limit-price keyboard closes on the buy side, availability is fetched again
			// for the new price; the price field has already been filled in by the priceInput
			// TextWatcher.
			@Override
			public void onComplete() {
				SecureKeyboard.dismiss();
				if (CommodityCodes.orderSideCodes[0].equals(direction)) {
					if (!AppHelper.isNullOrEmpty(price)) {
						requestAvailableAmount(price);
					}
				}
			}
			
			@Override
			public void doClose() {
				SecureKeyboard.dismiss();
								
			}
		}, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
		//为止盈添加小键盘
		SecureKeyboard.attach(profitPriceInput, new KeyboardDelegate() {
			
			// On the buy side with both prices set, availability is asked for at the higher of
			// profit and loss; for example profit 480 and loss 520 requests with 520. With profit
			// empty, availability is reset to "--".
			@Override
			public void onComplete() {
				SecureKeyboard.dismiss();
				try {
					if (CommodityCodes.orderSideCodes[0].equals(direction)) {
						if (!AppHelper.isNullOrEmpty(profitPrice) && !AppHelper.isNullOrEmpty(lossPrice)) {
							// Compares Float values, so "480.5" against "480.50" counts as equal
							// and the profit price is sent.
							if (Float.parseFloat(profitPrice) >= Float.parseFloat(lossPrice)) {
								requestAvailableAmount(profitPrice);
							}else {
								requestAvailableAmount(lossPrice);
							}
						}else {
							if (direction.equals(CommodityCodes.orderSideCodes[0])) {
								if (AppHelper.isNullOrEmpty(profitPrice)) {
									availableAmount = "";
									availableText.setText("--");
								}
							}
						}
					}
					
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				
			}
			
			@Override
			public void doClose() {
				SecureKeyboard.dismiss();
								
			}
		}, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
		//为止损添加小键盘
		SecureKeyboard.attach(lossPriceInput, new KeyboardDelegate() {
						
			// Mirrors the profit keyboard: on the buy side with both prices set it requests
			// availability at the larger price, and otherwise it resets availability when
			// profitPrice is empty.
			@Override
			public void onComplete() {
				SecureKeyboard.dismiss();
				try {
					if (CommodityCodes.orderSideCodes[0].equals(direction)) {
						if (!AppHelper.isNullOrEmpty(lossPrice) && !AppHelper.isNullOrEmpty(profitPrice)) {
							if (Float.parseFloat(lossPrice) >= Float.parseFloat(profitPrice)) {
								requestAvailableAmount(lossPrice);
							}else {
								requestAvailableAmount(profitPrice);
							}
						}else {
							if (direction.equals(CommodityCodes.orderSideCodes[0])) {
								if (AppHelper.isNullOrEmpty(profitPrice)) {
									availableAmount = "";
									availableText.setText("--");
								}
							}
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
				
			}
			
			@Override
			public void doClose() {
				SecureKeyboard.dismiss();
								
			}
		}, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
		
		// This is only the starting variety; each quote reply overwrites varietyCode with the row
		// it returns.
		varietyCode = getIntent().getStringExtra("varietyCode");
		// Opens on the first tab, which matches the quote onStartConn requests.
		quoteMode = CommodityCodes.orderSideCodes[0];
		direction = CommodityCodes.orderSideCodes[0];
		// unit is fixed for this screen's sector and is added after every quantity and price hint
		// below.
		unit = CommodityFormatter.getUnitName(AccountCommodityActivity.merchandiseCode);
		
		//点击刷新行情
		firstModeLayout.setClickable(true);
		// Tapping either quote row re-requests the quote for the current tab, which refreshes the
		// prices and also clears the inputs.
		firstModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestQuote(quoteMode);
				
			}
		});
		
		secondModeLayout.setClickable(true);
		secondModeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestQuote(quoteMode);
			}
		});
		
		//输入框格式化
		if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
			// The first sector gets one decimal digit for the two quantity fields and the other
			// two sectors get none, matching the 0.1 and 1 minimum steps that refreshView shows.
			marketPriceInput.addTextChangedListener(new DecimalInputWatcher(marketPriceInput,1));
			quantityInput.addTextChangedListener(new DecimalInputWatcher(quantityInput,1));
		}else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[1])) {
			marketPriceInput.addTextChangedListener(new DecimalInputWatcher(marketPriceInput,0));
			quantityInput.addTextChangedListener(new DecimalInputWatcher(quantityInput,0));
		}else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[2])) {
			marketPriceInput.addTextChangedListener(new DecimalInputWatcher(marketPriceInput,0));
			quantityInput.addTextChangedListener(new DecimalInputWatcher(quantityInput,0));
		}
		// Price fields get 4 digits for the second and third sectors and 2 otherwise; the price
		// TextWatchers below round in the same way, to 4 for "MTL" or "AGR" variety prefixes and 2
		// otherwise.
		if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[1]) || AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[2])) {
			priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput,4));
			profitPriceInput.addTextChangedListener(new DecimalInputWatcher(profitPriceInput,4));
			lossPriceInput.addTextChangedListener(new DecimalInputWatcher(lossPriceInput,4));
		}else {
			priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput,2));
			profitPriceInput.addTextChangedListener(new DecimalInputWatcher(profitPriceInput,2));
			lossPriceInput.addTextChangedListener(new DecimalInputWatcher(lossPriceInput,2));
		}
		
		//填写可用数量
		fillPriceButton.setOnClickListener(new View.OnClickListener() {
			
			// Fills the instant-trade quantity with the maximum for the active tab: buyAvailable
			// on the open tab and sellAvailable on the close tab. setText then runs the watcher,
			// which recomputes totalMoney.
			@Override
			public void onClick(View v) {
				if (quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
					inputAmount = buyAvailable;
				}else if (quoteMode.equals(CommodityCodes.orderSideCodes[1])) {
					inputAmount = sellAvailable;
				}
				marketPriceInput.setText(inputAmount);
				marketPriceInput.clearFocus();
			}
		});
		
		//填写数量
		fillQuantityButton.setOnClickListener(new View.OnClickListener() {
			
			// On the pending tab, fills the quantity with availableAmount for a buy or
			// sellAvailable for a sell. count is set here and again by the quantity watcher that
			// setText triggers.
			@Override
			public void onClick(View v) {
				if (direction.equals(CommodityCodes.orderSideCodes[0])) {
					if (!AppHelper.isNullOrEmpty(availableAmount)) {
						count = availableAmount;
						quantityInput.setText(availableAmount);
						quantityInput.clearFocus();
					}
				}else if (direction.equals(CommodityCodes.orderSideCodes[1])) {
					if (!AppHelper.isNullOrEmpty(sellAvailable)) {
						count = sellAvailable;
						quantityInput.setText(sellAvailable);
						quantityInput.clearFocus();
					}
				}
			}
		});
		
		//限价监听
		priceInput.addTextChangedListener(new TextWatcher() {
            // Keeps price in step with the limit field: a positive value is rounded and, once
            // count exists, multiplied into pendingTotal. Empty, zero or unparsable text clears
            // price.
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int length) {  
                try {
                	// Zero counts as empty here, so a typed "0" blanks price; the submit check
                	// therefore reports a missing price, not a zero one.
                	if (!AppHelper.isNullOrEmpty(s.toString()) && Float.parseFloat(s.toString()) > 0) {
                		if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                			price = CommodityFormatter.formatDecimals(s.toString(), 4);
						}else {
							price = CommodityFormatter.formatDecimals(s.toString(), 2);
						}
                		if (!AppHelper.isNullOrEmpty(count)) {
    						pendingTotal = CommodityFormatter.multiplyValues(price, count);
    						pendingTotalText.setText(CommodityFormatter.formatMoney(pendingTotal)+currencyName);
    					}
					}else {
						price = "";
						pendingTotalText.setText("--");
						//如果是买入，委托价格为0，可用数量直接置--
						if (direction.equals(CommodityCodes.orderSideCodes[0])) {
							availableAmount = "";
							availableText.setText("--");									
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
            }   
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
               
            }  
        });
		
		//止盈监听
		profitPriceInput.addTextChangedListener(new TextWatcher() {
            // Same flow as the limit price, but for profitPrice and pendingProfitTotal. On the buy
            // side, availability is reset only when the loss price is empty too, because either
            // price can still supply it.
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int length) {  
                try {
                	if (!AppHelper.isNullOrEmpty(s.toString()) && Float.parseFloat(s.toString()) > 0) {
                		if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                			profitPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
						}else {
							profitPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
						}
                		if (!AppHelper.isNullOrEmpty(count)) {
    						pendingProfitTotal = CommodityFormatter.multiplyValues(profitPrice, count);
    						pendingProfitText.setText(CommodityFormatter.formatMoney(pendingProfitTotal)+currencyName);
    					}
					}else {
						profitPrice = "";
						pendingProfitText.setText("--");
						//如果是买入，委托价格为0，可用数量直接置--
						if (direction.equals(CommodityCodes.orderSideCodes[0])) {
							if (AppHelper.isNullOrEmpty(lossPrice)) {
								availableAmount = "";
								availableText.setText("--");									
							}
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
            }   
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
               
            }  
        });
		
		//止损监听
		lossPriceInput.addTextChangedListener(new TextWatcher() {
            // Same flow for lossPrice and pendingLossTotal; on the buy side, availability is reset
            // only when profitPrice is also empty.
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int length) {  
                try {
                	if (!AppHelper.isNullOrEmpty(s.toString()) && Float.parseFloat(s.toString()) > 0) {
                		if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                			lossPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
						}else {
							lossPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
						}
                		if (!AppHelper.isNullOrEmpty(count)) {
    						pendingLossTotal = CommodityFormatter.multiplyValues(lossPrice, count);
    						pendingLossText.setText(CommodityFormatter.formatMoney(pendingLossTotal)+currencyName);
    					}
					}else {
						lossPrice = "";
						pendingLossText.setText("--");
						//如果是买入，委托价格为0，可用数量直接置--
						if (direction.equals(CommodityCodes.orderSideCodes[0])) {
							if (AppHelper.isNullOrEmpty(profitPrice)) {
								availableAmount = "";
								availableText.setText("--");									
							}
						}
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
            }   
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
               
            }  
        });
		
		
		//即时交易数量改变
		marketPriceInput.addTextChangedListener(new TextWatcher() {
            // Watches the instant-trade quantity, whatever its name says. It sets inputAmount and
            // totalMoney as the product with referencePrice, which is the ask or the bid.
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int length) {  
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                	String marketPrice;
                	// Only the first sector is run through formatTwoDecimals; the other sectors
                	// keep the raw text.
                	if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                		marketPrice = CommodityFormatter.formatTwoDecimals(s.toString());
					}else {
						marketPrice = s.toString();
					}
                	// If the multiplication fails, totalMoney keeps its last value and that older
                	// total is displayed.
                	try {
                		totalMoney = CommodityFormatter.multiplyValues(marketPrice.toString(), referencePrice);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
                	inputAmount = marketPrice.toString();
                	totalMoneyText.setText(CommodityFormatter.formatMoney(totalMoney)+currencyName);
				}else {
					inputAmount = "";
					totalMoneyText.setText("--");
				}
            }   
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
               
            }  
        });
		
		//挂单数量改变
		quantityInput.addTextChangedListener(new TextWatcher() {
            // Keeps count and the pending totals that match typeIndex in step: types "0" and "1"
            // update pendingTotal, and type "2" updates both the profit and loss totals.
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int length) {  
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                	String quantity;
                	if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                		quantity = CommodityFormatter.formatTwoDecimals(s.toString());
					}else {
						quantity = s.toString();
					}
            		// count is written before the totals are computed, so the price watchers,
            		// which read count, see the same quantity.
            		count = quantity.toString();
            		if (typeIndex.equals("0") || typeIndex.equals("1")) {
            			if (!AppHelper.isNullOrEmpty(price) && !AppHelper.isNullOrEmpty(count)) {
            				try {
            					pendingTotal = CommodityFormatter.multiplyValues(count,price);
            				} catch (Exception e) {
            					Logger.error(e.toString());
            				}
            				pendingTotalText.setText(CommodityFormatter.formatMoney(pendingTotal)+currencyName);
            			}else {
            				pendingTotalText.setText("--");
            			}
            		}else if (typeIndex.equals("2")) {
            			if (!AppHelper.isNullOrEmpty(profitPrice) && !AppHelper.isNullOrEmpty(count)) {
            				try {
            					pendingProfitTotal = CommodityFormatter.multiplyValues(count, profitPrice);
            				} catch (Exception e) {
            					Logger.error(e.toString());
            				}
            				pendingProfitText.setText(CommodityFormatter.formatMoney(pendingProfitTotal)+currencyName);
            			}else {
            				pendingProfitText.setText("--");
            			}
            			
            			if (!AppHelper.isNullOrEmpty(lossPrice) && !AppHelper.isNullOrEmpty(count)) {
            				try {
            					pendingLossTotal = CommodityFormatter.multiplyValues(count, lossPrice);
            				} catch (Exception e) {
            					Logger.error(e.toString());
            				}
            				pendingLossText.setText(CommodityFormatter.formatMoney(pendingLossTotal)+currencyName);
            			}else {
            				pendingLossText.setText("--");
            			}
            			
            		}
				}else {
					// An emptied quantity blanks only the total rows of the current type; the
					// stored pending totals keep their last values.
					count = "";
					if (typeIndex.equals("0") || typeIndex.equals("1")) {
						pendingTotalText.setText("--");
					}else if (typeIndex.equals("2")) {
						pendingProfitText.setText("--");
						pendingLossText.setText("--");
					}
				}
            }   
            
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                
            }
            
            @Override  
            public void afterTextChanged(Editable s) {  
               
            }  
        });
		
	
	}
	
	
	/**
	 * Connection hook from the base activity; it loads the open-tab quote, and that reply chains
	 * into the first availability request.
	 */
	@Override
	public void onStartConn() {
		requestQuote(CommodityCodes.orderSideCodes[0]);
	}
	
	//查询行情报价
	private void requestQuote(final String mode){
		// Loads the quote for the tab given as mode. The reply switches quoteMode, picks the
		// reference price and open/close flag, starts the matching availability or position query,
		// clears the inputs and restyles the tabs.
		quoteCallback = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseBody) throws JSONException {
				// The tab switch takes effect only when a reply arrives, even a failed one; until
				// then onClick still compares against the previous quoteMode.
				quoteMode = mode;
				boolean success = responseBody.getBoolean("SUCCESS");
				if (success) {
					// Each row overwrites the same fields and starts its own follow-up request, so
					// with several rows the last row's values remain.
					JSONArray array = responseBody.getJSONArray("Array_MCT401");
					for(int i=0;i<array.length();i++){
						JSONObject jsonObject = (JSONObject) array.get(i);
						varietyCode = jsonObject.getString("VARIETY_CODE");
						varietyName = jsonObject.getString("VARIETY_NAME");						
						askPrice = jsonObject.getString("MCTS_ASK_PRICE");
						bidPrice = jsonObject.getString("MCTS_BID_PRICE");
						currencyCode = jsonObject.getString("CURRENCY");
						updateTime = jsonObject.getString("UPDATE_TIME");
						currencyName = CommodityFormatter.getCurrencyUnit(currencyCode);
						// On the open tab the buy price is the ask with flag "O"; on the close tab
						// it is the bid with flag "C", and the position decides how much can be
						// sold.
						if (quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
							ocFlag = "O";
							referencePrice = askPrice;
							requestAvailableAmount(referencePrice);
						}else if (quoteMode.equals(CommodityCodes.orderSideCodes[1])) {
							ocFlag = "C";
							referencePrice = bidPrice;
							requestPositionAmount();
						}else {
							//开平标志
							if (direction.equals(CommodityCodes.orderSideCodes[0])) {
								// On the pending tab a buy does not query availability yet,
								// because it depends on the entered price; the keyboard callbacks
								// fetch it once a price is set.
								ocFlag = "O";
								referencePrice = askPrice;
								availableAmount = "";
								availableText.setText("--");									
								refreshView();
							}else {
								ocFlag = "C";
								referencePrice = bidPrice;
								requestPositionAmount();
							}
						}
					}
					// Clearing runs every input watcher, which resets price, count, the totals
					// and, on the buy side, the pending availability, so nothing typed under the
					// old quote carries over.
					clearInputs();
					// Selected tab: drawable myfavor_tab_02 with ash text; the others get
					// myfavor_tab_03 with white text. The first two tabs share the quote panel and
					// the third uses the standard panel.
					if (quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
						quotePanel.setVisibility(View.VISIBLE);
						standardPanel.setVisibility(View.GONE);
						firstTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
						secondTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						thirdTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						firstTabButton.setTextColor(context.getResources().getColor(R.color.ash));
						secondTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
						thirdTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
					} else if (quoteMode.equals(CommodityCodes.orderSideCodes[1])) {
						quotePanel.setVisibility(View.VISIBLE);
						standardPanel.setVisibility(View.GONE);
						firstTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						secondTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
						thirdTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						firstTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
						secondTabButton.setTextColor(context.getResources().getColor(R.color.ash));
						thirdTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
					} else {
						quotePanel.setVisibility(View.GONE);
						standardPanel.setVisibility(View.VISIBLE);
						firstTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						secondTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
						thirdTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
						firstTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
						secondTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
						thirdTabButton.setTextColor(context.getResources().getColor(R.color.ash));
					} 
				}else {
					handleDefaultErr(responseBody);
					doAfter200(false);
				}				
			}
		};
		
		// Asks for the first page of up to 10 rows for this merchandise and variety; only the
		// variety rows above are read from the reply.
		String endpoint = CommodityFormatter.basePath;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("TXCODE", "SJ8024");
		paramsMap.put("MERCHANDISE_CODE", AccountCommodityActivity.merchandiseCode);
		paramsMap.put("VARIETY_CODE", varietyCode);
		paramsMap.put("CUR_PAGE_NO","1");
		paramsMap.put("INQUIRE_NUM", "10");
		AnnuitySmsHelper.sendDelayedRequest(context, paramsMap, 0, quoteCallback, true, endpoint);
	}
	
	//按委托价格查询可用数量
	private void requestAvailableAmount(final String price){
		// Asks SJ8034 for the long-side quantity allowed at the given entry price. The reply goes
		// to buyAvailable on the open tab and to availableAmount elsewhere, then the view is
		// redrawn.
		availableCallback = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseBody) throws JSONException {
				boolean success = responseBody.getBoolean("SUCCESS");
				if (success) {
					if (quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
						buyAvailable = responseBody.getString("MCTS_AVAIL_AMOUT");
					}else {
						// Local variable shadowing the field; the field is written through the
						// outer-class reference so an empty reply becomes "" and is not kept.
						String availableAmount = responseBody.getString("MCTS_AVAIL_AMOUT");
						if (!AppHelper.isNullOrEmpty(availableAmount)) {
							AccCommodityMakeMoreTradingActivity.this.availableAmount = availableAmount;
						}else {
							AccCommodityMakeMoreTradingActivity.this.availableAmount = "";
						}
						availableText.setText(AccCommodityMakeMoreTradingActivity.this.availableAmount+unit);
					}
					refreshView();
				}else {
					handleDefaultErr(responseBody);
				}
				// Called on success and failure alike, after refreshView when the reply succeeded.
				doAfter200(success);
			}
		};
		// The request is built inside doTransfer of the listener passed to
		// AnnuitySmsHelper.setPendingTransfer, so it goes out when that helper runs the listener.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			
			@Override
			protected void doTransfer() {
				String endpoint = CommodityFormatter.basePath;
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				paramsMap.put("TXCODE", "SJ8034");
				paramsMap.put("ACCT_NO", app.getAccountNo());
				paramsMap.put("VARIETY_CODE", varietyCode);
				paramsMap.put("LS_FLAG", "L");
				paramsMap.put("MCTS_ENTR_PRICE_IN", price);
				AnnuitySmsHelper.sendDelayedRequest(mContext, paramsMap, 0, availableCallback, true, endpoint);
			}
		});
	}

	//查询持仓可用数量
	private void requestPositionAmount(){
		// Asks SJ8032 for long positions and stores in sellAvailable the quantity free to close
		// for the current variety, then redraws.
		positionCallback = new CcbBaseHandler() {
			
			@Override
			protected void handleRightJson(JSONObject responseBody) throws JSONException {
				boolean success = responseBody.getBoolean("SUCCESS");
				if (success) {
					// TOTAL_NUM arrives as a string and is parsed here; zero means no positions,
					// so the sellable quantity is forced to "0".
					int totalNum = Integer.valueOf(responseBody.getString("TOTAL_NUM"));					
					if (totalNum>0) {
						JSONArray array = responseBody.getJSONArray("Array_MCT506");
						for(int i=0;i<array.length();i++){
							JSONObject jsonObject = array.getJSONObject(i);
							String vCode = jsonObject.getString("VARIETY_CODE");
							// If no row matches the current variety, sellAvailable keeps whatever
							// value it had before this reply.
							if (varietyCode.equals(vCode)) {
								sellAvailable = jsonObject.getString("MCTS_AVAIL_POSI_AMOUT");
								if (AppHelper.isNullOrEmpty(sellAvailable)) {
									sellAvailable = "0";
								}
							}
						}
					}else {
						sellAvailable = "0";
					}
					refreshView();
				}else {
					handleDefaultErr(responseBody);
				}
				doAfter200(success);
			}
		};
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				String endpoint = CommodityFormatter.basePath;
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				paramsMap.put("TXCODE", "SJ8032");
				paramsMap.put("ACCT_NO", app.getAccountNo());
				paramsMap.put("MERCHANDISE_CODE", AccountCommodityActivity.merchandiseCode);
				paramsMap.put("VARIETY_CODE", varietyCode);
				paramsMap.put("LS_FLAG", "L");
				AnnuitySmsHelper.sendDelayedRequest(mContext, paramsMap, 0, positionCallback, true, endpoint);				
			}
		});
	}
	
	/**
	 * Redraws the panel for quoteMode from the stored quote and availability fields. On the
	 * pending tab it also installs the buy/sell radio listeners and the type and expiry pickers.
	 */
	private void refreshView(){
		priceInput.setHint(currencyName+"/"+unit);
		profitPriceInput.setHint(currencyName+"/"+unit);
		lossPriceInput.setHint(currencyName+"/"+unit);
		
		// Quote panel for the two instant tabs: the variety, the ask (open) or bid (close) with
		// its currency per unit, the update time, and the matching available quantity.
		if (quoteMode.equals(CommodityCodes.orderSideCodes[0]) || quoteMode.equals(CommodityCodes.orderSideCodes[1])) {
			varietyNameLabel.setText(varietyName);
			if(quoteMode.equals(CommodityCodes.orderSideCodes[0])){
				priceTypeLabel.setText(context.getString(R.string.make_trading_price_type_buy));
				priceLabelText.setText(context.getText(R.string.make_trading_price_label_ask));
				priceValueText.setText(askPrice+currencyName+"/"+unit);
			}else if(quoteMode.equals(CommodityCodes.orderSideCodes[1])){
				priceLabelText.setText(context.getText(R.string.make_trading_price_label_bid));
				priceTypeLabel.setText(context.getString(R.string.make_trading_price_type_sell));
				priceValueText.setText(bidPrice+currencyName+"/"+unit);
			}
			updateTimeLabel.setText(context.getString(R.string.make_trading_update_time)+updateTime);
			totalMoneyText.setText("--");
			marketPriceInput.setHint(unit);
			if(quoteMode.equals(CommodityCodes.orderSideCodes[0])){
				tradeTypeValueText.setText(context.getString(R.string.make_trading_type_buy));
				// A missing availability is shown as "0" plus the unit, so the user never sees an
				// empty value.
				if (AppHelper.isNullOrEmpty(buyAvailable)) {
					availableValueText.setText("0"+unit);
				}else {
					availableValueText.setText(buyAvailable+unit);
				}			
			}else{
				tradeTypeValueText.setText(context.getString(R.string.make_trading_type_sell));
				if (AppHelper.isNullOrEmpty(sellAvailable)) {
					availableValueText.setText("0"+unit);
				}else {
					availableValueText.setText(sellAvailable+unit);
				}
			}
			// The minimum step shown, 0.1 for the first sector and 1 otherwise, matches the
			// quantity digits set in initViews.
			if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
				minStepText.setText(context.getString(R.string.make_trading_min_step)+"0.1"+unit+"。");
			}else {
				minStepText.setText(context.getString(R.string.make_trading_min_step)+"1"+unit+"。");
			}
		}else if (quoteMode.equals(CommodityCodes.orderSideCodes[2])) {
			//切换为买入
			buyRadio.setOnClickListener(new View.OnClickListener() {
				// The radio listeners are attached only here, so they take effect after the first
				// pending-tab reply and are attached again on each redraw.
				@Override
				public void onClick(View v) {
					// Switching to buy resets availability, shows the buy-max fill button, clears
					// the inputs and reloads the quote so the reference price becomes the ask.
					if (!direction.equals(CommodityCodes.orderSideCodes[0])) {
						direction = CommodityCodes.orderSideCodes[0];
						fillQuantityButton.setText(getResources().getString(R.string.make_trading_fill_buy_max));
						fillQuantityButton.setVisibility(View.VISIBLE);
						availableText.setText("--");
						availableAmount = "";
						clearInputs();
						requestQuote(quoteMode);
					}
				}
			});
			//切换为卖出
			sellRadio.setOnClickListener(new View.OnClickListener() {
				// Switching to sell keeps availableText, since the reloaded quote queries the
				// position and the redraw writes sellAvailable there.
				@Override
				public void onClick(View v) {
					if (!direction.equals(CommodityCodes.orderSideCodes[1])) {
						direction = CommodityCodes.orderSideCodes[1];
						fillQuantityButton.setText(getResources().getString(R.string.make_trading_fill_sell_max));
						fillQuantityButton.setVisibility(View.VISIBLE);
						clearInputs();
						requestQuote(quoteMode);
					}
				}
			});
			// Pending panel: the side label, the rule text, the ask or bid as reference price, and
			// on the sell side the position available to sell.
			varietyNameText.setText(varietyName);
			// The rule text is a string resource followed by numbered items "3、" (minimum step)
			// and "4、" (extra rule).
			StringBuilder builder2 = null; 
			final String extraRule = context.getString(R.string.make_trading_extra_rule);
			if (direction.equals(CommodityCodes.orderSideCodes[0])) {
				tradeTypeText.setText(context.getString(R.string.make_trading_type_buy));
				quantityInput.setHint(unit);
				builder2 = new StringBuilder().append(context.getText(R.string.make_trading_rule_buy));
				if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
					builder2.append("\n"+"3、"+context.getString(R.string.make_trading_min_step)+"0.1"+unit+"。");
				}else {
					builder2.append("\n"+"3、"+context.getString(R.string.make_trading_min_step)+"1"+unit+"。");
				}				
				builder2.append("\n"+"4、"+extraRule);
				ruleText.setText(builder2);
				priceHintText.setText(context.getText(R.string.make_trading_price_label_ask));
				priceText.setText(askPrice+currencyName+"/"+unit);
			}else {
				tradeTypeText.setText(context.getString(R.string.make_trading_type_sell));
				quantityInput.setHint(unit);
				// The buy side's availability is not written here; availableText gets it from the
				// SJ8034 reply once a price has been entered.
				if (AppHelper.isNullOrEmpty(sellAvailable)) {
					availableText.setText("0"+unit);
				}else {
					availableText.setText(sellAvailable+unit);
				}				
				builder2 = new StringBuilder().append(context.getText(R.string.make_trading_rule_sell));
				if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
					builder2.append("\n"+"3、"+context.getString(R.string.make_trading_min_step)+"0.1"+unit+"。");
				}else {
					builder2.append("\n"+"3、"+context.getString(R.string.make_trading_min_step)+"1"+unit+"。");
				}
				builder2.append("\n"+"4、"+extraRule);
				ruleText.setText(builder2);
				priceHintText.setText(context.getText(R.string.make_trading_price_label_bid));
				priceText.setText(bidPrice+currencyName+"/"+unit);
			}
			
			updateTimeText.setText(context.getString(R.string.make_trading_update_time)+updateTime);			
			
			// The type picker maps the names from getTypeNames to values "0", "1" and "2", stored
			// in typeIndex and typeIndexName.
			typeSelectLayout.setClickable(true);
			typeSelectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rebuilt on every tap but only used when the picker is first created.
					List<String> types = new ArrayList<String>();
					for (int i = 0; i < 3; i++) {
						types.add(""+i);
					}					
					if (typePicker == null) {
						typePicker = new TransferSelector(false);
						typePicker.setData(getTypeNames(), types);
						typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
							
							@Override
							public void onItemSelected(String selectedName, Object selectedValue) {
								// A new type clears the inputs, and the watchers reset the
								// previous type's prices and totals; on the buy side the
								// availability shown is reset too.
								clearInputs();
								//买入的可用数量置为--
								if (direction.equals(CommodityCodes.orderSideCodes[0])) {
									availableText.setText("--");									
								}
								typeText.setText(selectedName);
								typeIndex = selectedValue.toString();
								typeIndexName = selectedName;
								// Types "0" and "1" show the single price row, each with its own
								// description string; type "2" shows the profit and loss rows and
								// their dividers.
								if (typeIndex.equals("0") || typeIndex.equals("1")) {
									priceRowLayout.setVisibility(View.VISIBLE);
									marketPriceRowLayout.setVisibility(View.VISIBLE);
									profitRowLayout.setVisibility(View.GONE);
									profitDivider.setVisibility(View.GONE);
									lossRowLayout.setVisibility(View.GONE);
									if ("0".equals(typeIndex)) {
										typeDescText.setText(R.string.make_trading_type_desc_limit);
									} else {
										typeDescText.setText(R.string.make_trading_type_desc_market);
									}
									lossDivider.setVisibility(View.GONE);
								}else {
									marketPriceRowLayout.setVisibility(View.GONE);
									priceRowLayout.setVisibility(View.GONE);
									profitRowLayout.setVisibility(View.VISIBLE);
									profitDivider.setVisibility(View.VISIBLE);
									lossRowLayout.setVisibility(View.VISIBLE);
									lossDivider.setVisibility(View.VISIBLE);
								}
								
							}
						});
					}
					
					typePicker.show(context, typeSelectLayout);					
				}
			});
			
			// Expiry picker: values "1D" to "5D" paired in order with getExpDayNames; they go into
			// expDay and expDayName for the confirm screen.
			expDaySelectLayout.setClickable(true);
			expDaySelectLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<String> expDays = new ArrayList<String>();
					for (int i = 1; i < 6; i++) {
						expDays.add(i+"D");
					}
					if (expDayPicker == null) {
						expDayPicker = new TransferSelector(false);
						expDayPicker.setData(getExpDayNames(), expDays);
						expDayPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
							
							@Override
							public void onItemSelected(String selectedName, Object selectedValue) {
								expDayText.setText(selectedName);
								expDay  = selectedValue.toString();
								expDayName = selectedName;
							}
						});
					}
					
					expDayPicker.show(context, expDaySelectLayout);
				}
			});					
		}	
	}
 
	
	/**
	 * Handles the three tab buttons and the two submit buttons; each submit runs its checks in
	 * order and returns at the first failure, after showing a dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//开仓页签
		case R.id.bt_first:
			// A tap on the tab that is already active does nothing; otherwise the quote reload
			// switches the tab and the fill button text is set for buy or sell.
			if (!quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
				requestQuote(CommodityCodes.orderSideCodes[0]);
				fillPriceButton.setText(getResources().getString(R.string.make_trading_fill_buy_max));
				fillPriceButton.setVisibility(View.VISIBLE);
			}
			break;
		//平仓页签
		case R.id.bt_second:
			if (!quoteMode.equals(CommodityCodes.orderSideCodes[1])) {
				requestQuote(CommodityCodes.orderSideCodes[1]);
				fillPriceButton.setText(getResources().getString(R.string.make_trading_fill_sell_max));
				fillPriceButton.setVisibility(View.VISIBLE);
			}
			
			break;
		//挂单页签
		case R.id.bt_third:
			// The pending tab has no fill-price button; its quantity fill button is set up by the
			// buy/sell radio listeners.
			if (!quoteMode.equals(CommodityCodes.orderSideCodes[2])) {
				requestQuote(CommodityCodes.orderSideCodes[2]);
			}
			
			break;
		//即时交易提交
		case R.id.btn_trade:
			// Instant trade: the quantity must be non-empty and non-zero. It is compared with
			// buyAvailable on the open tab and with sellAvailable otherwise; for example 12
			// against a buyAvailable of 10 opens the margin dialog.
			if (AppHelper.isNullOrEmpty(inputAmount) || (Float.parseFloat(inputAmount)==0)) {
				CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_amount_empty));
				return;
			}
			if (quoteMode.equals(CommodityCodes.orderSideCodes[0])) {
				//数量超过可用数量时，提示转入保证金
				if (AppHelper.isNullOrEmpty(buyAvailable) || Float.parseFloat(inputAmount) > Float.parseFloat(buyAvailable)) {
					// The confirm dialog offers a path to AccCommodityMarginTurnInActivity for
					// this variety instead of placing the order.
					CommodityFormatter.showConfirmDialog(context.getString(R.string.make_trading_margin_short_title), 
							context.getString(R.string.make_trading_margin_short_message), 
							context.getString(R.string.make_trading_margin_turn_in), 
							context, AccCommodityMarginTurnInActivity.class,varietyCode);
					return;
				}
				
			}else {
				//数量超过持仓可用数量时提示
				if (AppHelper.isNullOrEmpty(sellAvailable) || Float.parseFloat(inputAmount) > Float.parseFloat(sellAvailable)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_over_available));
					return;
				}				
			}
			// The confirm screen gets the quote price (ask or bid), the open/close flag, the
			// quantity and its precomputed total.
			Intent intent = new Intent(context,AccCommodityMakeMoreTradingConfirmActivity.class);
			intent.putExtra("variety_code", varietyCode);
			intent.putExtra("variety_name", varietyName);
			intent.putExtra("oc_flag", ocFlag);
			intent.putExtra("price", referencePrice);
			intent.putExtra("input_amout", inputAmount);
			intent.putExtra("total_money", totalMoney);
			intent.putExtra("currencyName", currencyName);
			intent.putExtra("unit", unit);
			context.startActivity(intent);
		
			break;
		//挂单提交
		case R.id.btn_confirm:
			//校验数据
			count = quantityInput.getText().toString();
			// Pending submit: count is read again from the raw field text, not the formatted value
			// the watcher stored.
			if (typeIndex.equals("0")) {
				// Type "0": the price must be non-zero, no higher than the reference for a buy and
				// no lower for a sell. With reference 500, a buy at 495 passes and a buy at 505 is
				// rejected.
				if (AppHelper.isNullOrEmpty(price) || (Float.parseFloat(price)==0)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_price_empty));
					return;
				}else {
					//买入
					if (direction.equals(CommodityCodes.orderSideCodes[0])) {
						if (Float.parseFloat(price)>Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_price_too_high));
							return;
						}
					//卖出	
					}else {
						if (Float.parseFloat(price)<Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_price_too_low));
							return;
						}						
					}
					
				}
			}else if (typeIndex.equals("1")) {
				// Type "1" reverses the bounds: a buy must be at or above the reference and a sell
				// at or below it.
				if (AppHelper.isNullOrEmpty(price) || (Float.parseFloat(price)==0)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_price_empty));
					return;
				}else {
					//买入
					if (direction.equals(CommodityCodes.orderSideCodes[0])) {
						if (Float.parseFloat(price)<Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_stop_price_too_low));
							return;	
						}
					//卖出	
					}else {
						if (Float.parseFloat(price)>Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_stop_price_too_high));	
							return;
						}						
					}					
				}
				
			}else {
				// Type "2" needs both prices. A buy must satisfy profit ≤ reference ≤ loss, so
				// with reference 500, profit 480 and loss 520 pass; a sell needs profit ≥
				// reference ≥ loss.
				if (AppHelper.isNullOrEmpty(profitPrice) || (Float.parseFloat(profitPrice)==0)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_profit_price_empty));
					return;
				}else if (AppHelper.isNullOrEmpty(lossPrice) || (Float.parseFloat(lossPrice)==0)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_loss_price_empty));
					return;
				}else {
					if (direction.equals(CommodityCodes.orderSideCodes[0])) {
						if (Float.parseFloat(profitPrice)>Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_price_too_high));
							return;
						}else if (Float.parseFloat(lossPrice)<Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_stop_price_too_low));
							return;
						}
					}else {
						if (Float.parseFloat(profitPrice)<Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_price_too_low));
							return;
						}else if (Float.parseFloat(lossPrice)>Float.parseFloat(referencePrice)) {
							CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_stop_price_too_high));
							return;
						}
					}
				}
				
			}
			// Only after the price checks pass is the quantity checked, for emptiness and for
			// zero.
			if (AppHelper.isNullOrEmpty(count) || (Float.parseFloat(count)==0)) {
				CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_count_empty));
				return;
			}
			
			// A buy is checked against availableAmount, which depends on the price; if it is
			// missing or too small, the margin dialog is offered. A sell is checked against
			// sellAvailable.
			if (direction.equals(CommodityCodes.orderSideCodes[0])) {
				if (AppHelper.isNullOrEmpty(availableAmount) || Float.parseFloat(count)>Float.parseFloat(availableAmount)) {
					CommodityFormatter.showConfirmDialog(context.getString(R.string.make_trading_margin_short_title), 
							context.getString(R.string.make_trading_margin_short_message), 
							context.getString(R.string.make_trading_margin_turn_in), 
							context, AccCommodityMarginTurnInActivity.class,varietyCode);
					return;
				}
			}else {
				if (AppHelper.isNullOrEmpty(sellAvailable) || Float.parseFloat(count)>Float.parseFloat(sellAvailable)) {
					CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_over_available));
					return;
				}			
			}
			
			// Variety details go in the serialized order info and the rest goes in plain extras;
			// "L" matches the LS_FLAG used in both queries.
			orderInfo = new CommodityOrderInfo();
			orderInfo.varietyCode = varietyCode;
			orderInfo.varietyName = varietyName;
			orderInfo.lsFlag = "L";
			orderInfo.currencyName = currencyName;
			orderInfo.unit = unit;
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", orderInfo);
			// All three prices and all three totals are passed whatever the type; the ones the
			// type does not use are empty or hold earlier values.
			Intent transIntent = new Intent(context,RestingOffsetConfirmActivity.class);
			transIntent.putExtra("bundle", bundle);
			transIntent.putExtra("oc_flag", ocFlag);
			transIntent.putExtra("reference_price", referencePrice);
			transIntent.putExtra("typeIndex", typeIndex);
			transIntent.putExtra("typeIndexName", typeIndexName);
			transIntent.putExtra("price", price);
			transIntent.putExtra("profit_price", profitPrice);
			transIntent.putExtra("loss_price", lossPrice);
			transIntent.putExtra("count", count);
			transIntent.putExtra("expDay", expDay);
			transIntent.putExtra("expDayName", expDayName);
			transIntent.putExtra("pending_total_money", pendingTotal);
			transIntent.putExtra("pending_profit_total_money", pendingProfitTotal);
			transIntent.putExtra("pending_loss_total_money", pendingLossTotal);
			context.startActivity(transIntent);
			break;
		}
	}
	
	/**
	 * 获取类型名称
	 */
	public List<String> getTypeNames() {
		// Names in the order of typeIndex values "0", "1" and "2"; the first matches the field
		// default typeIndexName.
		List<String> names = new ArrayList<String>();
		names.add("获利");
		names.add("止损");
		names.add("双向");
		return names;
	}
	
	/**
	 * 获取有效期名字
	 */
	public List<String> getExpDayNames() {
		// Names in the order of the expDay values "1D" to "5D" built by the expiry picker.
		List<String> names = new ArrayList<String>();
		names.add("1天");
		names.add("2天");
		names.add("3天");
		names.add("4天");
		names.add("5天");
		
		return names;
	}
	
	/**
	 * Empties every input field; each clear runs that field's watcher, which resets the matching
	 * shared field and total display.
	 */
	private void clearInputs(){
		marketPriceInput.getText().clear();
		priceInput.getText().clear();
		profitPriceInput.getText().clear();
		lossPriceInput.getText().clear();
		quantityInput.getText().clear();
	}
	
}
