/*
 * Form screen for a transaction inquiry: the user picks an account and a period, or a custom start
 * and end date, then moves on to ForeignSccuessDataActivity. initViews fills the period picker
 * with five fixed options and creates the empty account lists. onStartConn requests the accounts
 * with txCode NX0004 and refills those lists with the default account first. ClickNext routes taps
 * by view id, and onActivityResult takes dates back from ForeignDetailCheckCalendarActivity. The
 * next button packs the time choice and the matching AccountItem into the Intent.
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

public class ForeignSuccessInquiryActivity extends CcbBaseAct {

    private TransferSelector periodPicker;
    private TransferSelector accountPicker;
    /**
     * accountNames, accountCodes and accountList are kept in the same order, so a picker position
     * indexes all three alike.
     */
    private List<String> accountNames = null;
    private List<Object> accountCodes = null;
    private List<String> periodNames = null;
    private List<Object> periodValues = null;
    private TextView accountText;
    private TextView periodLabel;
    private LinearLayout timeFlagLayout;
    private TextView startDateText;
    private TextView endDateText;
    private final int startRequestCode = 1;
    private final int endRequestCode = 2;
    private String startDate;
    private String endDate;
    /**
     * Holds the label of the chosen period; its default matches periodPicker position 0, and
     * getTimeFlag maps it to a flag.
     */
    private String periodCode = "当日";
    List<AccountItem> accountList = null;
    private String selectedAccountCode;
    /**
     * Maps a masked account number to its alias, with entries only for accounts whose alias is
     * non-empty.
     */
    private HashMap<String, String> aliasMap = null;

    /**
     * Maps the period label to the value sent as TIME_FLAG. The four fixed periods give "0" to "3"
     * in picker order. 自定义 gives "", which makes ClickNext send explicit dates instead, and any
     * other label gives null.
     */
    private String getTimeFlag() {
        return "当日".equals(periodCode) ? "0" :
                "本周".equals(periodCode) ? "1" :
                        "一个月".equals(periodCode) ? "2" :
                                "三个月".equals(periodCode) ? "3" :
                                        "自定义".equals(periodCode) ? "" : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_account_local_info);
        mContext = this;
        super.useDefaultTitle("成交查询", false, true);
        CcbApplication.jsonResults().setup("成交查询", this);
        initViews();
    }

    void initViews() {
        TextAlignHelper.applyAlignment(this);
        findViewById(com.symetor.common.R.id.divider_4).setVisibility(View.GONE);
        accountText = findViewById(R.id.bank_account_name);
        periodLabel = findViewById(R.id.bow_bank_name);
        timeFlagLayout = findViewById(R.id.customtimeflag);
        startDateText = (TextView) findViewById(R.id.tv_startdata);
        endDateText = (TextView) findViewById(R.id.tv_enddata);
        periodLabel.setText(periodCode);
        periodPicker = new TransferSelector(false);
        periodNames = new ArrayList<>();
        periodValues = new ArrayList<>();
        periodPicker.setPosition(0);
        // periodNames and periodValues hold the same five strings in the same order, so the value
        // read at the picker's position equals the shown label.
        periodNames.add("当日");
        periodNames.add("本周");
        periodNames.add("一个月");
        periodNames.add("三个月");
        periodNames.add("自定义");
        periodValues.add("当日");
        periodValues.add("本周");
        periodValues.add("一个月");
        periodValues.add("三个月");
        periodValues.add("自定义");
        periodPicker.setData(periodNames, periodValues);
        // Created empty here because onStartConn clears and refills them in place, so it relies on
        // initViews having run first.
        accountList = new ArrayList<>();
        accountNames = new ArrayList<>();
        accountCodes = new ArrayList<>();
    }

    @Override
    public void onStartConn() {
        // The account picker is created only here, so the lt_account branch of ClickNext needs
        // this method to have run first.
        accountPicker = new TransferSelector(false);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("txCode", "NX0004");
        RequestHelper.sendRequest(this,
                new EbsBaseHandler() {
                    @Override
                    protected void handleRightJson(JSONObject json) throws JSONException {
                        boolean isError = false;
                        String json1 = json.toString();
                        // Any response whose JSON text contains ERRCODE anywhere goes to
                        // handleDefaultErr and leaves the account lists as they were.
                        if (json1.contains("ERRCODE")) {
                            isError = true;
                            handleDefaultErr(json);
                        } else {
                            JSONArray paramJson = json.getJSONArray("response");
                            // Reads response[0].result. getJSONArray, getJSONObject and getString
                            // throw JSONException when a key is missing, which ends this handler
                            // before the picker is updated.
                            JSONObject item = ((JSONObject) paramJson.get(0)).getJSONObject("result");
                            String defaultAccount = item.getString("firstAccNo");//默认账户
                            aliasMap = null;
                            aliasMap = new HashMap<String, String>();
                            JSONArray jsonArray = item.getJSONArray("accList");
                            accountNames.clear();
                            accountCodes.clear();
                            accountList.clear();
                            // The entry equal to firstAccNo is inserted at index 0 of all three
                            // lists and the rest are appended, so accList A, B, C with default B
                            // becomes B, A, C. If the default number appears twice, the later one
                            // ends up first.
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject arrayobj = jsonArray.getJSONObject(i);
                                AccountItem accountItem = new AccountItem();
                                String accountType = arrayobj.getString("accType");
                                String branchCode = arrayobj.getString("accBranchCode");
                                String accountNo = arrayobj.getString("accNo");
                                String bBranchCode = arrayobj.getString("accBBranchCode");
                                String alias = arrayobj.getString("accAlias");
                                accountItem.setAccountNo(accountNo);
                                accountItem.setAccountType(accountType);
                                accountItem.setBranchCode(branchCode);
                                accountItem.setBBranchCode(bBranchCode);
                                // This masked number is shown as the account name when the alias
                                // is empty. When an alias exists, the alias is shown instead and
                                // recorded in aliasMap under this masked number.
                                String maskMiddle = AppHelper.maskMiddleDigits(accountNo);
                                if (defaultAccount.equals(accountNo)) {
                                    accountList.add(0, accountItem);
                                    if (!"".equals(alias)) {
                                        aliasMap.put(maskMiddle, alias);
                                        accountNames.add(0, alias);
                                        accountCodes.add(0, accountNo);
                                    } else {
                                        accountNames.add(0, maskMiddle);
                                        accountCodes.add(0, accountNo);
                                    }
                                } else {
                                    accountList.add(accountItem);
                                    if (!"".equals(alias)) {
                                        aliasMap.put(maskMiddle, alias);
                                        accountNames.add(alias);
                                    } else {
                                        accountNames.add(maskMiddle);
                                    }
                                    accountCodes.add(accountNo);
                                }
                            }
                            // Shows the first entry and selects its number, so the default account
                            // is preselected when present; with no accounts nothing is selected.
                            if (!accountNames.isEmpty()) {
                            String name = accountNames.get(0);
                            if (aliasMap.get(name) == null) {
                                accountText.setText(accountNames.get(0));
                            } else {
                                accountText.setText(aliasMap.get(name));
                            }
                            selectedAccountCode = (String) accountCodes.get(0);
                            accountPicker.setPosition(0);
                            }
                        }
                        // This also runs on the error path. With exactly one account, bank_left is
                        // hidden and the picker gets no data. With zero or several, the picker
                        // receives the current lists and bank_left is shown.
                        if (accountNames.size() == 1) {
                            findViewById(R.id.bank_left).setVisibility(View.GONE);
                        } else {
                            accountPicker.setData(accountNames, accountCodes);
                            findViewById(R.id.bank_left).setVisibility(View.VISIBLE);
                        }
                        // Passes true only when no ERRCODE text was found.
                        doAfter200(!isError);
                    }
                }, paramsMap);

    }

    public void ClickNext(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lt_start:
                intent = new Intent(getApplicationContext(), ForeignDetailCheckCalendarActivity.class);
                intent.putExtra("title", "开始日期");
                // The same number goes out as both the request code and an extra. onActivityResult
                // compares the returned result code with it, so a date is taken only when the
                // calendar screen answers with that number as its result code.
                intent.putExtra("requestCode", startRequestCode);
                startActivityForResult(intent, startRequestCode);//开始时间
                break;
            case R.id.lt_end:
                intent = new Intent(getApplicationContext(), ForeignDetailCheckCalendarActivity.class);
                intent.putExtra("title", "结束日期");
                intent.putExtra("requestCode", endRequestCode);
                // startDate is null until a start date has been picked.
                intent.putExtra("select_start_date", startDate);//当前选择开始日期
                startActivityForResult(intent, endRequestCode);//结束时间
                break;
            case R.id.lt_time:
                // The listener is set again on each tap before showing. On a choice it stores the
                // value at the picker's position and shows the custom date row only for 自定义.
                periodPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String tag, Object value) {
                        periodLabel.setText(tag);
                        periodCode = (String) periodValues.get(periodPicker.getPosition());
                        if ("自定义".equals(periodCode)) {
                            timeFlagLayout.setVisibility(View.VISIBLE);
                        } else {
                            timeFlagLayout.setVisibility(View.GONE);
                        }
                    }
                });
                periodPicker.show(mContext, periodLabel);
                break;
            case R.id.lt_account:
                accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String code, Object value) {
                        // code is looked up in aliasMap and shown as is when it has no alias; the
                        // account number itself comes from accountCodes at the picker's position.
                        String alias = aliasMap.get(code);
                        if (alias == null) {
                            accountText.setText(code);
                        } else {
                            accountText.setText(alias);
                        }
                        selectedAccountCode = (String) accountCodes.get(accountPicker.getPosition());
                    }
                });
                accountPicker.show(mContext, accountText);
                break;
            case R.id.btnNext:
                String title = accountText.getText().toString();
                // Nothing happens unless both the period label and the account text are non-empty.
                if (!"".equals(periodLabel.getText().toString()) && !"".equals(title)) {
                    Intent intent1 = new Intent(this, ForeignSccuessDataActivity.class);
                    //封装比较时间
                    if ("".equals(getTimeFlag())) {
                        intent1.putExtra("START_DATE", startDate);
                        intent1.putExtra("END_DATE", endDate);
                        intent1.putExtra("TIME_FLAG", "");
                    } else {
                        intent1.putExtra("START_DATE", "");
                        intent1.putExtra("END_DATE", "");
                        intent1.putExtra("TIME_FLAG", getTimeFlag());
                    }
                    //封装选择账户信息
                    for (int i = 0; i < accountList.size(); i++) {
                        AccountItem item = accountList.get(i);
                        if (selectedAccountCode.equals(item.getAccountNo())) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("accountBean", item);
                            intent1.putExtras(bundle);
                        }
                    }
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String date = data.getStringExtra("date");
            if (resultCode == startRequestCode) {
                if (date != null) {
                    startDate = formatDate(date);
                    startDateText.setText(AppHelper.formatDateSlashes(startDate));
                    startDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
                    // A new start date clears any end date, so the end must be picked again after
                    // the start; the end field returns to the larger placeholder text size.
                    endDate = null;
                    endDateText.setText("");
                    endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_index));
                }
            } else if (resultCode == endRequestCode) {
                if (date != null) {
                    endDate = formatDate(date);
                    endDateText.setText(AppHelper.formatDateSlashes(endDate));
                    endDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ccb_txt_size_small));
                }
            }
        }
    }

    /**
     * Splits on "-" and joins the first three parts, so YYYY-MM-DD becomes YYYYMMDD. Fewer than
     * three parts throw ArrayIndexOutOfBoundsException, and any fourth part is dropped.
     */
    private String formatDate(String startDate) {
        String newStartDate;
        String[] str;
        str = startDate.split("-");
        newStartDate = str[0] + str[1] + str[2];
        return newStartDate;
    }
}
