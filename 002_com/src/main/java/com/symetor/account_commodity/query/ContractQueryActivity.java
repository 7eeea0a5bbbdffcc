/*
 * Lists contracts for the merchandise code passed in the "type" extra, fetching them a page at a
 * time. loadContracts records whether the next response should replace or extend the list, then
 * queues the request with AnnuitySmsHelper. The handler from onStartConn checks the response and
 * appends the entries to the shared contracts list. renderContracts then rebuilds every row from
 * that list. A pull on the header asks for the page after curPageNo, appending it, until curPageNo
 * reaches totPageNum; a pull on the footer only ends its animation.
 */
package com.symetor.account_commodity.query;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractQueryActivity extends CcbBaseAct implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout listContainer;
	private PullToRefreshView refreshView;
	private Button expandButton;
	private TextView varietyNameText, startDateText, endDateText, swapDateText,
			settleDateText;
	/**
	 * Taken as strings from the last successful response; all three stay null until then.
	 * onHeaderRefresh parses curPageNo and totPageNum to decide whether another page exists.
	 */
	private String totalNum, curPageNo, totPageNum;

	private EbsBaseHandler queryCallback;
	private final byte mode = 1;
	/**
	 * Set by every loadContracts call and read when a response arrives, so it follows whichever
	 * call ran last.
	 */
	private boolean clearOnLoad = true;
	private String requestStartDate, requestEndDate, queryStartDate,
			queryEndDate;

	/**
	 * Holds the rows of every page loaded since the last clearing request, in arrival order.
	 */
	private List<JSONObject> contracts = new ArrayList<JSONObject>();
	private String varietyCode = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_query_layout);
		setupTitle();
		bindViews();
	}

	private void setupTitle() {
		super.useDefaultTitle(getResources().getString(R.string.title_query_contract), false, true);
	}

	private void bindViews() {
		listContainer = (LinearLayout) findViewById(R.id.contract_container);
		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onStartConn() {
		queryCallback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject obj) throws JSONException {
				// The clear happens before SUCCESS is checked, so a failed first-page response
				// still empties the list.
				if (clearOnLoad) {
					contracts.clear();
				}
				boolean success = obj.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(obj);
				} else {
					totalNum = obj.getString("TOTAL_NUM");
					curPageNo = obj.getString("CUR_PAGE_NO");
					totPageNum = obj.getString("TOT_PAGE_NUM");
					// An empty TOTAL_NUM counts as 0. A non-numeric value throws
					// NumberFormatException, which nothing here catches.
					int num = !TextUtils.isEmpty(totalNum) ? Integer
							.parseInt(totalNum) : 0;
					// Returns before renderContracts, so the old row views stay on screen even
					// though contracts may already have been cleared.
					if (num <= 0) {
						CommodityFormatter
								.showErrorDialog(mContext
										.getString(R.string.error_no_order_to_query));
						doAfter200(false);
						return;
					}
					// getString throws JSONException if the key is absent; an empty value is
					// treated the same as no results.
					if (TextUtils.isEmpty(obj.getString("Array_MCT507"))) {
						CommodityFormatter
								.showErrorDialog(mContext
										.getString(R.string.error_no_order_to_query));
						doAfter200(false);
						return;
					}

					JSONArray arr = obj.getJSONArray("Array_MCT507");
					if (null != arr && arr.length() > 0) {
						int arrLen = arr.length();
						for (int i = 0; i < arrLen; i++) {
							JSONObject temp = (JSONObject) arr.get(i);
							contracts.add(temp);
						}
					}
				}
				// Runs after a SUCCESS=false response as well. Rendering then shows whatever
				// contracts holds, which is empty if the list was just cleared.
				doAfter200(success);
				renderContracts();
			}
		};

		// java.sql.Date.toString gives yyyy-MM-dd, the form toCompactDate splits. Start and end
		// are both today.
		Date d = new Date(new java.util.Date().getTime());
		queryStartDate = queryEndDate = d.toString();
		// The first load asks for page "1" and replaces the list. The compact dates are kept so
		// later page requests can pass them on.
		loadContracts("1", "0", toCompactDate(queryStartDate),
				toCompactDate(queryEndDate), true);
	}

	private void loadContracts(final String pageNo, String mode,
			final String startDate, final String endDate, boolean clearOnLoad) {
		this.clearOnLoad = clearOnLoad;
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				// The map holds only the branch, the transaction code, the merchandise code, fixed
				// variety and history flags, the page number and the page size.
				HashMap<String, String> reqParam = new HashMap<String, String>();
				reqParam.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
				reqParam.put("TXCODE", "SJ8033");
				// Reads "type" at send time; ContractQueryMainActivity fills it from
				// CommodityCodes.sectorCodes.
				reqParam.put("MERCHANDISE_CODE", getIntent().getStringExtra("type"));
				reqParam.put("VARIETY_CODE", "9");
				reqParam.put("HISTORY_FLAG", "1");
				reqParam.put("CUR_PAGE_NO", pageNo);
				// Page size is 10 rows per request.
				reqParam.put("INQUIRE_NUM", 10 + "");
				AnnuitySmsHelper.sendRequest(ContractQueryActivity.this,
						queryCallback, reqParam, true, AnnuityUrls.url);
			}
		});
		// These are assigned after the request is queued, because doTransfer does not read them.
		this.requestStartDate = startDate;
		this.requestEndDate = endDate;
	}

	private void renderContracts() {
		// A full rebuild: every call re-inflates one row per entry in contracts, so after an
		// appended page the earlier rows are drawn again too.
		listContainer.removeAllViews();
		for (int i = 0; i < contracts.size(); i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.contract_query_item_layout, null);
			final LinearLayout detailLayout = (LinearLayout) v
					.findViewById(R.id.detail);
			// These fields are overwritten for each row and keep only the last row's views. The
			// click listener below instead captures its own row's detailLayout.
			expandButton = (Button) v.findViewById(R.id.button_expand);
			varietyNameText = (TextView) v.findViewById(R.id.text_variety_name);
			startDateText = (TextView) v.findViewById(R.id.text_start_date);
			endDateText = (TextView) v.findViewById(R.id.text_end_date);
			swapDateText = (TextView) v.findViewById(R.id.text_swap_date);
			settleDateText = (TextView) v.findViewById(R.id.text_settle_date);

			JSONObject obj = contracts.get(i);
			try {
				varietyNameText.setText(obj.getString("VARIETY_NAME"));
				startDateText.setText(AppHelper.formatDateSlashes(obj
						.getString("START_DATE")));
				endDateText.setText(AppHelper.formatDateSlashes(obj
						.getString("END_DATE")));
				swapDateText.setText(AppHelper.formatDateSlashes(obj
						.getString("SWAP_DATE")));
				settleDateText.setText(AppHelper.formatDateSlashes(obj
						.getString("SETTLE_DATE")));
			} catch (JSONException e) {
				Logger.debug(e.toString());
			}

			expandButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the row: a visible detail panel is hidden and the button shows the
					// down arrow; otherwise the panel is shown with the up arrow.
					if (detailLayout.getVisibility() == View.VISIBLE) {
						v.setBackgroundResource(R.drawable.btn_dwn);
						detailLayout.setVisibility(View.GONE);
					} else {
						v.setBackgroundResource(R.drawable.btn_up);
						detailLayout.setVisibility(View.VISIBLE);
					}
				}
			});

			listContainer.addView(v, ViewLayoutParams.FF);
		}
		// Runs after all rows are added, so the alignment covers the newly inflated texts.
		TextAlignHelper.alignTexts(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.onFooterRefreshComplete();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The indicator is completed first, so it stops even when no further page is requested.
		refreshView.onHeaderRefreshComplete();
		// request the next page while pages remain
		if (BtwapUtils.isEmpty(curPageNo)
				|| BtwapUtils.isEmpty(totPageNum)
				|| curPageNo == null
				|| totPageNum == null
				|| Integer.parseInt(curPageNo) >= Integer.parseInt(totPageNum)) {
			return;
		}

		// For example, with curPageNo "2" and totPageNum "3", this asks for page "3" and appends
		// it (clearOnLoad false). With "3" and "3", the check above returns first.
		int curPage = Integer.parseInt(curPageNo);
		loadContracts((curPage + 1) + "", "1", requestStartDate, requestEndDate, false);
	}

	// yyyy-MM-dd -> yyyyMMdd
	private String toCompactDate(String strDate) {
		// Needs at least two dashes; otherwise indexing the split result throws
		// ArrayIndexOutOfBoundsException. For example, "yyyy-MM-dd" becomes "yyyyMMdd".
		return strDate.split("-")[0] + strDate.split("-")[1]
				+ strDate.split("-")[2];
	}
}
