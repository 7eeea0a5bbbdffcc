/*
 * Collects the filters for a transaction query (product, direction and a date range) and opens
 * TransactionQuerySummAct with them. setupViews builds a matching list of names and name-to-code
 * map for each picker and starts both filters at 全部, whose code "9" is also the starting value of
 * tradeType and tradeDirection. onStartConn fetches default START_DATE and END_DATE with SJ7010
 * and writes them into the date fields, and results from SelectDateAct reaching onActivityResult
 * overwrite either field. On submit, isValidDateRange checks the yyyyMMdd strings against each
 * other and against today before the next page is started.
 */
package com.symetor.foreign.twowaytrade.mixquery.transactionquery;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.mixquery.SelectDateAct;
import com.symetor.utils.AppHelper;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 文件作用：双向交易 - 混合查询 - 交易查询页</br>
 */
public class TransactionQueryAct extends CcbBaseAct {
    /**
     * Used as list index 0, which is the position of 全部 in both name lists. The byte widens to the
     * int index that get expects.
     */
    private final byte flagByte = 0x00;// 第一条数据

    private TextView productView = null;// 品种选取
    private TextView directionView = null;// 方向选取

    private List<String> productNames = null;// 产品
    /**
     * Maps each product name to the code sent as tradeType. Its keys are exactly the entries of
     * productNames, so any picked product finds a code.
     */
    private Map<String, String> productCodes = null;

    private List<String> directionNames = null;// 方向
    /**
     * Maps each direction name to the code sent as tradeDirection. Its three keys are exactly the
     * entries of directionNames.
     */
    private Map<String, String> directionCodes = null;

    private TransferSelector productPicker = null;// 品种选择器
    private TransferSelector directionPicker = null;// 方向选择器

    /**
     * Both start as "9", the code of 全部 in both maps, which matches the text shown before any
     * pick.
     */
    private String tradeType = "9";
    private String tradeDirection = "9";

    private EditText startDateView = null;
    private EditText endDateView = null;

    private String startDateFlag = null;
    private String endDateFlag = null;

    /**
     * Today's date as yyyyMMdd digits, set once in setupViews. isValidDateRange uses it as the
     * latest allowed date.
     */
    private String todayDate = null;// 保存当前系统时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_twowaytrade_mixquery_transactionquery_transactionquery_act);
        super.useDefaultTitle(getResources().getString(R.string.foreign_twowaytrade_mixquery_transactionquery_queryact_title),
                false, true);
        CcbApplication.jsonResults().registerActivity(getResources().getString(R.string.foreign_twowaytrade_mixquery_transactionquery_queryact_title),
                this);
        setupViews();// 初始化控件
    }

    /**
     * 功能描述:初始化控件<br/>
     */
    private void setupViews() {

        productNames = new ArrayList<String>();// 产品
        productNames.add("全部");
        productNames.add("AU9999");
        productNames.add("人民币银");
        productNames.add("人民币铂");
        productNames.add("美元金（钞）");
        productNames.add("美元银（钞）");
        productNames.add("美元铂（钞）");
        productNames.add("美元金（汇）");
        productNames.add("美元银（汇）");
        productNames.add("美元铂（汇）");

        directionNames = new ArrayList<String>();// 方向
        directionNames.add("全部");
        directionNames.add("空头开仓");
        directionNames.add("空头平仓");

        productCodes = new HashMap<String, String>();
        productCodes.put("全部", "9");
        productCodes.put("AU9999", "AUB/CNY/C");
        productCodes.put("人民币银", "AGA/CNY/C");
        productCodes.put("人民币铂", "PTA/CNY/C");
        productCodes.put("美元金（钞）", "XAU/USD/C");
        productCodes.put("美元银（钞）", "XAG/USD/C");
        productCodes.put("美元铂（钞）", "XPT/USD/C");
        productCodes.put("美元金（汇）", "XAU/USD/T");
        productCodes.put("美元银（汇）", "XAG/USD/T");
        productCodes.put("美元铂（汇）", "XPT/USD/T");

        directionCodes = new HashMap<String, String>();
        directionCodes.put("全部", "9");
        directionCodes.put("空头开仓", "O");
        directionCodes.put("空头平仓", "C");

        productView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_product_txt);
        productView.setText(productNames.get(flagByte));// 默认为全部
        directionView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_direction_txt);
        directionView.setText(directionNames.get(flagByte));// 默认为全部

        TextView myAccountView = (TextView) findViewById(R.id.foreign_mixquery_transactionquery_accno_txt);
        myAccountView.setText(getResources().getString(R.string.mixquery_my_account));

        // These title strings double as the flag extra sent to SelectDateAct. onActivityResult
        // compares the returned flag with them to know which field to fill.
        startDateFlag = getResources().getString(R.string.mixquery_transactionquery_query_select_start);
        endDateFlag = getResources().getString(R.string.mixquery_transactionquery_query_select_end);

        // java.sql.Date.toString gives the yyyy-mm-dd form, so removing the hyphens yields the
        // yyyyMMdd form that isEndAfterDays parses.
        Date date = new Date(new java.util.Date().getTime());
        todayDate = date.toString().replaceAll("-", "");

        startDateView = (EditText) findViewById(R.id.foreign_mixquery_transactionquery_queryact_startdate_edittext);
        SecureKeyboard.attach(startDateView, null, null);
        endDateView = (EditText) findViewById(R.id.foreign_mixquery_transactionquery_queryact_enddate_edittext);
        SecureKeyboard.attach(endDateView, null, null);

        productPicker = new TransferSelector(false);
        productPicker.setData(productNames, null);
        directionPicker = new TransferSelector(false);
        directionPicker.setData(directionNames, null);
    }

    @Override
    public void onStartConn() {
        AnnuitySmsHelper.sendRequest(
                new AnnuityLoginListener(TransactionQueryAct.this) {
                    @Override
                    protected void doTransfer() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("TXCODE",
                                "SJ7010");// 交易码
                        // Only the fixed margin account code and BRANCHID are sent. The START_DATE
                        // and END_DATE in a successful response replace whatever the date fields
                        // hold.
                        params.put("MARGIN_ACCT_CODE", "S_CNY/C");// 保证金账户

                        if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getUserBranchId()))
                        {
                            params.put("BRANCHID", CcbApplication.jsonResults().getUserBranchId());
                        }
                        else
                        {
                            params.put("BRANCHID", CcbApplication
                                    .jsonResults().getBranchId());
                        }
                        CcbBaseHandler handler = new CcbBaseHandler() {
                            @Override
                            protected void handleRightJson(JSONObject json)
                                    throws JSONException {
                                boolean okFlag = json.getBoolean("SUCCESS");
                                if (okFlag) {
                                    startDateView.setText(json.getString("START_DATE"));
                                    endDateView.setText(json.getString("END_DATE"));
                                } else {
                                    handleDefaultErr(json);
                                }
                                doAfter200(okFlag);
                            }
                        };
                        AnnuitySmsHelper.sendRequest(TransactionQueryAct.this, handler, params, true, AnnuityUrls.url);
                    }
                });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foreign_mixquery_transactionquery_start_date:
                // Both date pickers use request code 0, so the flag extra, not the request code,
                // tells onActivityResult which field the result is for.
                Intent intent = new Intent();
                intent.putExtra("flag", startDateFlag);
                intent.setClass(TransactionQueryAct.this, SelectDateAct.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.foreign_mixquery_transactionquery_end_date:
                Intent intent1 = new Intent();
                intent1.putExtra("flag", endDateFlag);
                intent1.setClass(TransactionQueryAct.this, SelectDateAct.class);
                startActivityForResult(intent1, 0);
                break;
            case R.id.foreign_mixquery_transactionquery_sumbit_btn:// 确定
                String startDate = startDateView.getText().toString().trim();
                String endDate = endDateView.getText().toString().trim();
                // The trimmed field text is passed on as typed. When a check fails, its message
                // has already been shown and no page is started.
                if (isValidDateRange(startDate, endDate)) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("tradeType", tradeType);
                    intent2.putExtra("tradeDirection", tradeDirection);
                    intent2.putExtra("startDate", startDate);
                    intent2.putExtra("endDate", endDate);
                    intent2.setClass(TransactionQueryAct.this,
                            TransactionQuerySummAct.class);
                    startActivity(intent2);
                }
                break;
            case R.id.foreign_mixquery_transactionquery_product:// 品种
                productPicker.show(TransactionQueryAct.this, productView);
                // The listener is set again on every tap. It updates both the label and the code,
                // so picking 美元金（汇） sets tradeType to "XAU/USD/T".
                productPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String value, Object obj) {
                        productView.setText(value);
                        tradeType = productCodes.get(value);
                    }
                });
                break;
            case R.id.foreign_mixquery_transactionquery_direction:// 方向
                directionPicker.show(TransactionQueryAct.this, directionView);
                // The same pattern applies to direction: picking 空头平仓 sets tradeDirection to "C".
                directionPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String value, Object obj) {
                        directionView.setText(value);
                        tradeDirection = directionCodes.get(value);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：校验开始日期和结束日期<br/>
     * @param start 开始日期
     * @param end 结束日期
     */
    private boolean isValidDateRange(String start, String end){
        boolean valid = false;
        // Checks run in order, and only the first failing one shows its message.
        // isEndAfterDays(end, start, 0) is true when start is later than end. An unparsable date
        // also makes it true, so bad input gets this first message.
        if(isEndAfterDays(end, start, 0)){
            DialogUtil.showMessage(CcbApplication.jsonResults().currentContext,
                    "开始日期应该小于或者等于终止日期");
        }else if(isEndAfterDays(start, end, 180)){
            DialogUtil.showMessage(CcbApplication.jsonResults().currentContext,
                    "单次查询时间应该少于或者等于180天");
        }else if(isEndAfterDays(todayDate, end, 0)){
            DialogUtil.showMessage(CcbApplication.jsonResults().currentContext,
                    "终止日期不能大于当前日期");
        }else if(isEndAfterDays(todayDate, start, 0)){
            DialogUtil.showMessage(CcbApplication.jsonResults().currentContext,
                    "起始日期不能大于当前日期");
        }else{
            valid = true;
        }
        return valid;
    }

    /**
     * 功能描述：判断endDate是否晚于startDate之后days天<br/>
     * @param days 天数
     */
    @SuppressLint("SimpleDateFormat")
	private boolean isEndAfterDays(String startDate, String endDate, int days){
        // A date that cannot be parsed is logged and reported as later, so the check fails.
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        // setTime gives both calendars midnight of their parsed day, so the comparison works in
        // whole days. With equal dates and days 0 the result is false, and with end one day past
        // start it is true.
        Calendar startDay = Calendar.getInstance();
        Calendar endDay = Calendar.getInstance();
        try {
            startDay.setTime(df.parse(startDate));
            endDay.setTime(df.parse(endDate));
        } catch (ParseException e) {
            Logger.error(e.toString());
            return true;
        }
        // Adding to DAY_OF_YEAR carries into the month and year, so a start late in the year plus
        // 180 days lands in the following year.
        startDay.add(Calendar.DAY_OF_YEAR, days);
        return endDay.after(startDay);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is treated as a chosen date, and any other code leaves both fields as
        // they are. Hyphens are removed from selectTime so the value matches the yyyyMMdd form of
        // the fields.
        if (1 == resultCode) {// 日期
            String currSelectDay = data.getStringExtra("selectTime");
            currSelectDay = currSelectDay.replaceAll("-", "");
            String flag = data.getStringExtra("flag");
            // An empty selection or a missing flag changes nothing, and a flag equal to neither
            // title string is ignored as well.
            if("".equals(currSelectDay) || null == flag){
                // 未选择日期,直接返回
            } else if (this.startDateFlag.equals(flag)) {
                startDateView.setText(currSelectDay);
            } else if (this.endDateFlag.equals(flag)) {
                endDateView.setText(currSelectDay);
            }
        }
    }
}
