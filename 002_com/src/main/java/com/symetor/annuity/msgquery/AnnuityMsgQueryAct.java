/*
 * Shows an annuity plan's information in two tabs, a detail list and a monthly summary, and opens
 * the account or investment detail screens from them. initViews reads the plan identifiers from
 * the intent into fields that both requests and every forwarding click reuse. onStartConn sends
 * the SJYL07 list request, and listCallback fills the total and the list adapter. The summary tab
 * loads lazily: its first click sends SJYL10, monthlyCallback caches the rows in planItems and
 * renderPlanItems builds one view per row. showListTab and showSummaryTab switch between the two
 * containers.
 */
package com.symetor.annuity.msgquery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.annuity.detail.AnnuityAccDetailAct;
import com.symetor.annuity.detail.AnnuityInvestmentDetailAct;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnuityMsgQueryAct extends CcbBaseAct {

    /**
     * Each tab owns a button and a container; showListTab and showSummaryTab swap which container
     * is visible and which button looks active.
     */
    private Button listTabButton = null;
    private LinearLayout listContainer = null;
    private TextView totalBalanceView = null;
    private ListView planListView = null;
    private TextView detailLink = null;

    private Button summaryTabButton = null;
    private LinearLayout summaryContainer = null;
    private TextView unitNameView = null;
    private TextView planNameView = null;
    private LinearLayout planItemsContainer = null;

    /**
     * Monthly summary rows from the SJYL10 reply; it stays null until a reply with a non-zero
     * record count arrives, and the summary button uses null to decide whether to query.
     */
    private ArrayList<JSONObject> planItems = null;

    private String accCstNo = null;
    private String bsPlId = null;
    private String planName = null;
    private String entpEcd = null;
    private String annuityBsnTpCd = null;

    private String pdTypeName = null;
    private String unitCstName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.annuity_mst_query_act);
        super.useDefaultTitle("信息查询", false, true);

        initViews();

    }

    private void initViews() {
        Intent intent = getIntent();
        // The customer number comes from the application-wide results, not from the Acc_Cst_No
        // extra the previous screen put into the intent.
        accCstNo = CcbApplication.jsonResults().getAccCstNo();
        bsPlId = intent.getStringExtra("BsPl_ID");
        planName = intent.getStringExtra("Anuty_EpA_Pln_Nm");
        entpEcd = intent.getStringExtra("Entp_ECD");
        annuityBsnTpCd = intent.getStringExtra("Anuty_Bsn_TpCd");
        pdTypeName = intent.getStringExtra("PD_Tp_Nm");
        unitCstName = intent.getStringExtra("Unit_Cst_Nm");

        listContainer = (LinearLayout) findViewById(R.id.investment_query_tab02_list_container);
        totalBalanceView = (TextView) findViewById(R.id.total_balance);

        planListView = (ListView) findViewById(R.id.investment_list);

        listTabButton = (Button) findViewById(R.id.investmentlist_btn);
        listTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListTab();
            }
        });

        detailLink = (TextView) findViewById(R.id.select_detail);
        detailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnuityMsgQueryAct.this, AnnuityAccDetailAct.class);
                intent.putExtra("Acc_Cst_No", accCstNo);
                intent.putExtra("BsPl_ID", bsPlId);
                intent.putExtra("Anuty_EpA_Pln_Nm", planName);
                intent.putExtra("Entp_ECD", entpEcd);
                intent.putExtra("PD_Tp_Nm", pdTypeName);
                intent.putExtra("Unit_Cst_Nm", unitCstName);
                startActivity(intent);
            }
        });

        summaryTabButton = (Button) findViewById(R.id.investmentsummary_btn);
        summaryContainer = (LinearLayout) findViewById(R.id.investment_query_tab02_summary_container);
        planItemsContainer = (LinearLayout) findViewById(R.id.summary_data_container);

        planNameView = (TextView) findViewById(R.id.bank_plan_name);
        // Reads the extras again instead of the planName and unitCstName fields just set, which
        // hold the same values.
        planNameView.setText(getIntent().getStringExtra("Anuty_EpA_Pln_Nm"));
        unitNameView = (TextView) findViewById(R.id.belong_enterprise);
        unitNameView.setText(getIntent().getStringExtra("Unit_Cst_Nm"));
        summaryTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click sends the monthly query and its callback shows the tab; later
                // clicks only switch tabs using the cached rows. When the reply has zero records,
                // planItems stays null, so each click queries again.
                if (planItems == null) {
                    queryMonthlyRecords();
                } else {
                    showSummaryTab();
                }

            }
        });

    }


    /**
     * 本月概要查询
     */
    private void queryMonthlyRecords() {
        // The request is built and sent inside doTransfer of the listener handed to
        // AnnuitySmsHelper, not directly in this method.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                String requestUrl = AnnuityUrls.url;
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("TXCODE", "SJYL10");
                parameters.put("Chnl_TpCd", "0006");
                parameters.put("Acc_Cst_No",accCstNo);
                parameters.put("BsPl_ID",bsPlId);
                parameters.put("Anuty_EpA_Pln_Nm",planName);
                parameters.put("Entp_ECD",entpEcd);
                // java.sql.Date.toString gives yyyy-mm-dd, so splitting on "-" yields the year at
                // index 0 and the zero-padded month at index 1.
                String today = new Date(new java.util.Date().getTime()).toString();
                parameters.put("Yr_YYYY", today.split("-")[0]);
                parameters.put("Mo_MO", today.split("-")[1]);
                parameters.put("PROCESS_FLAG", "1");
                parameters.put("PAGE_JUMP", "");
                parameters.put("REC_IN_PAGE", "");
                AnnuitySmsHelper.sendRequest(AnnuityMsgQueryAct.this, monthlyCallback, parameters, true, requestUrl);
            }
        });
    }

    private EbsBaseHandler monthlyCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // A false SUCCESS goes to the shared error handler and the tab is not switched.
            if (json.getBoolean("SUCCESS")) {
                // The count is compared as the string "0"; in that case the empty placeholder is
                // shown and planItems is left as it was.
                if ("0".equals(json.getString("Tot_Rcrd_Num"))) { // 无记录
                    findViewById(R.id.investment_query_tab02_summary_data_null).setVisibility(View.VISIBLE);
                    planItemsContainer.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.investment_query_tab02_summary_data_null).setVisibility(View.GONE);
                    planItemsContainer.setVisibility(View.VISIBLE);
                    // Each reply with records replaces planItems with a fresh list copied from
                    // PLAN_GROUP before the rows are rendered.
                    JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                    planItems = new ArrayList<JSONObject>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        planItems.add(jsonArray.getJSONObject(i));
                    }
                    renderPlanItems();
                }
                // Reached from both branches, so a successful reply always ends with the summary
                // tab showing.
                showSummaryTab();
            } else {
                handleDefaultErr(json);
            }
        }

    };

    /**
     * 账户明细的网络请求
     */
    @Override
    public void onStartConn() {

        // Requests the first page of the account detail list, ten records per page, through the
        // same pending-transfer helper as the monthly query.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                String url = AnnuityUrls.url;
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("TXCODE", "SJYL07");
                parameters.put("Chnl_TpCd", "0006");
                parameters.put("Acc_Cst_No", accCstNo);
                parameters.put("BsPl_ID", bsPlId);
                parameters.put("Anuty_EpA_Pln_Nm", planName);
                parameters.put("Entp_ECD", entpEcd);
                parameters.put("PAGE_JUMP", "1");
                parameters.put("REC_IN_PAGE", "10");
                parameters.put("PROCESS_FLAG", "1");
                AnnuitySmsHelper.sendRequest(AnnuityMsgQueryAct.this, listCallback, parameters, true, url);
            }
        });

    }

    private EbsBaseHandler listCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean suc = json.getBoolean("SUCCESS");
            if (suc) {
                String totalBal = json.getString("Tot_Bal");
                // The total is formatted as money but, unlike on the previous screen, shown
                // without a currency unit.
                totalBalanceView.setText(AppHelper.formatMoney(totalBal));
                JSONArray jsonArray = json.getJSONArray("PLAN_GROUP");
                planListView.setAdapter(new PlanDetailAdapter(AnnuityMsgQueryAct.this, jsonArray));
            } else {
                handleDefaultErr(json);
            }

            // Called with the SUCCESS flag on both branches.
            doAfter200(suc);
        }
    };

    /**
     * 显示明细
     */
    private void showListTab() {
        // The active tab gets the tab_02 background with black text and the inactive one gets
        // tab_03 with white text; showSummaryTab mirrors this.
        listTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
        summaryTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
        listTabButton.setTextColor(Color.BLACK);
        summaryTabButton.setTextColor(Color.WHITE);
        listContainer.setVisibility(View.VISIBLE);
        summaryContainer.setVisibility(View.GONE);
    }

    /**
     * 显示概要
     */
    private void showSummaryTab() {
        listTabButton.setBackgroundResource(R.drawable.myfavor_tab_03);
        summaryTabButton.setBackgroundResource(R.drawable.myfavor_tab_02);
        listTabButton.setTextColor(Color.WHITE);
        summaryTabButton.setTextColor(Color.BLACK);
        listContainer.setVisibility(View.GONE);
        summaryContainer.setVisibility(View.VISIBLE);
    }

    private void renderPlanItems() {
        // Clearing first means a repeated render replaces the rows instead of appending to them.
        planItemsContainer.removeAllViews();
        for (int i = 0; i < planItems.size(); i++) {
            // A final copy of i, so the click listener reads the row it was created for.
            final int index = i;
            View itemView = LayoutInflater.from(this).inflate(R.layout.mst_faqi_bank_summary_data_item, null);

            TextView investmentNameView = (TextView) itemView.findViewById(R.id.bank_investment_name);
            TextView accountBalanceView = (TextView) itemView.findViewById(R.id.account_balance);
            TextView frozenBalanceView = (TextView) itemView.findViewById(R.id.freeze_money);
            TextView currencyUnitPrieceVIew = (TextView) itemView.findViewById(R.id.currency_unit_price);
            TextView updateDateView = (TextView) itemView.findViewById(R.id.update_data);
            TextView buttonView = (TextView) itemView.findViewById(R.id.bank_plan_detail_btn);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AnnuityMsgQueryAct.this, AnnuityInvestmentDetailAct.class);
                    try {
                        intent.putExtra("Acc_Cst_No", accCstNo);
                        intent.putExtra("Anuty_EpA_Pln_Nm", planName);
                        intent.putExtra("PD_Tp_Nm", pdTypeName);
                        intent.putExtra("Unit_Cst_Nm", unitCstName);
                        intent.putExtra("BsPl_ID", bsPlId);
                        intent.putExtra("Entp_ECD", entpEcd);
                        // If IvsPrf_ID is missing, the error is only logged and the activity still
                        // starts with the extras put before it.
                        intent.putExtra("IvsPrf_ID", planItems.get(index).getString("IvsPrf_ID"));
                    } catch (JSONException e) {
                        Logger.error(e.toString());
                    }
                    startActivity(intent);
                }
            });
            LinearLayout oneLine = (LinearLayout) itemView.findViewById(R.id.bank_plan_name_line);
            LinearLayout twoLine = (LinearLayout) itemView.findViewById(R.id.account_banlance_and_frozen_balance_line);
            LinearLayout threeLine = (LinearLayout) itemView.findViewById(R.id.currency_unit_price_line);
            try {
                // Rounded backgrounds mark the first row's top line and the last row's second
                // line; with a single item, the same row gets both.
                if (i == 0) {
                    oneLine.setBackgroundResource(R.drawable.annuity_investment_query_gray_round);
                }

                if (i == planItems.size() - 1) { // 最后一行
                    twoLine.setBackgroundResource(R.drawable.annuity_investment_query_white_round);
                }

                // Business type codes 0 and 1 fill every field, with Bal and Lot formatted as
                // money. Code 2 hides the currency unit price line and sets only the name, unit
                // net value and date. Any other code leaves the texts as inflated. Dates such as
                // yyyy-mm-dd are shown as yyyy/mm/dd.
                if ("0".equals(annuityBsnTpCd) || "1".equals(annuityBsnTpCd)) {
                    investmentNameView.setText(planItems.get(i).getString("IvsPrf_Nm"));
                    accountBalanceView.setText(AppHelper.formatMoney(planItems.get(i).getString("Bal")));
                    frozenBalanceView.setText(AppHelper.formatMoney(planItems.get(i).getString("Lot")));
                    currencyUnitPrieceVIew.setText(planItems.get(i).getString("Unit_NetVal"));
                    updateDateView.setText(planItems.get(i).getString("NetVal_Dt").replace("-", "/"));
                } else if ("2".equals(annuityBsnTpCd)) {
                    investmentNameView.setText(planItems.get(i).getString("IvsPrf_Nm"));

                    threeLine.setVisibility(View.GONE);

                    currencyUnitPrieceVIew.setText(planItems.get(i).getString("Unit_NetVal"));
                    updateDateView.setText(planItems.get(i).getString("NetVal_Dt").replace("-", "/"));
                }
            } catch (JSONException e) {
                Logger.error(e.toString());
            }

            planItemsContainer.addView(itemView, ViewLayoutParams.defaultParams);
        }

    }


}
