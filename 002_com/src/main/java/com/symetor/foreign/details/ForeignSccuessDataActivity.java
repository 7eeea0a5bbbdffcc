/*
 * Lists foreign-exchange deals for an account and date range, one page at a time. loadIntentData
 * reads the account and dates and wires up the list and the pull-to-refresh view. onStartConn then
 * calls queryDeals, which sends SE3208 and appends each returned record to dealRecords as a
 * ForeignDetailItem. The server's currentPage, totalPage and locStr are kept between requests, and
 * pulling up calls queryDeals again with CHOOSEMARK "1" while pages remain. Tapping a row passes
 * its item to ForeignSccuessDataDetailActivity, which reads the same getters filled here.
 */
package com.symetor.foreign.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignSccuessDataActivity extends CcbBaseAct 
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	
	private ListView listView;
	private String startDate;
	private String endDate;
	private String timeFlag;
	/**
	 * Grows across pages and is never cleared, so the list shows every page loaded so far. Row
	 * positions index into it directly.
	 */
	private ArrayList<ForeignDetailItem> dealRecords;
	/**
	 * Paging starts at page "1" with an empty mark and locStr for the first request. Each
	 * successful response then overwrites currentPage, totalPage and locStr.
	 */
	private String currentPage = "1";
	private String chooseMark = "";
	private String entrustType = "";
	private String totalPage = "1";
	private PullToRefreshView refreshView; //刷新
	private AccountItem accountInfo;//账户详情
	private String locationStr = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_deal_lnquiry);
		mContext = this;
		super.useDefaultTitle("成交查询 ", false, true);
		loadIntentData();
	}
	
	@Override
	public void onStartConn() {
		queryDeals();
	}

	public void loadIntentData() {
		Intent intent = getIntent();
		this.startDate = intent.getStringExtra("START_DATE");
		this.endDate = intent.getStringExtra("END_DATE");
		this.timeFlag = intent.getStringExtra("TIME_FLAG");
		// accountInfo must be present, because queryDeals dereferences it for the account number,
		// branch and type.
		this.accountInfo = (AccountItem) intent.getSerializableExtra("accountBean");
		
		dealRecords = new ArrayList<ForeignDetailItem>();
		listView = (ListView) this.findViewById(R.id.transactionInformation);
		
		refreshView = (PullToRefreshView) this.findViewById(R.id.refresh_view);
		refreshView.setOnFooterRefreshListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter is built on this same list, so position maps straight to an item.
				ForeignDetailItem detailItem = dealRecords.get(position);
				Intent intent = new Intent(ForeignSccuessDataActivity.this, ForeignSccuessDataDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("FDDBean", detailItem);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	public void queryDeals() {
		HashMap<String, String> sendMsg = new HashMap<String, String>();
		sendMsg.put("txCode", "SE3208");
		// The account number and branch code are joined by "|", so number 123 and branch 456 give
		// "123|456".
		sendMsg.put("ACC_NO", accountInfo.getAccountNo()+"|"+accountInfo.getBranchCode());
		sendMsg.put("accType", accountInfo.getAccountType());
		sendMsg.put("FLAG", "1");
		sendMsg.put("START_DATE", startDate);
		sendMsg.put("END_DATE", endDate);
		sendMsg.put("TIME_FLAG", timeFlag);
		if (ForeignDataCache.enabled) {
			sendMsg.put("LANG", "");
		} else {
			sendMsg.put("LANG", "EN");
		}
		sendMsg.put("CHOOSEMARK", chooseMark);
		sendMsg.put("CURRENTPAGE", currentPage);
		sendMsg.put("ENTRUSTTYPE", entrustType);
		sendMsg.put("locStr", locationStr);
		RequestHelper.sendRequest(ForeignSccuessDataActivity.this,
				new EbsBaseHandler() {
					@Override
					protected void handleRightJson(JSONObject responseJSON)
							throws JSONException {
						// Any "errCode" text in the response marks it as an error, and the list is
						// not updated in that case.
						Boolean isError = responseJSON.toString().contains("errCode");
						if(isError){
							handleDefaultErr(responseJSON);
						}else{
							JSONArray response = responseJSON.getJSONArray("response");
							JSONObject res = (JSONObject) response.get(0);
							JSONObject result = res.getJSONObject("result");
							currentPage = result.getString("currentPage");
							totalPage = result.getString("totalPage");
							locationStr = result.getString("locStr");
							
							// An empty totalPage is taken to mean no deals in the period: a
							// warning dialog is shown on MainActivity's instance and the list is
							// left unchanged. Otherwise investExchangList must be present, or
							// getJSONArray throws JSONException.
							if (!TextUtils.isEmpty(totalPage)) {
								JSONArray investExchangList = result.getJSONArray("investExchangList");
								for (int i = 0; i < investExchangList.length(); i++) {
									JSONObject dealRecord = (JSONObject) investExchangList.get(i);
		
									// Each response field goes into the setter listed here.
									// ForeignSccuessDataDetailActivity reads the matching getters,
									// so any change to this mapping must be made in both places.
									ForeignDetailItem dtItem = new ForeignDetailItem();
									dtItem.setCounterpartyName(dealRecord.getString("dealTime")); //交易时间
									dtItem.setSummary(dealRecord.getString("dealDate")); //交易日期
									dtItem.setExchangeRate(dealRecord.getString("bargainStatu"));//成交状态
									dtItem.setPayeeBank(dealRecord.getString("buyCurFlag"));//购买币种
									dtItem.setCurrency(dealRecord.getString("buyPrice"));//购买金额
									dtItem.setTradeDate(dealRecord.getString("sellCurFlag"));//出售币种
									dtItem.setAmount(dealRecord.getString("sellPrice"));//出售金额
									dtItem.setPayeeName(dealRecord.getString("cashCode"));//钞汇标识 0 1
									dtItem.setPayeeAccount(dealRecord.getString("cashType"));//钞汇类型
									dtItem.setSerialNo(dealRecord.getString("contractNo"));//合同号
									dtItem.setVoucherNo(dealRecord.getString("dealNo"));
									dtItem.setFee(dealRecord.getString("dealPosRate"));//交易点位
									
									dtItem.setTradeTime(dealRecord.getString("posRate")); //平仓点位
									dtItem.setTxnDateTime(dealRecord.getString("transPDesc"));
									dtItem.setBalance(dealRecord.getString("statusDesc")); //交易状态
									dtItem.setBankCode(dealRecord.getString("transPurpose"));//交易目的
									dtItem.setRemark(dealRecord.getString("transType"));//交易种类
									dtItem.setChannel(dealRecord.getString("transTypeDesc"));//交易种类描述
									
									dealRecords.add(dtItem);
									Logger.info("成交查询数据========" + dtItem.getSummary());
									Logger.info("成交查询数据========" + dtItem.getPayeeBank());
									Logger.info("成交查询数据========" + dtItem.getCurrency());
								}
								Logger.info("成交查询数据========" + dealRecords.size());
								// A new adapter is set for each page, built over the whole
								// accumulated list.
								listView.setAdapter(new InquiryListAdapter(ForeignSccuessDataActivity.this, dealRecords, "0"));
								doAfter200(true);
							} else {
								DialogUtil.show(MainActivity.getInstance(),
										CcbApplication.getInstance().dialogState, true, null,
										ForeignSccuessDataActivity.this.getResources().getDrawable(R.drawable.warning),
										"该时间段内无成交信息", null, null, "确定",
										new DialogUtil.DialogButtonListener() {
											@Override
											public void onDialogButtonClicked(
													Dialog dialog) {
												dialog.dismiss();
											}
										});
								doAfter200(false);
							}
						}
						
					}
				}, sendMsg);
	}

	/**
	 * 上拉，加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The footer animation is stopped first. The next page loads only while currentPage is
		// below totalPage, so "1" and "3" send another request while "3" and "3" do nothing. Both
		// values must be numeric, or parseInt throws NumberFormatException.
		refreshView.onFooterRefreshComplete();
		//刷新数据
		if(!TextUtils.isEmpty(totalPage) && Integer.parseInt(currentPage) < Integer.parseInt(totalPage)){
			// CHOOSEMARK "1" marks a follow-on page request. It goes out with the server's last
			// currentPage and locStr.
			chooseMark = "1";
			queryDeals();
		}
		
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down only ends the header animation; it does not reload or clear the list.
		refreshView.onHeaderRefreshComplete();
		
		
	}
}
