/*
 * Order-entry screen for opening or closing a precious-metal two-way position: it shows the quote,
 * checks the typed amount against the quantity the user may trade, and hands the order to the
 * confirm page. It has two start paths. Without a "gold" extra, the quote is built from the
 * intent's extras and the views are set up in onCreate, after which onStartConn fetches the
 * available amount. With a "gold" extra, onStartConn first loads the quote list, and only once a
 * matching quote is found does it build the views, bind data and fetch the amount. tradeType "1"
 * selects the opening branch and "0" the closing branch throughout, and the fields product,
 * priceValue, entrustPrice and availableAmount are shared by the setup code, the network callbacks
 * and the submit handler.
 */
package com.symetor.foreign.twowaytrade.ktkc;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.margin.MarginInputParams;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoInputAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 贵金属交易 开平仓 录入页面
 */
public class GoldTwowayTradeKTKCActivity extends CcbBaseAct implements
		View.OnClickListener {
	private Button submitButton;
	private TextView varietyText, directionText, priceText, availableText,
			orderTypeText, tipText;
	private CcbEditText amountInput;

	private NobleMetalQuote product;

	/**
	 * lsFlag is fixed at "S" and goes into every order; ocFlag becomes "O" or "C" in bindData and
	 * stays null for any other tradeType.
	 */
	private String tradeType, lsFlag = "S", ocFlag;
	/**
	 * Quantity the user may trade: the available amount when opening or the summed position when
	 * closing, set by the callbacks; it stays 0 until a reply arrives, so a submit before then
	 * compares against 0.
	 */
	private double availableAmount;
	private String varietyCode, accountNo, entrustPrice, inputAmount;
	private Bundle extras;
	boolean flag = false;
	private ImageView helpIcon = null;
	private TextView totalText = null;
	/**
	 * Price string used for the total; it starts from the intent quote in bindData and is replaced
	 * by a fresh quote in queryPrice.
	 */
	private String priceValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_twowaytrade_ktkc);

		extras = getIntent().getExtras();
		// The "gold" path defers building the views until loadProduct has a quote, because
		// initViews reads product.
		if(!extras.containsKey("gold")){
			initViews();
			bindData();
		}
	}

	private void initViews() {
		totalText = (TextView) findViewById(R.id.total_text);
		tradeType = extras.getString("TRADETYPE");
		// On the gold path accountNo is the ACCT_NO field of the jsonData extra; a missing or
		// malformed value only logs and leaves accountNo null.
		if (extras.containsKey("gold")) {
			CcbApplication.getInstance().setPageTitle("开平仓", this);
			String jsonData = extras.getString("jsonData");
			try {
				JSONObject acc = new JSONObject(jsonData);
				accountNo = acc.getString("ACCT_NO");
			} catch (JSONException e) {
				Logger.error("-----无银行账号？");
			}
		} else {
			String unit = extras.getString("VARIETY_CODE");
			String change = extras.getString("ASK_PRICE");
			String price = extras.getString("BID_PRICE");
			// The ask price is stored as the quote's change and the bid price as its price;
			// bindData uses price for opening and change for closing.
			product = TradeDictionary.createQuote(unit);
			product.setChange(change);
			product.setPrice(price);
			accountNo = extras.getString("accNo");
		}

		submitButton = (Button) findViewById(R.id.deposit_detail_inquire_submit_button);
		varietyText = (TextView) findViewById(R.id.variety_text);
		directionText = (TextView) findViewById(R.id.oc_text);
		amountInput = (CcbEditText) findViewById(R.id.twoway_trade_ktkc_amount_input);
		// Foreign contracts accept one decimal place in the amount, all others whole numbers only.
		if (TradeDictionary.isForeignContract(product.getUnit())) {
			amountInput.addTextChangedListener(new DecimalInputWatcher(
					amountInput, 1));
		} else {
			amountInput.addTextChangedListener(new DecimalInputWatcher(
					amountInput, 0));
		}
		// Attaches the secure keyboard to the amount field, starting on the digit layer.
		SecureKeyboard.attach(amountInput, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));

		priceText = (TextView) findViewById(R.id.twoway_trade_ktkc_price_text);
		availableText = (TextView) findViewById(R.id.twoway_trade_ktkc_available_text);
		orderTypeText = (TextView) findViewById(R.id.order_type_text);
		tipText = (TextView) findViewById(R.id.twoway_trade_ktkc_tip_text);
		if (TradeDictionary.isForeignContract(product.getUnit())) {
			tipText.setText(R.string.ktkc_tip_foreign_contract);
		} else {
			tipText.setText(R.string.ktkc_tip_rmb_contract);
		}
		submitButton.setOnClickListener(this);
		helpIcon = (ImageView) findViewById(R.id.help_icon);
		// Both the help icon and the query-price button refresh the quote through queryPrice.
		helpIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryPrice();
			}
		});
		findViewById(R.id.ktkc_query_price_button)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						queryPrice();
					}
				});
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Total is the amount times priceValue formatted with the pattern "####.00", then
				// passed through formatMoney and followed by the quote's getPrevClose text; for
				// example, amount 3 with price "285.50" gives 856.5 before formatting. An empty
				// field shows "--".
				if (s != null && s.length() > 0
						) {
					String total = String.valueOf(Double
							.parseDouble(s.toString())
							* Double.parseDouble(AppHelper
									.formatMoneyWithPattern(priceValue,
											"####.00")));
					totalText.setText(AppHelper.formatMoney(total)
							+ product.getPrevClose());
				} else {
					totalText.setText("--");
				}
			}
		});

	}

	/**
	 * Fills the labels from product according to tradeType and fixes ocFlag and entrustPrice for
	 * the order; it must run after initViews, because it writes to the views found there.
	 */
	private void bindData() {
		varietyCode = product.getUnit();
		if ("1".equals(tradeType)) {// 开仓
			orderTypeText.setText(R.string.ktkc_order_type_open);
			directionText.setText(R.string.ktkc_short_open);
			ocFlag = "O";
			entrustPrice = product.getPrice();
			priceText.setText(AppHelper.formatMoney(product.getPrice())
					+ product.getLow());
			priceValue = product.getPrice();
			useDefaultTitle(
					getResources().getString(R.string.ktkc_short_open), false,
					true);
		} else if ("0".equals(tradeType)) {// 平仓
			ocFlag = "C";
			orderTypeText.setText(R.string.ktkc_order_type_close);
			directionText.setText(R.string.ktkc_short_close);
			entrustPrice = product.getChange();
			priceText.setText(AppHelper.formatMoney(product.getChange())
					+ product.getLow());
			priceValue = product.getChange();
			useDefaultTitle(getResources().getString(R.string.ktkc_short_close),
					false, true);
		}
		totalText.setText("--");
		// An empty or zero price is sent as "0.00". A value that fails to parse is kept as it is,
		// and a tradeType other than "1" or "0" leaves entrustPrice null, which also becomes
		// "0.00".
		if (TextUtils.isEmpty(entrustPrice)) {
			entrustPrice = "0.00";
		} else {
			try {
				if (Double.parseDouble(entrustPrice) == 0f) {
					entrustPrice = "0.00";
				}
			} catch (Exception e) {
			}
		}
		varietyText.setText(product.getDisplayName());
		// The hint shows the quote's getClosePrice text in parentheses.
		amountInput.setHint("(" + product.getClosePrice() + ")");
		TextAlignHelper.alignText(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deposit_detail_inquire_submit_button:
			inputAmount = amountInput.getText().toString();
			// The order map is filled before any check, so ENTR_AMOUT carries the raw text from
			// the field.
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("ACCT_NO", accountNo);
			dataMap.put("VARIETY_CODE", varietyCode);
			dataMap.put("LS_FLAG", lsFlag);
			dataMap.put("OC_FLAG", ocFlag);
			dataMap.put("ENTR_AMOUT", inputAmount);
			dataMap.put("ENTR_PRICE", entrustPrice);
			// Text that cannot be parsed, including an empty field, asks for the amount instead
			// of going on to the confirm page.
			double input = 0d;
			// Text that cannot be parsed, including an empty field, stops here with the
			// empty-amount message.
			try {
				input = Double.parseDouble(inputAmount);
			} catch (Exception e) {
				RequestHelper.showMessageDialog(null, getResources().getString(
						com.brinolin.main.R.string.make_trading_amount_empty));
				return;
			}
			// Checks run in this order: an opening amount above availableAmount offers the margin
			// dialog; a close with nothing held reports no position; a close above the held amount
			// reports an over-amount. With available 5, opening 6 shows the margin dialog and
			// closing 6 the over-amount message; with available 0, any close reports no position.
			if(availableAmount<input && "O".equals(dataMap.get("OC_FLAG"))){
				showMarginDialog(getResources().getString(R.string.ktkc_margin_insufficient));
				return;
			}
			if (availableAmount == 0
					&& "C".equals(dataMap.get("OC_FLAG"))) {
				RequestHelper.showMessageDialog(
						null,
						getResources().getString(R.string.ktkc_no_position_product,
								product.getShortName()));
				return;
			}
			if (availableAmount < input
					&& "C".equals(dataMap.get("OC_FLAG"))) {
				RequestHelper.showMessageDialog(null,
						getResources().getString(R.string.ktkc_close_amount_over));
				return;
			}
			if (TradeDictionary.isForeignContract(product.getUnit())) {
				inputAmount = AppHelper.formatOneDecimal(inputAmount);
			}
			Intent intent = new Intent(mContext,
					GoldTwowayTradeKTKCConfirmActivity.class);
			// The map goes as a serializable HashMap under "intentData" and the quote under
			// "gold", the keys the confirm page reads.
			intent.putExtra("intentData", (HashMap<String, String>) dataMap);
			intent.putExtra("gold", product);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	public void onStartConn() {
		// With a "gold" extra the quote is loaded first, and loadProduct chains to queryBalance
		// itself.
		if(extras.containsKey("gold")){
			loadProduct(getIntent().getStringExtra("gold"));
		}else{
			queryBalance();
		}
	}

	/**
	 * Handles the SJ7025 reply by reading AVAIL_AMOUT. Foreign contracts keep the amount formatted
	 * to one decimal and show it that way. Others show the formatted value cast to int, so 12.7
	 * shows as 12, while the field keeps the unformatted value. doAfter200 reports the success
	 * flag either way.
	 */
	private EbsBaseHandler availCallback = new CcbBaseHandler() {
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				availableAmount = data.getDouble("AVAIL_AMOUT");
				if (TradeDictionary.isForeignContract(product.getUnit())) {
					availableAmount = Double.parseDouble(AppHelper
							.formatOneDecimal("" + availableAmount));
					availableText
							.setText(availableAmount + product.getClosePrice());
				} else {
					availableText
							.setText((int) Double.parseDouble(AppHelper
									.formatOneDecimal("" + availableAmount))
									+ product.getClosePrice());
				}
			}
			doAfter200(success);
		}
	};

	/**
	 * Handles the SJ7006 reply. It resets availableAmount and then sums POSI_AMOUT over every
	 * entry of Array_PMT, so entries 2 and 3.5 give 5.5. An empty array leaves 0, which makes any
	 * close report no position. The display follows the same rules as availCallback.
	 */
	private EbsBaseHandler positionCallback = new CcbBaseHandler() {
		protected void handleRightJson(JSONObject data) throws JSONException {
			Logger.error(data.toString());
			boolean success = data.getBoolean("SUCCESS");
			if (!success) {
				handleDefaultErr(data);
			} else {
				availableAmount = 0d;
				JSONArray array = data.getJSONArray("Array_PMT");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					availableAmount += obj.getDouble("POSI_AMOUT");
				}
				if (TradeDictionary.isForeignContract(product.getUnit())) {
					availableAmount = Double.parseDouble(AppHelper
							.formatOneDecimal("" + availableAmount));
					availableText
							.setText(availableAmount + product.getClosePrice());
				} else {
					availableText
							.setText((int) Double.parseDouble(AppHelper
									.formatOneDecimal("" + availableAmount))
									+ product.getClosePrice());
				}
			}
			doAfter200(success);
		}
	};

	/**
	 * Registers a pending transfer with AnnuitySmsHelper; doTransfer builds the request from
	 * varietyCode, accountNo and entrustPrice, so this must run after bindData. Any tradeType
	 * other than "1" or "0" sends nothing.
	 */
	private void queryBalance() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				if("1".equals(tradeType)){
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("TXCODE", "SJ7025");
					dataMap.put("VARIETY_CODE", varietyCode);
					dataMap.put("ACCT_NO", accountNo);
					dataMap.put("ENTR_PRICE", "" + entrustPrice);
					dataMap.put("LS_FLAG", "S");

	                // The branch id falls back to the application's default branch when the
	                // application's own branch id is null or empty.
	                if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance().getBranchId())) {
	                	dataMap.put("BRANCHID", CcbApplication.getInstance().getBranchId());
	                } else {
	                	dataMap.put("BRANCHID", CcbApplication.getInstance().getDefaultBranch());
	                }
					AnnuitySmsHelper.sendRequest(GoldTwowayTradeKTKCActivity.this,
							availCallback, dataMap, true, AnnuityUrls.url);
				}else if("0".equals(tradeType)){
					// The closing query sends only the variety and the branch, with no account or
					// price.
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("TXCODE", "SJ7006");
					dataMap.put("VARIETY_CODE", varietyCode);

	                if (!AppHelper.isNullOrEmpty(CcbApplication.getInstance().getBranchId())) {
	                	dataMap.put("BRANCHID", CcbApplication.getInstance().getBranchId());
	                } else {
	                	dataMap.put("BRANCHID", CcbApplication.getInstance().getDefaultBranch());
	                }
					AnnuitySmsHelper.sendRequest(GoldTwowayTradeKTKCActivity.this,
							positionCallback, dataMap, true, AnnuityUrls.url);
				}
			}
		});
	}

	/**
	 * Shows a two-button confirm dialog on the application's current activity: cancel only
	 * dismisses it, and the add button opens the margin input page for this account.
	 */
	void showMarginDialog(String msg){
		DialogUtil
		.showConfirmDialog(
				CcbApplication.getInstance().currentActivity,
				false,
				null,
				null,
				msg,
				getResources().getString(
						R.string.ktkc_margin_dialog_cancel),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(
							Dialog dialog) {
						dialog.dismiss();
					}
				},
				getResources().getString(
						R.string.ktkc_margin_dialog_add),
				new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(
							Dialog dialog) {
						// Clears the application's into-margin flag before opening the margin
						// page.
						CcbApplication.getInstance()
								.setIntoMargin(false);
						Intent intent = new Intent(
								mContext,
								NobleMetalMarginIntoInputAct.class);
						MarginInputParams params = new MarginInputParams();
						// Margin trade type: a foreign T contract gives "S_USD/T", any other
						// foreign contract "S_USD/C", and everything else "S_CNY/C".
						if (TradeDictionary.isForeignContract(product.getUnit())) {
							if (TradeDictionary
									.isTypeTContract(product
											.getUnit())) {
								params.setTradeType("S_USD/T");
							} else {
								params.setTradeType("S_USD/C");
							}
						} else {
							params.setTradeType("S_CNY/C");
						}
						intent.putExtra("intentData", params);
						intent.putExtra("accNO", accountNo);
						startActivity(intent);
						dialog.dismiss();
					}
				});
	}

	/**
	 * 查询牌价
	 */
	private EbsBaseHandler lookupCallback = null;

	/**
	 * Fetches the quote list (bondType "2") and matches it by product.getName(); on a match it
	 * refreshes the price label, priceValue and the total for the current direction. entrustPrice
	 * is not touched, so the order still carries the price set in bindData. This reassigns the
	 * lookupCallback field that loadProduct also uses.
	 */
	private void queryPrice() {
		lookupCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject data)
					throws JSONException {
				if (data == null) {
					RequestHelper.showMessageDialog(
							null,
							GoldTwowayTradeKTKCActivity.this.mContext
									.getResources().getString(
											R.string.twoway_guadan_query_failed));
				} else {
					NobleMetalQuote central = parseProduct(data.toString(),
							product.getName());
					if (central == null) {
						RequestHelper
								.showMessageDialog(
										null,
										GoldTwowayTradeKTKCActivity.this.mContext
												.getResources().getString(
														R.string.twoway_guadan_query_failed));
					} else {

						if ("1".equals(tradeType)) {// 开仓
							priceText.setText(AppHelper.formatMoney(central
									.getPrice()) + central.getLow());
							priceValue = central.getPrice();
						} else if ("0".equals(tradeType)) {// 平仓
							priceText.setText(AppHelper.formatMoney(central
									.getChange()) + central.getLow());
							priceValue = central.getChange();
						}
						// The total is recomputed with the same formula as the amount watcher, but
						// followed by the fresh quote's getPrevClose text.
						String amount = amountInput.getText().toString();
						if (amount != null && amount.length() > 0) {

							String total = String.valueOf(Double
									.parseDouble(amount)
									* Double.parseDouble(AppHelper
											.formatMoneyWithPattern(priceValue,
													"####.00")));
							totalText.setText(AppHelper.formatMoney(total)
									+ central.getPrevClose());
						} else {
							totalText.setText("--");
						}
					}
				}
			}
		};
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("bondType", "2");
		RequestHelper.sendRequest(this, lookupCallback, dataMap, true,
				UrlConfig.marketTrendUrl);
	}

	/**
	 * Loads the quote whose code came in the "gold" extra; a null reply or no match shows the
	 * query-failed message and ends with doAfter200(false).
	 */
	private void loadProduct(String variety){
		lookupCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject data)
					throws JSONException {
				if (data == null) {
					RequestHelper.showMessageDialog(
							null,
							GoldTwowayTradeKTKCActivity.this.mContext
									.getResources().getString(
											R.string.twoway_guadan_query_failed));
					doAfter200(false);
				} else {
					product = parseProduct(data.toString(),
							variety);
					if (product == null) {
						RequestHelper
								.showMessageDialog(
										null,
										GoldTwowayTradeKTKCActivity.this.mContext
												.getResources().getString(
														R.string.twoway_guadan_query_failed));
						doAfter200(false);
					} else {
						// Order matters: the views need product, the labels need the views, and
						// the balance request needs varietyCode and entrustPrice from bindData.
						initViews();
						bindData();
						queryBalance();
					}
				}
			}
		};
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("bondType", "2");
		RequestHelper.sendRequest(this, lookupCallback, dataMap, true,
				UrlConfig.marketTrendUrl);
	}

	/**
	 * 解析牌价
	 */
	public NobleMetalQuote parseProduct(String json, String code) {
		// Walks response.body.fieldList and builds a quote from the first item whose secCode
		// equals code. It returns null when nothing matches or the JSON is malformed, and both
		// callers treat null as a failed query.
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = BtwapUtils.getJsonObject(obj.getJSONObject("response"), "body")
					.getJSONArray("fieldList");
			JSONObject item;
			String secCode, secName, id, secMarketCode, sellPrice, sellCount, buyPrice, buyCount, offerTime, curFlag, curDesc, upDownBuy, upDownSell, unitPrice, unitAmount, unitNumber, imgCode;
			int len = array.length();
			for (int i = 0; i < len; i++) {
				item = array.optJSONObject(i);
				secCode = BtwapUtils.getJsonString(item, "secCode");
				if (code.equals(secCode)) {
					secName = BtwapUtils.getJsonString(item, "secName");
					id = BtwapUtils.getJsonString(item, "id");
					secMarketCode = BtwapUtils.getJsonString(item,
							"secMarketCode");
					sellPrice = BtwapUtils.getJsonString(item, "sellPrice");
					sellCount = BtwapUtils.getJsonString(item, "sellCount");
					buyPrice = BtwapUtils.getJsonString(item, "buyPrice");
					buyCount = BtwapUtils.getJsonString(item, "buyCount");
					offerTime = BtwapUtils.getJsonString(item, "offerTime");
					curFlag = BtwapUtils.getJsonString(item, "curFlag");
					curDesc = BtwapUtils.getJsonString(item, "curDesc");
					upDownBuy = BtwapUtils.getJsonString(item, "upDownBuy");
					upDownSell = BtwapUtils.getJsonString(item, "upDownSell");
					unitPrice = BtwapUtils.getJsonString(item, "unitPrice");
					unitAmount = BtwapUtils.getJsonString(item, "unitAmount");
					unitNumber = BtwapUtils.getJsonString(item, "unitNumber");
					imgCode = BtwapUtils.getJsonString(item, "imgCode");
					return new NobleMetalQuote(id, secMarketCode,
							secCode, secName, sellPrice, sellCount, buyPrice,
							buyCount, offerTime, curFlag, curDesc, upDownBuy,
							upDownSell, unitPrice, unitAmount, unitNumber,
							imgCode);
				}

			}
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		return null;
	}
}
