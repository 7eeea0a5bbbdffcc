/*
 * Shows the pair held in ForeignAccountManager.currencyPair, with buy price, sell price and
 * refresh time taken from the launching intent, plus the same four trade shortcuts. Following is
 * tracked locally. The '|'-separated followedCurrencyPairs extra is parsed into followedPairList,
 * and the button label follows that list. Each click sends submitFxRemark and toggles the list
 * only after a successful reply. The shared lists in ForeignAccountManager are not touched here.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.comprehensiveinquire.AccForeignHoldPositionListActivity;
import com.symetor.accforeign.comprehensiveinquire.AccForeignOneKeyClosePositionConfirmActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外汇保证金 货币对
 */
public class AccForeignCurrencyPairMbsActivity extends CcbBaseAct {

	/**
	 * Holds the most recently created screen.
	 */
	private static AccForeignCurrencyPairMbsActivity instance;
	private LinearLayout buyPriceLayout;
	private LinearLayout holdPositionLayout;
	private LinearLayout oneKeyCloseLayout;
	private LinearLayout amendOrderLayout;
	private TextView pairNameView;
	private TextView buyPriceView;
	private TextView sellPriceView;
	private String customBuyPrice;
	private String customSellPrice;
	private String txnNum;
	private String refreshTime;
	private String followedPairs;
	private List<JSONObject> followedPairObjects = new ArrayList<JSONObject>();
	/**
	 * Local copy of the followed pairs; it is the only state the follow button consults.
	 */
	private List<String> followedPairList = new ArrayList<String>();
	private Button followButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_foreign_currency_pair_mbs_lay);
		instance = this;
		// These reads require extras on the intent. refresh_time is read here as well, so the
		// trade screens and the time field receive it.
		customBuyPrice = getIntent().getExtras().getString("tv_custom_buy_price");
		customSellPrice = getIntent().getExtras().getString("tv_custom_sell_price");
		refreshTime = getIntent().getExtras().getString("refresh_time");
		txnNum = getIntent().getExtras().getString("Txn_Num");
		followedPairs = getIntent().getExtras().getString("followedCurrencyPairs");
		initTitle();
		initViews();

		CcbApplication.jsonResults().registerActivity(RequestHelper.getResString(R.string.sbox), this);
	}

	@Override
	public void onStartConn() {
		super.onStartConn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only if it still points to this screen, so destroying an older
		// screen does not wipe a newer one's reference.
		if (instance == this) {
			instance = null;
		}
	}

	private void initTitle() {
		super
		.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.currency_pair_mbs), false, true);
	}
	
	private void parseFollowedPairs() {
		// A null extra leaves the list as it is. Splitting an empty string yields one empty entry,
		// so the list then has size 1 but matches no non-empty pair.
		if (followedPairs != null) {
			String[] pairToAdd = followedPairs.split("\\|");
			followedPairList.clear();
			for (int i = 0; i < pairToAdd.length; i++) {
				followedPairList.add(pairToAdd[i]);
			}
		}
	}

	private void initViews() {
		pairNameView = (TextView) findViewById(R.id.tv_usdrmb_ticker_name);
		// currencyPair is not set in this class; it must already be filled in
		// ForeignAccountManager before this screen opens.
		pairNameView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
		buyPriceView = (TextView) findViewById(R.id.tv_custom_buy_price);
		buyPriceView.setText(customBuyPrice);
		sellPriceView = (TextView) findViewById(R.id.tv_custom_sell_price);
		sellPriceView.setText(customSellPrice);

		buyPriceLayout = (LinearLayout) findViewById(R.id.linearLayout_buy_price);
		buyPriceLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignRealTimeOpenPositionEnterActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("refresh_time", refreshTime);
				startActivity(intent);
			}
		});

		holdPositionLayout = (LinearLayout) findViewById(R.id.linearLayout_hold_position);
		holdPositionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignHoldPositionListActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("jump","ClosePosition");
				startActivity(intent);
			}
		});

		oneKeyCloseLayout = (LinearLayout) findViewById(R.id.linearLayout_one_key_close);
		oneKeyCloseLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignOneKeyClosePositionConfirmActivity.class);
				startActivity(intent);
			}
		});

		amendOrderLayout = (LinearLayout) findViewById(R.id.linearLayout_pending_order_manage);
		amendOrderLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccForeignPendingOrderManageActivity.class);
				intent.putExtra("custom_buy_price", customBuyPrice);
				intent.putExtra("custom_sell_price", customSellPrice);
				intent.putExtra("refresh_time", refreshTime);
				intent.putExtra("jump","pendingOrderOpenPosition");//添加标识
				startActivity(intent);
			}
		});
		
		parseFollowedPairs();
		followButton = (Button) findViewById(R.id.btn_follow);
		// With an empty list the button keeps its layout text.
		if (followedPairList.size() > 0) {
			if (followedPairList.contains(ForeignAccountManager.currencyPair)) {
				followButton.setText("取消关注");
			} else {
				followButton.setText("关注");
			}
		}
		
		followButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ForeignAccountService foreignAccService = new ForeignAccountService();
				// The action code is "03" when the pair is in followedPairList and "01" otherwise.
				foreignAccService.submitFxRemark(AccForeignCurrencyPairMbsActivity.this, 
						CcbApplication.jsonResults().getStoredValue("CARD_ID"), 
						ForeignAccountManager.defaultMarginAccountId, 
						ForeignAccountManager.currencyPair,
						ForeignAccountManager.productCode,
						(followedPairList.size() > 0) ? (followedPairList.contains(
								ForeignAccountManager.currencyPair)) ? "03" : "01" : "01",
								new CcbBaseHandler() {

							@Override
							protected void handleRightJson(JSONObject json) throws JSONException {
								if (json.getBoolean("SUCCESS")) {
									// followedPairList is updated after a successful request, so
									// this check and the action code above follow the current state.
									if (followedPairList.contains(
											ForeignAccountManager.currencyPair)) {
										followedPairList.remove(ForeignAccountManager.currencyPair);
										DialogUtil.showMessage(CcbApplication.jsonResults().context,
												"取消关注成功！");
										followButton.setText("关注");
									} else {
										followedPairList.add(ForeignAccountManager.currencyPair);
										DialogUtil.showMessage(CcbApplication.jsonResults().context,
												"关注成功！");
										followButton.setText("取消关注");
									}
								} else {
									// On failure the button shows the state held in
									// followedPairList.
									handleDefaultErr(json);
									followButton.setText(followedPairList.contains(
											ForeignAccountManager.currencyPair) ? "取消关注" : "关注");
								}
							}
				});
			}
		});

		// A missing refresh_time extra leaves refreshTime null, and setText then shows an empty
		// field.
		TextView updateTime = (TextView) findViewById(R.id.tv_time);
		updateTime.setText(refreshTime);

	}

}
