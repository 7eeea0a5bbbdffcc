/*
 * Runs the interbank fund-collection setup screen, where the user picks a main account, a paying
 * account, a collection method, a period and dates, and then opens CollectionConfirm with all of
 * these as extras. Choosing a main account starts three chained server calls:
 * queryTransactionRecords fills accountNoList, queryCustomerStatus fills accountGroup, and
 * queryClearingStatus matches accountGroup against the returned protocol records. Only accounts
 * that hold both a pay and a check protocol are offered and shown. The method picker decides which
 * amount rows are shown and which TextWatchers keep the confirm button enabled. The confirm click
 * checks amounts and date order before goConfirm copies the shared fields into the Intent.
 */
package com.symetor.transfer.interbankfundcollection;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.biz.transfer.TransferSelector.ItemSelectedListener;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.creditcar.cash_installments.CashInstallmentApi;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server callbacks write state into the fields below, and goConfirm later reads it, so each
 * field holds whatever the latest response or selection left in it.
 */
public class CollectionModel extends CcbBaseAct implements
        android.view.View.OnClickListener {
    private RelativeLayout accountLayout;
    private TextView accountAliasView;
    private ImageView accountArrow;
    private RelativeLayout methodLayout, periodLayout;
    private TextView methodText, periodText;
    private Button confirmButton;
    /**
     * Each of these three pickers gets its data from setData in initViews or in the period
     * listener, and reports the choice through its ItemSelectedListener.
     */
    private TransferSelector methodPicker = new TransferSelector(false);
    private TransferSelector periodPicker = new TransferSelector(false);
    private TransferSelector dayPicker = new TransferSelector(false);
    /**
     * The listeners and onClick compare these exact strings with equals, so an option's text
     * cannot change unless those comparisons change with it.
     */
    private List<String> methodOptions = new ArrayList<String>(Arrays.asList(
            "全额归集", "双向归集", "保底归集"));
    private List<String> periodOptions = new ArrayList<String>(Arrays.asList(
            "每日", "每周", "每月"));
    private List<String> weekOptions = new ArrayList<String>(Arrays.asList(
            "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"));
    /**
     * The list stops at 28, so any chosen day exists in every month.
     */
    private List<String> dayOptions = new ArrayList<String>(Arrays.asList(
            "1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日",
            "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日",
            "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日",
            "28日"));
    /**
     * The defaults match index 0 of each option list, which is also the position the pickers are
     * set to once valid protocols are found.
     */
    private String collectionMethod = methodOptions.get(0);
    private String collectionPeriod = periodOptions.get(0);
    /**
     * Set to "" for the daily period, so appending it in goConfirm adds nothing.
     */
    private String periodDay = "";
    private Button startDateBtn, endDateBtn;
    private TextView startDateView, endDateView, methodDescView;
    private String startDate, endDate;
    private EditText balanceCapInput, balanceLowerInput, transactionAmountInput;
    CashInstallmentApi protocolService;
    EbsBaseHandler protocolResultCallback;
    private RelativeLayout balanceCapLayout, balanceLowerLayout,
            transactionLayout;
    private View balanceCapDivider, balanceLowerDivider, transactionDivider,
            dayDivider;
    /**
     * Shared by every watcher from createInputWatcher and recomputed from scratch on each text
     * change, so the watcher that fires last decides the button state.
     */
    private boolean inputValid;
    private TextWatcher startDateWatcher, endDateWatcher, transAmtWatcher,
            balanceCapWatcher, balanceLowerWatcher;
    private RelativeLayout dayLayout;
    private TextView dayText;
    /**
     * The pay fields come from fillSelectedAccount (the protocol-backed account) and the repay
     * fields come from showAccountInfo (the main account from the Intent).
     */
    private String payAccNo, repayAccNo, payAccName, repayAccName;
    private TextView depositBankView;
    /**
     * The calendar screen is started with these codes, and onActivityResult checks the returned
     * resultCode against the same values.
     */
    private final int startRequestCode = 1, endRequestCode = 2;
    private JSONObject selectedAccount;
    /**
     * Stays null until the period picker fires; the daily option sets it to "0" and the weekly and
     * monthly options set it to "1".
     */
    private String collectionPeriodNo;

    /**
     * Parallel lists from the Intent: accountNumbers holds the labels and accountObjects holds the
     * matching JSONObject for each label.
     */
    private ArrayList<String> accountNumbers = new ArrayList<String>();
    private ArrayList<Object> accountObjects = new ArrayList<Object>();
    /**
     * Account numbers from the transaction-record response that queryProtocols removes from
     * accountGroup. It is null when the response has no "Arraylist", and then no filtering
     * happens.
     */
    private ArrayList<String> accountNoList = new ArrayList<String>();
    private TransferSelector accountPicker = new TransferSelector(false);
    private int accountPosition = 0;

    private String repayAccType;

    private String accBranchCode;
    private String openBranch;
    private String repayAccOpenBankName;

    private String custNo;
    /**
     * Entries from the "SJTH01_GRP" response; protocolResultCallback adds pay/check flags and
     * protocol ids to these same objects in place.
     */
    private JSONArray accountGroup;
    private String payProtocolNo;
    private String checkProtocolNo;
    private String clearingInsNo;
    /**
     * Kept index-aligned with the payProtocols list built in protocolResultCallback, so
     * accountSelector label i belongs to object i.
     */
    private ArrayList<String> maskedAccNos = new ArrayList<String>();
    /**
     * Separate from accountPicker: this selector lists the protocol-backed paying accounts, not
     * the main accounts from the Intent.
     */
    private TransferSelector accountSelector = new TransferSelector(false);
    private EbsBaseHandler accountQueryCallback;

    /**
     * Returns the raw field without touching any view; for the daily period it is "".
     */
    static String periodDayOf(CollectionModel model) {
        return model.periodDay;
    }

    /** 每周、每月归集时选中的归集日 */
    void setPeriodDay(String day) {
        // Updating the field and the TextView together keeps the text sent by goConfirm the same
        // as the day the user sees.
        periodDay = day;
        dayText.setText(day);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply "main_acc_list_object"; if that extra is missing, accountObjects
        // is null and the size checks in initViews throw.
        accountPosition = this.getIntent().getIntExtra("main_acc_position", 0);
        accountNumbers = this.getIntent().getStringArrayListExtra(
                "main_acc_list");
        accountObjects = (ArrayList<Object>) this.getIntent()
                .getSerializableExtra("main_acc_list_object");
        custNo = this.getIntent().getStringExtra("cust_no");

        // The layout must be set before initViews, because every findViewById there would
        // otherwise return null.
        this.setContentView(R.layout.interbankfundcollection_cashpooling_setting);

        initTitle();

        initViews();
    }

    private void initViews() {
        accountLayout = (RelativeLayout) findViewById(R.id.cashpooling_main_account_item);
        accountAliasView = (TextView) findViewById(R.id.cashpooling_main_account_alias);
        accountArrow = (ImageView) findViewById(R.id.cashpooling_main_account_icon);
        methodDescView = (TextView) findViewById(R.id.method_desc_view);

        // Handles the transaction-record reply. On success it gathers each entry's "OBnk_AcNoInf"
        // and then starts queryProtocols, so the protocol query only runs once this list is ready.
        // A reply with SUCCESS false shows the default error and stops the chain, and a null json
        // does nothing.
        accountQueryCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // A new list is made on every reply, so numbers from an earlier account never
                // carry over.
                accountNoList = new ArrayList<String>();
                if (json != null) {
                    boolean isRight = json.optBoolean("SUCCESS");
                    if (!isRight) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                    } else {
                        if (!json.isNull("Arraylist")) {
                            JSONArray arrayList = json
                                    .getJSONArray("Arraylist");
                            int length = arrayList.length();
                            JSONObject temp;
                            for (int i = 0; i < length; i++) {
                                try {
                                    // A bad element is logged and skipped, so the remaining
                                    // entries are still collected.
                                    temp = (JSONObject) arrayList.get(i);
                                    accountNoList.add(temp
                                            .optString("OBnk_AcNoInf"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            accountNoList = null;
                        }
                        queryProtocols();
                    }
                }
            }
        };

        // accountNumbers gives the visible labels and accountObjects gives the JSONObject passed
        // back as originalDataElement.
        accountPicker.setData(accountNumbers, accountObjects);
        accountPicker
                .setOnItemSelectedListener(new ItemSelectedListener() {

                    @Override
                    public void onItemSelected(String item,
                                               Object originalDataElement) {
                        // Details are hidden and the button is disabled until the protocol chain
                        // finishes for the new account.
                        setDetailsVisible(false);
                        JSONObject account = (JSONObject) originalDataElement;
                        if (account != null) {
                            showAccountInfo(account);
                        }
                        // Uses repayAccNo, which showAccountInfo has just set; if the element is
                        // null, the account from the previous selection is queried instead. The
                        // remaining arguments are fixed values.
                        protocolService.queryTransactionRecords(
                                CollectionModel.this, custNo, repayAccNo, "1",
                                "200", true, accountQueryCallback);
                    }
                });
        // With more than one account the row opens the picker. With exactly one, it is shown
        // directly and the arrow is hidden. With none, only the arrow is hidden.
        if (accountObjects.size() > 1) {
            TextView accountPickerLabel = (TextView) findViewById(R.id.cashpooling_main_account_tag);
            accountPickerLabel.setText(getResources().getString(
                    R.string.interbank_fundcollect_answertheaccount));
            TextAlignHelper.align(this);
            accountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountPicker
                            .show(CollectionModel.this.mContext, accountAliasView);
                }
            });
        } else if (accountObjects.size() == 1) {
            TextView accountPickerLabel = (TextView) findViewById(R.id.cashpooling_main_account_tag);
            accountPickerLabel.setText(getResources().getString(
                    R.string.inner_cashpooling_answerperson));
            TextAlignHelper.align(this);
            // No picker is involved here, so showAccountInfo is called directly to fill the repay
            // fields that the later queries and goConfirm read.
            showAccountInfo((JSONObject) accountObjects.get(0));
            accountArrow.setVisibility(View.GONE);
        } else {
            accountArrow.setVisibility(View.GONE);
        }

        depositBankView = (TextView) findViewById(R.id.interbank_fundcollect_deposit_bank);
        // Picking a different paying account overwrites all the pay, protocol and clearing fields
        // through fillSelectedAccount.
        accountSelector
                .setOnItemSelectedListener(new ItemSelectedListener() {

                    @Override
                    public void onItemSelected(String item,
                                               Object originalDataElement) {
                        JSONObject account = (JSONObject) originalDataElement;
                        fillSelectedAccount(account);
                    }

                });

        methodLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_method_item);
        periodLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_period_item);
        dayLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_day_item);
        dayDivider = findViewById(R.id.interbank_fundcollect_day_divider);
        // All three rows go to the shared onClick, which switches on the view id.
        methodLayout.setOnClickListener(this);
        periodLayout.setOnClickListener(this);
        dayLayout.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_next);
        // The button starts disabled; only a watcher from createInputWatcher enables it again.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(this);

        methodText = (TextView) findViewById(R.id.interbank_fundcollect_method_text);
        periodText = (TextView) findViewById(R.id.interbank_fundcollect_period_text);
        dayText = (TextView) findViewById(R.id.interbank_fundcollect_day_text);

        balanceCapDivider = findViewById(R.id.interbank_fundcollect_balancecap_divider);
        balanceCapLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_balancecap_item);
        balanceLowerDivider = findViewById(R.id.interbank_fundcollect_balancelower_divider);
        balanceLowerLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_balancelower_item);
        transactionDivider = findViewById(R.id.interbank_fundcollect_transaction_divider);
        transactionLayout = (RelativeLayout) findViewById(R.id.interbank_fundcollect_transaction_item);

        startDateView = (TextView) findViewById(R.id.interbank_fundcollect_startdate_text);
        endDateView = (TextView) findViewById(R.id.interbank_fundcollect_enddate_text);
        startDateBtn = (Button) findViewById(R.id.interbank_fundcollect_startdate_btn);
        endDateBtn = (Button) findViewById(R.id.interbank_fundcollect_enddate_btn);
        startDateBtn.setOnClickListener(this);
        endDateBtn.setOnClickListener(this);

        balanceCapInput = (EditText) findViewById(R.id.interbank_fundcollect_balancecap_input);
        SecureKeyboard.attach(balanceCapInput, null, null);

        balanceLowerInput = (EditText) findViewById(R.id.interbank_fundcollect_balancelower_input);
        SecureKeyboard.attach(balanceLowerInput, null, null);

        transactionAmountInput = (EditText) findViewById(R.id.interbank_fundcollect_transaction_amount_input);
        SecureKeyboard.attach(transactionAmountInput, null, null);

        // Method and period pickers carry plain labels, so originalDataElement is null in their
        // listeners.
        methodPicker.setData(methodOptions, null);
        periodPicker.setData(periodOptions, null);

        methodPicker.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(String item, Object originalDataElement) {
                collectionMethod = item;
                methodText.setText(collectionMethod);
                // The previous method's watchers are removed first, so fields from a method that
                // is no longer shown stop driving the button. Removing a watcher that was never
                // added leaves the view unchanged.
                startDateView.removeTextChangedListener(startDateWatcher);
                endDateView.removeTextChangedListener(endDateWatcher);
                transactionAmountInput.removeTextChangedListener(transAmtWatcher);
                balanceCapInput.removeTextChangedListener(balanceCapWatcher);
                balanceLowerInput.removeTextChangedListener(balanceLowerWatcher);
                // For 全额归集 every amount row is hidden and only the two date views are watched.
                if (item.equals("全额归集")) {
                    methodDescView
                            .setText(getResources()
                                    .getString(
                                            R.string.interbank_fundcollect_allmethod_desc));
                    setButtonEnabled(confirmButton, false);
                    balanceCapDivider.setVisibility(View.GONE);
                    balanceCapLayout.setVisibility(View.GONE);
                    balanceLowerDivider.setVisibility(View.GONE);
                    balanceLowerLayout.setVisibility(View.GONE);
                    transactionDivider.setVisibility(View.GONE);
                    transactionLayout.setVisibility(View.GONE);
                    // The watchers are attached before the dates are set, so these setText calls
                    // fire them right away, and with both dates filled the button is enabled
                    // again.
                    startDateView
                            .addTextChangedListener(startDateWatcher = createInputWatcher(true,
                                    true, false, false, false));
                    endDateView.addTextChangedListener(endDateWatcher = createInputWatcher(true,
                            true, false, false, false));
                    // The defaults are tomorrow and six months from today, both written as
                    // zero-padded yyyy/MM/dd text that onClick compares as strings.
                    String startInitDate = new SimpleDateFormat("yyyy/MM/dd")
                            .format(addOneDay(new Date()));
                    String endInitDate = new SimpleDateFormat("yyyy/MM/dd")
                            .format(addSixMonths(new Date()));
                    startDateView.setText(startInitDate);
                    endDateView.setText(endInitDate);

                } else if (item.equals("保底归集")) {
                    methodDescView
                            .setText(getResources()
                                    .getString(
                                            R.string.interbank_fundcollect_minimummethod_desc));
                    setButtonEnabled(confirmButton, false);
                    // The amount is cleared before its watcher is attached, so this setText does
                    // not change the button. Until the amount is typed again, the watchers leave
                    // the button disabled.
                    transactionAmountInput.setText("");
                    balanceCapDivider.setVisibility(View.GONE);
                    balanceCapLayout.setVisibility(View.GONE);
                    balanceLowerDivider.setVisibility(View.GONE);
                    balanceLowerLayout.setVisibility(View.GONE);
                    transactionDivider.setVisibility(View.VISIBLE);
                    transactionLayout.setVisibility(View.VISIBLE);
                    startDateView
                            .addTextChangedListener(startDateWatcher = createInputWatcher(true,
                                    true, true, false, false));
                    endDateView.addTextChangedListener(endDateWatcher = createInputWatcher(true,
                            true, true, false, false));
                    transactionAmountInput
                            .addTextChangedListener(transAmtWatcher = createInputWatcher(true,
                                    true, true, false, false));
                } else if (item.equals("双向归集")) {
                    methodDescView
                            .setText(getResources()
                                    .getString(
                                            R.string.interbank_fundcollect_timesmethod_desc));
                    setButtonEnabled(confirmButton, false);
                    // Both limits are cleared before any watcher is attached. The button then
                    // stays off until a watched field changes with both dates and both limits
                    // filled.
                    balanceCapInput.setText("");
                    balanceLowerInput.setText("");
                    balanceCapDivider.setVisibility(View.VISIBLE);
                    balanceCapLayout.setVisibility(View.VISIBLE);
                    balanceLowerDivider.setVisibility(View.VISIBLE);
                    balanceLowerLayout.setVisibility(View.VISIBLE);
                    transactionDivider.setVisibility(View.GONE);
                    transactionLayout.setVisibility(View.GONE);
                    startDateView
                            .addTextChangedListener(startDateWatcher = createInputWatcher(true,
                                    true, false, true, true));
                    endDateView.addTextChangedListener(endDateWatcher = createInputWatcher(true,
                            true, false, true, true));
                    balanceCapInput
                            .addTextChangedListener(balanceCapWatcher = createInputWatcher(true,
                                    true, false, true, true));
                    balanceLowerInput
                            .addTextChangedListener(balanceLowerWatcher = createInputWatcher(true,
                                    true, false, true, true));
                }

            }

        });
        periodPicker.setOnItemSelectedListener(new ItemSelectedListener() {

            @Override
            public void onItemSelected(String item, Object originalDataElement) {
                // 每日 hides the day row and clears the day. 每周 and 每月 show it with the first option
                // preselected and load that option list into dayPicker.
                collectionPeriod = item;
                periodText.setText(collectionPeriod);
                if (collectionPeriod.equals("每日")) {
                    dayLayout.setVisibility(View.GONE);
                    dayDivider.setVisibility(View.GONE);
                    periodDay = "";
                    collectionPeriodNo = "0";
                } else if (collectionPeriod.equals("每周")) {
                    dayLayout.setVisibility(View.VISIBLE);
                    dayDivider.setVisibility(View.VISIBLE);
                    periodDay = "星期一";
                    collectionPeriodNo = "1";
                    dayText.setText("星期一");
                    dayPicker.setData(weekOptions, null);
                    // The day listener is replaced together with the data, so a weekday choice and
                    // a month-day choice each go to their own handler.
                    dayPicker.setOnItemSelectedListener(new WeekdaySelectedListener(CollectionModel.this));
                } else if (collectionPeriod.equals("每月")) {
                    dayLayout.setVisibility(View.VISIBLE);
                    dayDivider.setVisibility(View.VISIBLE);
                    periodDay = "1日";
                    collectionPeriodNo = "1";
                    dayText.setText("1日");
                    dayPicker.setData(dayOptions, null);
                    dayPicker.setOnItemSelectedListener(new MonthDaySelectedListener(CollectionModel.this));
                }

            }

        });
        // Called last, after every listener and view above is wired, so handling the selection can
        // use all of them.
        accountPicker.selectPosition(accountPosition);
    }

    /**
     * Calendar.add carries into the next month and year, so the last day of a month plus one
     * becomes the first of the next month.
     */
    private Date addOneDay(Date d) {
        Calendar myCal = new GregorianCalendar();
        myCal.setTime(d);
        myCal.add(Calendar.DAY_OF_MONTH, 1);
        return myCal.getTime();
    }

    /**
     * Calendar.add clamps the day to the length of the target month, so a 31st whose month six
     * months later has 30 days becomes the 30th.
     */
    private Date addSixMonths(Date d) {
        Calendar myCal = new GregorianCalendar();
        myCal.setTime(d);
        myCal.add(Calendar.MONTH, 6);
        return myCal.getTime();
    }

    /**
     * Each flag names a field that must be non-empty. The balanceCapInput and balanceLowerInput
     * parameters hide the fields of the same name, which is why the checks reach the fields
     * through CollectionModel.this. Any watcher built with a given set of flags checks the same
     * fields, whichever view it is attached to.
     */
    public TextWatcher createInputWatcher(final boolean startDateInput,
                                          final boolean endDateInput, final boolean transAmtInput,
                                          final boolean balanceCapInput,
                                          final boolean balanceLowerInput) {
        return new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starts from true and ANDs in one check per flagged field. For example, with
                // flags (true, true, true, false, false), an empty amount makes the result false
                // even when both dates are filled.
                inputValid = true;
                if (startDateInput)
                    inputValid = inputValid
                            && !AppHelper.isNullOrEmpty(startDateView.getText()
                            .toString());
                if (endDateInput)
                    inputValid = inputValid
                            && !AppHelper.isNullOrEmpty(endDateView.getText()
                            .toString());
                if (transAmtInput)
                    inputValid = inputValid
                            && !AppHelper.isNullOrEmpty(transactionAmountInput
                            .getText().toString());
                if (balanceCapInput)
                    inputValid = inputValid
                            && !AppHelper.isNullOrEmpty(CollectionModel.this.balanceCapInput
                            .getText().toString());
                if (balanceLowerInput)
                    inputValid = inputValid
                            && !AppHelper.isNullOrEmpty(CollectionModel.this.balanceLowerInput
                            .getText().toString());
                if (inputValid)
                    setButtonEnabled(confirmButton, true);
                else
                    setButtonEnabled(confirmButton, false);

            }
        };
    }

    /**
     * A null button is only logged. Otherwise the background, clickable and enabled state change
     * together, so the look always matches the state.
     */
    public void setButtonEnabled(Button btn, boolean isEnabled) {
        if (btn == null) {
            if (btn == null) {
                Logger.error("更改Button失败！Button为null");
            }
        } else {
            if (isEnabled) {
                btn.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                btn.setClickable(isEnabled);
                btn.setEnabled(isEnabled);
            } else {
                btn.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                btn.setClickable(isEnabled);
                btn.setEnabled(isEnabled);
            }
        }
    }

    private void initTitle() {
        // The title text comes from a string resource; the two flags are passed to the base class
        // as they are.
        super.useDefaultTitle(RequestHelper
                .getString(R.string.bond_installment_cash_title), false, true);
    }

    @Override
    public void onClick(View v) {

        // Each picker row shows its picker anchored to its own text view, which the picker is
        // given to display the choice.
        switch (v.getId()) {
            case R.id.interbank_fundcollect_method_item:
                methodPicker.show(mContext, methodText);
                break;
            case R.id.interbank_fundcollect_period_item:
                periodPicker.show(mContext, periodText);
                break;
            case R.id.interbank_fundcollect_day_item:
                dayPicker.show(mContext, dayText);
                break;
            case R.id.btn_next:
                // For 双向归集 the checks run in order: lower limit strictly below the cap, lower
                // limit at most 50000, then date order. If either limit is empty, the click does
                // nothing.
                if (collectionMethod.equals("双向归集")) {
                    if (!AppHelper.isNullOrEmpty(balanceLowerInput.getText()
                            .toString())
                            && !AppHelper.isNullOrEmpty(balanceCapInput
                            .getText().toString())) {

                        // padDecimalZero turns ".5" into "0.5" before parsing. Text that does not
                        // parse makes Double.valueOf throw NumberFormatException, which is not
                        // caught here.
                        if ((Double.valueOf(padDecimalZero(balanceLowerInput
                                .getText().toString())) < Double
                                .valueOf(padDecimalZero(balanceCapInput
                                        .getText().toString())))) {
                            // For example, lower 60000 with cap 80000 passes the first check but
                            // gets the overflow warning here; lower 1000 with cap 500, or two
                            // equal values, gets the amount warning below.
                            if (Double.valueOf(padDecimalZero(balanceLowerInput
                                    .getText().toString())) > 50000.0) {
                                this.showWarning(
                                        null,
                                        getResources()
                                                .getString(
                                                        R.string.interbank_fundcollect_balancelower_overflow_warning),
                                        getResources()
                                                .getDrawable(com.symetor.android.mif.R.drawable.warning));

                            } else if (startDateView.getText().toString()
                                    .compareTo(endDateView.getText().toString()) > 0) {
                                // Both dates are compared as text. For zero-padded year/month/day
                                // strings in the same format, text order matches date order.
                                this.showWarning(null, "归集截止日期不得早于归集起始日期", getResources()
                                        .getDrawable(com.symetor.android.mif.R.drawable.warning));
                            } else {
                                goConfirm();
                            }
                        } else {
                            this.showWarning(null, getResources().getString(
                                    R.string.interbank_fundcollect_amount_warning),
                                    getResources().getDrawable(
                                            com.symetor.android.mif.R.drawable.warning));
                        }
                    }
                } else {
                    // The other methods only check that the start date is not after the end date.
                    if (startDateView.getText().toString()
                            .compareTo(endDateView.getText().toString()) > 0) {
                        this.showWarning(null, "归集截止日期不得早于归集起始日期", getResources()
                                .getDrawable(com.symetor.android.mif.R.drawable.warning));
                    } else {
                        goConfirm();
                    }
                }
                break;
            case R.id.interbank_fundcollect_startdate_btn:
                // Each calendar screen gets its title and its request code as extras, and the same
                // code is used for startActivityForResult.
                Intent date = new Intent(
                        getApplicationContext(),
                        com.symetor.transfer.interbankfundcollection.TradeDetailCheckCalendarActivity.class);
                date.putExtra("title", "开始日期");
                date.putExtra("requestCode", startRequestCode);
                startActivityForResult(date, startRequestCode);
                break;
            case R.id.interbank_fundcollect_enddate_btn:
                Intent date2 = new Intent(
                        getApplicationContext(),
                        com.symetor.transfer.interbankfundcollection.TradeDetailCheckCalendarActivity.class);
                date2.putExtra("title", "结束日期");
                date2.putExtra("requestCode", endRequestCode);
                // startDate is set only by a start-date calendar result, so null is passed until
                // the user has picked one.
                date2.putExtra("select_start_date", startDate);
                startActivityForResult(date2, endRequestCode);
                break;
            default:
                break;
        }

    }

    /**
     * Sends every shared field whether or not its row is visible, so hidden amount fields go with
     * whatever text they hold.
     */
    private void goConfirm() {
        Intent confirmIntent = new Intent(mContext,
                com.symetor.transfer.interbankfundcollection.CollectionConfirm.class);
        confirmIntent.putExtra("pay_acc", payAccNo);
        confirmIntent.putExtra("pay_acc_name", payAccName);
        confirmIntent.putExtra("repay_acc", repayAccNo);
        confirmIntent.putExtra("repay_acc_name", repayAccName);
        confirmIntent.putExtra("deposit_bank", depositBankView.getText()
                .toString());
        confirmIntent.putExtra("collection_method", collectionMethod);
        // For example, 每周 with 星期三 becomes "每周周三", and 每日 with an empty day stays "每日".
        confirmIntent.putExtra(
                "collection_period_content",
                collectionPeriod
                        + periodDay.replace("星期", "周"));
        confirmIntent.putExtra("collection_period_no", collectionPeriodNo);
        confirmIntent.putExtra("balance_cap", balanceCapInput.getText()
                .toString());
        confirmIntent.putExtra("balance_lower_limit", balanceLowerInput
                .getText().toString());
        confirmIntent.putExtra("transaction_amount", transactionAmountInput
                .getText().toString());
        confirmIntent.putExtra("cust_no", custNo);
        confirmIntent.putExtra("collection_period", periodText.getText()
                .toString());
        confirmIntent.putExtra("repay_acc_type", repayAccType);
        confirmIntent.putExtra("acc_branch_code", accBranchCode);
        confirmIntent.putExtra("repay_acc_open_bank_name",
                repayAccOpenBankName);
        confirmIntent.putExtra("open_bran", openBranch);
        confirmIntent.putExtra("pay_protocol_no", payProtocolNo);
        confirmIntent.putExtra("check_protocol_no", checkProtocolNo);
        confirmIntent.putExtra("Clrg_InsNo", clearingInsNo);
        confirmIntent.putExtra("start_time", startDateView.getText().toString());
        confirmIntent.putExtra("end_time", endDateView.getText().toString());
        mContext.startActivity(confirmIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, so a result is applied only when the calendar
        // returns 1 (start) or 2 (end) together with a non-null "date".
        if (data != null) {
            String date = data.getStringExtra("date");
            if (resultCode == startRequestCode) {
                if (date != null) {
                    startDate = compactDate(date);
                    startDateView
                            .setText(AppHelper.formatDateSlashes(startDate));
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
                    // pixels.
                    startDateView.setTextSize(0, getResources()
                            .getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                }
            } else if (resultCode == endRequestCode) {
                if (date != null) {
                    endDate = compactDate(date);
                    endDateView.setText(AppHelper.formatDateSlashes(endDate));
                    endDateView.setTextSize(0, getResources()
                            .getDimension(com.symetor.common.R.dimen.ccb_txt_size_small));
                }

            }
        }

    }

    /**
     * Joins the first three hyphen-separated parts, so "a-b-c" becomes "abc". Text with fewer than
     * two hyphens throws ArrayIndexOutOfBoundsException.
     */
    private String compactDate(String date) {
        return date.split("-")[0] + date.split("-")[1] + date.split("-")[2];
    }

    /**
     * Second step of the chain. The customer-status reply fills accountGroup, and then the
     * clearing-status query starts with protocolResultCallback. If the reply fails or has no
     * "SJTH01_GRP", the chain stops here.
     */
    private void queryProtocols() {
        CcbBaseHandler callBackHandler = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    boolean isRight = json
                            .optBoolean("SUCCESS");
                    if (!isRight) {
                        handleDefaultErr(json);
                    }else{
                        if (!json.isNull("SJTH01_GRP")) {
                            accountGroup = json.getJSONArray("SJTH01_GRP");
                            // 过滤不能作为主账户 的账户
                            if(accountNoList != null){
                                // A matched entry gets its acct_no replaced by the text "null", so
                                // it no longer matches any real Py_Psn_AccNo in
                                // protocolResultCallback.
                                for(int i=0;i<accountNoList.size();i++){
                                    for(int j=0;j<accountGroup.length();j++){
                                        JSONObject rs = (JSONObject) accountGroup.get(j);
                                        if(accountNoList.get(i).equals(rs.getString("acct_no"))){
                                            ((JSONObject) accountGroup.get(j)).put("acct_no", "null");
                                        }
                                    }
                                }
                            }


                            // The fourth argument is repayAccNo from the current main account; the
                            // other values are passed as fixed literals.
                            protocolService.queryClearingStatus(
                                    CollectionModel.this, custNo, "",
                                    repayAccNo, "10330", protocolResultCallback);
                        }
                    }
                }
            }
        };
        // The reply arrives through callBackHandler, so nothing after this call in queryProtocols
        // waits for the result.
        protocolService.queryCustomerStatus(this, custNo, callBackHandler);
    }

    /**
     * protocolService and protocolResultCallback are built here, before onCreate, so both exist
     * when initViews triggers the query chain.
     */
    public CollectionModel() {
        this.protocolService = new CashInstallmentApi();
        // Last step of the chain. For each accountGroup entry it scans every protocol record with
        // the same account number, marks pay and check protocols on the entry, and collects the
        // entries that end up holding both. If at least one does, the first one fills the pay
        // fields and the details become visible.
        this.protocolResultCallback = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    Logger.error("handlerSJTH06:" + json);
                    boolean isRight = json.optBoolean("SUCCESS");
                    ArrayList<JSONObject> payProtocols = new ArrayList<JSONObject>();
                    maskedAccNos = new ArrayList<String>();

                    if (!isRight) {
                        handleDefaultErr(json);
                        Logger.error(json.toString());
                    } else {
                        // A reply with no "A0332R772_GRP" ends here silently, with no warning and
                        // no change to the views.
                        if (!json.isNull("A0332R772_GRP")) {
                            JSONArray A0332R772_GRP = json
                                    .getJSONArray("A0332R772_GRP");
                            // An empty record list, or an accountGroup that was never filled,
                            // hides the details and shows the invalid-protocol warning.
                            if (A0332R772_GRP.length() == 0
                                    || accountGroup == null) {
                                setDetailsVisible(false);
                                showWarning(
                                        null,
                                        getResources()
                                                .getString(
                                                        R.string.interbank_fundcollect_protocol_invalid_warning),
                                        getResources().getDrawable(
                                                com.symetor.android.mif.R.drawable.warning));
                                return;
                            }
                            for (int i = 0; i < accountGroup.length(); i++) {
                                JSONObject rs1 = (JSONObject) accountGroup
                                        .get(i);
                                for (int j = 0; j < A0332R772_GRP.length(); j++) {
                                    JSONObject rs2 = (JSONObject) A0332R772_GRP
                                            .get(j);
                                    if (rs1.getString("acct_no")
                                            .equals(rs2.getString("Py_Psn_AccNo"))) {
                                        // A type code containing "01" marks a pay protocol and
                                        // stores its id, business code and bank name on the entry.
                                        if (rs2.getString("Py_Enqr_Ahn_TpCd")
                                                .contains("01")) {
                                            rs1.put("pay", true);
                                            rs1.put("pay_protocol_no",
                                                    rs2.optString("Py_Enqr_Ahn_ID"));
                                            rs1.put("Ahn_Py_Bsn_Ctlg_ECD",
                                                    rs2.optString("Ahn_Py_Bsn_Ctlg_ECD"));
                                            rs1.put("RPPDBnk_Nm",
                                                    rs2.optString("RPPDBnk_Nm"));
                                        }
                                        // A type code containing "02" marks a check protocol. Once
                                        // a pay protocol is set, a check id equal to the pay id is
                                        // ignored. For example, one record with code "0102" and id
                                        // A sets pay to A but not check, while an "02" record with
                                        // id A seen before any "01" record still sets check.
                                        if (rs2.getString("Py_Enqr_Ahn_TpCd")
                                                .contains("02")) {
                                            if (rs1.isNull("pay")) {

                                                rs1.put("check", true);
                                                rs1.put("check_protocol_no",
                                                        rs2.optString("Py_Enqr_Ahn_ID"));
                                            } else {
                                                if (!rs2.optString(
                                                        "Py_Enqr_Ahn_ID").equals(
                                                        rs1.getString("pay_protocol_no"))) {
                                                    rs1.put("check", true);
                                                    rs1.put("check_protocol_no",
                                                            rs2.optString("Py_Enqr_Ahn_ID"));
                                                }
                                            }
                                        }
                                        // An account is offered only once it holds both a pay and
                                        // a check protocol. Because this test runs inside the
                                        // inner loop, it can pass again on a later matching
                                        // record, but an account already listed is not added again.
                                        if (!rs1.isNull("pay")
                                                && rs1.getBoolean("pay")
                                                && !rs1.isNull("check")
                                                && rs1.getBoolean("check")) {

                                            // This runs on every later match after both flags are
                                            // set, so the stored Clrg_InsNo is the one from the
                                            // last such record.
                                            rs1.put("Clrg_InsNo",
                                                    rs2.optString("Clrg_InsNo"));
                                            // The same entry object can pass this test on several
                                            // records, and the contains check keeps it from being
                                            // listed twice in either parallel list.
                                            if (!payProtocols.contains(rs1)) {
                                            maskedAccNos
                                                    .add(AppHelper
                                                            .maskMiddleDigits(rs1
                                                                    .getString("acct_no")));
                                            payProtocols.add(rs1);
                                            }
                                        }
                                    }
                                }
                            }
                            // The first qualifying account becomes the default. Resetting the
                            // method and period pickers to position 0 starts the form again from
                            // 全额归集 and 每日.
                            if (payProtocols.size() > 0) {
                                accountSelector.setData(maskedAccNos,
                                        payProtocols);
                                selectedAccount = payProtocols.get(0);
                                fillSelectedAccount(selectedAccount);
                                setDetailsVisible(true);
                                methodPicker.selectPosition(0);
                                periodPicker.selectPosition(0);
                            } else {
                                setDetailsVisible(false);
                                showWarning(
                                        null,
                                        getResources()
                                                .getString(
                                                        R.string.interbank_fundcollect_protocol_invalid_warning),
                                        getResources().getDrawable(
                                                com.symetor.android.mif.R.drawable.warning));
                            }

                        }
                    }

                }

            }
        };
    }

    /* 提示 */
    private void showWarning(String titleStr, String msgStr,
                             final Drawable draw) {
        // The dialog is opened on MainActivity.getInstance() rather than on this activity. Its
        // only button just dismisses it, and every call here passes a null title.
        DialogUtil.showDialog(MainActivity.getInstance(), false, titleStr, draw,
                msgStr, null, null, "确定", new DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }

                });
    }

    /**
     * Copies the chosen paying account into the fields goConfirm sends. optString gives "" for any
     * missing key, so a missing value is sent as an empty string.
     */
    private void fillSelectedAccount(JSONObject account) {
        TextView payAccountView = (TextView) findViewById(R.id.interbank_fundcollect_pay_account);
        TextView payAccountNameView = (TextView) findViewById(R.id.interbank_fundcollect_pay_account_name);
        {
            // The screen shows the masked number while payAccNo keeps the full one for the confirm
            // screen.
            payAccountView.setText(AppHelper.maskMiddleDigits(account.optString("acct_no")));
            payAccNo = account.optString("acct_no");
            payAccountNameView.setText(account.optString("acct_name"));
            payAccName = account.optString("acct_name");
            depositBankView.setText(account.optString("open_bran_name"));
            openBranch = account.optString("open_bran");
            repayAccOpenBankName = account.optString("RPPDBnk_Nm");
            payProtocolNo = account.optString("pay_protocol_no");
            checkProtocolNo = account.optString("check_protocol_no");
            clearingInsNo = account.optString("Clrg_InsNo");
        }
    }

    private void showAccountInfo(JSONObject account) {
        // Shows the alias when there is one, otherwise the masked account number.
        if (!AppHelper.isNullOrEmpty(account.optString("accAlias"))) {
            accountAliasView.setText(account.optString("accAlias"));
        } else {
            accountAliasView.setText(AppHelper.maskMiddleDigits(account
                    .optString("accNo")));
        }
        // These four values feed queryTransactionRecords, queryClearingStatus and goConfirm, so
        // they have to be set before the account-picker listener starts the query.
        repayAccNo = account.optString("accNo");
        repayAccName = account.optString("accName");
        repayAccType = account.optString("accType");
        accBranchCode = account.optString("accBranchCode");

    }

    /**
     * Both layouts are looked up on every call, so this works before and after initViews has
     * stored any fields.
     */
    private void setDetailsVisible(boolean isVisible) {
        LinearLayout account_layout = (LinearLayout) findViewById(R.id.interbank_fundcollect_account_layout);
        LinearLayout detail_layout = (LinearLayout) findViewById(R.id.interbank_fundcollect_detail_layout);
        if (isVisible) {
            account_layout.setVisibility(View.VISIBLE);
            detail_layout.setVisibility(View.VISIBLE);
        } else {
            account_layout.setVisibility(View.GONE);
            detail_layout.setVisibility(View.GONE);
            // Hiding also disables confirm, but showing does not enable it; only the watchers do
            // that.
            setButtonEnabled(confirmButton, false);
        }

    }

    /**
     * Adds a leading zero only to text that starts with "."; any other text, including "", is
     * returned unchanged.
     */
    private String padDecimalZero(String amt) {
        return amt.startsWith(".") ? "0" + amt : amt;
    }

}
