/*
 * Lists the holdings for one commodity code and refreshes them when a broadcast asks for it.
 * onStartConn builds the reply handler and sends transaction SJ8032 through a pending
 * AnnuityLoginListener, with today's date as both start and end. Each Array_MCT506 entry becomes a
 * CommodityOrderInfo, filled in under the field names the offset screens read, and is added to
 * holdingList. renderHoldings then rebuilds the rows, and tapping a row opens
 * HoldingQueryDetailActivity. A receiver for "refresh_holding_query_broadcast" is registered in
 * onCreate, clears the list and re-sends the query; onDestroy unregisters it.
 */
package com.symetor.account_commodity.query;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoldingQueryResultActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout listContainer;
    private PullToRefreshView refreshView;
    /**
     * All holdings since the last reset; a row's view id is its index here.
     */
    private List<CommodityOrderInfo> holdingList;
    private EbsBaseHandler holdingConnListener;
    private String accCommodityIndex;

    private String startDate;

    private String endDate;
    /**
     * Compact dates of the last request, kept for the next-page request.
     */
    private String queryStartDate;
    private String queryEndDate;
    /**
     * Written by doTransfer and read by the reply handler, so the last request sent decides
     * whether the list is cleared.
     */
    private boolean needReset;
    /**
     * Page strings that gate onHeaderRefresh; while either is null or empty, no further page is
     * requested.
     */
    private String currentPage;
    private String totalPages;
    /**
     * Set only by the refresh receiver; it makes an empty reply close the screen rather than stay
     * on an empty list.
     */
    private boolean refreshRequested = false;

    private RefreshHoldingQueryBroadReceiver refreshReceiver;

    public HoldingQueryResultActivity() {
        holdingList = new ArrayList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acd_bill_inquiry_account);
        CcbApplication.jsonResults().setupPage(RequestHelper.getString2(R.string.acd_binding_holding_check), this);
        initTitle();
        initViews();

        refreshReceiver = new RefreshHoldingQueryBroadReceiver();
        // Registered here and unregistered in onDestroy, so refreshes are only received while this
        // screen exists.
        registerReceiver(refreshReceiver, new IntentFilter("refresh_holding_query_broadcast"));
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.acd_binding_holding_check), false, true);
    }

    private void initViews() {
        listContainer = (LinearLayout) findViewById(R.id.list_container);
        refreshView = (PullToRefreshView) findViewById(R.id.comm_list_panel_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);

        Intent intent = getIntent();
        // The filter code chosen on the input screen, sent as MERCHANDISE_CODE.
        accCommodityIndex = intent.getStringExtra("accCommodityIndex");
    }

    @Override
    public void onStartConn() {
        holdingConnListener = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // needReset is stored when a request is sent; a reset request clears the list here.
                if (needReset) {
                    holdingList.clear();
                }

                boolean bool = json.getBoolean("SUCCESS");
                if (bool) {
                    String totalNum = json.getString("TOTAL_NUM");
                    if (AppHelper.isNullOrEmpty(totalNum) || (Integer.parseInt(totalNum) <= 0)) {
                        // An empty reply that a refresh asked for closes the screen and clears the
                        // flag. An empty reply to the first load calls doAfter200(false) instead.
                        if (refreshRequested) {
                            refreshRequested = false;
                            HoldingQueryResultActivity.this.finish(null);
                        } else {
                            doAfter200(false);
                        }
                        // The empty-result dialog is shown in both cases, after finish or
                        // doAfter200.
                        CommodityFormatter.showErrorDialog(HoldingQueryResultActivity.this.mContext.getString(R.string.ccb_result_body_empty));
                        return;
                    }

                    JSONArray jsonArray = json.getJSONArray("Array_MCT506");
                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            CommodityOrderInfo holding = new CommodityOrderInfo();
                            holding.varietyCode = item.getString("VARIETY_CODE");
                            holding.varietyName = item.getString("VARIETY_NAME");
                            holding.lsFlag = item.getString("LS_FLAG");
                            holding.positionAmount = item.getString("MCTS_POSI_AMOUT");
                            holding.weightUnit = item.getString("WEIGHT_UNIT");
                            holding.costPrice = item.getString("MCTS_POSI_COST_PRICE");
                            holding.frozenAmount = item.getString("MCTS_C_FROZEN_AMOUT");
                            holding.plBal = item.getString("PL_BAL");
                            holding.availableAmount = item.getString("MCTS_AVAIL_POSI_AMOUT");
                            holding.swapFlag = item.getString("SWAP_FLAG");

                            holding.varietyUnit = CommodityFormatter.getCurrencyUnitOf(holding.varietyCode);
                            holding.minPriceStep = CommodityFormatter.getMinPriceStep(holding.varietyCode);
                            holding.isOil = CommodityFormatter.isOilVariety(holding.varietyCode);
                            // the side, the amount that may be closed, its least step, the amount held and the units the offset screens show
                            holding.direction = holding.lsFlag;
                            // All three fields get the available amount as a shared reference, so
                            // they always start equal.
                            holding.maxCount = holding.countHint = holding.upperLimit = holding.availableAmount;
                            holding.minQuantity = holding.minPriceStep;
                            holding.referencePrice = holding.contractCode = holding.positionAmount;
                            holding.unit = holding.amountUnit = holding.weightUnit;
                            holding.currency = holding.currencyUnit = holding.varietyUnit;
                            holding.productName = holding.varietyName;

                            holdingList.add(holding);
                        }
                    }
                } else {
                    handleDefaultErr(json);
                }
                // Unlike the empty case, a normal reply calls doAfter200 before the rows are
                // rebuilt. A failed reply still redraws whatever holdingList holds.
                doAfter200(bool);
                renderHoldings();
            }
        };
        // java.sql.Date.toString gives the local date as YYYY-MM-DD; start and end are both today.
        endDate = new Date(new java.util.Date().getTime()).toString();
        startDate = endDate;
        requestHoldings("1", "0", formatDateCompact(startDate), formatDateCompact(endDate), true);
    }

    /**
     * Only the filter code and the fixed "9" values are sent, together with branch and account.
     * The request is built inside doTransfer and runs when the pending transfer is carried out.
     */
    private void requestHoldings(final String curPage, final String inquireNum, final String start_date, final String end_date, final boolean needReset) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HoldingQueryResultActivity.this.needReset = needReset;
                HashMap params = new HashMap<>();
                params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                params.put("TXCODE", "SJ8032");
                params.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());
                params.put("MERCHANDISE_CODE", accCommodityIndex);
                params.put("VARIETY_CODE", "9");
                params.put("LS_FLAG", "9");
                AnnuitySmsHelper.sendRequest(HoldingQueryResultActivity.this, holdingConnListener, params, true,
                        AnnuityUrls.url);
            }
        });
        queryStartDate = start_date;
        queryEndDate = end_date;
    }

    /**
     * Clears the container and inflates one row per holding, so every call redraws the full list.
     */
    private void renderHoldings() {
        listContainer.removeAllViews();
        for (int i = 0; i < holdingList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.acd_binding_query_holding_item_layout, null);
            item.setId(i);
            TextView tvVarietyType = (TextView) item.findViewById(R.id.tv_item_variety_type);
            TextView tvEastReferencePrice = (TextView) item.findViewById(R.id.tv_item_east_reference_price);
            TextView tvDirection = (TextView) item.findViewById(R.id.tv_item_direction);
            TextView tvProfitAndLoss = (TextView) item.findViewById(R.id.tv_item_profit_and_loss);
            View divider = item.findViewById(R.id.item_inner_divider);

            CommodityOrderInfo holding = holdingList.get(i);
            tvVarietyType.setText(holding.varietyName);
            // The cost price is formatted with formatMoneyInteger and followed by currency unit
            // "/" weight unit.
            tvEastReferencePrice.setText(AppHelper.formatMoneyInteger(holding.costPrice) + holding.varietyUnit + "/" + holding.weightUnit);
            tvDirection.setText("L".equals(holding.lsFlag) ? "多头" : "空头");
            // The last column shows the position amount with its weight unit.
            tvProfitAndLoss.setText(holding.positionAmount + holding.weightUnit);

            if (i >= holdingList.size() - 1) {
                divider.setVisibility(View.GONE);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HoldingQueryDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", (Serializable) holdingList.get(v.getId()));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
            listContainer.addView(item, ViewLayoutParams.layoutParams);
        }
        TextAlignHelper.apply(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshView.onHeaderRefreshComplete();
        // Only when both page strings parse and currentPage is below totalPages; currentPage
        // itself is passed as the page number, with no reset.
        if ((!BtwapUtils.isEmpty(currentPage)) && (!BtwapUtils.isEmpty(totalPages)) && (currentPage != null) && (totalPages != null)
                && (Integer.parseInt(currentPage) < Integer.parseInt(totalPages))) {
            requestHoldings(currentPage, "1", queryStartDate, queryEndDate, false);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Closes the footer animation without requesting anything.
        refreshView.onFooterRefreshComplete();
    }

    private String formatDateCompact(String formatDate) {
        // Joins the first three "-" parts, so "YYYY-MM-DD" becomes "YYYYMMDD"; input with fewer
        // than three parts throws ArrayIndexOutOfBoundsException.
        return formatDate.split("-")[0] + formatDate.split("-")[1] + formatDate.split("-")[2];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered at most once.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * An inner class, so it can reach the activity's fields and its request method directly.
     */
    public class RefreshHoldingQueryBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the reload as a refresh, so an empty reply closes this screen.
            refreshRequested = true;
            endDate = new Date(new java.util.Date().getTime()).toString();
            startDate = endDate;
            // The list and its rows are cleared right away, so the screen stays empty until the
            // reply redraws it.
            holdingList.clear();
            listContainer.removeAllViews();
            requestHoldings("1", "0", formatDateCompact(startDate), formatDateCompact(endDate), true);
        }
    }
}
