/*
 * Lists foreign-exchange deals that match the filters passed by the caller (currency pair, trade
 * type, start and end date) and opens a detail screen for a tapped deal. onStartConn requests the
 * first page, and onHeaderRefresh requests the page after currentPage while it is below totalPage.
 * Each response appends its records to dealRecords, then the whole list is rebuilt into display
 * rows and a new adapter, so row positions always match dealRecords indexes. currentInstance holds
 * the live activity and is cleared in onDestroy only if it still points to this one.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignDealInquireResultListActivity extends CcbBaseAct
		implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private static AccForeignDealInquireResultListActivity currentInstance;
	/*查询交易成交*/
	private List<JSONObject> dealRecords = new ArrayList<JSONObject>();
	private ListView listView;
	private PullToRefreshView refreshView;
	private ForeignAccountService inquiryService = new ForeignAccountService();
	
	private String startDate;
	private String endDate;
	/**
	 * Page numbers arrive as strings and stay null until the first successful response, which
	 * keeps onHeaderRefresh from requesting anything before then.
	 */
	private String currentPage;
	private String totalPage;
	private String currencyCode;
	private String selectedCcyPair;
	private String tradeTypeCode;
	
	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentInstance = this;
		setContentView(R.layout.accforeign_layout_deal_inquire_list_result);
		//获取筛选条件
		selectedCcyPair = getIntent().getExtras().getString("Selected_CcyPair_EngShtNm");
		tradeTypeCode = getIntent().getExtras().getString("Acc_FxTn_Insn_TpCd");
		startDate = getIntent().getExtras().getString("StDt");
		endDate = getIntent().getExtras().getString("EdDt");
		initTitle();
		initViews();
	}
	@Override
	public void onStartConn() {
		// Requests page "1" with the fixed "10" argument; a "00" pair or trade type is sent as an
		// empty string, as is a null currencyCode.
		inquiryService.queryFxTransactions(
				currentInstance,
				ForeignAccountManager.defaultMarginAccountId,
				"00".equals(selectedCcyPair)? "":selectedCcyPair,
				"00".equals(tradeTypeCode)? "":tradeTypeCode,
				currencyCode ==null? "":currencyCode,
				"",
				startDate, endDate,
				ForeignAccountManager.productCode,"10", "1",
				new CcbBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject json)
							throws JSONException {
						boolean success = json.getBoolean("SUCCESS");
						if(!success)
							this.handleDefaultErr(json);
						else {
							currentPage = json.getString("CURR_TOTAL_PAGE");
							totalPage = json.getString("TOTAL_PAGE");
							JSONArray list = json.getJSONArray("Jycj_Group");
							for (int i = 0; i < list.length(); i++) {
								dealRecords.add((JSONObject) list.get(i));
							}
							// With no record received, the request is reported through
							// doAfter200(false) before the warning, and the return skips the
							// doAfter200 call below.
							if(dealRecords.size()==0){
								doAfter200(false);
								AppHelper.showWarningDialog(CcbApplication.jsonResults().context, "无符合条件的成交单，请重新选择筛选条件。");
								return;
							}
							
							if(dealRecords.size()>0){
								showDealList(buildRows(dealRecords));
							}
						}
						// Reached with false after a server error or with true after the list is
						// shown.
						doAfter200(success);
					}
				}
				);
	}
	@Override
	protected void onDestroy() {
		if (currentInstance == this)
			currentInstance = null;
		super.onDestroy();
	}
	//title
	private void initTitle() {
		super.useDefaultTitle(CcbApplication.jsonResults().getResources()
				.getString(R.string.account_title), false, true);
	}
	//列表控件
	private void initViews() {
		listView = (ListView)findViewById(R.id.listview_btwap_myacc_info_list);
		refreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView_deposit);
		refreshView.setOnHeaderRefreshListener(currentInstance);
		refreshView.setOnFooterRefreshListener(currentInstance);
	}
	//显示交易列表
	private void showDealList(List<Map<String, Object>> rows) {
		try{
			SimpleAdapter simpleAdapter = new SimpleAdapter(
					currentInstance,
					rows,
					R.layout.accforeign_comprehensive_inquire_deal_list_sub,
					new String[] {"tv_date", 
							"tv_deal_odd_id", 
							"tv_currency_pair", 
							"tv_trade_type", 
							"tv_deal_num", 
							"tv_deal_price"}, 
					new int[] {
							R.id.tv_date,
							R.id.tv_deal_odd_id,
							R.id.tv_currency_pair, 
							R.id.tv_trade_type, 
							R.id.tv_deal_num, 
							R.id.tv_deal_price}
					);
			listView.setAdapter(simpleAdapter);
		} catch(Exception e){
			e.printStackTrace();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
				Logger.debug("序号："+index);
				Intent intent = new Intent(mContext,AccForeignDealInfoDetailActivity.class);
				// The tapped position indexes dealRecords, which holds because rows were built
				// from the whole list in the same order; the record goes to the detail screen as
				// JSON text under "cj".
				intent.putExtra("cj", dealRecords.get(index).toString());//注意：直接把参数ListView里边的List<JSONObject> dealRecords 
				startActivity(intent);
			}
		});
	}
	//赋值
	private List<Map<String, Object>> buildRows(List<JSONObject> cjs) {
		List<Map<String, Object>> rows = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < cjs.size(); i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			try {
				//日期
				row.put("tv_date",
						AppHelper.formatDateSlashes(cjs.get(i).getString("Clspos_Dt"))+" "
							+AccForeignActivity.formatTime(cjs.get(i).getString("Clspos_Txn_Tm")).substring(0, 5));
				//交易号
				row.put("tv_deal_odd_id", cjs.get(i).getString("FrClt_FnMkTn_AR_ID"));
				//货币对
				row.put("tv_currency_pair",ForeignAccountManager.nameToCodePair(cjs.get(i).getString("CcyPair_EngShtNm")));
				//交易方向
				row.put("tv_trade_type", ForeignAccountManager.getOpenTypeMap().lookup(cjs.get(i).getString("Acc_FxTn_Insn_TpCd")));
				//成交手数
				row.put("tv_deal_num", cjs.get(i).getString("Acc_FxTn_Insn_Itt_Lot")+"手");
				//成交价格
				row.put("tv_deal_price", cjs.get(i).getString("MDl_Prc"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rows.add(row);
		}
		return rows;
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header indicator is closed at once while loading continues. Nothing is requested
		// before the first page arrives or once the last page is loaded: currentPage "2" with
		// totalPage "3" requests page "3", while "3" with "3" returns.
		refreshView.finishHeaderRefresh();
		if(BtwapUtils.isEmpty(currentPage) || BtwapUtils.isEmpty(totalPage)
				|| currentPage == null || totalPage == null)
			return;
		
		int page = Integer.parseInt(currentPage);
		int total = Integer.parseInt(totalPage);
		if (page >= total) {
			return;
		} else {
			// Here currencyCode goes through the "00" check instead of the null check. The handler
			// appends the new page, redraws the whole list and does not call doAfter200.
			inquiryService.queryFxTransactions(
					currentInstance,
					ForeignAccountManager.defaultMarginAccountId,
					"00".equals(selectedCcyPair)? "":selectedCcyPair,
					"00".equals(tradeTypeCode)? "":tradeTypeCode,
					"00".equals(currencyCode)? "":currencyCode,
					"",
					startDate, endDate,
					ForeignAccountManager.productCode,"10", ""+(page+1),
					new CcbBaseHandler() {
						@Override
						protected void handleRightJson(JSONObject json)
								throws JSONException {
							boolean success = json.getBoolean("SUCCESS");
							if(!success)
								this.handleDefaultErr(json);
							else {
								currentPage = json.getString("CURR_TOTAL_PAGE");
								totalPage = json.getString("TOTAL_PAGE");
								JSONArray list = json.getJSONArray("Jycj_Group");
								for (int i = 0; i < list.length(); i++) {
									dealRecords.add((JSONObject) list.get(i));
								}
								//更新列表
								showDealList(buildRows(dealRecords));
							}
						}
					}
					);
		}
	}
	//上拉刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A pull-up only closes its indicator; the header pull drives paging.
		refreshView.finishFooterRefresh();
		
	}

}
