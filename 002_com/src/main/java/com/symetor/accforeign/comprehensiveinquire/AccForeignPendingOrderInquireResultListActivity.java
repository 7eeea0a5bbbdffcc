/*
 * Lists the pending FX orders that match the filters chosen on the search screen, ten per request,
 * and opens a detail screen for a tapped order. onCreate stores the filters from the intent in
 * ForeignAccountManager's static fields, except when the flag extra is SuccessReturn, which reuses
 * the stored ones. onStartConn requests page 1, and onHeaderRefresh requests the next page while
 * one remains. Orders from every page are appended to orderList, and the whole list is rebuilt
 * into rows by buildRows and rebound by showOrders. The static filters and the
 * currentPage/totalPage strings are shared by the first request and every later page.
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
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderInquireResultListActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Static handle used as the request context and as the refresh listener; it is assigned in
     * onCreate and never cleared in this class.
     */
    private static AccForeignPendingOrderInquireResultListActivity instance;
    private PullToRefreshView refreshView;
    private ListView listView;

    /**
     * Page counters as returned by the server in CURR_TOTAL_PAGE and TOTAL_PAGE. They stay null
     * until the first successful reply, and onHeaderRefresh does not page while they are null.
     */
    private String currentPage;
    private String totalPage;
    private JSONArray orderArray;

    private ForeignAccountService requester = new ForeignAccountService();

    /**
     * Start and end dates passed to every query; both stay empty strings in this class.
     */
    private String startDate = "";//开始日期
    private String endDate = "";//结束日期
    /**
     * Value of the flag extra; it is null when the caller sent none, as the search screen does.
     */
    private String launchFlag = "";
    /**
     * Accumulates orders from every page received and is never cleared, so each rebuild shows all
     * pages loaded so far.
     */
    private List<JSONObject> orderList = new ArrayList<JSONObject>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_ccb_foreign_pending_order_resultlist);


        // getExtras() must be non-null here, so the caller has to put at least one extra. Any flag
        // other than SuccessReturn, including none, takes the three filters from the intent.
        // SuccessReturn keeps the filters already stored in ForeignAccountManager by the earlier
        // query.
        launchFlag = getIntent().getExtras().getString("flag");
        if (launchFlag == null) {
            ForeignAccountManager.selectedAccount = getIntent().getExtras().getString
                    ("Selected_CcyPair_EngShtNm");
            ForeignAccountManager.selectedTradeType = getIntent().getExtras().getString("Acc_FxTn_Insn_TpCd");
            ForeignAccountManager.selectedOrderType = getIntent().getExtras().getString("BySlDrc_Cd");
        } else if (launchFlag.equals("SuccessReturn")) {

        } else {
            ForeignAccountManager.selectedAccount = getIntent().getExtras().getString
                    ("Selected_CcyPair_EngShtNm");
            ForeignAccountManager.selectedTradeType = getIntent().getExtras().getString("Acc_FxTn_Insn_TpCd");
            ForeignAccountManager.selectedOrderType = getIntent().getExtras().getString("BySlDrc_Cd");
        }

        initTitle();
        initViews();
        CcbApplication.jsonResults().registerActivity(RequestHelper.getString(R.string.bankForeignExchange), this);
    }

    @Override
    public void onStartConn() {
        // Only a SuccessReturn launch runs the base onStartConn before querying.
        if (launchFlag != null) {
            if (launchFlag.equals("SuccessReturn")) {
                super.onStartConn();
            }
        }

        // Queries page 1 with a page size of 10. Any filter equal to 00, the code for all, becomes
        // an empty string. The three static filters must be non-null, because equals is called on
        // them.
        requester.queryFxOrders(instance, ForeignAccountManager.defaultMarginAccountId,  ForeignAccountManager.selectedAccount.equals("00") ? "" : ForeignAccountManager.selectedAccount, ForeignAccountManager.productCode, "", ForeignAccountManager.selectedTradeType.equals("00") ? "" : ForeignAccountManager.selectedTradeType, startDate, endDate, ForeignAccountManager.selectedOrderType.equals("00") ? "" : ForeignAccountManager.selectedOrderType, "10", "1", new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject resultJson) throws JSONException {
                boolean mSuccess = resultJson.getBoolean("SUCCESS");
                if (!mSuccess) {
                    handleDefaultErr(resultJson);
                } else {
                    currentPage = resultJson.getString("CURR_TOTAL_PAGE");
                    totalPage = resultJson.getString("TOTAL_PAGE");

                    orderArray = resultJson.getJSONArray("Kcgd_Group");

                    for (int i = 0; i < orderArray.length(); i++) {
                        orderList.add((JSONObject) orderArray.get(i));
                    }

                    // With no orders, doAfter200 is told false and the method returns early, so
                    // doAfter200 below is not called a second time. After a SuccessReturn launch
                    // the screen closes; otherwise a no-pending-orders warning is shown.
                    if(orderList.size() == 0){
                        doAfter200(false);
                        if (launchFlag != null) {
                            if (launchFlag.equals("SuccessReturn")) {
                                finish(true);
                            } else {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults().currentContext, CcbApplication.jsonResults().getResources().getString(R.string.no_pendingOrders));
                            }
                        } else {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentContext, CcbApplication.jsonResults().getResources().getString(R.string.no_pendingOrders));
                        }
                        return;
                    }

                    if (orderList.size() > 0) {
                        showOrders(buildRows(orderList));
                    }

                }
                doAfter200(mSuccess);
            }

        });
    }

    /**
     * 初始化标题
     */

    private void initTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.bankForeignExchange), false, true);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.order_list);
        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(instance);
        refreshView.setOnFooterRefreshListener(instance);

    }

    /**
     * Binds each row map to list_order_cell, pairing keys and view ids by position, so
     * tv_currency_pair fills ccb_accForeign_CcyPair_select. The order entry is not bound to any
     * view; it is carried in the row for the click handler.
     */
    private void showOrders(List<Map<String, Object>> list) {
        try {
            SimpleAdapter adapter = new SimpleAdapter(instance, list, //数据源
                    R.layout.list_order_cell, //ListItem的XML实现
                    //数据中与列表项对应的键
                    new String[]{
                            "tv_date","tv_pending_order_id","tv_currency_pair","tv_pending_order_num","tv_pending_order_price","tv_pending_order_direction"},
                    //列表项布局中对应的TextView ID
                    new int[]{R.id.tv_date,R.id.tv_pending_order_id,R.id.ccb_accForeign_CcyPair_select,R.id.tv_pending_order_num,R.id.tv_pending_order_price,R.id.tv_pending_order_direction});

            listView.setAdapter(adapter);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Each call sets a new click listener, which replaces the previous one. The listener
        // passes the row's order to the detail screen as a JSON string under kgStr.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Logger.debug("序号：" + position);

                Intent intent = new Intent(mContext, AccForeignPendingOrderDetailActivity.class);
                // Each row carries its own order, so a row left out by buildRows shifts nothing.
                Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
                intent.putExtra("kgStr", row.get("order").toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Turns each order JSON into the display map for one row. All put calls run before rows.add,
     * so an order missing any required field throws JSONException, is logged and is left out
     * entirely.
     */
    private List<Map<String, Object>> buildRows(List<JSONObject> list) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Map<String, Object> item;
        for(int i = 0; i < list.size(); i++) {
            item = new HashMap<String, Object>();
            try {
                // Builds the date with slashes, then a space, then the first five characters of
                // the formatted time. The formatted time must have at least five characters, or
                // substring throws.
                item.put("tv_date", AppHelper.formatDateSlashes(list.get(i).getString("Cst_PdOrd_Dt")) + " " + AccForeignActivity.formatTime(list.get(i).getString("Acc_FxTn_Insn_Itt_Tm")).substring(0, 5));
                item.put("tv_pending_order_id", list.get(i).getString("AccFxTnPdOrd_PdOrd_ID"));
                item.put("tv_currency_pair", ForeignAccountManager.nameToCodePair(list.get(i).getString("CcyPair_EngShtNm")));
                // The lot count gets the 手 suffix, for example 5 becomes 5手.
                item.put("tv_pending_order_num", list.get(i).getString("Acc_FxTn_Insn_Itt_Lot") + "手");
                item.put("tv_pending_order_price", list.get(i).getString("Entrst_Opn_Prc"));
                // The direction code, such as B, is turned back into its display label through
                // getKey on the shared direction map.
                item.put("tv_pending_order_direction", ForeignAccountManager.getDirectionMap().getKey(list.get(i).getString("BySlDrc_Cd")));
                item.put("order", list.get(i));
                rows.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rows;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {//刷新
        // Closes the pull-down indicator at once; the page request below runs without it.
        refreshView.onHeaderRefreshComplete();
        // Pages only when both counters are non-empty and current is below total. For example,
        // current 1 and total 3 request page 2, while on the last page nothing is sent. parseInt
        // throws NumberFormatException if either counter is not an integer.
        if (!BtwapUtils.isEmpty(currentPage) && !BtwapUtils.isEmpty(totalPage) && currentPage != null && totalPage != null) {
            int currentPageInt = Integer.parseInt(currentPage);
            int totalPageInt = Integer.parseInt(totalPage);
            if (currentPageInt < totalPageInt) {
                // Repeats the first query's filters and page size with the next page number.
                requester.queryFxOrders(instance, ForeignAccountManager.defaultMarginAccountId,  ForeignAccountManager.selectedAccount.equals("00") ? "" : ForeignAccountManager.selectedAccount, ForeignAccountManager.productCode, "", ForeignAccountManager.selectedTradeType.equals("00") ? "" : ForeignAccountManager.selectedTradeType, startDate, endDate, ForeignAccountManager.selectedOrderType.equals("00") ? "" : ForeignAccountManager.selectedOrderType, "10", "" + (currentPageInt + 1), new CcbBaseHandler() {
                    @Override
                    protected void handleRightJson(JSONObject resultJson) throws JSONException {
                        // On failure the error handler runs and nothing is added. On success the
                        // counters advance, the new orders are appended, and every accumulated
                        // order is rebuilt into the list.
                        boolean mSuccess = resultJson.getBoolean("SUCCESS");
                        if (!mSuccess) {
                            handleDefaultErr(resultJson);
                            return;
                        } else {
                            currentPage = resultJson.getString("CURR_TOTAL_PAGE");
                            totalPage = resultJson.getString("TOTAL_PAGE");


                            orderArray = resultJson.getJSONArray("Kcgd_Group");

                            for (int i = 0; i < orderArray.length(); i++) {
                                orderList.add((JSONObject) orderArray.get(i));
                            }

                            showOrders(buildRows(orderList));
                        }
                    }

                });
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Pulling up only closes the footer indicator; more orders are loaded by the header pull.
        refreshView.onFooterRefreshComplete();
    }
}
