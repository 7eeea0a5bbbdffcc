/*
 * Lists pending orders page by page from a server query and opens the detail screen for a tapped
 * order. initView reads the query filters from intent extras, and onStartConn requests page 1.
 * loadPage builds the SJ7016 request inside a login-listener transfer and sends it, and the reply
 * goes to queryCallback. The callback appends each returned row to orderList and records the
 * current and total page numbers, then fillOrderList rebuilds the whole layout from the list built
 * up so far. Pulling the header asks for the next page while one remains; pulling the footer only
 * ends the refresh.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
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

/**
 * 本电子委托查询（挂单）
 */
public class PendingOrderQuerySummAct extends CcbBaseAct
		implements PullToRefreshView.OnHeaderRefreshListener, 
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Filters taken unchanged from the launching intent's extras and sent as request fields; each
	 * one is null if its extra was absent.
	 */
	private String accountNo;
	private String tradeType;
	private String tradeStatus;
	private String startDate;
	private String endDate;

	private PullToRefreshView refreshView;
	// 当前页
	private String currentPageNo;
	// 总的页数
	private String totalPageNum;
	
	/**
	 * Holds every order received so far across pages. It is never cleared, so each new page is
	 * added after the earlier ones.
	 */
	private List<JSONObject> orderList;
	// 订单列表布局
	private LinearLayout orderListLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pending_order_query_summ);
		useDefaultTitle(getResources().getString(R.string.pending_order_name),
				false, true);

		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		tradeType = intent.getStringExtra("tradeType");
		tradeStatus = intent.getStringExtra("tradeStatus");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		accountNo = intent.getStringExtra("accNo");

		orderListLayout = (LinearLayout) findViewById(R.id.summary_layout);
		orderList = new ArrayList<JSONObject>();

		refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void onStartConn() {
		loadPage("1");
	}
	
	/**
	 * page is sent as PAGE_NO with INQUIRE_NUM 10 rows per page. The map is built inside
	 * doTransfer, so the request goes out only when AnnuitySmsHelper runs that transfer.
	 */
	private void loadPage(final String page) {
		AnnuitySmsHelper.setPendingTransfer(
				new AnnuityLoginListener(this) {
			@Override
			protected void doTransfer() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("TXCODE", "SJ7016");// 交易码
				map.put("FLAG", "");

				map.put("ACCT_NO", accountNo);
				map.put("VARIETY_CODE", tradeType); // 交易品种
				map.put("ENTR_TYPE", "9");// 委托类型
				map.put("OC_FLAG", "9");// 开平标志
				map.put("LS_FLAG", "9");// 买卖标志
				map.put("PL_FLAG", "9");// 获利 止损标志
				map.put("ENTR_PERIOD_CODE", "9");// 委托期限
				map.put("ENTR_STAT", tradeStatus);
				map.put("ENTR_START_DATE", startDate);
				map.put("ENTR_END_DATE", endDate);
				map.put("PAGE_NO", page);// 当前页
				map.put("INQUIRE_NUM", "10");// 每页显示的条数

				
				// BRANCHID is the session branch id when it is non-empty, and the default branch
				// id otherwise.
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					map.put("BRANCHID", CcbApplication.jsonResults().getBranchId()); // 分支行号
				} else {
					map.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}
				
				
				AnnuitySmsHelper.sendRequest(PendingOrderQuerySummAct.this,
						queryCallback, map, true,
						AnnuityUrls.url);
			}

		});
	}

	private EbsBaseHandler queryCallback = new CcbBaseHandler() {
		@Override
		protected void handleRightJson(JSONObject jsonObj) throws JSONException {
			// A page with no rows counts as a failure: an alert is shown and doAfter200 receives
			// false, although CUR_PAGE_NO and TOT_PAGE_NUM have already been stored.
			boolean isSuc = jsonObj.getBoolean("SUCCESS");

			if (isSuc) {
				currentPageNo = jsonObj.getString("CUR_PAGE_NO");
				totalPageNum = jsonObj.getString("TOT_PAGE_NUM");
				
				JSONArray array = jsonObj.getJSONArray("Array_PMT");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					for (int i = 0; i < arrayLength; i++) {
						orderList.add(array.getJSONObject(i));
					}
					
					fillOrderList();
				} else {
					DialogUtil.showAlert(
							CcbApplication.jsonResults().context,
							PendingOrderQuerySummAct.this.getResources()
									.getString(R.string.pending_order_msg));
					isSuc = false;
				}
			} else {
				handleDefaultErr(jsonObj);
			}

			doAfter200(isSuc);
		}
	};

	private void fillOrderList() {
		// Removing all views first means that when orderList grows by a page, the earlier rows are
		// drawn once, not twice.
		orderListLayout.removeAllViews();
		int listSize = orderList.size();

		for (int i = 0; i < listSize; i++) {
			View orderView = getLayoutInflater().inflate(
					R.layout.pending_order_summary_list_item, null);
			TextView stockNameText = (TextView) orderView.findViewById(R.id.stock_name_text_value);
			TextView amountText = (TextView) orderView.findViewById(R.id.amt_text_value);
			TextView ocFlagText = (TextView) orderView.findViewById(R.id.oc_flag_text_value);
			TextView statusText = (TextView) orderView.findViewById(R.id.status_text_value);

			final JSONObject order = orderList.get(i);
			// A missing key stops filling this row, but the row is still added and still opens the
			// detail screen.
			try {
				String[] unitArray = MetalLabels.getUnitLabels(
						order.getString("VARIETY_CODE"));

				stockNameText.setText(order.getString("STOCK_FNAME"));
				amountText.setText(AppHelper
						.formatMoneyWithPattern(order.getString("ENTR_AMOUT"),
								unitArray[3])
						+ unitArray[1]);

				ocFlagText.setText(MetalLabels
						.getDirectionLabel(order.getString("OC_FLAG")));
				statusText.setText(MetalLabels
						.getOrderStatusLabel(order.getString("ENTR_STAT")));

			} catch (JSONException e) {
				Logger.error(e.toString());
			}
			// order is final, so each listener keeps its own row's JSON; the detail screen parses
			// it back from the "orderMsg" extra.
			orderView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转至详情界面
					Intent intent = new Intent(mContext, PendingOrderQueryDetailAct.class);
					intent.putExtra("orderMsg", order.toString());
					intent.putExtra("accNo", accountNo);
					mContext.startActivity(intent);
				}
			});
			orderListLayout.addView(orderView);
		}
	}

	// 未到最后一页时加载下一页
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header indicator is closed at once, without waiting for the reply. For example,
		// CUR_PAGE_NO 2 and TOT_PAGE_NUM 3 load page "3", while at 3 of 3 nothing is sent.
		// parseInt throws if either value is not numeric.
		refreshView.finishHeaderRefresh();
		if (!BtwapUtils.isEmpty(currentPageNo)
				&& !BtwapUtils.isEmpty(totalPageNum)) {
			int currPageNum = Integer.parseInt(currentPageNo);
			int totPageNum = Integer.parseInt(totalPageNum);
			if (currPageNum < totPageNum) {
				currPageNum = currPageNum + 1;
				String page = "" + currPageNum;
				loadPage(page);
			}

		}
		Logger.debug("------------------------");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		refreshView.finishFooterRefresh();
		Logger.debug("========================");

	}
}
