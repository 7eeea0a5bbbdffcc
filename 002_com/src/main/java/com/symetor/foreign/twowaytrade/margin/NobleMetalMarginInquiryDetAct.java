/*
 * Shows a paged list of margin account transaction records. The first page arrives as a JSON
 * string in the intentData extra and is parsed with no network call. Later pages are fetched when
 * the user pulls up on the list footer. parseResponse handles both cases: it stores the account
 * number, the margin account code and the paging counters in fields, appends rows to records, and
 * binds or refreshes the adapter. requestPage sends SJ7011 with the stored dates and account code,
 * and its reply goes back into parseResponse, so the paging state follows the latest response.
 */
package com.symetor.foreign.twowaytrade.margin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保证金查询明细界面
 */
public class NobleMetalMarginInquiryDetAct extends CcbBaseAct implements
		PullToRefreshView.OnFooterRefreshListener {
	/** 明细记录列表 */
	private ListView ListView = null;

	/** 界面参数 */
	private String accountNo = null;

	/**
	 * Margin account code from the latest parsed response. It picks the currency labels in the
	 * header and is sent back as MARGIN_ACCT_CODE on page requests.
	 */
	private String marginAcctCode = null;

	/** 加载组件 */
	private PullToRefreshView pullToRefreshView = null;

	/** 明细记录列表适配器 */
	private MarginHistoryAdapter adapter = null;

	/** 明细记录列表数据 */
	private List<MarginTradeRecord> records = null;

	/** 总页数 */
	private String totalPageNum = null;

	/** 当前页 */
	private String curPageNo = null;

	/** 开始时间 */
	private String startDate = null;

	/** 结束时间 */
	private String endDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mif_margin_inquiry);
		initTitle();
		// initView looks up views by id, so it must run after setContentView.
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		String data = getIntent().getStringExtra("intentData");
		// Without the intentData extra nothing is set up: no listener, header, footer or adapter.
		if (data != null) {
			startDate = getIntent().getStringExtra("START_DATE");
			endDate = getIntent().getStringExtra("END_DATE");
			pullToRefreshView = (PullToRefreshView) findViewById(R.id.LL_main);
			pullToRefreshView.setOnFooterRefreshListener(this);
			// Only the footer (load more) gesture is used here; the header pull is turned off.
			pullToRefreshView.setEnablePullTorefresh(false);
			ListView = (ListView) findViewById(R.id.pmt_sub_list);
			View header = LayoutInflater.from(this).inflate(
					R.layout.mif_margin_inquiry_head, null);
			// The header is added before parseResponse sets the adapter, which older ListView
			// versions require.
			ListView.addHeaderView(header);
			// 解析传入的首页数据
			parseResponse(data);

			View footer = LayoutInflater.from(this).inflate(
					R.layout.mif_margin_inquiry_foot, null);
			ListView.addFooterView(footer);
			Button button = (Button) footer.findViewById(R.id.btn_confirm);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish(null);
				}
			});

			TextView tv_AccountNo = (TextView) header
					.findViewById(R.id.margin_head_title_1_c);
			// accountNo is filled by the parseResponse call above, so the header can only be bound
			// after parsing. It stays null if parsing failed before ACCT_NO.
			tv_AccountNo.setText(AppHelper.maskMiddleDigits(accountNo));
			TextView tv_TransMode  = (TextView)header.findViewById(R.id.margin_head_title_2_c);
			TextView tv_Amount = (TextView)header.findViewById(R.id.margin_head_title_3_c);

			// S_USD/C and S_USD/T give the two US-dollar labels with unit 美元. S_CNY/C and any
			// other code, including null, give 人民币 and 元.
			if ("S_USD/C".equals(marginAcctCode)) {
				tv_TransMode.setText("美元钞");
				tv_Amount.setText("美元");
			} else
				if ("S_USD/T".equals(marginAcctCode)) {
					tv_TransMode.setText("美元汇");
					tv_Amount.setText("美元");
				} else
					if ("S_CNY/C".equals(marginAcctCode)) {
						tv_TransMode.setText("人民币");
						tv_Amount.setText("元");
					} else {
						tv_TransMode.setText("人民币");
						tv_Amount.setText("元");
					}
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.mif_margin_inquiry_title), false, true);
	}

	/**
	 * 解析相应数据
	 * 
	 * @param response 返回数据
	 */
	private void parseResponse(String response) {
		// records is created once and kept, so each parsed page is appended to the rows already
		// shown rather than replacing them.
		if (records == null) {
			records = new ArrayList<MarginTradeRecord>();
		}

		try {
			// getString throws JSONException on a missing key. A failure in the header keys skips
			// the whole array. A failure on row i keeps rows 0 to i-1, which were already added.
			JSONObject json = new JSONObject(response);
			accountNo = json.getString("ACCT_NO");
			marginAcctCode = json.getString("MARGIN_ACCT_CODE");
			// The paging counters are kept as strings and parsed only in onFooterRefresh.
			totalPageNum = json.getString("TOT_PAGE_NUM");
			curPageNo = json.getString("CUR_PAGE_NO");

			JSONArray list = json.getJSONArray("Array_PMT");
			for (int i = 0; i < list.length(); i++) {
				JSONObject object = list.getJSONObject(i);
				MarginTradeRecord record = new MarginTradeRecord();
				// This JSON key to setter pairing is fixed here, and MarginHistoryAdapter displays
				// each record through these same setters' fields.
				record.setOrderNo(object.getString("MARGIN_ACCT_CODE"));
				record.setAmount(object.getString("TRANS_DATE"));
				record.setBalance(object.getString("TRANS_TIME"));
				record.setAccountName(object.getString("TRANS_WAY"));
				record.setAccountCode(object.getString("TRANS_BAL"));
				record.setTypeName(object.getString("FUND_TRANS_TYPE"));
				record.setRemark(object.getString("TRANS_STAT"));
				records.add(record);
			}

		} catch (JSONException e) {
			// Parse errors are only logged. The adapter below is still bound or refreshed with
			// whatever rows were collected.
			Logger.error(e.toString());
		}

		// The first call, from initView, creates the adapter. Later calls, from requestPage, hand
		// the same grown list back through setItems.
		if (adapter != null) {
			adapter.setItems(records);
		} else {
			adapter = new MarginHistoryAdapter(this, records);
			ListView.setAdapter(adapter);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer spinner is closed at once. The next page is fetched by a request and fills
		// the list when its reply is parsed.
		pullToRefreshView.onFooterRefreshComplete();
		Integer totalPageNum1 = Integer.parseInt(totalPageNum == null ? "" : totalPageNum);
		Integer curPageNo1 = Integer.parseInt(curPageNo == null ? "" : curPageNo);
		// Example: CUR_PAGE_NO "1" and TOT_PAGE_NUM "3" request page 2. Once the current page
		// equals the total, pulling does nothing.
		if (curPageNo1 < totalPageNum1) {
			requestPage(curPageNo1 + 1);
		}
	}

	/**
	 * 请求指定页的数据
	 * 
	 * @param pageNo 页码
	 * 
	 */
	private void requestPage(final Integer pageNo) {
		// If SUCCESS is false, the reply goes to the base error handling. If true, the whole reply
		// is reparsed, which also overwrites curPageNo so the next pull asks for the following
		// page.
		EbsBaseHandler handler = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				boolean success = json.getBoolean("SUCCESS");
				if (!success) {
					handleDefaultErr(json);
				} else {
					parseResponse(json.toString());
				}
			}
		};

		// The request is built inside a login listener that is handed to setPendingTransfer.
		// doTransfer builds the parameters and sends them.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

			@Override
			protected void doTransfer() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("TXCODE", "SJ7011");
				params.put("START_DATE", startDate);
				params.put("END_DATE", endDate);
				params.put("MARGIN_ACCT_CODE", marginAcctCode);
				params.put("CUR_PAGE_NO", String.valueOf(pageNo));
				// Asks for 10 rows per page.
				params.put("INQUIRE_NUM", "10");
				// Uses the current branch id when it is set, and the default branch id otherwise.
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCurBranchId())) {
					params.put("BRANCHID", CcbApplication.jsonResults().getCurBranchId());
				} else {
					params.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
				}

				AnnuitySmsHelper.sendRequest(NobleMetalMarginInquiryDetAct.this, handler, params, true, AnnuityUrls.url);
			}
		});
	}

}
