/*
 * Shows one credit card bill for an account and currency, either the issued bill (Tag 0) or the
 * not-yet-issued one (Tag 1), and lists its detail records. onCreate reads the account, currency,
 * query number, Tag and branch code from the Intent extras. onStartConn sends the first request,
 * and its handler fills the header fields, shows or hides layout rows by tagType and appends
 * records to billItems. A header pull calls loadNextPage while nextFlag is "1"; it sends back the
 * position values from the previous response, appends more records and redraws the list. billItems
 * only grows, and renderBillList rebuilds billListLayout from all of it each time.
 */
package com.symetor.myacc.card;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.myacc.cardapply.CardApplyActivity;
import com.symetor.myacc.details.view.PullToRefreshView;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询已出账单和未出账单
 */
public class CardQueryIsOkActivity extends CcbBaseAct implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * 账号
     */
    private String accNo;

    /**
     * 币种
     */
    private String curType;

    /**
     * Comes from the queryNum extra and is sent unchanged in the Tag 0 first-page and paging
     * requests.
     */
    private String queryNum;

    /**
     * 币种描述
     */
    private String curDesc;

    /**
     * 账单日
     */
    private String billDate;

    /**
     * 到期还款日
     */
    private String endPayDate;

    /**
     * 本期应还金额
     */
    private String currPay;

    /**
     * 本期账单金额
     */
    private String currAllPay;

    /**
     * Read from the issued-bill response and shown in leashPayText through AppHelper.formatMoney.
     */
    private String leashPayCash;

    /**
     * 利率
     */
    private String rate;

    /**
     * 比较标志
     */
    private String compareFlag;

    /**
     * 是否有上一页
     */
    private String lastFlag;

    /**
     * 是否有下一页
     */
    private String nextFlag;

    /**
     * 定位串
     */
    private String astrCode;

    /**
     * 关键值
     */
    private String keyWord;

    /**
     * 记录数
     */
    private String recordCount;

    /**
     * 页码
     */
    private int pageIndex = 1;

    /**
     * 标记 0:已出账单 1：未出账单
     */
    private int tagType;

    /**
     * 分行代码
     */
    private String branchCode;

    /**
     * 明细布局
     */
    private LinearLayout detailRow1, detailRow2, detailRow3, detailRow4, detailRow5, detailRow6, detailRow7, detailRow8, detailRow9, detailRow10, detailRow11, detailRow12;

    /**
     * 汇总布局
     */
    private LinearLayout summaryRow1, summaryRow2, summaryRow3, pageRow1, pageRow2, pageRow3;

    /**
     * 账单明细记录列表
     */
    private ArrayList<JSONObject> billItems = new ArrayList<JSONObject>();

    /**
     * 账号，币种描述
     */
    private TextView accNoText, curDescText;

    /**
     * 六项明细
     */
    private TextView billDateText, endPayDateText, currPayText, currAllPayText, leashPayText, rateText;

    /**
     * 明细列表
     */
    private LinearLayout billListLayout;

    /**
     * 提示布局
     */
    private LinearLayout compareHintLayout;

    /**
     * Header texts of the summary rows, filled only for Tag 1 with the masked account number and
     * the currency description.
     */
    private TextView summaryTitleText, summaryDescText;

    /**
     * 申请按钮
     */
    private Button applyButton;

    /**
     * Pull-to-refresh container; this activity is both its header and its footer listener.
     */
    private PullToRefreshView refreshView;

    /**
     * Made visible when billItems is still empty after the first response.
     */
    private LinearLayout emptyTipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_queryisok);

        // getExtras() returns null when the Intent has no extras, so the caller must supply them
        // or the next line throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        accNo = bundle.getString("accNoCard");
        curType = bundle.getString("curType");
        queryNum = bundle.getString("queryNum");
        curDesc = bundle.getString("curDesc");
        // A missing Tag extra reads as 0 and selects the issued-bill path; a value other than 0 or
        // 1 leaves msg.body unset in onStartConn and fills neither set of rows.
        tagType = bundle.getInt("Tag");
        branchCode = bundle.getString("accBranchCode");

        initTitle();
        initViews();
    }

    /**
     * 发送请求
     */
    @Override
    public void onStartConn() {
        Logger.info(tag + " ::信用卡查询");
        RequestInfo msg = new RequestInfo();
        msg.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jobj) throws JSONException {
                JSONObject resultJson;
                // Same substring test as on the account screen: any "errCode" text anywhere in the
                // response counts as an error.
                boolean hasError = jobj.toString().contains("errCode");

                if (hasError) {
                    handleDefaultErr(jobj);
                } else {
                    // 没有错误，正常处理
                    resultJson = ((JSONObject) jobj.getJSONArray("response").get(0)).getJSONObject("result");
                    // Tag 0 needs every key from billDate through num; if one is missing,
                    // getString throws and the rest of the handler, including doAfter200, is
                    // skipped.
                    if (0 == tagType) {

                        billDate = resultJson.getString("billDate");
                        endPayDate = resultJson.getString("endPayDate");
                        currPay = resultJson.getString("currPay");
                        currAllPay = resultJson.getString("currAllPay");
                        leashPayCash = resultJson.getString("leashPayCash");
                        rate = resultJson.getString("rate");
                        compareFlag = resultJson.getString("compareFlag");
                        lastFlag = resultJson.getString("lastFlag");
                        nextFlag = resultJson.getString("nextFlag");
                        astrCode = resultJson.getString("astr");
                        recordCount = resultJson.getString("num");

                        // 已出账单
                        billDateText.setText(billDate);
                        endPayDateText.setText(endPayDate);
                        currPayText.setText(AppHelper.formatMoney(currPay));
                        currAllPayText.setText(AppHelper.formatMoney(currAllPay));
                        leashPayText.setText(AppHelper.formatMoney(leashPayCash));
                        // rate also goes through formatMoney, so it is shown in the same format as
                        // the amounts.
                        rateText.setText(AppHelper.formatMoney(rate));

                        // Tag 0 shows the detail rows and hides the summary rows; the Tag 1 branch
                        // does the reverse and also hides the page rows.
                        summaryRow1.setVisibility(View.GONE);
                        summaryRow2.setVisibility(View.GONE);
                        summaryRow3.setVisibility(View.GONE);

                        // Only the displayed text goes through AppHelper.maskMiddleDigits; the
                        // accNo field keeps the raw value for requests and the apply Intent.
                        accNoText.setText(AppHelper.maskMiddleDigits(accNo));
                        curDescText.setText(curDesc);

                        // 比较标志为1且币种为01时才显示提示框
                        if ("1".equals(compareFlag) && "01".equals(curType)) {
                            compareHintLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (1 == tagType) {
                        // The Tag 1 response has no bill header amounts, so billDate and
                        // currAllPay stay null, but it adds keyWord, which later paging requests
                        // send back.
                        lastFlag = resultJson.getString("lastFlag");
                        nextFlag = resultJson.getString("nextFlag");
                        keyWord = resultJson.getString("keyWord");
                        astrCode = resultJson.getString("astr");
                        recordCount = resultJson.getString("num");

                        detailRow1.setVisibility(View.GONE);
                        detailRow2.setVisibility(View.GONE);
                        detailRow3.setVisibility(View.GONE);
                        detailRow4.setVisibility(View.GONE);
                        detailRow5.setVisibility(View.GONE);
                        detailRow6.setVisibility(View.GONE);

                        detailRow7.setVisibility(View.GONE);
                        detailRow8.setVisibility(View.GONE);
                        detailRow9.setVisibility(View.GONE);
                        detailRow10.setVisibility(View.GONE);
                        detailRow11.setVisibility(View.GONE);
                        detailRow12.setVisibility(View.GONE);

                        pageRow1.setVisibility(View.GONE);
                        pageRow2.setVisibility(View.GONE);
                        pageRow3.setVisibility(View.GONE);

                        summaryRow1.setVisibility(View.VISIBLE);
                        summaryRow2.setVisibility(View.VISIBLE);
                        summaryRow3.setVisibility(View.VISIBLE);

                        summaryTitleText.setText(AppHelper.maskMiddleDigits(accNo));
                        summaryDescText.setText(curDesc);
                    }

                    // Any num other than exactly "0" counts as having records and needs a billList
                    // array; a missing billList throws.
                    if (!"0".equals(recordCount)) {
                        JSONArray itemArray = resultJson.getJSONArray("billList");

                        int arrayLength = itemArray.length();
                        for (int i = 0; i < arrayLength; i++) {
                            JSONObject obj = (JSONObject) itemArray.get(i);
                            billItems.add(obj);
                        }
                    } else {
                        // The message depends on tagType and stays empty for any other value.
                        String infor = "";
                        if (0 == tagType) {
                            infor = "本期已出账单无明细记录！";
                        } else if (1 == tagType) {
                            infor = "本期未出账单无明细记录！";
                        }
                        DialogUtil.showDialog(MainActivity.getInstance(), false, null, getResources().getDrawable(R.drawable.warning), infor, null, null, getResources().getString(R.string.btn_know), new DialogUtil.DialogButtonListener() {
                            @Override
                            public void onDialogButtonClicked(Dialog dialog) {
                                dialog.dismiss(); // 隐藏对话框
                            }
                        });

                        // Execution goes on after this branch, so the empty-tip layout below is
                        // shown and the doAfter200 call at the end of the handler also runs.
                        doAfter200(false);
                    }
                    // Records from this response are added after any billItems already held, and
                    // the whole list is drawn.
                    if (billItems.size() > 0 && !billItems.isEmpty()) {

                        renderBillList();
                    } else {
                        // When there are no items the no-record tip layout is shown.
                        emptyTipLayout.setVisibility(View.VISIBLE);
                    }
                }

                doAfter200(!hasError);
            }
        };

        msg.parserClass = CommonOperation.class.getName();
        // The request body depends on tagType: Tag 0 adds queryNum, while Tag 1 sends only the
        // account and currency.
        if (0 == tagType) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txCode", "NB0001");
            map.put("accNo", accNo);
            map.put("curType", curType);
            map.put("queryNum", queryNum);
            msg.body = map;
        } else if (1 == tagType) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txCode", "NB0009");
            map.put("accNo", accNo);
            map.put("curType", curType);
            msg.body = map;
        }
        RequestQueue.getInstance().submit(msg);

    }

    // region 【初始化标题栏】

    /**
     * 初始化程序标题
     */
    private void initTitle() {
        // 控制标题
        super.useDefaultTitle(getResources().getString(R.string.menu_card_manage_credit_query), false, true);
        findViewById(com.symetor.common.R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }

    // region 【初始化消费明细列表】

    /**
     * 渲染消费明细列表
     */
    private void renderBillList() {
        // Every call clears the container and redraws all of billItems, so after paging the
        // earlier rows are drawn again, not added twice.
        billListLayout.removeAllViews();

        for (int i = 0; i < billItems.size(); i++) {
            // Inflated with no parent; the row's layout params are set from
            // ViewLayoutParams.layoutParams when it is added below.
            View record = LayoutInflater.from(this).inflate(R.layout.inflate_bill_detail_row, null);
            TextView dateRow = (TextView) record.findViewById(R.id.bill_detail_date);
            TextView recordRow = (TextView) record.findViewById(R.id.bill_detail_record);
            TextView typeRow = (TextView) record.findViewById(R.id.bill_detail_type);
            TextView amountRow = (TextView) record.findViewById(R.id.bill_detail_amout);
            TextView desRow = (TextView) record.findViewById(R.id.bill_detail_des);
            TextView line = (TextView) record.findViewById(R.id.bill_detail_line);

            // If a record lacks one of these keys, filling stops at that key and is logged; the
            // row is still added with the fields set so far.
            try {
                dateRow.setText(billItems.get(i).getString("tradeDate"));
                recordRow.setText(billItems.get(i).getString("billRecord"));
                typeRow.setText(billItems.get(i).getString("tradeType"));
                amountRow.setText(AppHelper.formatMoney(billItems.get(i).getString("tradeAmount")));
                desRow.setText(billItems.get(i).getString("tradeDes"));

            } catch (JSONException e) {
                Logger.error(e.toString());
            }

            // 列表底部 隐藏线段
            if (i == billItems.size() - 1) {
                line.setVisibility(View.GONE);
            }

            billListLayout.addView(record, ViewLayoutParams.layoutParams);
        }
    }

    // endregion

    // region 【初始化布局】

    /**
     * 初始化布局
     */
    private void initViews() {

        billListLayout = (LinearLayout) findViewById(R.id.card_queryisok_bill_list);
        applyButton = (Button) findViewById(R.id.card_queryisok_btn_apply);
        compareHintLayout = (LinearLayout) findViewById(R.id.compare_hint_layout);

        applyButton.setOnClickListener(new View.OnClickListener() {

            private Intent intent;

            @Override
            public void onClick(View view) {
                intent = new Intent(CardQueryIsOkActivity.this, CardApplyActivity.class);
                intent.putExtra("accNoCard", accNo);
                intent.putExtra("inFlag", "0");
                intent.putExtra("accBranchCode", branchCode);

                // billDate and currAllPay are added only when set, which on this screen happens
                // only after a Tag 0 response; inFlag is always "0".
                if (!BtwapUtils.isEmpty(billDate)) {
                    intent.putExtra("billDate", billDate);
                }

                if (!BtwapUtils.isEmpty(currAllPay)) {
                    intent.putExtra("currAllPay", currAllPay);
                }

                startActivity(intent);
            }
        });

        accNoText = (TextView) findViewById(R.id.bill_detail_account);
        curDescText = (TextView) findViewById(R.id.bill_detail_curtype);

        billDateText = (TextView) findViewById(R.id.bill_date_value);
        endPayDateText = (TextView) findViewById(R.id.endpay_date_value);
        currPayText = (TextView) findViewById(R.id.currpay_value);
        currAllPayText = (TextView) findViewById(R.id.curr_all_pay_value);
        leashPayText = (TextView) findViewById(R.id.leash_paycash_value);
        rateText = (TextView) findViewById(R.id.rate_value);

        detailRow1 = (LinearLayout) findViewById(R.id.bill_details_row1);
        detailRow2 = (LinearLayout) findViewById(R.id.bill_details_row2);
        detailRow3 = (LinearLayout) findViewById(R.id.bill_details_row3);
        detailRow4 = (LinearLayout) findViewById(R.id.bill_details_row4);
        detailRow5 = (LinearLayout) findViewById(R.id.bill_details_row5);
        detailRow6 = (LinearLayout) findViewById(R.id.bill_details_row6);

        detailRow7 = (LinearLayout) findViewById(R.id.bill_details_row7);
        detailRow8 = (LinearLayout) findViewById(R.id.bill_details_row8);
        detailRow9 = (LinearLayout) findViewById(R.id.bill_details_row9);
        detailRow10 = (LinearLayout) findViewById(R.id.bill_details_row10);
        detailRow11 = (LinearLayout) findViewById(R.id.bill_details_row11);
        detailRow12 = (LinearLayout) findViewById(R.id.bill_details_row12);

        summaryRow1 = (LinearLayout) findViewById(R.id.bill_details_summary_row1);
        summaryRow2 = (LinearLayout) findViewById(R.id.bill_details_summary_row2);
        summaryRow3 = (LinearLayout) findViewById(R.id.bill_details_summary_row3);

        pageRow1 = (LinearLayout) findViewById(R.id.bill_page_row1);
        pageRow2 = (LinearLayout) findViewById(R.id.bill_page_row2);
        pageRow3 = (LinearLayout) findViewById(R.id.bill_page_row3);

        summaryTitleText = (TextView) findViewById(R.id.summary_account_id);
        summaryDescText = (TextView) findViewById(R.id.summary_curtype);

        emptyTipLayout = (LinearLayout) findViewById(R.id.card_query_isok_no_record_tip_layout);

        refreshView = (PullToRefreshView) findViewById(R.id.card_query_is_ok_refresh);
        // The header pull drives paging; the footer pull only ends its indicator.
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The indicator is ended at once; the page request that may follow runs on its own and
        // does not hold it open.
        refreshView.onHeaderRefreshComplete();

        // Only a nextFlag of exactly "1" from the latest response loads more; before the first
        // response nextFlag is null and the pull does nothing.
        if ("1".equals(nextFlag)) {
            loadNextPage();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull ends the indicator and loads nothing.
        refreshView.onFooterRefreshComplete();
    }

    // endregion

    private void loadNextPage() {
        // Requests the next page for the current tag using the position values from the last
        // response; on success it adds the records, updates nextFlag and astrCode (and keyWord for
        // Tag 1), redraws and advances pageIndex.
        Logger.info(tag + " ::信用卡查询");
        RequestInfo msg = new RequestInfo();
        msg.handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jobj) throws JSONException {
                JSONObject resultJson;

                boolean hasError = jobj.toString().contains("errCode");

                if (hasError) {
                    handleDefaultErr(jobj);
                } else {
                    // 没有错误，正常处理
                    resultJson = ((JSONObject) jobj.getJSONArray("response").get(0)).getJSONObject("result");

                    // Unlike the first request, billList is read here without checking num, so a
                    // response without it throws before any state changes.
                    JSONArray itemArray = resultJson.getJSONArray("billList");

                    int arrayLength = itemArray.length();
                    for (int i = 0; i < arrayLength; i++) {
                        JSONObject obj = (JSONObject) itemArray.get(i);
                        billItems.add(obj);
                    }

                    // nextFlag decides whether the next header pull loads again; astr is the
                    // position value sent back in the next request.
                    nextFlag = resultJson.getString("nextFlag");
                    astrCode = resultJson.getString("astr");

                    if (1 == tagType) {
                        keyWord = resultJson.getString("keyWord");
                    }

                    renderBillList();
                    // pageIndex advances only after a good response; after an error response it
                    // stays the same, and nextFlag is also unchanged, so the next pull asks for
                    // the same page.
                    pageIndex = pageIndex + 1;

                }
            }
        };

        msg.parserClass = CommonOperation.class.getName();
        if (0 == tagType) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txCode", "NB0002");
            map.put("accNo", accNo);
            map.put("curType", curType);
            // Tag 0 sends astrCode under both keyWord and astr, and asks for pageIndex + 1: with
            // pageIndex at 1, the first paging request asks for "2". It also carries endPayDate
            // and currPay from the issued-bill header.
            map.put("keyWord", astrCode);
            map.put("page", "" + (pageIndex + 1));
            map.put("astr", astrCode);
            map.put("queryNum", queryNum);
            map.put("endPayDate", endPayDate);
            map.put("currPayCash", currPay);
            msg.body = map;
        } else if (1 == tagType) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("txCode", "NB0009");
            map.put("accNo", accNo);
            map.put("curType", curType);
            // Tag 1 sends pageIndex itself, so the first paging request sends "1" and, after it
            // succeeds, the next sends "2"; chooseMark is always "1", and keyWord comes from the
            // last response.
            map.put("page", "" + (pageIndex));
            map.put("keyWord", keyWord);
            map.put("astr", astrCode);
            map.put("chooseMark", "1");
            msg.body = map;
        }

        RequestQueue.getInstance().submit(msg);
    }
}
