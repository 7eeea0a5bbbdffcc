/*
 * Shows a paged list of transaction records, using query filters taken from the launching intent.
 * onStartConn asks for page "1". requestPage sends an SJ7018 request from inside a pending
 * transfer. queryCallback stores the returned page numbers, appends each record to orderList and
 * calls fillOrderList, which rebuilds every row from the whole accumulated list. Pulling the
 * header asks for the next page while the current page is below the total; pulling the footer only
 * ends the refresh animation. Tapping a row opens TransactionQueryDetailAct with that record
 * passed as JSON text.
 */
package com.symetor.foreign.twowaytrade.mixquery.transactionquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionQuerySummAct extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private LinearLayout listContainer = null;

	private PullToRefreshView refreshView;

	/**
	 * Records from every loaded page, in arrival order. Nothing clears it, so each new page is
	 * added after the rows already shown.
	 */
	private List<JSONObject> orderList = null;

	/** 品种代码 */
	private String tradeType;
	/** 买卖方向 */
	private String tradeDirection;
	/** 查询起始日 */
	private String startDate;
	/** 查询截止日 */
	private String endDate;

	/**
	 * Page numbers are kept as the strings the server returned. They stay null until the first
	 * successful response, and onHeaderRefresh checks for that before paging.
	 */
	private String curPageNo;
	private String totPageNum;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.foreign_twowaytrade_transaction_query_summ_act);
		useDefaultTitle(getResources().getString(R.string.foreign_twowaytrade_transaction_query_title), false, true);
		initData();
	}

	/**
	 * 启动交互
	 */
	@Override
	public void onStartConn() {
		// Pages are numbered from "1", and the number is sent as a string in CUR_PAGE_NO.
		requestPage("1");
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra yields null, and that null goes into the request map unchanged.
		tradeType = intent.getStringExtra("tradeType");
		tradeDirection = intent.getStringExtra("tradeDirection");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		listContainer = (LinearLayout) findViewById(R.id.transaction_query_summary_list_container);
		
		orderList = new ArrayList<JSONObject>();

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * 展示查询结果
	 */
	private void fillOrderList() {
		// orderList holds all pages loaded so far, so the container is emptied first; without
		// this, earlier rows would be added a second time.
		listContainer.removeAllViews();
		int size = orderList.size();
		for (int i = 0; i < size; i++) {
			View tradeItem = getLayoutInflater().inflate(R.layout.foreign_twowaytrade_transaction_query_summ_act_item, null);
			TextView varietyTextView = (TextView) tradeItem.findViewById(R.id.transaction_query_summary_item_variety);
			TextView tradePriceTextView = (TextView) tradeItem.findViewById(R.id.transaction_query_summary_item_price);
			TextView tradeDirectionTextView = (TextView) tradeItem.findViewById(R.id.transaction_query_summary_item_direction);
			TextView orderDateTextView = (TextView) tradeItem.findViewById(R.id.transaction_query_summary_item_order_date);
			
			// Declared final so that each row's click listener captures its own record.
			final JSONObject order = orderList.get(i);
			tradeItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, TransactionQueryDetailAct.class);
					intent.putExtra("orderMsg", order.toString());
					mContext.startActivity(intent);
				}
			});
			try {
				// Index 3 of the label array is the pattern passed to formatMoneyWithPattern, and
				// index 1 is appended after the formatted amount as its unit.
				String[] labels = MetalLabels.getUnitLabels(order.getString("VARIETY_CODE"));
				varietyTextView.setText(order.getString("STOCK_FNAME"));
				tradePriceTextView.setText(AppHelper.formatMoneyWithPattern(order.getString("ENTR_AMOUT"), labels[3]) + labels[1]);
				tradeDirectionTextView.setText(MetalLabels.getDirectionLabel(order.getString("OC_FLAG")));
				// Keeps only the text before the first space; for example, "day time" is shown as
				// "day".
				orderDateTextView.setText(order.getString("MATCH_TIME").split(" ")[0]);
			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			
			listContainer.addView(tradeItem);
		}
	}

	/**
	 * 发送请求
	 */
	private void requestPage(final String pageNo) {
		// The request is built inside doTransfer, so it runs only when the listener performs the
		// transfer; pageNo is final so the anonymous class can read it.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> param = new HashMap<String, String>();

				param.put("TXCODE", "SJ7018");
				param.put("START_DATE", startDate);
				param.put("END_DATE", endDate);
				param.put("VARIETY_CODE", tradeType);
				param.put("OC_FLAG", tradeDirection);
				param.put("LS_FLAG", "9");
				param.put("CUR_PAGE_NO", pageNo);
				// Uses the user's branch id when it is non-empty and falls back to the default
				// branch id otherwise.
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					param.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				} else {
					param.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				AnnuitySmsHelper.sendRequest(TransactionQuerySummAct.this, queryCallback, param, true, AnnuityUrls.url);
			}
		});
	}

	/**
	 * 交易回调
	 */
	private EbsBaseHandler queryCallback = new CcbBaseHandler() {

		@Override
		protected void handleRightJson(JSONObject result) throws JSONException {
			boolean success = result.getBoolean("SUCCESS");
			if (success) {
				// The page numbers change only on success, so a failed request keeps the previous
				// values for the next header pull.
				curPageNo = result.getString("CUR_PAGE_NO");
				totPageNum = result.getString("TOT_PAGE_NUM");
				
				JSONArray arrayPMT = result.getJSONArray("Array_PMT");
				int count = arrayPMT.length();
				// An empty page shows the no-record message and reports failure to doAfter200; the
				// rows already in orderList stay on screen.
				if (0 < count) {
					for (int i = 0; i < count; i++) {
						orderList.add(arrayPMT.getJSONObject(i));
					}
					fillOrderList();
				}
				else {
					DialogUtil.showMessage(CcbApplication.jsonResults().context,
							getResources().getString(R.string.no_record));
					success = false;
				}
				
			} else {
				handleDefaultErr(result);
			}
			doAfter200(success);
		}

	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Ends the footer animation at once; no request is sent.
		refreshView.onFooterRefreshComplete();
		Logger.debug("========================");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refreshView.onHeaderRefreshComplete();
		// Both values are null before the first successful page, so nothing is requested. For
		// example, with current page 2 of 3 it asks for "3"; at page 3 of 3 it asks for nothing.
		if (!BtwapUtils.isEmpty(curPageNo) && !BtwapUtils.isEmpty(totPageNum)) {
			int curPage = Integer.parseInt(curPageNo);
			int totPage = Integer.parseInt(totPageNum);
			if (curPage < totPage) {
				requestPage(String.valueOf(curPage + 1));
			}
		}
		Logger.debug("------------------------");
	}

}
