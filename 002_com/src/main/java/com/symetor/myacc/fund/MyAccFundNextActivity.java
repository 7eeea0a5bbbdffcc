/*
 * Shows the balances and totals of one account for the query type chosen on the list screen, and
 * lets the user open two further screens for it. onCreate reads the account, type, description,
 * branch code and open date from the intent, sets the title and looks up the views and buttons.
 * onStartConn picks one of two requests by branch code: queryPublicFund goes through
 * AccountPageQuery, and the other path posts a request through RequestQueue. Both handlers copy
 * the same set of values into the fields and write them into the same views. The two buttons start
 * MyDetailActivity with the current field values and differ only in the Tag extra.
 */
package com.symetor.myacc.fund;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.log.Logger;
import com.symetor.myacc.AccountPageQuery;
import com.symetor.myacc.details.MyDetailActivity;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccFundNextActivity extends CcbBaseAct {
    private String accNo;
    /**
     * These strings hold raw reply values and stay null until a successful reply sets them; the
     * amount-like ones are shown through AppHelper.formatMoney.
     */
    private String amount;
    private String takeByMonth;
    private String lastMount;
    private String currMount;
    private String saveByYear;
    private String takeByYear;
    private String suppByYear;
    private String perTakeInfo;
    private String accStatus;
    private TextView descView;
    private TextView accNoView;
    private TextView amountView;
    private TextView takeByMonthView;
    private TextView lastMountView;
    private TextView currMountView;
    private TextView saveByYearView;
    private TextView takeByYearView;
    private TextView suppByYearView;
    private TextView perTakeInfoView;
    private Button btnFirst, btnSecond;
    private String queryType;
    private String queryDesc;
    private String branchCode;
    private String openDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myacc_fund_layout_query_next);
        queryType = getIntent().getStringExtra("accQueryType");
        queryDesc = getIntent().getStringExtra("accQueryDesc");
        accNo = getIntent().getStringExtra("accNo");
        openDate = getIntent().getStringExtra("openDate");
        branchCode = getIntent().getStringExtra("accBranchCode");
        initTitle();
        initViews();
    }
    @Override
    public void onStartConn() {
        Logger.info(tag + " ::公积金查询");
        // Only this exact branch code takes the queryPublicFund path; any other value, null
        // included, uses the generic request below, because equals is called on the literal.
        if ("540000000".equals(branchCode)) {// 公积金 查询
            queryPublicFund();
        } else {
            RequestInfo requestInfo = new RequestInfo();
            EbsBaseHandler handler = new EbsBaseHandler() {

                @Override
                protected void handleRightJson(JSONObject json) throws JSONException {
                    // As on the list screen, any occurrence of errCode in the serialized reply is
                    // treated as failure, and the fields and views are left unchanged.
                    boolean isError = json.toString().contains("errCode");
                    if (isError) {
                        handleDefaultErr(json);
                    } else {
                        JSONArray responseArray = json.getJSONArray("response");
                        JSONObject jo = (JSONObject) responseArray.get(0);
                        JSONObject result = jo.getJSONObject("result");
                        // accNo is overwritten with the number the server returns, and the buttons
                        // forward that value afterwards. getString throws when a key is missing,
                        // leaving the fields already assigned in place, the views untouched and
                        // doAfter200 not called.
                        accNo = result.getString("accNo");
                        amount = result.getString("amount");
                        takeByMonth = result.getString("takeByMonth");
                        lastMount = result.getString("lastMount");
                        currMount = result.getString("currMount");
                        saveByYear = result.getString("saveByYear");
                        takeByYear = result.getString("takeByYear");
                        suppByYear = result.getString("suppByYear");
                        perTakeInfo = result.getString("perTakeInfo");
                        accStatus = result.getString("accStatus");
                        // The description shown comes from the intent, not from the reply.
                        descView.setText(queryDesc);
                        accNoView.setText(accNo);
                        amountView.setText(AppHelper.formatMoney(amount));
                        takeByMonthView.setText(AppHelper.formatMoney(takeByMonth));
                        lastMountView.setText(AppHelper.formatMoney(lastMount));
                        currMountView.setText(AppHelper.formatMoney(currMount));
                        saveByYearView.setText(AppHelper.formatMoney(saveByYear));
                        takeByYearView.setText(AppHelper.formatMoney(takeByYear));
                        suppByYearView.setText(AppHelper.formatMoney(suppByYear));
                        perTakeInfoView.setText(perTakeInfo);
                    }
                    doAfter200(!isError);
                }
            };
            requestInfo.handler = handler;
            requestInfo.parserClass = CommonOperation.class.getName();
            Map<String, String> reqMap = new HashMap<String, String>();
            // accNo here is whatever the field holds at this moment: the intent value before any
            // reply, the server value after one. eFlag is always sent as 1.
            reqMap.put("txCode", "NA0031");
            reqMap.put("accNo", accNo);
            reqMap.put("accQueryType", queryType);
            reqMap.put("accBranchCode", branchCode);
            reqMap.put("eFlag", "1");
            requestInfo.body = reqMap;
            RequestQueue.getInstance().submit(requestInfo);
        }
    }
    private void initTitle() {
        Resources resources = getResources();
        String incomeStr = resources.getString(R.string.myacc_fund);
        super.useDefaultTitle(incomeStr, false, true);
    }
    /**
     * 控件赋值
     */
    private void initViews() {
        // Both reply handlers write into these views, so the lookups have to happen before a reply
        // is handled; onCreate runs them right after setContentView.
        descView = (TextView) findViewById(R.id.info_desc);
        accNoView = (TextView) findViewById(R.id.info_accno);
        amountView = (TextView) findViewById(R.id.acc_balance);
        takeByMonthView = (TextView) findViewById(R.id.take_bymonth);
        lastMountView = (TextView) findViewById(R.id.last_mount);
        currMountView = (TextView) findViewById(R.id.curr_mount);
        saveByYearView = (TextView) findViewById(R.id.save_byyear);
        takeByYearView = (TextView) findViewById(R.id.take_byyear);
        suppByYearView= (TextView) findViewById(R.id.supp_byyear);
        perTakeInfoView = (TextView) findViewById(R.id.per_take_info);
        btnFirst = (Button) findViewById(R.id.getDetailed);
        btnSecond = (Button) findViewById(R.id.queryRecord);
        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras are read from the fields at tap time, so a tap before a successful reply
                // sends a null amount and the account number from the intent; this button sends
                // Tag 1.
                Intent intent = new Intent(MyAccFundNextActivity.this, MyDetailActivity.class);
                intent.putExtra("openDate", openDate);
                intent.putExtra("accNo", accNo);
                intent.putExtra("accQueryType", queryType);
                intent.putExtra("accQueryDesc", queryDesc);
                intent.putExtra("accBranchCode", branchCode);
                intent.putExtra("amount", amount);
                intent.putExtra("Tag", "1");
                startActivity(intent);
            }
        });
        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extras as the first button, except that Tag is 2.
                Intent intent = new Intent(MyAccFundNextActivity.this, MyDetailActivity.class);
                intent.putExtra("openDate", openDate);
                intent.putExtra("accNo", accNo);
                intent.putExtra("accQueryType", queryType);
                intent.putExtra("accQueryDesc", queryDesc);
                intent.putExtra("accBranchCode", branchCode);
                intent.putExtra("amount", amount);
                intent.putExtra("Tag", "2");
                startActivity(intent);
            }
        });
    }
    /**
     * 查询公积金信息
     */
    private void queryPublicFund() {
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // A null reply is reported as a failure without touching the fields or views.
                if (json == null) {
                    doAfter200(false);
                } else {
                    // getBoolean throws JSONException when SUCCESS is missing or cannot be read as
                    // a boolean, and doAfter200 is then skipped.
                    boolean isSuccess = json.getBoolean("SUCCESS");
                    if (!isSuccess) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                    } else {
                        // optString returns an empty string for an absent key, so, unlike the
                        // other path, a reply with missing keys still fills every field and view,
                        // with empty text where a key is absent.
                        accNo = json.optString("Cst_AccNo");
                        amount = json.optString("PrvdFnd_AcBa");
                        takeByMonth = json.optString("PrvdFnd_Mo_Pymt_Amt");
                        lastMount = json.optString("PrvdFnd_PrvYrAnlDeAmt");
                        currMount = json.optString("PrvdFnd_Cur_Bal");
                        saveByYear = json.optString("PrvdFnd_Acm_Py_Amt");
                        takeByYear = json.optString("PrvdFnd_Drw_TAmt");
                        suppByYear = json.optString("PrvdFnd_SplmtPy_TAmt");
                        perTakeInfo = json.optString("PrvdFnd_PyF_St");
                        accStatus = json.optString("Acc_St");
                        descView.setText(queryDesc);
                        accNoView.setText(accNo);
                        amountView.setText(AppHelper.formatMoney(amount));
                        takeByMonthView.setText(AppHelper.formatMoney(takeByMonth));
                        lastMountView.setText(AppHelper.formatMoney(lastMount));
                        currMountView.setText(AppHelper.formatMoney(currMount));
                        saveByYearView.setText(AppHelper.formatMoney(saveByYear));
                        takeByYearView.setText(AppHelper.formatMoney(takeByYear));
                        suppByYearView.setText(AppHelper.formatMoney(suppByYear));
                        perTakeInfoView.setText(perTakeInfo);
                    }
                    // The same flag covers both branches, so doAfter200 runs after a failed reply
                    // as well as a successful one.
                    doAfter200(isSuccess);
                }

            }
        };
        // Besides the account number, query type and handler, every argument is a fixed literal;
        // the reply comes back through the handler defined above.
        AccountPageQuery.getInstance().queryAccountPage(this, accNo, queryType, "010601", "", "", "0", "", handler);
    }
}
