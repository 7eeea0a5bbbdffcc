/*
 * Lets the user choose a transaction type and a date range, then opens the transaction-detail list
 * with those choices. onStartConn asks InvestmentAccountChecker for the signed account and keeps
 * ACCT_NO for the next button. The range picker fills startTime and endTime from preset offsets of
 * today. For the custom choice, it fills them from two date screens whose results come back
 * through onActivityResult and are checked against each other. Dates are kept as yyyyMMdd strings,
 * though the custom path stores them through formatDateSlashes; the next button and
 * onActivityResult strip slashes before sending or comparing.
 */
package com.symetor.gold_investment.integrated_query.transaction_query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.common.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交查询
 */
public class TransactionQueryMain extends CcbBaseAct {

    /**
     * Holds one of the type picker's values ('0', '1', '2' or '5') and is sent as the mqueryType
     * extra.
     */
    private String queryType; //查询类型
    /**
     * yyyyMMdd after a preset range is chosen. The custom range and accepted date-screen picks
     * store formatDateSlashes output here until a slash is stripped.
     */
    private String startTime; // 查询最早期限
    private String endTime; // 查询最晚期限
    private String acctNo;
    private int pickerRequestCode = 101; // 页面跳转参数
    /**
     * Both date screens are started with this code, and onActivityResult accepts a result only
     * when its result code equals it.
     */
    private int detailRequestCode = 101; // 页面跳转参数

    private TransferSelector typePicker = null;
    private List<String> typeLabels = null;// 查询类型 下拉数组
    private List<Object> typeValues = null;
    private TextView typeText;

    private TextView startTimeText;
    private TextView endTimeText;
    private TransferSelector rangePicker = null;

    private List<String> rangeLabels = null; // 查询范围 下拉数组
    private List<Object> rangeValues = null;
    private TextView rangeText;
    private LinearLayout customRangeLayout;
    private String rangeValue = "0"; // 查询区间 默认是一周

    private String startDatePrompt = "请选择开始日期";

    private String endDatePrompt = "请选择结束日期";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CcbApplication.jsonResults().registerActivity("成交查询", this);

        setContentView(R.layout.gold_inv_inq_mpf_main);
        setupTitle();

        initViews();
    }

    /**
     * 记录账号
     */
    @Override
    public void onStartConn() {
        // The checker's callback stores ACCT_NO and then ends the connection phase with
        // onConnOver(true). If the result lacks ACCT_NO, getString throws JSONException out of the
        // callback before onConnOver runs.
        new InvestmentAccountChecker(this) {
            @Override
            protected void handleAccountInfo(JSONObject result)
                    throws JSONException {
                Logger.info("定投已签约数据：" + result);
                acctNo = result.getString("ACCT_NO");
                TransactionQueryMain.this.onConnOver(true);
            }
        };
    }

    private void initViews() {
        Button nexBtn = (Button) findViewById(R.id.gold_inv_inq_mpf_next_btn);
        nexBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransactionQueryDetail.class);
                // Stops with a prompt if either date is empty, before any extra is set; the intent
                // built above is then dropped.
                if (TextUtils.isEmpty(startTime)) {
                    RequestHelper.showMessageDialog("", startDatePrompt);
                } else if (TextUtils.isEmpty(endTime)) {
                    RequestHelper.showMessageDialog("", endDatePrompt);
                } else {
                    intent.putExtra("mqueryType", queryType);
                    intent.putExtra("ACCT_NO", acctNo);
                    // The slashes are removed from the fields themselves. After one tap both
                    // fields hold plain digits, while the date labels still show the slashed text.
                    if (startTime.contains("/")) {
                        startTime = startTime.replace("/", "");
                    }
                    if (endTime.contains("/")) {
                        endTime = endTime.replace("/", "");
                    }
                    intent.putExtra("mqueryStartTime", startTime);
                    intent.putExtra("mqueryEndTime", endTime);
                    startActivity(intent);
                }
            }
        });
        typeText = (TextView) findViewById(R.id.gold_inv_inq_mpf_paydate_tv);
        startTimeText = (TextView) findViewById(R.id.gold_inv_inq_mpf_paydate_tv2);
        endTimeText = (TextView) findViewById(R.id.gold_inv_inq_mpf_paydate_tv3);
        rangeText = (TextView) findViewById(R.id.gold_inv_inq_mpf_paydate_rangetv);
        customRangeLayout = (LinearLayout) findViewById(R.id.gold_inv_inq_mpf_paydate_cust_range_layout);
        customRangeLayout.setVisibility(View.GONE);

        typePicker = new TransferSelector(false);
        typeLabels = new ArrayList<String>();
        typeValues = new ArrayList<Object>();
        typeLabels.add("全部");
        typeLabels.add("实时买入");
        typeLabels.add("定投买入");
        typeLabels.add("赎回");
        typeValues.add("0");
        typeValues.add("1");
        typeValues.add("2");
        typeValues.add("5");
        typePicker.setData(typeLabels, typeValues);
        typeText.setText(typeLabels.get(0));
        // Starts with 全部 so the next button has a type even if the picker is never opened.
        queryType = (String) typeValues.get(0);
        typePicker.selectPosition(0);
        typePicker.setTitle("");
        typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String aItemLabel, Object aItemValue) {
                // Looks the value up by the picker's current position rather than using
                // aItemValue, so typeLabels and typeValues must stay the same length and order.
                queryType = (String) typeValues.get(typePicker.getPosition());
                typeText.setText(aItemLabel);
            }
        });

        rangePicker = new TransferSelector(false);
        rangeLabels = new ArrayList<String>();
        rangeValues = new ArrayList<Object>();
        rangeLabels.add("近7天");
        rangeLabels.add("近一个月");
        rangeLabels.add("近三个月");
        rangeLabels.add("自定义");
        rangeValues.add("0");
        rangeValues.add("1");
        rangeValues.add("2");
        rangeValues.add("3");
        rangePicker.setData(rangeLabels, rangeValues);
        rangeText.setText(rangeLabels.get(0));
        rangeValue = (String) rangeValues.get(0);
        rangePicker.selectPosition(0);
        rangePicker.setTitle("");
        // The preset start comes from java.sql.Date.toString, which gives yyyy-mm-dd, so
        // compactDate turns it into yyyyMMdd to match today().
        startTime = oneWeekAgo(new GregorianCalendar());
        endTime = today();
        startTime = compactDate(startTime);
        rangePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {

            @Override
            public void onItemSelected(String aItemLabel, Object aItemValue) {
                rangeText.setText(aItemLabel);
                rangeValue = ((String) rangeValues.get(rangePicker.getPosition()));
                // 默认的查询区间为一周
                if ("0".equals(rangeValue)) {
                    startTime = "";
                    endTime = "";
                    // Hides the custom date rows. Their labels keep the old text, but the fields
                    // now hold the preset range.
                    customRangeLayout.setVisibility(View.GONE);
                    startTime = oneWeekAgo(new GregorianCalendar());
                    endTime = today();
                    startTime = compactDate(startTime);
                } else if ("1".equals(rangeValue)) {
                    startTime = "";
                    endTime = "";
                    customRangeLayout.setVisibility(View.GONE);
                    startTime = oneMonthAgo(new GregorianCalendar());
                    endTime = today();
                    startTime = compactDate(startTime);
                } else if ("2".equals(rangeValue)) {
                    startTime = "";
                    endTime = "";
                    customRangeLayout.setVisibility(View.GONE);
                    startTime = threeMonthsAgo(new GregorianCalendar());
                    endTime = today();
                    startTime = compactDate(startTime);
                } else if ("3".equals(rangeValue)) {
                    // Custom starts from the first of the current month up to today, both slashed
                    // for the labels; later picks arrive through onActivityResult.
                    customRangeLayout.setVisibility(View.VISIBLE);
                    startTime = "";
                    endTime = "";
                    startTime = firstDayOfMonth();
                    endTime = today();
                    startTime = AppHelper.formatDateSlashes(startTime);
                    endTime = AppHelper.formatDateSlashes(endTime);
                    startTimeText.setText(startTime);
                    endTimeText.setText(endTime);
                }
            }
        });

        TextAlignHelper.apply(this, true);
    }

    public void click(View view) {
        // Bound from the layout by view id. The submit and reset ids open the start-date and
        // end-date screens, not a query or a reset.
        switch (view.getId()) {
            case R.id.transaction_query_type_row:
                // 查询类型
                typePicker.show(mContext, typeText);
                break;
            case R.id.transaction_query_range_row:
                // 查询范围
                rangePicker.show(mContext, rangeText);
                break;
            case R.id.transaction_query_submit: {
                //开始日期
                Intent intents = new Intent(this, TransactionQueryDetailActivity.class);
                // flag tells the date screen, and later onActivityResult, which end of the range
                // is being picked. The current start goes along in whatever form the field holds,
                // slashed in custom mode.
                intents.putExtra("flag", "0");
                intents.putExtra("startTime", startTime);
                startActivityForResult(intents, detailRequestCode);
            }
            break;

            case R.id.transaction_query_reset:

                // 结束日期
                Intent intent = new Intent(this, TransactionQueryDetailActivity.class);
                intent.putExtra("flag", "1");
                // The end-date screen gets "0" in place of a start date.
                intent.putExtra("startTime", "0");
                startActivityForResult(intent, detailRequestCode);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date screen must return detailRequestCode (101) as its result code. Any other
        // result, including a cancel, is ignored and data is not read.
        if (resultCode == requestCode) {
            String flag = data.getStringExtra("flag");
            if ("0".equals(flag)) {
                //开始日期
                String starTime = data.getStringExtra("starTime");
                if (starTime.contains("-")) {
                    starTime = starTime.replace("-", "");
                }
                if (endTime.contains("/")) {
                    endTime = endTime.replace("/", "");
                }
                // 比较开始日期和结束日期的大小；开始日期不晚于结束日期时才更新开始日期
                double endTimeChange = Double.valueOf(endTime);
                double starTimeChange = Double.valueOf(starTime);
                if (endTimeChange >= starTimeChange) {
                    startTime = starTime;
                    startTime = AppHelper.formatDateSlashes(startTime);
                    startTimeText.setText(startTime);

                }
                // 若开始日期大于结束日期，不显示选取的开始日期
            } else if ("1".equals(flag)) {

                //结束日期
                String stopTime = data.getStringExtra("stopTime");
                if (stopTime.contains("-")) {
                    stopTime = stopTime.replace("-", "");
                }
                // Strips startTime in place, so it stays compact even when the new end is
                // rejected.
                if (startTime.contains("/")) {
                    startTime = startTime.replace("/", "");
                }
                // 比较结束日期和开始日期的大小；结束日期不早于开始日期时才更新结束日期
                double stopTimeChange = Double.valueOf(stopTime);
                double startTimeChange = Double.valueOf(startTime);
                if (startTimeChange <= stopTimeChange) {
                    endTime = stopTime;
                    endTime = AppHelper.formatDateSlashes(endTime);
                    endTimeText.setText(endTime);
                }
                // 若结束日期小于开始日期，不显示选取的结束日期
            }
        }
    }

    private void setupTitle() {

        String string = RequestHelper.getString2(R.string.ccbcomm_acc_range_qry);
        super.useDefaultTitle(string, false, true);
    }

    private String threeMonthsAgo(GregorianCalendar cal) {
        // A negative month rolls into the year before, e.g. February minus 3 gives November of the
        // year before. A day that does not exist is clamped to the last day of that month.
        cal.add(Calendar.MONTH, -3);
        java.sql.Date dat = new java.sql.Date(cal.getTime().getTime());
        return dat.toString();
    }

    /**
     * Same month arithmetic as threeMonthsAgo, one month back; a 31st falling in a 30-day month
     * clamps to the 30th.
     */
    private String oneMonthAgo(GregorianCalendar cal) {
        cal.add(Calendar.MONTH, -1);
        java.sql.Date dat = new java.sql.Date(cal.getTime().getTime());
        return dat.toString();
    }

    private String oneWeekAgo(GregorianCalendar cal) {
        // Sets the day of month to seven less; the default lenient calendar rolls a zero or
        // negative day into the month before. For example, day 3 becomes day -4, which resolves to
        // the 26th when the previous month has 30 days.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE) - 7);
        java.sql.Date dat = new java.sql.Date(cal.getTime().getTime());
        return dat.toString();
    }

    private String today() {
        // Already yyyyMMdd, so unlike the preset starts it needs no compactDate.
        SimpleDateFormat dat = new SimpleDateFormat("yyyyMMdd");
        return dat.format(new java.util.Date());
    }

    private String firstDayOfMonth() {
        SimpleDateFormat dat = new SimpleDateFormat("yyyyMM");
        String dates = dat.format(new java.util.Date());
        // Appending 01 to yyyyMM gives the first of the current month in yyyyMMdd.
        return dates + "01";
    }

    /**
     * 去掉日期中的分隔符
     */
    private String compactDate(String date) {
        // Expects the yyyy-mm-dd form from java.sql.Date.toString. Input with fewer than two
        // hyphens throws ArrayIndexOutOfBoundsException.
        return date.split("-")[0] + date.split("-")[1] + date.split("-")[2];
    }
}
