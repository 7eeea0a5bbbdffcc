/*
 * Screen where the user enters a limit price, a stop-loss price and a validity date for a
 * foreign-exchange pending order, either when amending an existing order or when closing a
 * position by pending order. onCreate reads the order JSON, the quote prices and the mode flags
 * from intent extras, and bindViews fills the labels from that order. onStartConn then, in amend
 * mode, queries the order to get its stored validity date before loading a live quote; in the
 * other mode it loads the quote directly. loadQuotePrice refreshes the reference price, and the
 * next-step click handler checks the entered prices against it before passing everything to the
 * confirmation screen. Static state in ForeignAccountManager (currency pair, account id, account
 * type) steers both the display and the requests.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.DateUtils;
import com.symetor.utils.AppHelper;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderClosePositionEnterActivity extends CcbBaseAct {

	/**
	 * Holds this activity so that anonymous listeners and service calls can pass it as their
	 * context.
	 */
	private AccForeignPendingOrderClosePositionEnterActivity context;
	private EditText limitPriceInput, stopLossPriceInput;
	private Button confirmButton, cancelOrderButton, dateRangeButton;
	private TextView referencePriceView, orderIdView, lotCountView, stopLossPriceLabel, limitPriceLabel;
	/**
	 * Kcgd_Group rows from the amend-mode order query; only the first row's validity date is read.
	 */
	private JSONArray kcgdArray;
	/**
	 * The order being amended or closed, parsed from the cgStr extra. Direction code, lot count,
	 * ids and existing prices all come from it, and its string form is forwarded to the next
	 * screens.
	 */
	private JSONObject orderJson;
	private String orderJsonStr;
	/**
	 * First taken from intent extras, then replaced on each successful quote load. customSellPrice
	 * is the reference for buy-direction orders and customBuyPrice the reference for
	 * sell-direction ones.
	 */
	private String customBuyPrice;
	private String customSellPrice;
	/**
	 * Passed through unchanged as the jump extra to both the cancel screen and the confirm screen.
	 */
	private String jumpFlag;
	/**
	 * Holds amendPendingOrder or pendingOrderClosePosition. It selects the title, the cancel
	 * button's visibility, which id is shown, and whether the date and prices are prefilled.
	 */
	private String jumpMode;
	private TextView dateView;
	private TextView quoteTimeView;
	private ImageView refreshIcon;
	/**
	 * Date plus time taken from the matched quote row; null until the first quote response is
	 * handled.
	 */
	private String quoteTime;
	/**
	 * Writes the picked date string into dateView; that text is later sent as
	 * close_position_indate.
	 */
	protected FrameworkCallbacks.FieldListener dateSelectListener = new FrameworkCallbacks.FieldListener() {
		@Override
		public void onResult(Object result, FrameworkException e) {
			dateView.setText((String) result);
		}
	};
	/**
	 * Makes doAfter200 run for the first handled quote response only, and not for later refreshes
	 * from the refresh icon.
	 */
	private Boolean firstLoad = true;
	/**
	 * Used for the amend-mode order query in onStartConn; loadQuotePrice creates its own service
	 * instances.
	 */
	private ForeignAccountService requester = new ForeignAccountService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 调用父方法
		super.onCreate(savedInstanceState);
		// 设置界面
		setContentView(R.layout.account_foreigin_jiaoyiquerenc_pendingorderclosepositionenteract);
		context = this;
		customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
		customSellPrice = getIntent().getExtras().getString("custom_sell_price");
		orderJsonStr = getIntent().getExtras().getString("cgStr");
		try {
			orderJson = new JSONObject(orderJsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		jumpMode = getIntent().getExtras().getString("jumpP");
		// In amend mode, the order's own currency pair replaces the shared
		// ForeignAccountManager.currencyPair. This must happen before bindViews, which displays
		// that pair, and before loadQuotePrice, which matches quote rows against it.
		if (jumpMode.equals("amendPendingOrder")) {
			try {
				ForeignAccountManager.currencyPair = orderJson.getString("CcyPair_EngShtNm");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jumpFlag = getIntent().getExtras().getString("jump");
		// jumpMode is read before these calls because both setupTitle and bindViews branch on it.
		setupTitle();
		bindViews();
	}
	
	@Override
	public void onStartConn() {
		// Amend mode first looks up the order by its AccFxTnPdOrd_PdOrd_ID. loadQuotePrice runs
		// only after that query succeeds, so the quote load follows the date fill; a failed query
		// goes to handleDefaultErr and loads no quote.
		if (jumpMode.equals("amendPendingOrder")) {
			try {
				requester.queryFxOrders(context, ForeignAccountManager.defaultMarginAccountId, "", ForeignAccountManager.productCode, orderJson.getString("AccFxTnPdOrd_PdOrd_ID"), "", "", "", "", "10", "1",new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json) throws JSONException {
						if (!json.getBoolean("SUCCESS")) {
							handleDefaultErr(json);
						} else {
							kcgdArray = json.getJSONArray("Kcgd_Group");
							lotCountView = (TextView) AccForeignPendingOrderClosePositionEnterActivity.this.findViewById(R.id.text_amendpendingorder_lotcount);
							// The first Kcgd_Group row's date, reformatted by
							// AppHelper.formatDate. In amend mode bindViews leaves dateView
							// unfilled, so this value is what the user sees first.
							dateView.setText(AppHelper.formatDate(kcgdArray.getJSONObject(0).getString("Clspos_Vld_Dt")));
							loadQuotePrice();
						}
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			loadQuotePrice();
		}
		
	}
	
	/**
	 * A mode value other than the two checked here sets no title in this method.
	 */
	private void setupTitle() {
		if (jumpMode.equals("amendPendingOrder")) {
			// 设置标题
			super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradepagetitlerightlvamend),false,true);
		} else if (jumpMode.equals("pendingOrderClosePosition")) {
			// 设置标题
			super.useDefaultTitle(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradepagetitlerightlvclosepos),false,true);
		}
		
	}

	private void bindViews() {
		TextAlignHelper.apply(context,true);
		
		referencePriceView = (TextView) findViewById(R.id.text_accforeign_tranenter_referenceprice);
		
		// 撤单
		cancelOrderButton = (Button) findViewById(R.id.button_tranenter_nextstep);
		// Opens the cancel-confirmation screen with the order JSON and the jump flag. The button
		// is made visible in amend mode and hidden in close-position mode.
		cancelOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent cancelOrderIntent = new Intent(mContext, AccForeignPendingOrderCancelConfirmActivity.class);
				cancelOrderIntent.putExtra("cgStr", orderJson.toString());
				cancelOrderIntent.putExtra("jump", jumpFlag);
				startActivity(cancelOrderIntent);
			}
		});
		if (jumpMode.equals("amendPendingOrder")) {
			cancelOrderButton.setVisibility(View.VISIBLE);
		} else if (jumpMode.equals("pendingOrderClosePosition")) {
			cancelOrderButton.setVisibility(View.GONE);
		}
		
		// 下一步
		confirmButton = (Button) findViewById(R.id.button_tran_next_page);
		// The checks run in this order: zero values, then both fields empty, then each price
		// against the reference price for the order's direction. The first failing check shows a
		// warning, and no intent is started.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent nextstepIntent = new Intent(mContext, AccForeignPendingOrderClosePositionConfirmActivity.class);
				String closePositionNum = null;
				try {
					// The lot count is sent as close_position_num; if the key is missing, the
					// value stays null and the flow continues.
					closePositionNum = orderJson.getString("Acc_FxTn_Insn_Itt_Lot");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String getProfitSellPrice = limitPriceInput.getText().toString();
				String stopLossSellPrice = stopLossPriceInput.getText().toString();
				// Taken from dateView's text, so it is today's date, the order's stored validity
				// date in amend mode, or whatever the picker wrote.
				String closepositionIndate = dateView.getText().toString();
				
				// Any zero value, such as "0", "0.0" or "00", is rejected here. An
				// empty field is allowed so that only one of the two prices can be given.
				if (!getProfitSellPrice.isEmpty() && getProfitSellPrice.matches("0*\\.?0*") ) {
					AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, "限定价格" + CcbApplication.getInstance().getResources().getString(R.string.pleaseentercorrectvalue));
				} else if (!stopLossSellPrice.isEmpty() && stopLossSellPrice.matches("0*\\.?0*")) {
					AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, "止损价格" + CcbApplication.getInstance().getResources().getString(R.string.pleaseentercorrectvalue));
				} else {
					String limitPriceInputResult = limitPriceInput.getText().toString();
					String stopLossPriceInputResult = stopLossPriceInput.getText().toString();
					String referencePriceResult = referencePriceView.getText().toString();
					// The zero checks above let empty fields through, so this step is what
					// requires at least one of the two prices.
					if (limitPriceInputResult.equals("") && stopLossPriceInputResult.equals("")) {
						
						AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, "请输入" + limitPriceLabel.getText().toString() + "或" + stopLossPriceLabel.getText().toString() + "或两者都输入。");
						return;
					}
					
					try {
						// Codes B, 1 and 2 count as buy direction. Example with reference 6.5: a
						// limit of 6.4 is rejected as not above the reference; a limit of 6.6 with
						// a stop-loss of 6.5 is rejected because the stop-loss must be strictly
						// below; 6.6 with 6.4 passes. When the reference text is empty, every
						// comparison is skipped.
						if (orderJson.getString("BySlDrc_Cd").equals("B") || orderJson.getString("BySlDrc_Cd").equals("1") || orderJson.getString("BySlDrc_Cd").equals("2")) {
							if (!limitPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(limitPriceInputResult) <= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, limitPriceLabel.getText().toString() + "应高于参考价格。");
								return;
							} else if (!stopLossPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(stopLossPriceInputResult) >= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, stopLossPriceLabel.getText().toString() + "应低于参考价格。");
								return;
							}else if (!limitPriceInputResult.equals("") && !stopLossPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(limitPriceInputResult) <= Float.parseFloat(referencePriceResult) && Float.parseFloat(stopLossPriceInputResult) >= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, stopLossPriceLabel.getText().toString() + "应低于参考价格，" + limitPriceLabel.getText().toString() + "应高于参考价格。");
								return;
							}
						} else if (orderJson.getString("BySlDrc_Cd").equals("S") || orderJson.getString("BySlDrc_Cd").equals("3") || orderJson.getString("BySlDrc_Cd").equals("4")) {
							if (!limitPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(limitPriceInputResult) >= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, limitPriceLabel.getText().toString() + "应低于参考价格。");
								return;
							} else if (!stopLossPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(stopLossPriceInputResult) <= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, stopLossPriceLabel.getText().toString() + "应高于参考价格。");
								return;
							} else if (!limitPriceInputResult.equals("") && !stopLossPriceInputResult.equals("") && !referencePriceResult.equals("") && Float.parseFloat(limitPriceInputResult) >= Float.parseFloat(referencePriceResult) && Float.parseFloat(stopLossPriceInputResult) <= Float.parseFloat(referencePriceResult)) {
								AppHelper.showWarningDialog(CcbApplication.getInstance().currentActivity, stopLossPriceLabel.getText().toString() + "应高于参考价格，" + limitPriceLabel.getText().toString() + "应低于参考价格。");
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				// Empty price fields are still forwarded, each passed through
				// ForeignAccountManager.padDecimals.
				nextstepIntent.putExtra("close_position_num", closePositionNum);
				nextstepIntent.putExtra("get_profit_sell_price", ForeignAccountManager.padDecimals(getProfitSellPrice));
				nextstepIntent.putExtra("stop_loss_sell_price", ForeignAccountManager.padDecimals(stopLossSellPrice));
				nextstepIntent.putExtra("close_position_indate", closepositionIndate);
				
				nextstepIntent.putExtra("custom_buy_price", customBuyPrice);
				nextstepIntent.putExtra("custom_sell_price", customSellPrice);
				
				// jumpP is forwarded only when the mode is one of the two known values.
				if (jumpMode.equals("amendPendingOrder")) {
					nextstepIntent.putExtra("jumpP", jumpMode);
				} else if (jumpMode.equals("pendingOrderClosePosition")) {
					nextstepIntent.putExtra("jumpP", jumpMode);
				}
				nextstepIntent.putExtra("jump", jumpFlag);
				nextstepIntent.putExtra("cgStr", orderJson.toString());
				
				startActivity(nextstepIntent);
				}
			}
		});
		
		orderIdView = (TextView) findViewById(R.id.id_accforeign_result_billNo);
		lotCountView = (TextView) findViewById(R.id.text_amendpendingorder_lotcount);
		
		limitPriceInput = (EditText) findViewById(R.id.input_pendingorderclosepositionenter_limitprice);
		// Both price inputs get the decimal filter and the secure keyboard with the CharLayer.DIG
		// layer.
		ForeignAccountManager.applyDecimalFilter(limitPriceInput);
		stopLossPriceInput = (EditText) findViewById(R.id.input_pendingorderclosepositionenter_stoplossprice);
		ForeignAccountManager.applyDecimalFilter(stopLossPriceInput);
		SecureKeyboard.attach(limitPriceInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
		SecureKeyboard.attach(stopLossPriceInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
		
		TextView accountNumberView = (TextView) findViewById(R.id.text_tranenter_accnum);
		// The account id is shown through AppHelper.maskMiddleDigits, not as stored.
		accountNumberView.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
		TextView currencyPairView = (TextView) findViewById(R.id.text_tranenter_productname);
		// Shows the shared currency pair, which onCreate has already replaced with the order's
		// pair in amend mode.
		currencyPairView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
		
		try {
			// The same view shows the pending-order id under the commission-number title in amend
			// mode, or FrClt_FnMkTn_AR_ID under the transaction-number title in close-position
			// mode.
			if (jumpMode.equals("amendPendingOrder")) {
				TextView commissionNumberTitleView = (TextView) findViewById(R.id.idstr_accforeign_result_billNo);
				commissionNumberTitleView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradecommissionnumber));
				TextView commissionNumberView = (TextView) findViewById(R.id.id_accforeign_result_billNo);
				commissionNumberView.setText(orderJson.getString("AccFxTnPdOrd_PdOrd_ID"));
			} else if (jumpMode.equals("pendingOrderClosePosition")) {
				TextView commissionNumberTitleView = (TextView) findViewById(R.id.idstr_accforeign_result_billNo);
				commissionNumberTitleView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradetransnumber));
				TextView commissionNumberView = (TextView) findViewById(R.id.id_accforeign_result_billNo);
				commissionNumberView.setText(orderJson.getString("FrClt_FnMkTn_AR_ID"));
			}
			
			TextView closepositionLotCountView = (TextView) findViewById(R.id.id_accforeign_result_closepositionlotcount);
			// The lot count is shown in two views, each with the 手 suffix.
			closepositionLotCountView.setText(orderJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			lotCountView.setText(orderJson.getString("Acc_FxTn_Insn_Itt_Lot") + "手");
			
			TextView commissionPriceView = (TextView) findViewById(R.id.id_accforeign_result_commissionprice);
			commissionPriceView.setText(orderJson.getString("MDl_Prc"));
			
			// First direction pass, by raw code. B, 1 and 2 show buy-open text and use
			// customSellPrice as the reference; S, 3 and 4 show sell-open text and use
			// customBuyPrice.
			if (orderJson.getString("BySlDrc_Cd").equals("B") || orderJson.getString("BySlDrc_Cd").equals("1") || orderJson.getString("BySlDrc_Cd").equals("2")) {
				TextView directiveView = (TextView) findViewById(R.id.text_accforeign_tranflag);
				directiveView.setText("开仓买入");
				referencePriceView.setText(customSellPrice);
				TextView customPriceTitlenameView = (TextView) findViewById(R.id.text_accforeign_priceforcustomtitlename);
				customPriceTitlenameView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradecustomsellprice));
			} else if (orderJson.getString("BySlDrc_Cd").equals("S") || orderJson.getString("BySlDrc_Cd").equals("3") || orderJson.getString("BySlDrc_Cd").equals("4")) {
				TextView directiveView = (TextView) findViewById(R.id.text_accforeign_tranflag);
				directiveView.setText("开仓卖出");
				referencePriceView.setText(customBuyPrice);
				TextView customPriceTitlenameView = (TextView) findViewById(R.id.text_accforeign_priceforcustomtitlename);
				customPriceTitlenameView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradecustombuyprice));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		quoteTimeView = (TextView) findViewById(R.id.text_accforeign_quotetime);
		quoteTimeView.setText("报价时间：" + quoteTime);
		refreshIcon = (ImageView) findViewById(R.id.imageview_accforeign_refreshicon);
		refreshIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadQuotePrice();
			}
		});
		// Outside amend mode the date defaults to today in yyyy/MM/dd. In amend mode it stays
		// empty until the order query in onStartConn fills it.
		dateView = (TextView) findViewById(R.id.text_accforeign_datepickershow);
		if (!jumpMode.equals("amendPendingOrder")) {
			dateView.setText(DateUtils.formatCurrentDate("yyyy/MM/dd"));
		}
		
		limitPriceLabel = (TextView) findViewById(R.id.text_limitprice);
		stopLossPriceLabel = (TextView) findViewById(R.id.text_stoplossprice);
		dateRangeButton = (Button) findViewById(R.id.button_accforeign_datepicker);
		dateRangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker range runs from today to DateUtils.formatRangeEndDate, both in
				// yyyy-MM-dd, a different format from the default display.
				String start = DateUtils.formatCurrentDate("yyyy-MM-dd");
				String end = DateUtils.formatRangeEndDate("yyyy-MM-dd");

				ForeignAccountManager.showDateRangePicker(context, dateSelectListener,
						CcbApplication.getInstance().getResources().getString(R.string.accforeignavailablenowarrantydateranage), start, end);
			}
		});
		// Second direction pass, through ForeignAccountManager.getDirectionMap(). It runs after
		// the code-based pass, so wherever the mapped text contains 买入 or 卖出, its reference price
		// and price title take effect; it also sets the labels and hints for both inputs.
		try {
			if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("买入")) {
				referencePriceView.setText(customSellPrice);
				limitPriceLabel.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntranhopeselloutprice));
				stopLossPriceLabel.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntranselllossprice));
				limitPriceInput.setHint(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradehintopenselloutprice));
				stopLossPriceInput.setHint(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradehintopensellstoplossprice));
				TextView customPriceTitlenameView = (TextView) findViewById(R.id.text_accforeign_priceforcustomtitlename);
				customPriceTitlenameView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradecustomsellprice));
			} else if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("卖出")) {
				referencePriceView.setText(customBuyPrice);
				limitPriceLabel.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntranselloutprice));
				stopLossPriceLabel.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntranhoperisemaxselllossprice));
				limitPriceInput.setHint(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradehintopensellstoplossprice));
				stopLossPriceInput.setHint(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradehintopenselloutprice));
				TextView customPriceTitlenameView = (TextView) findViewById(R.id.text_accforeign_priceforcustomtitlename);
				customPriceTitlenameView.setText(CcbApplication.getInstance().getResources().getString(R.string.accforeigntradecustombuyprice));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Amend mode prefills the inputs with the order's existing EntrstMxPrfClspos_Prc and
		// EntrstStplsClspos_Prc prices.
		if (jumpMode.equals("amendPendingOrder")) {
			try {
				limitPriceInput.setText(orderJson.getString("EntrstMxPrfClspos_Prc"));
				stopLossPriceInput.setText(orderJson.getString("EntrstStplsClspos_Prc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Fetches the current quote for the shared currency pair. An accountType of Foreign requests
	 * with pendingOrderNo and reads G7_Prc_GRP; CNY requests with lastInput and reads CNY_Prc_GRP.
	 * Any other value sends no request, so firstLoad stays true.
	 */
	private void loadQuotePrice() {
		if (ForeignAccountManager.accountType.equals("Foreign")) {
			
			ForeignAccountService requester = new ForeignAccountService();
			requester.queryFxExchangeRate(context, ForeignAccountManager.pendingOrderNo, "8", "01", "", "", new CcbBaseHandler() {
				@Override
				protected void handleRightJson(JSONObject json) throws JSONException {
					boolean success = json.getBoolean("SUCCESS");
					if (success) {
						// Takes the first row whose CcyPair_EngShtNm equals the shared currency
						// pair. With no match, the prices, reference and quote time keep their
						// previous values.
						for (int i = 0; i<json.getJSONArray("G7_Prc_GRP").length(); i++) {
							if (json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)) {
								// Spot_Sell_Prc becomes customBuyPrice and Spot_Buy_Prc becomes
								// customSellPrice, so the customer buys at the quoted sell price
								// and sells at the quoted buy price.
								customBuyPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
								customSellPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
								if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("买入")) {
									referencePriceView.setText(customSellPrice);
								} else if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("卖出")) {
									referencePriceView.setText(customBuyPrice);
								}
								// The quote date and time are read from the matched row i.
								String quoteDate = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Ofr_Dt");
								String quoteTime = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Ofr_Tm");
								AccForeignPendingOrderClosePositionEnterActivity.this.quoteTime = AppHelper.formatDate(quoteDate) + " " + AccForeignActivity.formatTime(quoteTime);
								quoteTimeView.setText("报价时间：" + AccForeignPendingOrderClosePositionEnterActivity.this.quoteTime);
								break;
							}
						}
					} else {
						handleDefaultErr(json);
					}
					// doAfter200 receives the first response's success flag whether or not that
					// response succeeded; later refreshes skip the call.
					if (firstLoad) {
						doAfter200(success);
						firstLoad = false;
					}
					
				}
			});
		} else if (ForeignAccountManager.accountType.equals("CNY")) {
			
			ForeignAccountService requester = new ForeignAccountService();
			// Handled the same way as the Foreign branch, but the request uses
			// ForeignAccountManager.lastInput and the rows come from CNY_Prc_GRP.
			requester.queryFxExchangeRate(context, ForeignAccountManager.lastInput, "8", "01", "", "", new CcbBaseHandler() {
				@Override
				protected void handleRightJson(JSONObject json) throws JSONException {
					boolean success = json.getBoolean("SUCCESS");
					if (success) {
						for (int i = 0; i<json.getJSONArray("CNY_Prc_GRP").length(); i++) {
							if (json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm").equals(ForeignAccountManager.currencyPair)) {
								customBuyPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
								customSellPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");
								if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("买入")) {
									referencePriceView.setText(customSellPrice);
								} else if (ForeignAccountManager.getDirectionMap().get(orderJson.getString("BySlDrc_Cd")).contains("卖出")) {
									referencePriceView.setText(customBuyPrice);
								}
								String quoteDate = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Ofr_Dt");
								String quoteTime = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Ofr_Tm");
								AccForeignPendingOrderClosePositionEnterActivity.this.quoteTime = AppHelper.formatDate(quoteDate) + " " + AccForeignActivity.formatTime(quoteTime);
								quoteTimeView.setText("报价时间：" + AccForeignPendingOrderClosePositionEnterActivity.this.quoteTime);
								break;
							}
						}
					} else {
						handleDefaultErr(json);
					}
					if (firstLoad) {
						doAfter200(success);
						firstLoad = false;
					}
				}
			});
		}
	}
	
}
