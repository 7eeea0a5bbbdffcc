/*
 * Lists the account's auto-swap items for one commodity category. onCreate builds the views, reads
 * commodityType from the intent and registers a receiver for auto_swap_set_broadcast. Both
 * onStartConn and each such broadcast run queryAutoSwapList, which sends transaction SJ8035.
 * resultCallback parses Array_MCT509 into SwapItem objects, puts state 0 items before state 1
 * items, wraps them in one SwapGroup and sets a fresh SwapAdapter on the list. The receiver is
 * unregistered in onDestroy.
 */
package com.symetor.account_commodity.swap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccCommodityAutoSwapMainActivity extends CcbBaseAct {

	CcbApplication ccbApp;
	private Context context;
	private ListView listView;
	private String accountNo;
	private String productName;
	/**
	 * Holds the groups shown by the adapter; it is cleared and refilled on each successful reply,
	 * and in this code it only ever holds one group.
	 */
	private List<SwapGroup> swapList;
	private RefreshAutoSwapBroadReceiver refreshReceiver;

	// 品种大类
	private String commodityType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_commodity_auto_swap_main);
		initTitle();
		initViews();
	}

	// 初始化标题
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.auto_swap_cancel_title), false, true);
	}

	// 初始化控件
	private void initViews() {
		context = this;
		ccbApp = CcbApplication.jsonResults();
		// The receiver is registered here and unregistered in onDestroy, so broadcasts from the
		// set and cancel success screens reach this screen only while it exists.
		refreshReceiver = new RefreshAutoSwapBroadReceiver();
		registerReceiver(refreshReceiver, new IntentFilter("auto_swap_set_broadcast"));
		
		listView = (ListView) findViewById(R.id.auto_swap_main_list_view);
		swapList = new ArrayList<SwapGroup>();

		// 获取传参
		Intent intent = getIntent();
		commodityType = intent.getStringExtra("commodityType");
	}

	// 开始连接时查询自动换仓列表
	public void onStartConn() {
		this.queryAutoSwapList();
	}

	// 自动换仓列表查询
	private void queryAutoSwapList() {
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			protected void doTransfer() {
				final HashMap<String, String> parmsMap = new HashMap<String, String>();
				parmsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				parmsMap.put("TXCODE", "SJ8035");
				parmsMap.put("ACCT_NO", ccbApp.getAccountNo());
				// commodityType comes from the commodityType intent extra, and PRODUCT_CODE is
				// always sent as 9 from this screen.
				parmsMap.put("MERCHANDISE_CODE", commodityType);
				parmsMap.put("PRODUCT_CODE", "9");
				AnnuitySmsHelper.sendDelayedRequest(mContext, parmsMap, 0,
								resultCallback, true, CommodityFormatter.basePath);
			}
		});
	}

	CcbBaseHandler resultCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject json) throws JSONException {

			boolean success = json.getBoolean("SUCCESS");

			if (success) {

				// Clearing first keeps a refresh triggered by the broadcast from appending a
				// second group after the previous one.
				swapList.clear();

				ArrayList<SwapItem> swapItemList = new ArrayList<SwapItem>();

				ArrayList<SwapItem> delayItemList = new ArrayList<SwapItem>();

				ArrayList<SwapItem> successItemList = new ArrayList<SwapItem>();

				accountNo = json.getString("ACCT_NO");

				JSONArray swapItemArray = json.getJSONArray("Array_MCT509");

				for (int i = 0; i < swapItemArray.length(); i++) {
					JSONObject swapItemObj = swapItemArray.getJSONObject(i);
					String productCode = swapItemObj.getString("PRODUCT_CODE");
					String itemProductName = swapItemObj.getString("PRODUCT_NAME");
					String swapOutVarietyCode = swapItemObj.getString("SWAP_OUT_VARIETY_CODE");
					String swapOutVarietyName = swapItemObj.getString("SWAP_OUT_VARIETY_NAME");
					String swapInVarietyCode = swapItemObj.getString("SWAP_IN_VARIETY_CODE");
					String swapInVarietyName = swapItemObj.getString("SWAP_IN_VARIETY_NAME");
					String swapType = swapItemObj.getString("SWAP_TYPE");
					String swapState = swapItemObj.getString("SWAP_STAT");
					String swapDate = swapItemObj.getString("SWAP_DATE");

					SwapItem swapItem = new SwapItem(productCode, itemProductName,
							swapOutVarietyCode, swapOutVarietyName,
							swapInVarietyCode, swapInVarietyName, swapType,
							swapState, swapDate);

					// States 0 and 1 go to separate lists so that state 0 items come first; any
					// other state is dropped. Example: with states 1, 0, 2, 0 in that order the
					// result is the second and fourth items, then the first, and the third is left
					// out.
					if (swapState.equals("0")) {
						delayItemList.add(swapItem);
					} else if (swapState.equals("1")) {
						successItemList.add(swapItem);
					}

				}

				swapItemList.addAll(delayItemList);
				swapItemList.addAll(successItemList);
				
				Logger.error("CJ:AUTOSWAP----->"+swapItemList);

				// accountNo here comes from the reply's ACCT_NO, not from ccbApp, which supplied
				// the account for the request.
				SwapGroup swapGroup = new SwapGroup(accountNo,productName, swapItemList);

				swapList.add(swapGroup);

				// A new adapter is built on every reply rather than updating the old one, so the
				// list shows exactly the latest reply.
				SwapAdapter adapter = new SwapAdapter(context,swapList);

				listView.setAdapter(adapter);

			} else {
				this.handleDefaultErr(json);
			}

			this.doAfter200(success);

			// Alignment runs after the adapter is set and after doAfter200, whatever the outcome.
			TextAlignHelper.applyAlignment(AccCommodityAutoSwapMainActivity.this);
		}

	};

	/**
	 * Re-queries the list on any broadcast matching the filter; the intent's contents are ignored.
	 */
	public class RefreshAutoSwapBroadReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			queryAutoSwapList();
		}
		
	}

	@Override
	protected void onDestroy() {
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}
	
	
}
