/*
 * Shows a customer's AA collection records as two lists, the ones they joined and the ones they
 * started, with two tab buttons to switch between them. displayType picks the current list.
 * onStartConn, onResume and the tab clicks each send one of two requests: PAA004 refills
 * joinRecords in one go, and the paged PAA007 fills launchRecords, with pageIndex and totalPages
 * kept between header pulls. Both reply handlers share firstReplied, so only the first reply in
 * the activity's life reaches doAfter200. Tapping a row opens the collection code page for a
 * started record, or the payment page for an unpaid joined one.
 */
package com.symetor.aapay;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.aapay.adapter.RecordListAdapter;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.view.ConfirmDialog2;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.shop.common.ShopUtils;
import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

public class AADetailActivity extends CcbBaseAct implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout contentLayout;
    private TextView summaryView;
    private Button joinTab;
    private Button launchTab;
    private ConfirmDialog2 messageDialog;

    private ListView launchList, joinList;
    private RecordListAdapter joinAdapter;
    private RecordListAdapter launchAdapter;
    private PullToRefreshView refreshView;
    private Intent intent;

    private String displayType;
    /**
     * Index 0, "join", selects the joined list and the PAA004 request. Index 1, "launch", selects
     * the started list and the paged PAA007 request. AAMainActivity uses this array both to pass
     * the type and to set its own.
     */
    public static final String[] displayTypes = new String[] { "join", "launch" };
    /**
     * A value of "0" makes requestStatus identify the customer by the SMS code extras instead of
     * customer id and name. It stays empty until initViews reads the intent, which may leave it
     * null.
     */
    private String fromType = "";
    private String userToken; // 是否登录标识
    private String mobile;
    private String custId;
    private String custName;

    /**
     * The adapters receive these same list objects in initViews. After that the lists are only
     * cleared and refilled in place, never reassigned.
     */
    ArrayList<AaPayInfo> joinRecords = new ArrayList<AaPayInfo>();
    ArrayList<AaPayInfo> launchRecords = new ArrayList<AaPayInfo>();
    int pageNumber = 1;
    int pageCount = 1;

    /**
     * Assigned in onCreate before initViews, because initViews registers it as the header and
     * footer refresh listener.
     */
    private static AADetailActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa_detail);

        initTitle();
        instance = this;

        intent = this.getIntent();
        initViews();
        mainActivity = AAMainActivity.getInstance();
        CcbApplication.jsonResults().addActivity("aaMain", this);
    }

    @Override
    public void onStartConn() {
        // The first load sends the request for the current type. The started list always starts
        // again from page 1, so its reply replaces the list.
        if (!ShopUtils.isEmpty(displayType) && displayType.equals(displayTypes[0])) {
            requestStatus();
        }
        else {
            pageIndex = "1";
            requestList();
        }
    }

    @Override
    protected void onResume() {
        // The first resume after creation sends nothing. Each later resume, such as a return from
        // a page opened by a row tap, reloads the current list, and the started list reloads from
        // page 1.
        if (skipFirstResume) {
            skipFirstResume = false;
        }
        else {
            if (!ShopUtils.isEmpty(displayType) && displayType.equals(displayTypes[0])) {
                requestStatus();
            }
            else {
                pageIndex = "1";
                requestList();
            }
        }
        super.onResume();
    }

    private boolean skipFirstResume = true;
    private boolean hasMore = true;
    private AaPayInfo selectedRecord;

    @Override
    protected void onPause() {
        super.onPause();
        // Closes a not-logged-in message still showing when the activity leaves the foreground.
        if (messageDialog != null) {
            messageDialog.dismissDialog();
        }
    }

    private Button backButton;

    private void initTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.aa_detail_title), false, true);
        Button rightBtn = (Button) findViewById(R.id.ccb_title_right_btn);
        rightBtn.setVisibility(View.GONE);
        RelativeLayout titleView = (RelativeLayout) findViewById(R.id.ccb_title);
        titleView.setBackgroundResource(R.color.titil);
        backButton = (Button) findViewById(R.id.ccb_title_left_btn);
        backButton.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
    }

    private void initViews() {
        // The mobile, customer id and name extras are sent with both requests and passed on to the
        // pages a row tap opens.
        fromType = intent.getStringExtra("fromType");
        displayType = intent.getStringExtra("displayType");
        SharedPreferences settings = getSharedPreferences("keychain", Context.MODE_PRIVATE);
        // Null when the "keychain" preferences hold no UserToken. onClick checks this value before
        // it allows a switch to the joined list.
        userToken = settings.getString("UserToken", null);
        mobile = getIntent().getStringExtra("mobile");
        custId = getIntent().getStringExtra("cust_id");
        custName = getIntent().getStringExtra("cust_nm");

        contentLayout = (LinearLayout) findViewById(R.id.aap_detail_list);
        summaryView = (TextView) findViewById(R.id.aapay_summary);
        joinTab = (Button) findViewById(R.id.join_tab);
        launchTab = (Button) findViewById(R.id.launch_tab);
        joinTab.setOnClickListener(this);
        launchTab.setOnClickListener(this);
        // launchList is detail_list1 and joinList is detail_list2. updateTabs shows one and hides
        // the other.
        launchList = (ListView) findViewById(R.id.detail_list1);
        joinList = (ListView) findViewById(R.id.detail_list2);
        refreshView = (PullToRefreshView) findViewById(R.id.push_to_Refresh);
        refreshView.setOnHeaderRefreshListener(instance);
        refreshView.setOnFooterRefreshListener(instance);

        joinAdapter = new RecordListAdapter(getParent(), joinRecords);
        joinList.setAdapter(joinAdapter);

        launchAdapter = new RecordListAdapter(getParent(), launchRecords);
        launchList.setAdapter(launchAdapter);
        launchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            static {
                ELibrary.getLibrary().i1("OTA=");
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 我发起的一笔：打开其收款码与收款进度
                selectedRecord = launchRecords.get(position);
                // position indexes launchRecords directly, the same list the launch adapter shows.
                // The code page receives the record's AA_ID plus the three customer extras.
                Intent next = new Intent(AADetailActivity.this, AACollecitonCodeActivity.class);
                next.putExtra("AA_ID", selectedRecord.getAaId());
                next.putExtra("mobile", mobile);
                next.putExtra("cust_id", custId);
                next.putExtra("cust_nm", custName);
                startActivity(next);
            }
        });

        joinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            static {
                ELibrary.getLibrary().i1("OTE=");
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 我参与的一笔：未付款的进入付款
                selectedRecord = joinRecords.get(position);
                // Only PAY_STATUS "1" opens the payment page, and taps on other statuses do
                // nothing. The whole record goes as the "model" extra, which Intent.putExtra
                // accepts only for a Serializable or Parcelable value.
                if ("1".equals(selectedRecord.getPayStatus())) {
                    Intent next = new Intent(AADetailActivity.this, AAWaitForPayActivity.class);
                    next.putExtra("model", selectedRecord);
                    startActivity(next);
                }
            }
        });
        // Runs last so the tab colours and list visibility match the displayType read from the
        // intent.
        updateTabs();
    } 

    private void updateTabs() {
        // Only "join" shows the joined list with the join tab highlighted. Any other or missing
        // displayType, null included, shows the started list.
        if (!ShopUtils.isEmpty(displayType) && displayType.equals(displayTypes[0])) {
            launchTab.setBackgroundResource(com.brinolin.main.R.drawable.tab_bg_white);
            joinList.setVisibility(View.VISIBLE);
            launchTab.setTextColor(Color.BLACK);
            joinTab.setBackgroundResource(com.brinolin.main.R.drawable.tab_bg_bule);
            launchList.setVisibility(View.GONE);
            joinTab.setTextColor(Color.WHITE);
        }
        else {
            joinTab.setBackgroundResource(com.brinolin.main.R.drawable.tab_bg_white);
            launchList.setVisibility(View.VISIBLE);
            joinTab.setTextColor(Color.BLACK);
            launchTab.setBackgroundResource(com.brinolin.main.R.drawable.tab_bg_bule);
            joinList.setVisibility(View.GONE);
            launchTab.setTextColor(Color.WHITE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The join tab does nothing while the join type is current. Without a token it shows a
        // message instead of sending a request.
        if (id == R.id.join_tab) {
            if (!displayTypes[0].equals(displayType)) {
                if (ShopUtils.isEmpty(userToken)) {
                    messageDialog = new ConfirmDialog2(getParent());
                    messageDialog.setMessage("您尚未登录不能查询该项明细");
                    messageDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {
                        static {
                            ELibrary.getLibrary().i1("OTI=");
                        }

                        @Override
                        public void doConfirm(Dialog dialog) {
                            messageDialog.dismissDialog();
                        }
                    });
                    messageDialog.showDialog();
                }
                else {
                    // The type is set before updateTabs so the right list is shown. requestStatus
                    // then loads the joined list in one request, with no paging.
                    displayType = displayTypes[0];
                    updateTabs();
                    requestStatus();
                }
            }
        }
        else if (id == R.id.launch_tab) {
            // The launch tab sends a list request only when the join type is
            // current.
            if (displayTypes[0].equals(displayType)) {
                displayType = displayTypes[1];
                updateTabs();
                // Resetting to "1" makes the reply replace launchRecords instead of appending to
                // them.
                pageIndex = "1";
                requestList();
            }
        }
    }

    private EbsBaseHandler statusHandler;

    /**
     * Sends PAA004 with If_Pay_Status "5" and flag "0". The handler rebuilds joinRecords from the
     * reply's LIST, adding PAY_ID, PAY_STATUS and this page's mobile, customer id and name to each
     * record so the payment page gets them in "model".
     */
    private void requestStatus() {
        statusHandler = new EbsBaseHandler() {
            static {
                ELibrary.getLibrary().i1("OTM=");
            }

            @Override
            protected void handleRightJson(JSONObject responseJson) throws JSONException {
                // A reply counts as successful when its JSON text does not contain "errCode"
                // anywhere.
                boolean ok = !responseJson.toString().contains("errCode");
                // firstReply is true only once per activity, so whichever request answers first
                // decides doAfter200. Later replies of either kind skip it.
                if (firstReply()) {
                    doAfter200(ok);
                }
                // On failure the method returns before the clear, so the list and summary keep
                // their previous content.
                if (!ok) {
                    handleDefaultErr(responseJson);
                    return;
                }
                // The path is response[0].result.LIST. A missing level makes getJSONArray or
                // getJSONObject throw JSONException, which this method passes on.
                JSONObject result = responseJson.getJSONArray("response").getJSONObject(0).getJSONObject("result");
                // Clearing before the loop means each reply replaces the whole joined list.
                joinRecords.clear();
                JSONArray list = result.getJSONArray("LIST");
                for (int i = 0; i < list.length(); i++) {
                    AaPayInfo record = record(list.getJSONObject(i));
                    record.setPayId(list.getJSONObject(i).optString("PAY_ID"));
                    record.setPayStatus(list.getJSONObject(i).optString("PAY_STATUS"));
                    record.setMobile(mobile);
                    record.setCustId(custId);
                    record.setCustName(custName);
                    joinRecords.add(record);
                }
                joinAdapter.notifyDataSetChanged();
                // The count comes from the list size. For example, 3 records give 共参与3笔AA收款.
                summaryView.setText("共参与" + joinRecords.size() + "笔AA收款");
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "PAA004");
        params.put("If_Pay_Status", "5");
        params.put("flag", "0");
        // With fromType "0" the request carries the mobile extra, the SMS code and its flow
        // number. Any other value, null included, sends the mobile, customer id and name fields.
        if (!ShopUtils.isEmpty(fromType) && fromType.equals("0"))
        {
            params.put("MOBILE", intent.getStringExtra("mobile"));
            params.put("sec_code", intent.getStringExtra("smsCode"));
            params.put("smsFlowNo", intent.getStringExtra("smsFlowNo"));
        }
        else {
            params.put("MOBILE", mobile);
            params.put("CUST_ID", custId);
            params.put("CUST_NM", custName);
        }
        // The endpoint is built the same way in requestList and in AAMainActivity.sendRequest.
        String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
        RequestHelper.sendRequest(this, statusHandler, params, true, url);
    }

    private EbsBaseHandler listHandler;

    /**
     * Sends PAA007 with AA_TYPE "3" for the page in pageIndex. The handler reads pageIndex again
     * when the reply arrives, to decide whether to replace or append.
     */
    private void requestList() {
        listHandler = new EbsBaseHandler() {
            static {
                ELibrary.getLibrary().i1("OTQ=");
            }

            @Override
            protected void handleRightJson(JSONObject responseJson) throws JSONException {
                loadingMore = false;
                boolean ok = !responseJson.toString().contains("errCode");
                if (firstReply()) {
                    doAfter200(ok);
                }
                if (!ok) {
                    handleDefaultErr(responseJson);
                    return;
                }
                JSONObject result = responseJson.getJSONArray("response").getJSONObject(0).getJSONObject("result");
                // Kept as a string and defaulting to "1" when absent. onHeaderRefresh and the
                // hasMore check parse it.
                totalPages = result.optString("TOTAL_PAGE", "1");
                // 第一页替换列表，其后的页追加
                if ("1".equals(pageIndex)) {
                    launchRecords.clear();
                }
                JSONArray list = result.getJSONArray("LIST");
                for (int i = 0; i < list.length(); i++) {
                    launchRecords.add(record(list.getJSONObject(i)));
                }
                // For example, pageIndex "2" with TOTAL_PAGE "3" gives true, while "3" of "3"
                // gives false. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                hasMore = Integer.valueOf(pageIndex) < Integer.valueOf(totalPages);
                launchAdapter.notifyDataSetChanged();
                // Prefers the server's TOTAL_NUM and falls back to the number loaded so far. For
                // example, 10 rows loaded with TOTAL_NUM "25" shows 共发起25笔AA收款.
                summaryView.setText("共发起" + result.optString("TOTAL_NUM", String.valueOf(launchRecords.size())) + "笔AA收款");
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("txCode", "PAA007");

        params.put("MOBILE", mobile);
        params.put("CUST_ID", custId);
        params.put("AA_TYPE", "3");
        params.put("PAGE_INDEX", pageIndex);
        String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
        RequestHelper.sendRequest(this, listHandler, params, true, url);
    }

    /**
     * Shared by both reply handlers and never reset.
     */
    private boolean firstReplied = false;

    /** true only for the reply to the request made when the page opened, which decides whether the page stays */
    private boolean firstReply() {
        // Reads the flag before setting it: the first call returns true and every later call
        // returns false.
        boolean first = !firstReplied;
        firstReplied = true;
        return first;
    }

    /** 一笔AA收款（PAA007 / PAA004 列表的一项） */
    private static AaPayInfo record(JSONObject item) {
        // Missing keys become empty strings through optString. The contribute amount is filled
        // from the same AVG_PYMT_AMT value as the average.
        AaPayInfo record = new AaPayInfo();
        record.setAaId(item.optString("AA_ID"));
        record.setTopicName(item.optString("TOPC_AVY_NM"));
        record.setInitTime(item.optString("ITT_TM"));
        record.setTotalPayAmount(item.optString("TOT_PYMT_AMT"));
        record.setTotalPayNum(item.optString("TOT_PAY_NUM"));
        record.setAvgPayAmount(item.optString("AVG_PYMT_AMT"));
        record.setContributeAmount(item.optString("AVG_PYMT_AMT"));
        record.setAaStatus(item.optString("AA_STATUS"));
        record.setInitiatorName(item.optString("CUST_NM"));
        record.setReceiveAccNo(item.optString("RCV_ACCNO"));
        record.setReceiveAccNo434(item.optString("RCV_ACCNO434"));
        return record;
    }

    private AAMainActivity mainActivity = null;
    /**
     * A pageIndex of "1" means the next PAA007 reply replaces launchRecords; any other page
     * appends to it.
     */
    private String pageIndex = "1";
    private String totalPages = "1";

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header pull loads the next started page. pageIndex rises by one, for example "1" to
        // "2", and requestList runs only while the new page is within totalPages. With totalPages
        // "2", the pull that makes pageIndex "3" sends nothing.
        loadingMore = true;

        if (!TextUtils.isEmpty(pageIndex)) {
            pageIndex = String.valueOf(Integer.valueOf(pageIndex) + 1);
        }

        int nextPage = 1;
        if (!TextUtils.isEmpty(pageIndex)) {
            nextPage = Integer.valueOf(pageIndex);
        }
        int fixedTotal = 1;
        if (!TextUtils.isEmpty(totalPages)) {
            fixedTotal = Integer.valueOf(totalPages);
        }

        if (nextPage <= fixedTotal) {
            requestList();
        }

        // The header spinner is closed on the view's next message pass, whether or not a request
        // was sent or has been answered.
        refreshView.postDelayed(new Runnable() {
            static {
                ELibrary.getLibrary().i1("OTU=");
            }

            @Override
            public void run() {
                refreshView.onHeaderRefreshComplete();
            }
        }, 0);
    }

    private boolean loadingMore = false;

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull only ends its own animation, because paging is driven by the header pull.
        refreshView.onFooterRefreshComplete();
    }
}
