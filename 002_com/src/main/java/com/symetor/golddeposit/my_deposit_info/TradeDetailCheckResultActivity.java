/*
 * Loads a trade history in pages of ten and shows the rows in a pull-to-refresh list. onStartConn
 * first builds the response handler and then requests the first page. Each later header pull asks
 * for the next page with the server's INDEX_STRING cursor until noMorePages is set. Every response
 * appends to records and redraws the whole list. Tapping a row opens the detail screen with that
 * TradeRecord in a bundle.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 成交历史查询结果
  * @ClassName: TradeDetailCheckResultActivity
  */
public class TradeDetailCheckResultActivity extends CcbBaseAct
		implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView pullToRefreshView;
	private LinearLayout recordContainer;

	private Intent intent;
	private EbsBaseHandler callback;

	private String typeCode;
	private String startDate;
	private String endDate;
	private String recordCount;
	private String startDateTag;
	private String endDateTag;

	private String indexString = "";
	private String sparetext1 = "";
	private String sparetext2 = "";
	private String sparetext3 = "";
	private String sparetext4 = "";
	private String sparetext5 = "";
	private String sparetext6 = "";

	private boolean isFirstPage;
	private boolean noMorePages;

	/**
	 * Records from every successful page are appended here and never removed, so each redraw shows
	 * all pages loaded so far.
	 */
	private List<TradeRecord> records = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_deposit_trade_check_result_format);

		setupTitle();

		initViews();

		intent = getIntent();
		// Extras set by the input screen: a type code from "0" to "3" and two yyyyMMdd dates.
		typeCode = intent.getStringExtra("typeIndex");//交易种类
		startDate = intent.getStringExtra("start_date");//起始日期
		endDate = intent.getStringExtra("end_date");//结束日期

		isFirstPage = true;
		noMorePages = false;
	}

	/**
	 * 头部标题
	 */
	private void setupTitle() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.gold_ticket_trade_check),false,true);
	}
	private void initViews() {
		recordContainer = (LinearLayout) findViewById(R.id.ll_detail_container);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_transfers);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * 开始请求
	 */
	@Override
	public void onStartConn() {

		// The handler must exist before queryRecords runs, because the request built in doTransfer
		// passes this callback.
		callback = new CcbBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject data) throws JSONException {
				boolean success = data.getBoolean("SUCCESS");
				if (!success) {
					String errorCode = data.getString("ERRORCODE");
					// A failure on the first page goes to default error handling. On later pages,
					// only this one error code marks the end; other errors leave the paging state
					// unchanged.
					if (isFirstPage) {
						handleDefaultErr(data);
					} else {
						if ("0250BX001466".equals(errorCode)) {//该批次没有更多信息了
							noMorePages = true;
						}
					}
				} else {
					JSONArray curRecords = null;
					JSONObject record = null;
					TradeRecord tradeRecord = null;
					// After any successful page, later failures no longer reach the default error
					// handling.
					isFirstPage = false;
					recordCount = data.getString("RETURN_LINE_COUNT");
					// Fewer lines than the requested page size of 10 marks the last page. For
					// example, 7 returned lines stops further header pulls.
					if (Integer.parseInt(recordCount) < 10) {
						noMorePages = true;
					}
					// The server cursor is stored here and sent back as INDEX_STRING so the next
					// request continues after this page.
					indexString = data.getString("INDEX_STRING");
					// Guards the case where RECORDS is JSON null, which getString returns as the
					// text "null".
					if (!"null".equals(data.getString("RECORDS"))) {
						curRecords = data.getJSONArray("RECORDS");
						if (null != curRecords && curRecords.length() > 0) {
							int recordCounts = curRecords.length();
							for (int i=0; i<recordCounts; i++) {
								record = (JSONObject) curRecords.get(i);
								tradeRecord = new TradeRecord();
								tradeRecord.tradeDate = record.getString("TRD_DATE");
								tradeRecord.tradeType = record.getString("TRAD_TYPE");
								tradeRecord.barPrice = record.getString("BAR_PRI");
								tradeRecord.barNumber = record.getString("BAR_NUMBER");
								tradeRecord.clearingAmount = record.getString("CLR_MON");
								tradeRecord.securityBalance = record.getString("SEC_BAL");
								records.add(tradeRecord);
							}
						}
					}
				}
				// Runs on failure as well, so the list is redrawn even when no rows were added.
				doAfter200(success);
				renderRecords();
			}
		};

		// The first request uses page flag "0" and an empty indexString, so the server starts from
		// the beginning.
		queryRecords("1", "0", startDate, endDate, true);
	}

	/**
	 * 查询成交历史记录
	 * @param pageQueryFlag 0-第一页 1-第2页开始
	 * @param date1
	 * @param date2
	 * @param showDialog
	 */
	private void queryRecords(final String queryFlag, final String pageQueryFlag
			, final String date1, final String date2, final boolean showDialog) {

		// The parameters are built inside doTransfer, so typeCode, the dates and indexString are
		// read when the listener runs, not when queryRecords is called.
		AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
			@Override
			protected void doTransfer() {
				HashMap<String, String> params = new HashMap<>();
				if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
					params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());//网点代码
				}
				params.put("TXCODE", "SJ0562");//交易代码
				params.put("TRD_CRD_NUM", CcbApplication.jsonResults().getCardNumber());//交易卡号
				params.put("PWD", "0x88");//交易密码
				params.put("SEC_MKT_COD", "201");//市场代码
				params.put("SEC_COD", "010001");//证券代码
				params.put("TRAD_TYPE", typeCode);//交易种类 0-全部 1-定期积存 2-赎回 3-兑换
				params.put("TX_STR_DT", startDate);//交易开始日期
				params.put("TX_END_DT", endDate);//交易结束日期
				params.put("QUERY_LINE_COUNT", "10");//查询数量
				params.put("INDEX_STRING", indexString);//查询索引
				params.put("PAGEDIR", "2");//翻页方向
				AnnuitySmsHelper.sendRequest(TradeDetailCheckResultActivity.this
						, callback, params, true, AnnuityUrls.url);
			}
		});
		// Saved for the next header pull, which passes them back into queryRecords.
		this.startDateTag = date1;
		this.endDateTag = date2;

	}

	/**
	 * 渲染列表项
	 */
	private void renderRecords() {
		// Removes all rows and inflates one per record, so the cost grows with every page loaded.
		recordContainer.removeAllViews();
		for (int index = 0; index < records.size(); index++) {
			LinearLayout recordLayout = (LinearLayout)
					LayoutInflater.from(this).inflate(R.layout.gold_deposit_trade_detail_item_format, null);
			// The row's id is its list index, so the click handler can find its record through
			// v.getId().
			recordLayout.setId(index);
			TextView dateText = (TextView) recordLayout.findViewById(R.id.tv_tradedetail_date);
			TextView typeText = (TextView) recordLayout.findViewById(R.id.tv_tradedetail_type);
			TextView numberText = (TextView) recordLayout.findViewById(R.id.tv_tradedetail_weight);
			TextView amountText = (TextView) recordLayout.findViewById(R.id.tv_tradedetail_amount);
			TextView balanceText = (TextView) recordLayout.findViewById(R.id.tv_tradedetail_balance);
			View lineView = recordLayout.findViewById(R.id.ll_tradedetail_line);
			// The divider is hidden on the last row only.
			if (index == (records.size() - 1)) {
				lineView.setVisibility(View.GONE);
			}
			dateText.setText(AppHelper.formatDateSlashes(records.get(index).tradeDate));
			typeText.setText(typeLabel(records.get(index).tradeType).trim());
			numberText.setText(records.get(index).barNumber+"克");

			String tradeType = records.get(index).tradeType;
			// The amount is filled only for types 1 and 2; other types leave the amount text as
			// inflated.
			if ("1".equals(tradeType) || "2".equals(tradeType)) {
				amountText.setText(records.get(index).clearingAmount+"元");
			}
			else if ("3".equals(tradeType)) {
			}

			recordLayout.setClickable(true);
			recordLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = v.getId();
					Intent intent = new Intent(mContext, TradeDetailCheckDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", records.get(index));
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			});
			recordContainer.addView(recordLayout, ViewLayoutParams.defaultParams);
		}
		TextAlignHelper.apply(this);

	}

	/**
	 * 头部刷新时加载下一页记录
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh indicator stops at once; the new page arrives later through the callback and
		// redraws the list.
		pullToRefreshView.onHeaderRefreshComplete();
		if (!noMorePages) {
			queryRecords("", "1", startDateTag, endDateTag, false);
		}
	}

	/**
	 * 底部刷新时结束刷新状态
	 * @param view
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.onFooterRefreshComplete();
	}

	private String typeLabel(String type) {
		String typeString;
		// A type that is not numeric throws NumberFormatException. Unknown codes, including 0,
		// fall to "全部". The leading spaces are removed by trim() in renderRecords.
		switch (Integer.parseInt(type)){
			case 1:
				typeString = "  定期积存";
				break;
			case 2:
				typeString = "  赎回";
				break;
			case 3:
				typeString = "  兑换";
				break;
			default:
				typeString = "  全部";
		}
		return typeString;
	}
}
