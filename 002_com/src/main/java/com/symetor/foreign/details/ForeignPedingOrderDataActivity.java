/*
 * Lists order records for one account, fetched page by page with txCode SE3208. initViews reads
 * the date range, the time flag and the Serializable AccountItem "fan" from the launching intent,
 * and binds an adapter to the shared orders list. onStartConn and pull-to-refresh call
 * queryOrders, whose handler appends each page's rows and notifies the adapter. currentPage,
 * totalPage and chooseMark are shared between the request builder and the refresh handler, so the
 * server's page values drive the next request.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignPedingOrderDataActivity extends CcbBaseAct implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    private ArrayList<ForeignDetailItem> orders;

    private String startDate, endDate, timeFlag;
    /**
     * Page fields are strings because they are copied straight from the response and sent back
     * unchanged as request parameters.
     */
    private String currentPage = "1"; // 当前页
    /**
     * Empty for the first request; set to "1" before every later page request.
     */
    private String chooseMark = "";
    private String totalPage = "1";
    /**
     * Sent as ENTRUSTTYPE; nothing in this class reassigns it, so it is always the empty string.
     */
    private String entrustType = "";
    private AccountItem selectedAccount;
    private PullToRefreshView refreshView;
    private InquiryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_foreign_details);
        mContext = this;
        super.useDefaultTitle("挂单查询 ", false, true);
        initViews();
    }

    @Override
    public void onStartConn() {
        queryOrders();
    }

    public void initViews() {
        Intent intent = getIntent();
        startDate = intent.getStringExtra("START_DATE");
        endDate = intent.getStringExtra("END_DATE");
        timeFlag = intent.getStringExtra("TIME_FLAG");
        selectedAccount = (AccountItem) getIntent().getSerializableExtra("fan");
        orders = new ArrayList<ForeignDetailItem>();

        ListView dataListView = (ListView) findViewById(R.id.data_listview);
        // The adapter shares the orders list; the handler below tells it when rows are added.
        adapter = new InquiryListAdapter(this, orders, "0");
        dataListView.setAdapter(adapter);
        
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});
        
        // 实现上拉滑动刷新功能
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    public void queryOrders() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("txCode", "SE3208");
        // The account number and branch code are joined with "|" into one parameter.
        param.put("ACC_NO", selectedAccount.getAccountNo() + "|"
                + selectedAccount.getBranchCode());
        param.put("accType", selectedAccount.getAccountType());
        param.put("FLAG", "1");
        param.put("START_DATE", startDate);
        param.put("END_DATE", endDate);
        param.put("TIME_FLAG", timeFlag);
        // LANG is empty when ForeignDataCache.enabled is true and "EN" otherwise.
        if (ForeignDataCache.enabled) {
            param.put("LANG", "");
        } else {
            param.put("LANG", "EN");
        }
        param.put("CHOOSEMARK", chooseMark);
        param.put("CURRENTPAGE", currentPage);
        param.put("ENTRUSTTYPE", entrustType);
        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject rootJson)
                    throws JSONException {
                boolean isErrorCode = rootJson.toString().contains(
                        "errCode");
                if (isErrorCode) {
                    handleDefaultErr(rootJson);
                } else {
                    JSONObject responseObject = ((JSONObject) rootJson
                            .getJSONArray("response").get(0))
                            .getJSONObject("result");

                    // The server's page counters replace the local ones, so the next header
                    // refresh compares against fresh values.
                    currentPage = responseObject.getString("currentPage");
                    totalPage = responseObject.getString("totalPage");

                    JSONArray investExchangList = responseObject
                            .getJSONArray("investExchangList");

                    // Rows are appended and never cleared, so each loaded page adds to what is
                    // already shown; each response field is copied into a ForeignDetailItem
                    // property for the adapter.
                    for (int index = 0; index < investExchangList.length(); index++) {

                        JSONObject object = (JSONObject) investExchangList
                                .get(index);

                        ForeignDetailItem detailItem = new ForeignDetailItem();
                        detailItem.setCounterpartyName(object
                                .getString("dealTime"));
                        detailItem
                                .setSummary(object.getString("dealDate"));
                        detailItem.setExchangeRate(object
                                .getString("bargainStatu"));
                        detailItem.setPayeeBank(object.getString("buyCurFlag"));
                        detailItem.setCurrency(object.getString("buyPrice"));
                        detailItem.setTradeDate(object.getString("sellCurFlag"));
                        detailItem.setAmount(object.getString("sellPrice"));
                        detailItem.setPayeeName(object.getString("cashCode"));
                        detailItem.setPayeeAccount(object.getString("cashType"));
                        detailItem.setSerialNo(object.getString("contractNo"));
                        detailItem.setVoucherNo(object.getString("dealNo"));
                        detailItem.setFee(object.getString("dealPosRate"));
                        detailItem.setTradeTime(object.getString("posRate"));
                        detailItem.setTxnDateTime(object.getString("transPDesc"));
                        detailItem.setBalance(object.getString("statusDesc"));
                        detailItem.setBankCode(object.getString("transPurpose"));
                        detailItem.setRemark(object.getString("transType"));
                        detailItem.setChannel(object.getString("transTypeDesc"));
                        orders.add(detailItem);
                    }
                    // The adapter holds the same list, and this call is what tells it about the
                    // appended rows.
                    adapter.notifyDataSetChanged();
                }
                doAfter200(!isErrorCode);
            }
        }, param);
    }
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The refresh indicator closes at once; it does not wait for the request that may follow.
        refreshView.onHeaderRefreshComplete();

        // Another page is requested only while currentPage is below totalPage. Example:
        // currentPage "1" with totalPage "3" sends a request with CHOOSEMARK "1" and CURRENTPAGE
        // "1", while "3" with "3" does nothing. A non-numeric page value throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(totalPage) && Integer.parseInt(currentPage) < Integer.parseInt(totalPage)) {
            chooseMark = "1";
            queryOrders();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling up only closes the indicator; it loads nothing.
        refreshView.onFooterRefreshComplete();
    }
}
