/*
 * Lists the account's commodity deals that match the filters passed in the launching intent, one
 * page at a time. onStartConn builds the reply handler and asks for page 1. requestDeals hands an
 * AnnuityLoginListener to AnnuitySmsHelper.setPendingTransfer, and that listener's doTransfer
 * turns the filter indexes into request codes and sends transaction SJ8031. Each reply's
 * Array_MCT505 entries become DealQueryInfo objects appended to dealList, and renderDeals then
 * rebuilds every row from the whole list. Pulling the header asks for the next page while one
 * remains, and tapping a row opens DealQueryDetailActivity for that deal.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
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
import com.symetor.common.R;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealQueryResultActivity extends CcbBaseAct implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private LinearLayout listContainer;
    private PullToRefreshView refreshView;
    /**
     * Holds every deal received since the last reset, in arrival order; a row's view id is its
     * index in this list.
     */
    private List<DealQueryInfo> dealList;
    private Intent launchIntent;
    private EbsBaseHandler dealConnListener;
    /**
     * Sent as MERCHANDISE_CODE; it starts as the first sector code and onCreate replaces it with
     * the intent extra.
     */
    private String accCommodityIndex;
    private String productIndex;
    private String productName;
    /**
     * Picker indexes, not request codes: applyEntrType and applyStatusIndex turn them into
     * entrType, ocFlag and lsFlag each time a request is sent.
     */
    private String entrTypeIndex;
    private String statusIndex;
    private String startDate;
    private String endDate;
    /**
     * Request codes; "9" is kept unless the selected index maps to another code.
     */
    private String entrType;
    private String ocFlag;
    private String lsFlag;
    /**
     * Dates of the last request, reused for every following page so all pages cover the same
     * range.
     */
    private String queryStartDate;
    private String queryEndDate;
    /**
     * Page strings from the last successful reply; while either is null or empty, onHeaderRefresh
     * asks for nothing.
     */
    private String curPageNo;
    private String totalPageNum;
    /**
     * Written by doTransfer just before sending and read by the reply handler, so the most
     * recently sent request decides whether the list is cleared.
     */
    private boolean needReset;

    /**
     * Field defaults, with "9" as the value sent for the variety and for each flag; onCreate then
     * overwrites the index and date fields from the intent extras.
     */
    public DealQueryResultActivity() {
        dealList = new ArrayList();
        accCommodityIndex = CommodityCodes.sectorCodes[0];
        productIndex = "9";
        productName = "";
        entrTypeIndex = "";
        statusIndex = "";
        entrType = "9";
        ocFlag = "9";
        lsFlag = "9";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_list_refresh_panel);
        initTitle();
        initViews();
        // The extras must be in the fields before any request is built, because doTransfer reads
        // the fields and not the intent.
        launchIntent = getIntent();
        accCommodityIndex = launchIntent.getStringExtra("accCommodityIndex");
        productIndex = launchIntent.getStringExtra("productIndex");
        productName = launchIntent.getStringExtra("productName");
        entrTypeIndex = launchIntent.getStringExtra("entrTypeIndex");
        statusIndex = launchIntent.getStringExtra("statusIndex");
        startDate = launchIntent.getStringExtra("start_date");
        endDate = launchIntent.getStringExtra("end_date");
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.acd_binding_order_check), false, true);
    }

    private void initViews() {
        listContainer = (LinearLayout) findViewById(R.id.list_container);
        refreshView = (PullToRefreshView) findViewById(R.id.comm_list_panel_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onStartConn() {
        // needReset is stored when a request is sent; a reset request clears the list here. Other
        // pages stack up in dealList in the order they arrive.
        dealConnListener = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (needReset) {
                    dealList.clear();
                }

                // When SUCCESS is false the server error goes to handleDefaultErr, yet the list is
                // still redrawn and doAfter200 gets false.
                boolean bool = json.getBoolean("SUCCESS");
                if (bool) {
                    totalPageNum = json.getString("TOT_PAGE_NUM");
                    curPageNo = json.getString("CUR_PAGE_NO");

                    String totalNum = json.getString("TOTAL_NUM");
                    // An empty or non-positive TOTAL_NUM shows the empty-result dialog and returns
                    // before renderDeals, so the rows on screen stay as they were.
                    if (AppHelper.isNullOrEmpty(totalNum) || (Integer.parseInt(totalNum) <= 0)) {
                        CommodityFormatter.showErrorDialog(DealQueryResultActivity.this.mContext.getString(R.string.ccb_result_body_empty));
                        doAfter200(false);
                        return;
                    }

                    JSONArray jsonArray = json.getJSONArray("Array_MCT505");

                    // An empty array adds no deals, but the list is still redrawn below.
                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject temp = (JSONObject) jsonArray.get(i);
                            DealQueryInfo deal = new DealQueryInfo();
                            deal.matchId = temp.getString("MATCH_ID");
                            deal.varietyCode = temp.getString("VARIETY_CODE");
                            deal.varietyName = temp.getString("VARIETY_NAME");
                            deal.entrType = temp.getString("ENTR_TYPE");
                            deal.ocFlag = temp.getString("OC_FLAG");
                            deal.lsFlag = temp.getString("LS_FLAG");
                            deal.plFlag = temp.getString("PL_FLAG");
                            deal.swapTransType = temp.getString("SWAP_TRANS_TYPE");
                            deal.swapType = temp.getString("SWAP_TYPE");
                            deal.swapReturnBal = temp.getString("SWAP_RETURN_BAL");
                            deal.bankDiscountSpread = temp.getString("BANK_DISCOUNT_SPREAD");
                            deal.swapSpread = temp.getString("SWAP_SPREAD");
                            deal.entrPrice = temp.getString("MCTS_ENTR_PRICE");
                            deal.entrAmount = temp.getString("MCTS_ENTR_AMOUT");
                            deal.weightUnit = temp.getString("WEIGHT_UNIT");
                            deal.dealBal = temp.getString("DEAL_BAL");
                            deal.matchPrice = temp.getString("MCTS_MATCH_PRICE");
                            deal.matchTime = temp.getString("MATCH_TIME");

                            // The currency unit comes from the variety code; renderDeals puts it
                            // between the price and the weight unit.
                            deal.unit = CommodityFormatter.getCurrencyUnitOf(deal.varietyCode);
                            // the same deal under the names the detail page reads
                            deal.productName = deal.varietyName;
                            deal.marketCode = deal.lsFlag;
                            deal.contractCode = deal.ocFlag;
                            // An empty or null PL_FLAG is replaced by "C".
                            deal.orderType = AppHelper.isNullOrEmpty(deal.plFlag) ? "C" : deal.plFlag;
                            deal.tradeMode = deal.entrType;
                            deal.volume = deal.entrAmount;
                            deal.openPrice = deal.entrPrice;
                            deal.marketPrice = deal.matchPrice;
                            deal.amount = deal.dealBal;
                            deal.quantityUnit = deal.weightUnit;
                            deal.currencyUnit = deal.unit;
                            deal.transferType = deal.swapType;
                            deal.transferWay = deal.swapTransType;
                            deal.transferLimit = deal.swapReturnBal;
                            deal.withdrawQty = deal.swapSpread;

                            dealList.add(deal);
                        }
                    }
                } else {
                    handleDefaultErr(json);
                }
                // Rows are rebuilt before doAfter200 runs. On a failed reply they come from
                // whatever dealList still holds.
                renderDeals();

                doAfter200(bool);
            }
        };
        // The first page is 1. The inquireNum argument is not used by requestDeals; the page size
        // sent is always "10".
        requestDeals("1", "0", startDate, endDate, true);
    }

    /**
     * Nothing is sent from here: the request is built inside doTransfer, which runs when the
     * pending transfer is carried out. inquireNum is ignored.
     */
    private void requestDeals(final String curPage, final String inquireNum, final String start_date, final String end_date, final boolean needReset) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                // The filters are resolved at send time, so they always reflect the current
                // entrTypeIndex and statusIndex.
                applyEntrType(entrTypeIndex);
                applyStatusIndex(statusIndex);
                // Copies the argument to the field the reply handler checks; a reply that arrives
                // after a later request was sent sees that later request's value.
                DealQueryResultActivity.this.needReset = needReset;

                HashMap params = new HashMap<>();
                params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                params.put("TXCODE", "SJ8031");
                params.put("ACCT_NO", CcbApplication.jsonResults().getAccountNo());
                params.put("MERCHANDISE_CODE", accCommodityIndex);
                params.put("VARIETY_CODE", productIndex);
                params.put("ENTR_TYPE", entrType);
                params.put("OC_FLAG", ocFlag);
                params.put("LS_FLAG", lsFlag);
                params.put("MATCH_START_DATE", start_date);
                params.put("MATCH_END_DATE", end_date);
                params.put("CUR_PAGE_NO", curPage);
                params.put("INQUIRE_NUM", "10");
                AnnuitySmsHelper.sendRequest(DealQueryResultActivity.this, dealConnListener, params, true,
                        AnnuityUrls.url);
            }
        });
        // The dates are recorded at once, before doTransfer has run, so a page request made before
        // the reply uses this range.
        queryStartDate = start_date;
        queryEndDate = end_date;
    }

    /**
     * Clears the container and inflates one row per deal. Every call redraws the full list, old
     * pages included.
     */
    private void renderDeals() {
        listContainer.removeAllViews();
        for (int i = 0; i < dealList.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.acd_binding_query_item_layout, null);
            // The index stored as the view id is how the click handler finds this row's deal.
            item.setId(i);
            TextView tvTime = (TextView) item.findViewById(R.id.tv_item_time);
            TextView tvVarietyType = (TextView) item.findViewById(R.id.tv_item_variety_type);
            TextView tvPrice = (TextView) item.findViewById(R.id.tv_item_price);
            TextView tvOrderType = (TextView) item.findViewById(R.id.tv_item_direction);
            TextView tvVolume = (TextView) item.findViewById(R.id.tv_item_volume);
            TextView tvOrderSource = (TextView) item.findViewById(R.id.tv_item_order_source);
            View divider = item.findViewById(R.id.item_inner_divider);

            DealQueryInfo deal = dealList.get(i);
            tvTime.setText(deal.matchTime);
            tvVarietyType.setText(deal.varietyName);
            // Shows price, currency unit, "/" and weight unit; a matchPrice of "450" with unit U
            // and weight unit W gives "450U/W".
            tvPrice.setText(deal.matchPrice + deal.unit + "/" + deal.weightUnit);
            tvOrderType.setText(formatDirection(deal.lsFlag, deal.ocFlag));
            tvVolume.setText(deal.entrAmount + deal.weightUnit);
            tvOrderSource.setText(formatDealType(deal.entrType));

            // Only the last row hides its divider: with 3 deals, i = 2 is the one.
            if (i >= dealList.size() - 1) {
                divider.setVisibility(View.GONE);
            }

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DealQueryDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The deal is looked up through the tapped view's id and sent as "info" inside
                    // the "bundle" extra.
                    bundle.putSerializable("info", (Serializable) dealList.get(v.getId()));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            });
            listContainer.addView(item, ViewLayoutParams.layoutParams);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The pull animation ends first, whether or not a page is requested.
        refreshView.onHeaderRefreshComplete();
        if ((!BtwapUtils.isEmpty(curPageNo)) && (!BtwapUtils.isEmpty(totalPageNum)) && (curPageNo != null) && (totalPageNum != null)
                && (Integer.parseInt(curPageNo) < Integer.parseInt(totalPageNum))) {
            // Asks for the page after the current one and keeps the list: with curPageNo "2" and
            // totalPageNum "5" it asks for "3". When the two are equal nothing is sent.
            requestDeals((Integer.parseInt(curPageNo) + 1) + "", "1", queryStartDate, queryEndDate, false);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Closes the footer animation; no page is requested from this gesture.
        refreshView.onFooterRefreshComplete();
    }

    // Maps the selected entrust type index to its request code
    private void applyEntrType(final String entrTypeIndex) {
        // Index 0 gives "9" and 1 to 7 each give one letter code. Any other number leaves entrType
        // as it was.
        switch (Integer.parseInt(entrTypeIndex)) {
            case 0:
                entrType = "9";
                break;
            case 1:
                entrType = "R";
                break;
            case 2:
                entrType = "G";
                break;
            case 3:
                entrType = "B";
                break;
            case 4:
                entrType = "A";
                break;
            case 5:
                entrType = "F";
                break;
            case 6:
                entrType = "W";
                break;
            case 7:
                entrType = "S";
                break;
            default:
                break;
        }
    }

    /**
     * Sets both flags together: 1 is O/L, 2 is C/L, 3 is O/S and 4 is C/S. Any other index leaves
     * the flags as they were, so they stay "9" unless changed before.
     */
    protected void applyStatusIndex(final String statusIndex) {
        switch (Integer.parseInt(statusIndex)) {
            case 1:
                ocFlag = "O";
                lsFlag = "L";
                break;
            case 2:
                ocFlag = "C";
                lsFlag = "L";
                break;
            case 3:
                ocFlag = "O";
                lsFlag = "S";
                break;
            case 4:
                ocFlag = "C";
                lsFlag = "S";
                break;
            default:
                break;
        }
    }

    /**
     * The label depends only on "L" and "O": any other lsFlag, null included, gives the short
     * label, and any other ocFlag gives the close label. For example ("L", "C") gives the long
     * label followed by the close label.
     */
    private String formatDirection(String lsFlag, String ocFlag) {
        return ("L".equals(lsFlag) ? "多头" : "空头") +
                ("O".equals(ocFlag) ? "开仓" : "平仓");
    }

    private String formatDealType(String entrType) {
        // Each of the seven codes R, G, B, A, F, W and S has its own label; any other code shows
        // an empty string.
        return entrType.equals("R") ? "实时" : entrType.equals("G") ? "普通" : entrType.equals("B") ? "双向" : entrType.equals("A") ? "追加" : entrType.equals("F") ? "强平" : entrType.equals("W") ? "转期" : entrType.equals("S") ? "结算" : "";
    }
}
