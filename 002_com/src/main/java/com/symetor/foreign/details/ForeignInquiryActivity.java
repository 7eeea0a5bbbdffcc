/*
 * Lets the user pick an account, an order status and a time range, then opens a result screen with
 * those choices as extras. onCreate builds the fixed status and time pickers in initViews.
 * onStartConn requests the account list (txCode NX0004) and fills three parallel lists plus an
 * alias map, which the account picker and the result button both read. ClickNext routes every
 * click: the picker cases attach listeners that update the shown text and the matching state
 * field, and the date cases start a calendar screen whose reply arrives in onActivityResult. The
 * result case turns the stored state into request codes through getTimeFlagCode and
 * getEntrustTypeCode.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂单查询
 * 
 */
public class ForeignInquiryActivity extends CcbBaseAct {

    private TextView accountText, entrustTypeText,
            timeFlagText;
    private TransferSelector accountPicker, timePicker, entrustTypePicker;
    private LinearLayout customDateLayout;
    private TextView startDateText, endDateText;
    /**
     * startDate and endDate hold the compact form produced by formatDate; selectedAccountNo holds
     * the raw account number of the current choice and is matched against accountList when the
     * result screen is opened.
     */
    private String startDate, endDate, selectedAccountNo;
    // 可选账户名列表
    private List<String> accountDisplayNames = null;
    // 可选账户账号列表
    private List<Object> accountNos = null;
    /**
     * 委托类型选择
     */
    // 可选委托类型名
    private List<String> entrustTypeDisplayNames = null;
    // 可选委托类型值列表
    private List<Object> entrustTypeValues = null;
    /**
     * 时间选择
     */
    // 可选时间名
    private List<String> timeFlagDisplayNames = null;
    // 可选时间值列表
    private List<Object> timeFlagValues = null;
    /**
     * Used as request codes for startActivityForResult; onActivityResult compares the returned
     * resultCode against these same values to decide which date was picked.
     */
    private final int startDateRequestCode = 1;
    private final int endDateRequestCode = 2;

    /**
     * These hold the picked option's label string, not a code; getEntrustTypeCode and
     * getTimeFlagCode translate them when the result screen is launched. The defaults match the
     * first entry of each picker.
     */
    private String entrustType = "全部";
    private String timeFlag = "当日";

    /**
     * accountList, accountDisplayNames and accountNos are kept in the same order, so one index
     * picks the same account in each.
     */
    List<AccountItem> accountList = null;
    /**
     * Maps a masked account number to its non-empty alias; it is rebuilt on every account
     * response.
     */
    private HashMap<String, String> accountAliasMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_foreign_inquiry);
        mContext = this;
        super.useDefaultTitle("挂单查询", false, true);
        CcbApplication.jsonResults().register("挂单查询", this);
        // 初始化页面
        initViews();
    }

    void initViews() {
        TextAlignHelper.apply(this);
        View anc_bonus_amount_tr = findViewById(R.id.anc_bonus_amount_tr);
        anc_bonus_amount_tr.setVisibility(View.VISIBLE);
        // 查询账户选择
        accountText = (TextView) findViewById(R.id.anc_account_detail_account_text);
        // 委托类型
        entrustTypeText = (TextView) findViewById(R.id.anc_account_wtlx);
        // 时间选择
        timeFlagText = (TextView) findViewById(R.id.anc_account_detail_time_text);
        customDateLayout = (LinearLayout) findViewById(R.id.anc_foreign_custom_date);
        // 开始日期与结束日期
        startDateText = (TextView) findViewById(R.id.anc_account_detail_startDate_text);
        endDateText = (TextView) findViewById(R.id.anc_account_detail_endDate_text);

        // 委托类型与时间默认值
        entrustTypeText.setText(entrustType);
        timeFlagText.setText(timeFlag);

        /**
         * 委托类型
         */
        entrustTypePicker = new TransferSelector(false);
        // Display names and values are identical strings, so the value stored in entrustType is
        // the label that getEntrustTypeCode maps to a code. Both lists must keep the same order
        // because the listener reads values by picker position.
        entrustTypeDisplayNames = new ArrayList<String>();
        entrustTypeValues = new ArrayList<Object>();
        entrustTypeDisplayNames.add("全部");
        entrustTypeDisplayNames.add("已委托");
        entrustTypeDisplayNames.add("已成交");
        entrustTypeDisplayNames.add("已撤销");
        entrustTypeValues.add("全部");
        entrustTypeValues.add("已委托");
        entrustTypeValues.add("已成交");
        entrustTypeValues.add("已撤销");
        entrustTypePicker.setData(entrustTypeDisplayNames, entrustTypeValues);

        /**
         * 时间选择
         */
        timePicker = new TransferSelector(false);
        timeFlagDisplayNames = new ArrayList<String>();
        timeFlagValues = new ArrayList<Object>();
        // Position 0 selects 当日, matching the default timeFlag text.
        timePicker.setPosition(0);
        // 查询时间
        timeFlagDisplayNames.add("当日");
        timeFlagDisplayNames.add("本周");
        timeFlagDisplayNames.add("一个月");
        timeFlagDisplayNames.add("三个月");
        timeFlagDisplayNames.add("自定义");
        // 1 一周 ，2/一个月，3三个月
        timeFlagValues.add("当日");
        timeFlagValues.add("本周");
        timeFlagValues.add("一个月");
        timeFlagValues.add("三个月");
        timeFlagValues.add("自定义");
        timePicker.setData(timeFlagDisplayNames, timeFlagValues);
        /**
         * 查询账户选择
         */
        accountDisplayNames = new ArrayList<String>();
        accountNos = new ArrayList<Object>();
        accountList = new ArrayList<AccountItem>();
    }

    @Override
    public void onStartConn() {
        // A new account picker is created on each connection start, so its data comes only from
        // the handler below.
        accountPicker = new TransferSelector(false);

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("txCode", "NX0004");

        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject rootJson)
                    throws JSONException {
                // Any response whose text contains "errCode" anywhere is treated as an error and
                // handed to handleDefaultErr.
                boolean isErrorCode = rootJson.toString().contains(
                        "errCode");
                if (isErrorCode) {
                    handleDefaultErr(rootJson);
                } else {
                    // The payload is read from "result" inside the first element of the "response"
                    // array.
                    JSONObject responseObject = ((JSONObject) rootJson
                            .getJSONArray("response").get(0))
                            .getJSONObject("result");

                    String firstAcc = responseObject.getString("firstAccNo");

                    accountAliasMap = null;
                    accountAliasMap = new HashMap<String, String>();

                    JSONArray accList = responseObject.getJSONArray("accList");

                    // Old entries are cleared only when the new list has rows; an empty accList
                    // keeps whatever the lists already held.
                    if (accList.length() > 0) {
                        accountDisplayNames.clear();
                        accountNos.clear();
                        accountList.clear();
                    }
                    for (int index = 0; index < accList.length(); index++) {
                        JSONObject one = accList.getJSONObject(index);
                        String accType = one.getString("accType");
                        String accBranchCode = one.getString("accBranchCode");
                        String accNo = one.getString("accNo");
                        String accBBranchCode = one.getString("accBBranchCode");
                        String accAlias = one.getString("accAlias");
                        AccountItem accountItem = new AccountItem();
                        accountItem.setAccountNo(accNo);
                        accountItem.setAccountType(accType);
                        accountItem.setBranchCode(accBranchCode);
                        accountItem.setBBranchCode(accBBranchCode);

                        // The masked number serves both as the display fallback and as the
                        // alias-map key.
                        String strMiddleDigits = AppHelper
                                .maskMiddleDigits(accNo);
                        // The account matching firstAccNo is inserted at index 0 in all three
                        // lists, so it becomes the default choice; others are appended. Example:
                        // rows A, B, C with firstAccNo B give the order B, A, C.
                        if (firstAcc.equals(accNo)) {
                            accountList.add(0, accountItem);
                            // A non-empty alias replaces the masked number as the display name and
                            // is also recorded in accountAliasMap under the masked number.
                            if (!"".equals(accAlias)) {
                                accountAliasMap.put(strMiddleDigits, accAlias);
                                accountDisplayNames.add(0, accAlias);
                                accountNos.add(0, accNo);
                            } else {
                                accountDisplayNames.add(0, strMiddleDigits);
                                accountNos.add(0, accNo);
                            }
                        } else {
                            accountList.add(accountItem);
                            if (!"".equals(accAlias)) {
                                accountAliasMap.put(strMiddleDigits, accAlias);
                                accountDisplayNames.add(accAlias);
                            } else {
                                accountDisplayNames.add(strMiddleDigits);
                            }
                            accountNos.add(accNo);
                        }
                    }

                    // Skipped on an empty list, for example when accList is empty on the first
                    // load.
                    if (!accountDisplayNames.isEmpty()) {
                    String firstShowName = accountDisplayNames.get(0);
                    // The first display name is looked up in the alias map; when a mapping exists
                    // its alias is shown, otherwise the display name itself.
                    if (null != accountAliasMap.get(firstShowName)) {
                        accountText.setText(accountAliasMap.get(firstShowName));
                    } else {
                        accountText.setText(accountDisplayNames.get(0));
                    }

                    // Index 0 holds the firstAccNo account when it is in the list, so that account
                    // becomes the preselected one.
                    selectedAccountNo = (String) accountNos.get(0);
                    accountPicker.setPosition(0);
                    }
                }
                // This runs on error responses too. With exactly one account the account row is
                // hidden and the picker gets no data, since there is nothing to choose; with zero
                // or several accounts the picker gets the lists and the row is shown.
                if (accountDisplayNames.size() == 1) {
                    findViewById(R.id.anc_account_detail_account_line)
                            .setVisibility(View.GONE);
                } else {
                    accountPicker.setData(accountDisplayNames, accountNos);
                    findViewById(R.id.anc_account_detail_account_line)
                            .setVisibility(View.VISIBLE);
                }
                // Success is reported to the base class only when the response contained no
                // errCode.
                doAfter200(!isErrorCode);
            }
        }, param);
    }

    public void ClickNext(View view) {
        Intent intent = null;
        switch (view.getId()) {
        // 开始日期
        case R.id.anc_account_detail_startDate:
            intent = new Intent(this.getApplicationContext(),
                    ForeignDetailCheckCalendarActivity.class);
            intent.putExtra("title", "开始日期");
            // The calendar screen also receives 1 or 2 as an extra, the same values as the request
            // codes.
            intent.putExtra("requestCode", 1);
            startActivityForResult(intent, startDateRequestCode);
            break;
        // 结束日期
        case R.id.anc_account_detail_endDate:
            intent = new Intent(getApplicationContext(),
                    ForeignDetailCheckCalendarActivity.class);
            intent.putExtra("title", "结束日期");
            intent.putExtra("requestCode", 2);
            // Passes the chosen start date, in formatDate's compact form, to the end-date
            // calendar; it is null when no start date has been picked.
            intent.putExtra("select_start_date", startDate);
            startActivityForResult(intent, endDateRequestCode);
            break;
        // 结果按钮
        case R.id.anc_account_detail_result: {
            String accountName = accountText.getText().toString();
            String entrustType = entrustTypeText.getText().toString();
            String time = timeFlagText.getText().toString();
            // The result screen opens only when all three shown texts are non-empty; the time and
            // type texts always start with defaults, so the account text is the one that can be
            // empty.
            if (!"".equals(time) && !"".equals(entrustType)
                    && !"".equals(accountName)) {
                intent = new Intent(ForeignInquiryActivity.this,
                        ForeignGDSccuessDataActivity.class);
                // An empty time code means 自定义, so the picked start and end dates are sent as they
                // are, with an empty TIME_FLAG. Any preset sends empty dates plus its code; for
                // example, 本周 sends TIME_FLAG "1".
                if ("".equals(getTimeFlagCode())) { // 自定义，用开始日期
                    intent.putExtra("START_DATE", startDate);
                    intent.putExtra("END_DATE", endDate);
                    intent.putExtra("TIME_FLAG", "");
                } else {
                    intent.putExtra("START_DATE", "");
                    intent.putExtra("END_DATE", "");
                    intent.putExtra("TIME_FLAG", getTimeFlagCode());
                }
                // The code comes from the entrustType field set by the picker, not from the local
                // copy of the shown text above.
                intent.putExtra("ENTRUSTTYPE", getEntrustTypeCode());
                // The matching AccountItem travels as a Serializable under "fan"; when no item
                // matches selectedAccountNo, the intent carries no account.
                for (int i = 0; i < accountList.size(); i++) {
                    AccountItem item = accountList.get(i);
                    String itemAccNo = item.getAccountNo();
                    if (selectedAccountNo.equals(itemAccNo)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("fan", item);
                        intent.putExtras(bundle);
                    }
                }
                startActivity(intent);
            }
            break;
        }
        // 账户名选择
        case R.id.anc_account_detail_account_name:
            // The listener is reattached on every click before the picker is shown. The alias map
            // is checked with the picked display name, and the account number is read from
            // accountNos at the picker's position, which works because accountNos is parallel to
            // the display names.
            accountPicker
                    .setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String displayName, Object val) {
                            String name = accountAliasMap.get(displayName);
                            if (name == null) {
                                accountText.setText(displayName);
                            } else {
                                accountText.setText(name);
                            }

                            selectedAccountNo = (String) accountNos.get(
                                    accountPicker.getPosition());
                        }
                    });
            accountPicker.show(mContext, accountText);
            break;
        // 委托类型选择
        case R.id.anc_account_detail_entrust_type:
            entrustTypePicker
                    .setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String displayName, Object val) {
                            entrustTypeText.setText(displayName);
                            entrustType = (String) entrustTypeValues.get(entrustTypePicker
                                    .getPosition());
                        }
                    });
            entrustTypePicker.show(mContext, entrustTypeText);
            break;
        // 选择时间
        case R.id.anc_account_detail_time:
            timePicker
                    .setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String displayName, Object val) {
                            timeFlagText.setText(displayName);
                            // The value is read from the position-parallel list rather than from
                            // the val argument. Choosing 自定义 reveals the date inputs and any other
                            // choice hides them, but previously picked dates stay in startDate and
                            // endDate.
                            timeFlag = (String) timeFlagValues.get(timePicker
                                    .getPosition());
                            if ("自定义".equals(timeFlag)) {
                                customDateLayout.setVisibility(View.VISIBLE);
                            } else {
                                customDateLayout.setVisibility(View.GONE);
                            }
                        }
                    });
            timePicker.show(mContext, timeFlagText);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply without a data intent leaves both dates unchanged.
        if (data != null) {
            String tDate = data.getStringExtra("date");
            // The date to update is chosen by comparing resultCode with the two request-code
            // constants, so the calendar screen must return 1 for a start date and 2 for an end
            // date.
            if (resultCode == startDateRequestCode) {
                if (tDate != null) {
                    startDate = formatDate(tDate);
                    // 在输入区显示选择的日期
                    startDateText.setText(AppHelper.formatDateSlashes(startDate));
                    startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources()
                                    .getDimension(R.dimen.ccb_txt_size_small));
                    // 重新选择开始日期后清空结束日期及其显示
                    endDate = null;
                    endDateText.setText("");
                    endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources()
                                    .getDimension(R.dimen.ccb_txt_size_index));
                }
            } else if (resultCode == endDateRequestCode) {
                if (tDate != null) {
                    endDate = formatDate(tDate);
                    endDateText.setText(AppHelper.formatDateSlashes(endDate));
                    endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources()
                                    .getDimension(R.dimen.ccb_txt_size_small));
                }
            }
        }
    }

    /**
     * Joins the first three dash-separated parts, so a value shaped yyyy-MM-dd becomes yyyyMMdd.
     * Any parts after the third are dropped, and an input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    private String formatDate(String oldDate) {
        return oldDate.split("-")[0] + oldDate.split("-")[1]
                + oldDate.split("-")[2];
    }

    /**
     * Maps status labels to request codes: 全部 to empty, 已委托 to "1", 已成交 to "Y", 已撤销 to "0". Any
     * other text gives null, which the picker's four values never produce.
     */
    private String getEntrustTypeCode() {
        return "全部".equals(entrustType) ? "" : "已委托".equals(entrustType) ? "1"
                : "已成交".equals(entrustType) ? "Y" : "已撤销"
                        .equals(entrustType) ? "0" : null;
    }

    /**
     * Maps time labels to codes: 当日 to "0", 本周 to "1", 一个月 to "2", 三个月 to "3", 自定义 to empty, and
     * anything else to null. ClickNext checks for the empty result to decide whether to send
     * explicit dates.
     */
    private String getTimeFlagCode() {
        return "当日".equals(timeFlag) ? "0" : "本周".equals(timeFlag) ? "1"
                : "一个月".equals(timeFlag) ? "2" : "三个月".equals(timeFlag) ? "3"
                        : "自定义".equals(timeFlag) ? "" : null;
    }
}
