/*
 * Sets up a recurring gold purchase plan. The screen collects the account, start date, daily or
 * monthly cycle, time of day, whether to buy by weight or by amount, the quantity and a manager
 * entry, then passes them all to BuyInvestmentComfirmAct. When the intent carries type "1", an
 * existing plan from a PlanDetailBean prefills the pickers. onStartConn starts a chain of the
 * account checker, then queryAccount, then queryBalance, which stores the balance that the keypad
 * validation compares against. Picker listeners and onResult update the shared fields periodDay,
 * periodMonth and investType, and the buy button's click reads them back.
 */
package com.symetor.gold_investment.buy_investment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.gold_investment.DecimalLimiter;
import com.symetor.gold_investment.InvestmentAccountChecker;
import com.symetor.gold_investment.integrated_query.automatic_investment_plan_signed_query.PlanDetailBean;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own row and button clicks through onClick. stateCode "0" is the plan-prefill mode
 * and any other value is normal entry. stateCode can only become "0" in the intent branch of
 * initView, where detailBean is also read, so every detailBean access sits behind a stateCode "0"
 * check.
 */
public class BuyInvestmentMainAct extends CcbBaseAct implements View.OnClickListener {

    private TextView accountText = null;
    private TextView balanceText = null;
    private TextView startDateText = null;
    private TextView cycleText = null;
    private TextView periodText = null;
    private TextView remarkText = null;
    private RelativeLayout cycleLayout = null;
    private RelativeLayout dateLayout = null;
    private RelativeLayout timeLayout = null;
    private TextView timeText = null;
    private TextView amountTypeText = null;
    private CcbEditText amountEdit = null;
    private CcbEditText managerEdit = null;
    private TransferSelector cyclePicker = null;
    private TransferSelector spareSelector = null;
    private TransferSelector timePicker = null;
    private TransferSelector amountTypePicker = null;
    /**
     * Account number taken from the checker's ACCT_NO. It is matched against accList entries, used
     * for the balance query and sent to the confirm screen.
     */
    private String accountNo = null;
    private EbsBaseHandler accountQueryTask = null;
    private EbsBaseHandler balanceQueryTask = null;
    /**
     * Raw day counts chosen for the daily and monthly cycles. They hold strings because they come
     * from the frequency picker result and go out unchanged as extras.
     */
    private String periodDay = null;
    private String periodMonth = null;
    /**
     * Mirrors the amount-type picker position. 0 is the first option, by weight in grams, and 1 is
     * the second, by amount in yuan.
     */
    private int investType = 0;
    private TextView amountTipText = null;
    /**
     * Stays null until the balance query succeeds. The keypad check treats an empty balance as no
     * upper limit.
     */
    private String balance = null;
    private Button buyButton;
    private TextView amountLabel;
    /**
     * Defaults to "1" and is overwritten from the "state" extra only in prefill launches. After
     * the first prefilled amount-type selection it is reset to "1", so later picks take the user
     * branch.
     */
    private String stateCode = "1";
    private PlanDetailBean detailBean;
    /**
     * Fund code, "1" unless the intent supplies one. "3" disables the start-date picker and makes
     * the buy click attach detailBean.
     */
    private String fundCode = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glod_investment_buy_main_act);
        // initView runs before the menu broadcast, so all views and pickers exist before anything
        // else can react.
        initView();
        //打开左侧菜单栏
        if (parent != null && parent instanceof CategoryActivity) {
            if (((CategoryActivity) parent).logBackStack()) {
                Intent leftIntent = new Intent("open_slider_menu");
                mContext.sendBroadcast(leftIntent);
            }
        }
    }

    private void initView() {
        String type = BtwapUtils.getStringExtra(this, "type");
        if (!"1".equals(type)) {
            // Outside a prefill launch, the activity registers with the application's jsonResults
            // under the buy-investment title string. stateCode and fundCode then keep their "1"
            // defaults.
            CcbApplication.jsonResults().registerActivity(RequestHelper.getString2(R.string.buy_investment_key), this);
        } else {
            detailBean = (PlanDetailBean) getIntent().getSerializableExtra("detaileBean");
            stateCode = getIntent().getStringExtra("state");
            fundCode = getIntent().getStringExtra("fund_code");
        }

        super.useDefaultTitle(getResources().getString(R.string.buy_investment_key), false, true);


        // Both periods start at "1" so the period text can be built with Integer.parseInt before
        // the user picks a frequency, giving "每1日定投1次".
        periodDay = "1";
        periodMonth = "1";
        accountText = findViewById(R.id.acount_no);
        balanceText = findViewById(R.id.balace_content);
        startDateText = findViewById(R.id.start_date);
        // In prefill mode the plan's stored start date is shown through formatDateSlashes.
        // Otherwise the start date defaults to tomorrow in yyyy/MM/dd form.
        if ("0".equals(stateCode)) {
            startDateText.setText(AppHelper.formatDateSlashes(detailBean.getStartDate()));
        } else {
            startDateText.setText(getTomorrowDate());
        }
        cycleText = findViewById(R.id.cycle);
        periodText = findViewById(R.id.period);
        cycleLayout = findViewById(R.id.cycle_layout);
        dateLayout = findViewById(R.id.date_layout);
        timeLayout = findViewById(R.id.time_layout);
        timeText = findViewById(R.id.time);
        amountTypeText = findViewById(R.id.amount_type);
        amountTipText = findViewById(R.id.tips);
        amountEdit = findViewById(R.id.amount);
        managerEdit = findViewById(R.id.investment_manager);
        amountLabel = findViewById(R.id.amount_label);
        buyButton = findViewById(R.id.btn_buy);
        // Validation runs only when the secure keypad reports completion. Every rejection dialog
        // disables and greys the buy button on dismissal, and only the valid branches enable it,
        // so a button left enabled means the last completed entry passed.
        SecureKeyboard.attach(amountEdit, new KeyboardDelegate() {
            @Override
            public void onComplete() {
                SecureKeyboard.dismiss();
                String cont = amountEdit.getText().toString();
                // Position 1 means by amount. A lone "." counts as empty, because parsing it as a
                // number would fail.
                if (1 == amountTypePicker.getPosition()) {//按金额
                    if (AppHelper.isNullOrEmpty(cont) || ".".equals(cont)) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
                                null, mContext.getResources().getDrawable(R.drawable.warning),
                                "请输入交易金额!",
                                null, null, RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                        buyButton.setEnabled(false);
                                    }
                                });
                    } else if (Float.parseFloat(cont) < 200 || Float.parseFloat(cont) % 10 != 0) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
                                null, mContext.getResources().getDrawable(R.drawable.warning),
                                "您输入的交易金额不符合要求，请重新输入。",
                                null, null, RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                        buyButton.setEnabled(false);
                                    }
                                });
                    } else {
                        // BigDecimal compares the text exactly, so "300" against a balance of
                        // "250.00" gives 1 and opens the insufficient-balance dialog. An equal
                        // amount is allowed.
                        if (TextUtils.isEmpty(balance) || new BigDecimal(cont).compareTo(new BigDecimal(balance)) <= 0) {
                            buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                            buyButton.setEnabled(true);
                        } else {
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
                                    null, mContext.getResources().getDrawable(R.drawable.warning),
                                    "您的余额不足，请重新输入。",
                                    null, null, RequestHelper.getString2(R.string.dialog_ok),
                                    new DialogUtil.DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(Dialog dialog) {
                                            buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                            buyButton.setEnabled(false);
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                } else {//按重量
                    if (AppHelper.isNullOrEmpty(cont) || ".".equals(cont)) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
                                null, mContext.getResources().getDrawable(R.drawable.warning),
                                "请输入交易重量!",
                                null, null, RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                        buyButton.setEnabled(false);
                                        dialog.dismiss();
                                    }
                                });
                    } else if (Float.parseFloat(cont) < 1
                            || Float.parseFloat(cont) * 10 % 1 != 0) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false,
                                null, mContext.getResources().getDrawable(R.drawable.warning),
                                "您输入的交易重量不符合要求，请重新输入。",
                                null, null, RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                                        buyButton.setEnabled(false);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        // A valid weight is rewritten with the "#.0" pattern. The cursor is then
                        // moved to the end so further typing appends.
                        String text = AppHelper.formatMoneyWithPattern(cont, "#.0");
                        amountEdit.setText(text);
                        amountEdit.setSelection(text.length());
                        buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                        buyButton.setEnabled(true);
                    }
                }
            }

            @Override
            public void doClose() {
                SecureKeyboard.dismiss();
            }
        }, null);
        // The manager field uses the secure keypad with no completion check, so its text is sent
        // as typed.
        SecureKeyboard.attach(managerEdit, null, null);

        cyclePicker = new TransferSelector();
        cyclePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String option, Object value) {
                // In prefill mode the displayed cycle comes from the plan's period flag, "1" daily
                // or "2" monthly, whatever option was passed in.
                if ("0".equals(stateCode)) {
                    if ("1".equals(detailBean.getPeriodFlag())) {
                        cycleText.setText("按日定投");
                        periodText.setText("每" + detailBean.getPeriod() + "日定投1次");
                        periodDay = detailBean.getPeriod();
                    } else if ("2".equals(detailBean.getPeriodFlag())) {
                        cycleText.setText("按月定投");
                        periodText.setText("每月" + detailBean.getPeriod() + "日定投1次");
                    }
                    // periodMonth receives the plan period; a daily plan also stores it in
                    // periodDay, which the confirm screen reads as the daily value.
                    periodMonth = detailBean.getPeriod();
                } else {
                    cycleText.setText(option);
                    // Position 1 is the monthly cycle. parseInt drops leading zeros, so a stored
                    // "05" shows as "每月5日定投1次".
                    if (1 == cyclePicker.getPosition()) {
                        periodText.setText(String.format("每月%s日定投1次", Integer.parseInt(periodMonth)));
                    } else {
                        periodText.setText(String.format("每%s日定投1次", Integer.parseInt(periodDay)));
                    }
                }
            }
        });
        cyclePicker.setData(getCycleOptions(), null);
        cyclePicker.setTitle("");
        // The initial cycle follows the plan's period flag. With a flag other than "1" or "2", no
        // position is selected here.
        if ("0".equals(stateCode)) {
            if ("1".equals(detailBean.getPeriodFlag())) {
                cyclePicker.selectPosition(0);
            } else if ("2".equals(detailBean.getPeriodFlag())) {
                cyclePicker.selectPosition(1);
            }
        } else {
            cyclePicker.selectPosition(0);
        }

        timePicker = new TransferSelector();
        timePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String option, Object value) {
                if ("0".equals(stateCode)) {
                    // Only the first two characters of the plan time are tested. "10..." maps to
                    // 10:00, "12..." to 12:00, and anything else, including "14...", falls to the
                    // third option, 14:00.
                    if (detailBean.getPeriodTime().startsWith("10")) {
                        timeText.setText(getTimeOptions().get(0));
                    } else if (detailBean.getPeriodTime().startsWith("12")) {
                        timeText.setText(getTimeOptions().get(1));
                    } else {
                        timeText.setText(getTimeOptions().get(2));
                    }
                } else {
                    timeText.setText(option);
                }
            }
        });
        // The options are rebuilt from getTimeOptions, so their order must match the indices 0 to
        // 2 used above.
        timePicker.setData(getTimeOptions(), null);
        timePicker.setTitle("");
        if ("0".equals(stateCode)) {
            if (detailBean.getPeriodTime().startsWith("10")) {
                timePicker.selectPosition(0);
            } else if (detailBean.getPeriodTime().startsWith("12")) {
                timePicker.selectPosition(1);
            } else {
                timePicker.selectPosition(2);
            }
        } else {
            timePicker.selectPosition(0);
        }

        amountTypePicker = new TransferSelector();
        amountTypePicker.setTitle("");
        amountTypePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String option, Object value) {
                // The amount is cleared on every type change, so a value checked under one unit
                // can never be sent under the other.
                amountEdit.setText("");
                if ("0".equals(stateCode)) {
                    //按重量
                    if ("1".equals(detailBean.getMethodFlag())) {
                        try {
                            amountEdit.setKeyListener(DigitsKeyListener.getInstance(false, true));
                            DecimalLimiter.getInstance().attachWatcher(amountEdit, 2);
                            amountTipText.setText(R.string.buy_investment_tip_amount);
                            amountLabel.setText(R.string.buy_investment_label_amount);
                            amountTypeText.setText(getAmountTypeOptions().get(0));
                            DecimalLimiter.getInstance().truncateToOneDecimal((EditText) amountEdit, detailBean.getWeight());
                            buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                            buyButton.setEnabled(true);
                            investType = 0;
                        } catch (Exception e) {
                            // investType is still set on failure, so the type sent to the confirm
                            // screen matches the chosen mode even if prefilling threw.
                            investType = 0;
                        }
                    } else {
                        try {
                            if (DecimalLimiter.getInstance().getWatcher() != null) {
                                // The decimal watcher is detached before switching to whole-number
                                // input. Otherwise it would keep acting on the field.
                                amountEdit.removeTextChangedListener(DecimalLimiter.getInstance().getWatcher());
                            }
                            amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            amountTipText.setText(R.string.buy_investment_tip_weight);
                            amountLabel.setText(R.string.buy_investment_label_weight);
                            amountTypeText.setText(getAmountTypeOptions().get(1));
                            DecimalLimiter.getInstance().truncateToInteger(amountEdit, detailBean.getAmount());
                            buyButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                            buyButton.setEnabled(true);
                            investType = 1;
                        } catch (Exception e) {
                            Logger.info(e.toString());
                            investType = 1;
                        }
                    }
                    // Leaving prefill mode here means every later selection in all three pickers
                    // runs their user branches.
                    stateCode = "1";
                } else {
                    amountTypeText.setText(option);
                    // The picker position becomes investType directly. Both branches disable the
                    // button until the keypad completion check passes for the new unit.
                    investType = amountTypePicker.getPosition();
                    if (1 == investType) {
                        if (DecimalLimiter.getInstance().getWatcher() != null) {
                            amountEdit.removeTextChangedListener(DecimalLimiter.getInstance().getWatcher());
                        }
                        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                        amountTipText.setText(R.string.buy_investment_tip_weight);
                        amountLabel.setText(R.string.buy_investment_label_weight);
                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                        buyButton.setEnabled(false);
                    } else {
                        // Decimal input is allowed through DigitsKeyListener(false, true), and the
                        // DecimalLimiter watcher is attached with argument 2.
                        amountEdit.setKeyListener(DigitsKeyListener.getInstance(false, true));
                        DecimalLimiter.getInstance().attachWatcher(amountEdit, 2);
                        amountTipText.setText(R.string.buy_investment_tip_amount);
                        amountLabel.setText(R.string.buy_investment_label_amount);
                        buyButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                        buyButton.setEnabled(false);
                    }
                }
            }
        });
        // Positions 0 and 1 of this list are the indices used by investType, the keypad branch and
        // the prefill texts.
        amountTypePicker.setData(getAmountTypeOptions(), null);
        if ("0".equals(stateCode)) {
            if ("1".equals(detailBean.getMethodFlag())) {
                amountTypePicker.selectPosition(0);
            } else {
                amountTypePicker.selectPosition(1);
            }
        } else {
            amountTypePicker.selectPosition(0);
        }

        TextAlignHelper.apply(this, true);
    }

    private List<String> getCycleOptions() {
        // A new list is built on each call, so the indices used elsewhere rely only on the
        // insertion order here.
        List<String> options = Collections.synchronizedList(new LinkedList<String>());
        options.add("按日定投");
        options.add("按月定投");
        return options;
    }

    private List<String> getTimeOptions() {
        List<String> options = Collections.synchronizedList(new LinkedList<String>());
        options.add("10:00");
        options.add("12:00");
        options.add("14:00");
        return options;
    }

    /**
     * Index 0 is by weight in grams and index 1 is by amount in yuan. investType and the keypad
     * check both depend on this order.
     */
    private List<String> getAmountTypeOptions() {
        List<String> options = Collections.synchronizedList(new LinkedList<String>());
        options.add("按重量(克)");
        options.add("按金额(元)");
        return options;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invest_cycle_row:
                // Each picker is shown anchored to the text view that its listener updates.
                cyclePicker.show(this, cycleText);
                break;
            case R.id.invest_time_row:
                timePicker.show(this, timeText);
                break;
            case R.id.invest_amount_type_row:
                amountTypePicker.show(this, amountTypeText);
                break;
            case R.id.startdate_layout:
                // For fund code "3" the start-date row does nothing, so the start date stays as
                // set in initView.
                if(!"3".equals(fundCode)){
                    Intent dateIntent = new Intent(this, BuyInvestmentCalendarAct.class);
                    dateIntent.putExtra("datepicker_act_title", "选择日期");
                    // The calendar receives tomorrow in slash form and the 90-day bound in dash
                    // form, as the two helpers format them.
                    dateIntent.putExtra("date", getTomorrowDate());
                    dateIntent.putExtra("date90", getDateAfter90Days());
                    startActivity(dateIntent);
                }
                break;
            case R.id.cycle_layout:
                // The frequency picker's chosen day returns as a String through onResult. It is
                // stored there into periodMonth or periodDay according to the current cycle
                // position.
                Intent intent = new Intent(this, BuyInvestmentDatePickerAct.class);
                intent.putExtra("datepicker_title", "选择定投频率");
                intent.putExtra("datepicker_act_title", "定投买入");
                startActivity(intent);
                break;
            case R.id.btn_buy:
                Intent nextIntent = new Intent(this, BuyInvestmentComfirmAct.class);
                nextIntent.putExtra("accNo", accountNo);
                // Picker selections are sent as integer positions, not option texts, so the
                // confirm screen relies on the option list order.
                nextIntent.putExtra("cycle", cyclePicker.getPosition());
                nextIntent.putExtra("stv_period", periodDay);
                nextIntent.putExtra("stv_period_month", periodMonth);
                nextIntent.putExtra("stv_period_tm", timePicker.getPosition());
                nextIntent.putExtra("stv_str_dt", startDateText.getText().toString());
                nextIntent.putExtra("type", investType);
                String amount = amountEdit.getText().toString();
                // A value typed with a leading point is given a leading zero, so ".5" is sent as
                // "0.5".
                if (amount.startsWith("."))
                    amount = "0" + amount;
                nextIntent.putExtra("stv_wgt_or_amt", amount);
                nextIntent.putExtra("manager", managerEdit.getText().toString());
                nextIntent.putExtra("fund_code", fundCode);
                nextIntent.putExtra("stv_sel_p", amountTypePicker.getPosition());
                // detailBean goes along only for fund code "3". Other fund codes send no plan
                // object.
                if (fundCode.equals("3")){
                    nextIntent.putExtra("detaileBean",detailBean);
                }
                startActivity(nextIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartConn() {
        // When the checker delivers the account object through handleAccountInfo, the number is
        // stored, shown masked and used to start the account query. The balance query follows only
        // from that result.
        new InvestmentAccountChecker(this) {
            @Override
            protected void handleAccountInfo(JSONObject account) throws JSONException {
                accountNo = account.getString("ACCT_NO");
                accountText.setText(AppHelper.maskMiddleDigits(accountNo));
                BuyInvestmentMainAct.this.queryAccount();
            }
        };
    }

    private void queryAccount() {
        accountQueryTask = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null) {
                    return;
                }
                // Only the first element of the response array is read, and its status and result
                // hold the outcome.
                JSONArray jsonArray = json.getJSONArray("response");
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                JSONObject result = jsonObj.getJSONObject("result");
                String status = jsonObj.getString("status");
                if (!"01".equals(status)) {// 判断是否请求200成功
                    RequestHelper.showErrorDialog(result);
                    doAfter200(false);
                } else {
                    // Without an accList nothing further happens, so balance stays null and no
                    // balance limit applies.
                    if (result.has("accList")) {
                        String contentStr = json.toString();
                        // This is a substring test over the whole response text. A signed-account
                        // message appears when the number occurs nowhere in it.
                        if (!contentStr.contains(accountNo)) {
                            RequestHelper.showMessageDialog(
                                    null, "您签约易存金的账户未签约手机银行");
                        } else {
                            JSONArray accountListArray = result.getJSONArray("accList");
                            for (int i = 0; i < accountListArray.length(); i++) {
                                JSONObject entity = (JSONObject) accountListArray.get(i);
                                String accountNumber = entity
                                        .getString("accNo");
                                String accountStatus = entity
                                        .getString("accSignStatus");
                                // Only an entry with the same number and sign status "C"
                                // qualifies. The first such entry triggers the balance query and
                                // the loop stops. If none qualifies, no balance is fetched.
                                if (accountNo.equals(accountNumber)
                                        && "C".equals(accountStatus)) {
                                    String accountOrganId = entity
                                            .getString("accBranchCode");
                                    String accountBranchOrganId = entity
                                            .getString("accBBranchCode");
                                    String accountKind = entity
                                            .getString("accType");
                                    String accountTypeDesc = entity
                                            .getString("accTypeDesc");
                                    // 通过上面循环，获取出了所选账户在查询请求200后返回数据中的系列参数，根据这些参数进行调用查询余额借口
                                    queryBalance(accountNo, accountOrganId,
                                            accountBranchOrganId, accountKind,
                                            accountTypeDesc);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        };

        // The request is identified by txCode and type. The response arrives in accountQueryTask's
        // handleRightJson.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("txCode", "NP0001");
        param.put("type", "1");

        RequestHelper.sendRequest(this, accountQueryTask, param);
    }

    private void queryBalance(String account, String accOrganId,
                              String accBOrganId, String accKind, String accTypeDesc) {
        // The handler is kept in a field, like accountQueryTask, while the request runs.
        balanceQueryTask = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json == null)
                    return;
                JSONArray jsonArray = json.getJSONArray("response");
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                JSONObject result = jsonObj.getJSONObject("result");
                String status = jsonObj.getString("status");
                if (!"01".equals(status)) {// 判断是否请求200成功
                    RequestHelper.showErrorDialog(result);
                    doAfter200(false);
                } else {
                    // The raw balance string is kept for the exact BigDecimal comparison in the
                    // keypad check. Only the displayed copy is formatted and given the "元" suffix.
                    balance = result.getString("balance");
                    balanceText.setText(AppHelper.formatMoney(balance) + "元");
                    doAfter200(true);
                }
            }
        };

        HashMap<String, String> param = new HashMap<String, String>();
        // The branch codes and account type from the matched accList entry are passed on unchanged
        // to the balance query.
        param.put("txCode", "NP0013");
        param.put("accNo", account);
        param.put("accBranchCode", accOrganId);
        param.put("accBBranchCode", accBOrganId);
        param.put("accType", accKind);
        param.put("accTypeDesc", accTypeDesc);
        RequestHelper.sendRequest(this, balanceQueryTask, param);
    }

    @Override
    public void onResult(Object resultObj) {
        super.onResult(resultObj);
        // A Bundle result carries a chosen date, and its dashes are replaced so the text matches
        // the yyyy/MM/dd form of the default start date. A String result carries a chosen
        // frequency day.
        if (resultObj instanceof Bundle) {
            Bundle bundle = (Bundle) resultObj;
            if (!TextUtils.isEmpty(bundle.getString("datepicker_result"))) {
                String date = bundle.getString("datepicker_result").replace("-", "/");
                startDateText.setText(date);
            }
        } else if (resultObj instanceof String) {
            if (!TextUtils.isEmpty((String) resultObj)) {
                // The day goes to whichever period matches the current cycle. For example, with
                // the monthly cycle, "15" becomes periodMonth and shows "每月15日定投1次". The other
                // period keeps its earlier value.
                if (1 == cyclePicker.getPosition()) {
                    periodMonth = (String) resultObj;
                    periodText.setText(String.format("每月%s日定投1次", Integer.parseInt(periodMonth)));
                } else {
                    periodDay = (String) resultObj;
                    periodText.setText(String.format("每%s日定投1次", Integer.parseInt(periodDay)));
                }
            }
        }
    }

    //获取当前日期的后一天
    private String getTomorrowDate() {
        // Calendar.add rolls the month and year over, so the last day of a month gives the first
        // of the next.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        calendar.add(Calendar.DAY_OF_YEAR, 1);// 把日期往后增加一天.整数往后推
        return format.format(calendar.getTime());
    }

    /**
     * 获取当前日期90天后的日期
     */
    private String getDateAfter90Days() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        // 在当前时间的基础上加90
        calendar.add(Calendar.DAY_OF_MONTH, 90);
        // 返回新的时间
        Date afterDay = calendar.getTime();
        // 定义输出样式的格式
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Dashes are used here, unlike the slashes from getTomorrowDate.
        return simpleDateFormat.format(afterDay);
    }
}
