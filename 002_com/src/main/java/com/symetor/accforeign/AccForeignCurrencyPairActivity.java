/*
 * Shows the quote header for the currency pair currently selected in KlineController and offers
 * four shortcuts: open a position, list held positions, close all positions and manage pending
 * orders. Each shortcut starts a new activity carrying prices from the launching intent. onCreate
 * copies the pair into ForeignAccountManager's shared static state, derives the account type from
 * it and sets up the views. The star icon toggles the pair in the followed list through
 * ForeignAccountService.submitFxRemark. A successful reply rewrites ForeignAccountManager's shared
 * code lists and pushes them to ForeignQuoteList, so other readers of those lists see the change.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.symetor.accforeign.comprehensiveinquire.AccForeignHoldPositionListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignOneKeyClosePositionConfirmActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.mpcnewtouch.activity.ForeignQuoteList;
import com.symetor.mpcnewtouch.activity.KlineController;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外汇保证金 货币对
 */
public class AccForeignCurrencyPairActivity extends CcbBaseAct {

	/**
	 * Set to the screen created last; getInstance and onFavoriteClick pass it as the activity for
	 * the service request and account check.
	 */
	private static AccForeignCurrencyPairActivity instance;
	private LinearLayout buyPriceLayout;
	private LinearLayout holdPositionLayout;
	private LinearLayout oneKeyCloseLayout;
	private LinearLayout pendingOrderLayout;
	/**
	 * Display prices taken from the launching intent and forwarded unchanged to the trade screens.
	 */
	private String customBuyPrice;
	private String customSellPrice;
	private String txnNum;
	private String refreshTime;
	private String followedPairs;

	@Override
	protected void onResume() {
		super.onResume();
		// The slider menu is closed while this screen is in front only when it is hosted by a
		// CategoryActivity whose logBackStack() returns true; calledOnStop sends the matching open
		// broadcast under the same condition.
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent intent = new Intent("close_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_currency_pair_lay);
		instance = this;

		// The pair comes from the shared KlineController, so it must be selected there before this
		// activity starts.
		String pair = KlineController.getInstance().getCurrencyPair();
		ForeignAccountManager.currencyPair = pair;
		// Plain substring test: a pair such as "USDCNY" gives account type "CNY", while "EURUSD"
		// gives "Foreign".
		if (ForeignAccountManager.currencyPair.contains("CNY")) {
			ForeignAccountManager.accountType = "CNY";
		} else {
			ForeignAccountManager.accountType = "Foreign";
		}

		KlineController klineController = KlineController.getInstance();
		// The controller is initialised before its header view is taken and attached below.
		klineController.init(CcbApplication.jsonResults().context);

		container = (LinearLayout) findViewById(R.id.ll_kline_header_container);
		headerView = KlineController.getInstance().getHeaderView();
		favoriteIcon = (ImageView) headerView
				.findViewById(R.id.iv_kline_favorite);
		// 添加行情头所在view
		container.addView(headerView);

		// getExtras() returns null when the intent carries no extras, and these reads would then
		// throw a NullPointerException, so callers must supply a bundle.
		customBuyPrice = getIntent().getExtras().getString(
				"tv_custom_buy_price");
		customSellPrice = getIntent().getExtras().getString(
				"tv_custom_sell_price");
		txnNum = getIntent().getExtras().getString("Txn_Num");
		followedPairs = getIntent().getExtras().getString(
				"followedCurrencyPairs");
		initTitle();
		initViews();

		CcbApplication.jsonResults().registerActivity(RequestHelper.getResString(R.string.sbox), this);

		// currencyOptions is shared static state; it is reset so that it holds just the value of
		// getId() for this screen.
		ForeignAccountManager.currencyOptions.clear();
		ForeignAccountManager.currencyOptions.add(getId());
	}

	@Override
	public void onStartConn() {
		super.onStartConn();
	}

	@Override
	protected void calledOnStop() {
		super.calledOnStop();
		// Mirrors onResume: reopens the slider menu when the screen stops, under the same
		// CategoryActivity condition.
		if (parent != null && parent instanceof CategoryActivity) {
			if (((CategoryActivity) parent).logBackStack()) {
				Intent intent = new Intent("open_slider_menu");
				mContext.sendBroadcast(intent);
			}
		}
	}

	private void initTitle() {
		super.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.accForeign_currencyPair), false, true);
	}

	/**
	 * Throws a RuntimeException instead of returning null when no screen has been created in this
	 * process yet.
	 */
	public static AccForeignCurrencyPairActivity getInstance() {
		if (instance == null) {
			throw new RuntimeException(
					"IlleagelStateExp : instance is null, application error");
		}
		return instance;
	}

	private LinearLayout container;
	private View headerView;
	private ImageView favoriteIcon;

	private void initViews() {

		// The buy and pending-order screens get both prices plus refresh_time. The hold-position
		// screen gets the prices and a jump marker. The one-key close screen gets no extras.
		this.buyPriceLayout = (LinearLayout) findViewById(R.id.linearLayout_buy_price);
		this.buyPriceLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignRealTimeOpenPositionEnterActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("refresh_time", refreshTime);
				startActivity(intent);
			}
		});

		this.holdPositionLayout = (LinearLayout) findViewById(R.id.linearLayout_hold_position);
		this.holdPositionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignHoldPositionListActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("jump", "ClosePosition");
				startActivity(intent);
			}
		});

		this.oneKeyCloseLayout = (LinearLayout) findViewById(R.id.linearLayout_one_key_close);
		this.oneKeyCloseLayout
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								AccForeignOneKeyClosePositionConfirmActivity.class);
						startActivity(intent);
					}
				});

		this.pendingOrderLayout = (LinearLayout) findViewById(R.id.linearLayout_pending_order_manage);
		this.pendingOrderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignPendingOrderManageActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("refresh_time", refreshTime);
				intent.putExtra("jump", "pendingOrderOpenPosition");// 添加标识
				startActivity(intent);
			}
		});

		// favoriteIcon is null when the header has no star view, and then no favorite handling is
		// wired. With an empty sellCodes the icon keeps its layout image, since no followed pairs
		// are known yet.
		if (favoriteIcon != null) {
			if (ForeignAccountManager.sellCodes.size() > 0) {
				if (ForeignAccountManager.sellCodes
						.contains(ForeignAccountManager.currencyPair)) {
					favoriteIcon.setImageResource(R.drawable.fivestar_yellow);
				} else {
					favoriteIcon.setImageResource(R.drawable.fivestar_gray);
				}
			}

			favoriteIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onFavoriteClick();
				}
			});
		}
	}

	public void onFavoriteClick() {
		// checkAccountAndProceed gates the remark request; the request is sent from onChecked, so
		// it only runs when the account check calls back.
		ForeignAccountManager.checkAccountAndProceed(
				AccForeignCurrencyPairActivity.instance, getIntent(),
				new ForeignAccountManager.SignCheckCallback() {
					@Override
					public void onChecked() {

						ForeignAccountService foreignAccService = new ForeignAccountService();
						// The action code is "03" when the pair is already in sellCodes and "01"
						// otherwise. The size test changes nothing, because contains is false on
						// an empty list.
						foreignAccService
								.submitFxRemark(
										AccForeignCurrencyPairActivity.instance,
										CcbApplication.jsonResults()
												.getStoredValue("CARD_ID"),
										ForeignAccountManager.defaultMarginAccountId,
										ForeignAccountManager.currencyPair,
										ForeignAccountManager.productCode,
										(ForeignAccountManager.sellCodes
												.size() > 0) ? (ForeignAccountManager.sellCodes
												.contains(ForeignAccountManager.currencyPair)) ? "03"
												: "01"
												: "01",
										new CcbBaseHandler() {

											@Override
											protected void handleRightJson(
													JSONObject json)
													throws JSONException {
												// getBoolean throws a JSONException if SUCCESS is
												// missing or is not a boolean.
												if (json.getBoolean("SUCCESS")) {
													// Membership is tested before sellCodes is rebuilt
													// below, so it reflects the state the request
													// changed: a pair that was followed is reported
													// removed and its star turns gray.
													if (ForeignAccountManager.sellCodes
															.contains(ForeignAccountManager.currencyPair)) {
														Toast toast = Toast
																.makeText(
																		CcbApplication
																				.jsonResults().context,
																		"已取消自选",
																		Toast.LENGTH_LONG);
														toast.setGravity(
																Gravity.CENTER,
																0, 0);
														toast.show();
														favoriteIcon
																.setImageResource(R.drawable.fivestar_gray);
													} else {
														Toast toast = Toast
																.makeText(
																		CcbApplication
																				.jsonResults().context,
																		"已加入自选",
																		Toast.LENGTH_LONG);
														toast.setGravity(
																Gravity.CENTER,
																0, 0);
														toast.show();
														favoriteIcon
																.setImageResource(R.drawable.fivestar_yellow);
													}

													// Rmrk carries the new followed list separated by
													// '|', e.g. "A|B" makes sellCodes [A, B]. An empty
													// string clears the list instead of adding one empty
													// entry. getString throws if Rmrk is absent.
													String Rmrk = json
															.getString("Rmrk");
													if (!Rmrk.equals("")) {
														String[] markArr = Rmrk
																.split("\\|");

														ForeignAccountManager.sellCodes
																.clear();
														for (int i = 0; i < markArr.length; i++) {
															ForeignAccountManager.sellCodes
																	.add(markArr[i]);
														}
													} else {
														ForeignAccountManager.sellCodes
																.clear();
													}

													// Collects the entries of buyCodes and of
													// periodOptions that are also followed, by comparing
													// every entry against every followed code.
													List<String> buyToRemove = new ArrayList<String>();
													List<String> periodToRemove = new ArrayList<String>();

													for (int i = 0; i < ForeignAccountManager.buyCodes
															.size(); i++) {
														for (int j = 0; j < ForeignAccountManager.sellCodes
																.size(); j++) {
															if (ForeignAccountManager.sellCodes
																	.get(j)
																	.equals(ForeignAccountManager.buyCodes
																			.get(i))) {
																buyToRemove
																		.add(ForeignAccountManager.buyCodes
																				.get(i));
															}
														}
													}

													for (int i = 0; i < ForeignAccountManager.periodOptions
															.size(); i++) {
														for (int j = 0; j < ForeignAccountManager.sellCodes
																.size(); j++) {
															if (ForeignAccountManager.sellCodes
																	.get(j)
																	.equals(ForeignAccountManager.periodOptions
																			.get(i))) {
																periodToRemove
																		.add(ForeignAccountManager.periodOptions
																				.get(i));
															}
														}
													}

													// orderOptions and priceOptions are rebuilt as
													// buyCodes and periodOptions minus followed codes.
													// For example, buyCodes [A, C] with sellCodes [A, B]
													// gives orderOptions [C]. removeAll drops every
													// occurrence, so duplicates go too.
													ForeignAccountManager.orderOptions
															.clear();
													ForeignAccountManager.priceOptions
															.clear();

													ForeignAccountManager.orderOptions
															.addAll(ForeignAccountManager.buyCodes);
													ForeignAccountManager.priceOptions
															.addAll(ForeignAccountManager.periodOptions);

													ForeignAccountManager.orderOptions
															.removeAll(buyToRemove);
													ForeignAccountManager.priceOptions
															.removeAll(periodToRemove);

													// Hands the followed list and both filtered lists to
													// the quote list so it shows the new split.
													ForeignQuoteList
															.getInstance()
															.setQuoteLists(
																	ForeignAccountManager.sellCodes,
																	ForeignAccountManager.orderOptions,
																	ForeignAccountManager.priceOptions);

												} else {
													// A failed reply sets the star gray whatever its
													// earlier state, and leaves sellCodes and the other
													// shared lists unchanged.
													handleDefaultErr(json);
													favoriteIcon
															.setImageResource(R.drawable.fivestar_gray);
												}
											}
										});
					}
				});
	}
}
