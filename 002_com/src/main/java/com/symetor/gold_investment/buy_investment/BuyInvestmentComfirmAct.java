/*
 * Shows a read-only summary of a gold investment plan and sends it as transaction SJ1231 when
 * clicked. initViews reads every plan value from the launching extras into fields and renders them
 * as labelled text. submit builds the request from those same fields and hands it to
 * AnnuitySmsHelper as a pending transfer. A successful reply opens BuyInvestmentSuccessAct with
 * the returned STV_NO and the fund code. Fund code "3" adds a PlanDetailBean from the intent,
 * whose STV_NO is sent with the request.
 */
package com.symetor.gold_investment.buy_investment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.PlanDetailBean;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投确认详情界面
 */
public class BuyInvestmentComfirmAct extends CcbBaseAct implements View.OnClickListener {
    private TextView accountNoView = null;
    private TextView productNameView = null;
    private TextView summaryView = null;
    private TextView frequencyView = null;
    private TextView investModeView = null;
    private TextView timeView = null;
    private TextView startDateView = null;
    private TextView managerView = null;

    private String accountNo = null;
    private int cycleFlag = 0;//1按月 其他按日
    private String dayPeriod = null;//定投日(每？日定投1次）
    private String monthPeriod = null;//定投日(每月？日定投1次）
    private int timeSlot = 0;//定投时间段1.中午12:00 2.下午14:00  其他10:00
    private String startDate = null;//开始日期
    private int investType = 0;//定投方式1.按金额 其他按重量
    private String investValue = null;//定投值（克/元）
    /**
     * The value "3" is checked in three places: loading detailBean, the mode label text and adding
     * STV_NO to the request.
     */
    private String fundCode ;
    private PlanDetailBean detailBean ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gold_v_buy_investment_comfirm);
        initViews();
    }

    private void initViews() {
        super.useDefaultTitle(getResources().getString(R.string.gold_investment_confirm_title), false, true);
        TextAlignHelper.apply(this, true);

        accountNo = BtwapUtils.getStringExtra(this, "accNo");
        cycleFlag = BtwapUtils.getIntExtra(this, "cycle");

        dayPeriod = BtwapUtils.getStringExtra(this, "stv_period");
        monthPeriod = BtwapUtils.getStringExtra(this, "stv_period_month");
        timeSlot = BtwapUtils.getIntExtra(this, "stv_period_tm");

        startDate = BtwapUtils.getStringExtra(this, "stv_str_dt");

        investType = BtwapUtils.getIntExtra(this, "type");
        investValue = BtwapUtils.getStringExtra(this, "stv_wgt_or_amt");

        String manager = BtwapUtils.getStringExtra(this, "manager");
        fundCode = BtwapUtils.getStringExtra(this, "fund_code");

        // This flag, not investType, picks the weight or amount label. 0 means weight and any
        // other value means amount.
        int type = BtwapUtils.getIntExtra(this, "stv_sel_p");

        // detailBean is only loaded under this condition, and submit uses the same test before
        // calling getStvNo on it.
        if("3".equals(fundCode)){
            detailBean = (PlanDetailBean)getIntent().getSerializableExtra("detaileBean");
        }

        accountNoView = (TextView) findViewById(R.id.account_no);
        productNameView = (TextView) findViewById(R.id.product_name);
        TextView cycleView = (TextView) findViewById(R.id.cycle_flag);
        frequencyView = (TextView) findViewById(R.id.day_period);
        investModeView = (TextView) findViewById(R.id.invest_type);
        timeView = (TextView) findViewById(R.id.deal_time);
        startDateView = (TextView) findViewById(R.id.start_date);
        managerView = (TextView) findViewById(R.id.manager);
        TextView valueLabelView = (TextView) findViewById(R.id.value_label);
        TextView valueView = (TextView) findViewById(R.id.value);
        TextView modelLabelView = (TextView) findViewById(R.id.invest_model_label);

        accountNoView.setText(AppHelper.maskMiddleDigits(accountNo));
        productNameView.setText("标准建行金");
        if (1 == cycleFlag) {
            // parseInt drops leading zeros, so "05" is shown as 每月5日. A null or non-numeric period
            // throws NumberFormatException here.
            frequencyView.setText(String.format("每月%s日定投1次", Integer.parseInt(monthPeriod)));
            cycleView.setText("按月定投");
        } else {
            frequencyView.setText(String.format("每%s日定投1次", Integer.parseInt(dayPeriod)));
            cycleView.setText("按日定投");
        }

        if (1 == investType) {
            investModeView.setText("按金额(元)");
        } else {
            investModeView.setText("按重量(克)");
        }

        // Uses the same 1 / 2 / other mapping as STV_PERIOD_TM in submit, so the shown time
        // matches the time that is sent.
        if (1 == timeSlot) {
            timeView.setText("12:00");
        } else if (2 == timeSlot) {
            timeView.setText("14:00");
        } else {
            timeView.setText("10:00");
        }

        startDateView.setText(startDate);

        // With no manager the whole row is hidden, not left blank.
        if (TextUtils.isEmpty(manager)) {
            findViewById(R.id.linearLayout16).setVisibility(View.GONE);
        } else {
            managerView.setText(manager);
        }

        // Weight uses the "#,###.0" pattern plus "克"; amount uses formatMoney plus "元".
        if (type == 0) {
            valueLabelView.setText("定投重量：");
            valueView.setText(AppHelper.formatMoneyWithPattern(investValue,"#,###.0") + "克");
        } else {
            valueLabelView.setText("定投金额：");
            valueView.setText(AppHelper.formatMoney(investValue) + "元");
        }

        if("3".equals(fundCode)){
            modelLabelView.setText("定投方式：");
        }else{
            modelLabelView.setText("交易方式：");
        }

    }

    @Override
    public void onClick(View v) {
        // Every click routed to this listener submits, whichever view it came from.
        submit();
    }

    private void submit() {
        // On a true SUCCESS the success screen opens; otherwise the reply goes to the default
        // error handling. doAfter200 receives the flag in both cases.
        EbsBaseHandler handler = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject an) throws JSONException {
                boolean isSuccess = an.getBoolean("SUCCESS");

                if (!isSuccess) {
                    handleDefaultErr(an);//默认错误处理
                } else {
                    Intent intent = new Intent(BuyInvestmentComfirmAct.this, BuyInvestmentSuccessAct.class);
                    intent.putExtra("STV_NO",an.getString("STV_NO"));
                    intent.putExtra("flag",fundCode);
                    startActivity(intent);
                }
                doAfter200(isSuccess);
            }
        };
        // The map is built inside doTransfer, so the fields are read when the helper runs the
        // transfer, not when submit is called.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                Map<String, String> params = new HashMap<>();

                params.put("TXCODE", "SJ1231");
                if("3".equals(investType)){
                    params.put("FUND_COD", fundCode);
                }else{
                    params.put("FUND_COD", fundCode);
                }
                params.put("ACCT_NO", accountNo);//定投账户
                params.put("PROD_COD", "291000001");//产品代号

                // The wire flag is the reverse of the local one: cycleFlag 1 (monthly) sends "2",
                // and anything else sends "1".
                if (1 == cycleFlag) { //按月
                    params.put("STV_PERIOD_FLG", "2");//2按月
                    // Padding writes back into the field, so "5" becomes "05". A later submit sees
                    // a two-character value and does not pad it again.
                    if (monthPeriod.length() == 1) {//补全两个字符 1-01
                        monthPeriod = "0" + monthPeriod;
                    }
                    params.put("STV_PERIOD", monthPeriod);//定投日(每月？日定投1次）

                } else {
                    params.put("STV_PERIOD_FLG", "1");//"1"按日
                    if (dayPeriod.length() == 1) {//补全两个字符 1-01
                        dayPeriod = "0" + dayPeriod;
                    }
                    params.put("STV_PERIOD", dayPeriod);//定投日(每？日定投1次）
                }

                if (1 == timeSlot) {
                    params.put("STV_PERIOD_TM", "1200");//定投时间段1.中午12:00 2.下午14:00  其他10:00
                } else if (2 == timeSlot) {
                    params.put("STV_PERIOD_TM", "1400");
                } else {
                    params.put("STV_PERIOD_TM", "1000");
                }

                // Slashes are stripped, so "a/b/c" becomes "abc". A null start date would throw
                // here.
                params.put("STV_STR_DT", startDate.replace("/", ""));//开始日期

                // Grouping commas are removed from the field itself, e.g. "1,200" becomes "1200",
                // so the value is sent as plain digits.
                if (investValue.contains(",")) {
                    investValue = investValue.replace(",", "");
                }
                // The method codes are also reversed: investType 1 sends "2" with STV_AMT, and any
                // other type sends "1" with STV_WGT.
                if (1 == investType) {
                    params.put("STV_METHOD_FLG", "2");//定投方式1.按重量2.按金额
                    params.put("STV_AMT", investValue);
                } else {
                    params.put("STV_METHOD_FLG", "1");
                    params.put("STV_WGT", investValue);
                }
                if("3".equals(fundCode)){
                    params.put("STV_NO", detailBean.getStvNo());
                }
                // The handler built above processes the reply for this request.
                AnnuitySmsHelper.sendRequest(BuyInvestmentComfirmAct.this, handler, params, true, AnnuityUrls.url);
            }
        });
    }
}
