/*
 * Lets the user choose a date range and send a pending-order or trade query, depending on the
 * "type" extra: "1" means trades, and any other value means pending orders. A five-option picker
 * writes the chosen label into rangeLabel. Choosing "自定义" shows the date fields, which the
 * calendar screen fills through onResult. On query, the label text selects the transaction code
 * and whether a qryFlag and dates are added. The request and extra maps are then passed with a
 * decoded StringTable flag to MenuAction.openWebPage.
 */
package com.symetor.foreign.accmetals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginCalendarAct;
import com.symetor.menu.MenuAction;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 贵金属_挂单/成交查询页
 * <p>
 * 挂单type=0
 * 成交type=1
 */
public class AccMetalsOrderQueryAct extends CcbBaseAct implements View.OnClickListener {

    /**
     * At query time this label's text is the only record of the selected range, so the picker
     * labels and the strings compared in onClick must match.
     */
    private TextView rangeLabel = null;
    private EditText startDateInput = null;
    private EditText endDateInput = null;
    private TransferSelector dateRangePicker = null;
    /**
     * "1" selects trade queries. null or any other value selects pending-order queries.
     */
    private String queryType = null;
    /**
     * Rebuilt on each query press, so values from an earlier query never carry over.
     */
    private HashMap<String, String> extraParams = null;
    private HashMap<String, String> requestParams = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_foreign_accmetals_order_query);
        initViews();
    }

    private void initViews() {
        queryType = BtwapUtils.getStringExtra(this, "type");
        // The title and the later choice of request both depend on queryType alone.
        if ("1".equals(queryType)) {
            super.useDefaultTitle("成交查询", false, true);
        } else {
            super.useDefaultTitle("挂单查询", false, true);
        }

        this.rangeLabel = (TextView) findViewById(R.id.tv_range);
        this.startDateInput = (EditText) findViewById(R.id.et_start_date);
        this.endDateInput = (EditText) findViewById(R.id.et_end_date);
        TextAlignHelper.applyAlignment(this);

        this.dateRangePicker = new TransferSelector(false);
        this.dateRangePicker.setData(buildDateRangeOptions(), null);
        this.dateRangePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String valueStr, Object data) {
                // Only "自定义" shows the custom date inputs. Picking any preset hides them again,
                // but any dates already entered stay in the fields.
                if ("自定义".equals(valueStr)) {
                    findViewById(R.id.ll_query_input).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_query_input).setVisibility(View.GONE);
                }

                rangeLabel.setText(valueStr);
            }
        });
        // Preselects the first option, "当日", as the starting range.
        this.dateRangePicker.selectPosition(0);
    }

    private List<String> buildDateRangeOptions() {
        // The strings here are compared word for word in onClick and in the picker listener, so
        // renaming one breaks that match. Their order gives picker positions 0 to 4.
        List<String> data = Collections.synchronizedList(new LinkedList<String>());
        data.add("当日");
        data.add("七天");
        data.add("一个月");
        data.add("三个月");
        data.add("自定义");
        return data;
    }

    @Override
    public void onResult(Object params) {
        if (params != null) {
            Intent intent = (Intent) params;
            if (intent != null && intent.getExtras() != null) {
                String chiceDate = intent.getExtras().getString("choiceDate");
                String indexDate = intent.getExtras().getString("date");
                if ("startDate".equals(chiceDate)) {
                    startDateInput.setText(indexDate);
                } else if ("endDate".equals(chiceDate)) {
                    endDateInput.setText(indexDate);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_range: {
                // Opens the range picker anchored to the label it updates.
                dateRangePicker.show(this, rangeLabel);
            }
            break;
            case R.id.ll_start_date: {
                // The choiceDate marker tells the calendar screen which field a picked date
                // belongs to, and onResult reads it back.
                Intent intent = new Intent(mContext, NobleMetalMarginCalendarAct.class);
                intent.putExtra("choiceDate", "startDate");
                startActivity(intent);
            }
            break;
            case R.id.ll_end_date: {
                Intent intent = new Intent(mContext, NobleMetalMarginCalendarAct.class);
                intent.putExtra("choiceDate", "endDate");
                startActivity(intent);
            }
            break;
            case R.id.btn_query: {
                String selectedMode = rangeLabel.getText().toString();
                // For presets these placeholder dates are still sent. For example, choosing "七天"
                // for trades sends qryFlag 7 with START_DATE and END_DATE both set to 19000101.
                String startDate = "19000101";
                String endDate = "19000101";

                if ("自定义".equals(selectedMode)) {
                    startDate = startDateInput.getText().toString();
                    endDate = endDateInput.getText().toString();
                    // Only custom dates are checked, and only for being empty. The start date is
                    // checked first, so when both fields are empty only the start-date warning
                    // appears.
                    if (AppHelper.isNullOrEmpty(startDate)) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null,
                                mContext.getResources().getDrawable(R.drawable.warning),
                                "开始时间不能为空", null, null,
                                RequestHelper.getString2(R.string.affirm), new DialogUtil.DialogButtonListener() {

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                });
                        // This break leaves the switch, so no request is built or sent.
                        break;
                    } else if (AppHelper.isNullOrEmpty(endDate)) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null,
                                mContext.getResources().getDrawable(R.drawable.warning),
                                "结束时间不能为空", null, null,
                                RequestHelper.getString2(R.string.affirm), new DialogUtil.DialogButtonListener() {

                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                });
                        break;
                    }
                }

                // Trade query: the fund id goes under FUNDID, and dates use START_DATE and
                // END_DATE.
                if ("1".equals(queryType)) {
                    // 成交
                    requestParams = new HashMap<>();
                    requestParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
                    requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                    requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbsKey());
                    requestParams.put("FUNDTYPE", "2");
                    requestParams.put("PAGE_FLAGE", "0");

                    extraParams = new HashMap<>();
                    extraParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
                    extraParams.put("FUNDTYPE", "2");
                    extraParams.put("BRANCHCODE", CcbApplication.jsonResults().getBranchId());
                    extraParams.put("BONDFLAG", CcbApplication.jsonResults().getBondFlag());
                    extraParams.put("TODAY", CcbApplication.jsonResults().getToday());
                    extraParams.put("MONTHONE", CcbApplication.jsonResults().getMonthOne());
                    extraParams.put("YESTERDAY", CcbApplication.jsonResults().getYesterday());
                    extraParams.put("FUNDQUERYSTART", CcbApplication.jsonResults().getFundQueryStart());
                    extraParams.put("fundViewFlag", CcbApplication.jsonResults().getFundViewFlag());
                    extraParams.put("FUNDBRANCHID", CcbApplication.jsonResults().getFundBranchId());

                    // "当日" uses SFC431 and sends no dates or qryFlag. Every other choice uses
                    // SFC430 with dates.
                    if ("当日".equals(selectedMode)) {
                        requestParams.put("TXCODE", "SFC431");
                    } else {
                        // "自定义" matches none of these, so a custom query sends only the entered
                        // dates and no qryFlag.
                        if ("七天".equals(selectedMode)) {
                            requestParams.put("qryFlag", "7");
                            extraParams.put("qryFlag", "7");
                        } else if ("一个月".equals(selectedMode)) {
                            requestParams.put("qryFlag", "30");
                            extraParams.put("qryFlag", "30");
                        } else if ("三个月".equals(selectedMode)) {
                            requestParams.put("qryFlag", "90");
                            extraParams.put("qryFlag", "90");
                        }

                        requestParams.put("TXCODE", "SFC430");
                        requestParams.put("START_DATE", startDate);
                        requestParams.put("END_DATE", endDate);

                        extraParams.put("START_DATE", startDate);
                        extraParams.put("END_DATE", endDate);
                    }
                } else {
                    // 挂单
                    requestParams = new HashMap<>();
                    // Pending-order query: the fund id is sent as TRD_CRD_NUM, with a line count
                    // of 10 and different date keys.
                    requestParams.put("TRD_CRD_NUM", CcbApplication.jsonResults().getFundId());
                    requestParams.put("SECURITY_TYPE", "2");
                    requestParams.put("QUERY_LINE_COUNT", "10");
                    requestParams.put("MBSKEY", CcbApplication.jsonResults().getMbsKey());
                    requestParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());

                    extraParams = new HashMap<>();
                    extraParams.put("TRD_CRD_NUM", CcbApplication.jsonResults().getFundId());
                    extraParams.put("SECURITY_TYPE", "2");
                    extraParams.put("QUERY_LINE_COUNT", "10");
                    extraParams.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                    extraParams.put("FUNDID", CcbApplication.jsonResults().getFundId());
                    extraParams.put("BRANCHCODE", CcbApplication.jsonResults().getBranchId());
                    extraParams.put("BONDFLAG", CcbApplication.jsonResults().getBondFlag());
                    extraParams.put("TODAY", CcbApplication.jsonResults().getToday());
                    extraParams.put("MONTHONE", CcbApplication.jsonResults().getMonthOne());
                    extraParams.put("YESTERDAY", CcbApplication.jsonResults().getYesterday());
                    extraParams.put("FUNDQUERYSTART", CcbApplication.jsonResults().getFundQueryStart());
                    extraParams.put("fundViewFlag", CcbApplication.jsonResults().getFundViewFlag());
                    extraParams.put("FUNDBRANCHID", CcbApplication.jsonResults().getFundBranchId());

                    // "当日" uses SFC004 and sends no dates. The other ranges use SFC005 with
                    // BEG_DAT and END_DAT.
                    if ("当日".equals(selectedMode)) {
                        requestParams.put("TXCODE", "SFC004");
                    } else {
                        if ("七天".equals(selectedMode)) {
                            requestParams.put("qryFlag", "7");
                            extraParams.put("qryFlag", "7");
                        } else if ("一个月".equals(selectedMode)) {
                            requestParams.put("qryFlag", "30");
                            extraParams.put("qryFlag", "30");
                        } else if ("三个月".equals(selectedMode)) {
                            requestParams.put("qryFlag", "90");
                            extraParams.put("qryFlag", "90");
                        }
                        requestParams.put("TXCODE", "SFC005");
                        requestParams.put("BEG_DAT", startDate);
                        requestParams.put("END_DAT", endDate);

                        extraParams.put("BEG_DAT", startDate);
                        extraParams.put("END_DAT", endDate);
                    }
                }

                // Uses the same decoded flag as the web-request entries in AccMetalsListAct and
                // passes both maps built above.
                MenuAction.openWebPage(mContext, StringTable.decode(StringTable.encodedTable2), requestParams, extraParams);
            }
            break;
        }
    }

}
