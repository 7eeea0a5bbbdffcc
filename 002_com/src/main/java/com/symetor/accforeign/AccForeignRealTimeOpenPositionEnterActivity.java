/*
 * Collects the inputs for opening a real-time foreign exchange position, checks them, and passes
 * them to the confirmation screen. onCreate reads the starting quote and quote time from the
 * launching intent and builds the views. onStartConn then runs an account check, asks the server
 * which trade directions the product allows, and calls loadRates to refresh the quote. The submit
 * handler checks the amount and, when entrusting is on, the take-profit and stop-loss prices
 * against the reference price, then starts the confirmation activity with extras. customBuyPrice,
 * customSellPrice, tradeDirection and the direction label's text are shared by these handlers and
 * decide which price and messages apply.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.utils.AppHelper;
import com.symetor.utils.DateUtils;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Views must exist before any network callback runs, because the handlers in onStartConn and
 * loadRates write straight into fields that initViews assigns. onCreate therefore finishes
 * initViews before the base class starts the connection through onStartConn.
 */
public class AccForeignRealTimeOpenPositionEnterActivity extends CcbBaseAct {
    private Button submitButton;
    private Button dateButton;
    private EditText tradeAmountInput;
    private EditText getProfitInput;
    private EditText stopLossInput;

    private TextView rateText;
    private TextView currencyPairText;
    private TextView referencePriceText;
    private ImageView refreshButton;
    private TextView cashDepositText;
    private TransferSelector cashDepositPicker;
    private LinearLayout cashDepositLayout;
    private TextView priceToleranceText;
    private TransferSelector priceTolerancePicker;
    private LinearLayout priceToleranceLayout;
    private TextView closeDateText;
    private LinearLayout closeDateLayout;
    private TextView directionLabel;
    private TextView refreshTimeText;
    private RadioGroup directionGroup;
    private TextView buyPriceLabel;
    private TextView sellPriceLabel;
    private View getProfitRow;
    private LinearLayout getProfitPriceRow;
    private View stopLossRow;
    private LinearLayout stopLossPriceRow;
    private View closeDateDivider;
    private ToggleButton entrustToggle;
    /**
     * Holds the TrdDr_Rst_Cd value from the first Hbd_Group entry, expected to be "01", "02" or
     * "03". The submit handler reads it again to choose the hold_position_direction extra, so
     * until the price query answers it is null and no direction extra is added.
     */
    private String tradeDirection;
    /**
     * Starts as the custom_sell_price intent extra and is overwritten by loadRates with the
     * matched pair's Spot_Buy_Prc. It is shown as the reference price whenever the sell direction
     * is in force.
     */
    private String customSellPrice;
    /**
     * Starts as the custom_buy_price intent extra and is overwritten by loadRates with the matched
     * pair's Spot_Sell_Prc. It is shown as the reference price for the buy direction and is also
     * the first value shown.
     */
    private String customBuyPrice;
    /**
     * Label of the item chosen in the cash deposit picker. It is seeded in initViews, updated by
     * the picker listener, and sent as the cash_deposit_not_enough extra.
     */
    private String cashDepositNotEnough;
    /**
     * Quote time text shown after the "报价时间：" prefix. It comes from the intent at first, and
     * loadRates rebuilds it as the formatted date plus a space plus the formatted time.
     */
    private String refreshTime;

    /**
     * Set in onCreate and cleared in onDestroy only when it still refers to the screen being
     * destroyed. This way, closing an older screen cannot wipe the reference to a newer one.
     */
    private static AccForeignRealTimeOpenPositionEnterActivity currentInstance;

    /**
     * Receives the value picked in the date range dialog, casts it to String and shows it as the
     * close date. The error argument is not read, and the shown text is what the confirm intent
     * sends as close_position_indate.
     */
    protected FrameworkCallbacks.FieldListener dateSelectedCallback = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object value, FrameworkException error) {
            closeDateText.setText((String) value);
        }
    };

    /**
     * Used only for the queryFxPrice call in onStartConn. loadRates creates a fresh
     * ForeignAccountService for each request.
     */
    private ForeignAccountService rateRequester = new ForeignAccountService();
    private final int buyModeCode = 1;
    private final int sellModeCode = 2;
    /**
     * True until the first loadRates response is handled. It makes sure doAfter200 runs only once,
     * for the first quote, and not for later refresh-button loads.
     */
    private Boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static instance points at the most recently created screen. It is cleared when
        // that screen is destroyed.
        currentInstance = this;
        // The layout must be set before setupTitle and initViews, since both look up views in it.
        setContentView(R.layout.act_acc_foreign_realtime_open_position_enter);

        // The three extras seed the prices and quote time so the screen shows a quote before any
        // network response arrives.
        Bundle extras = getIntent().getExtras();
        customSellPrice = extras.getString("custom_sell_price");
        customBuyPrice = extras.getString("custom_buy_price");
        refreshTime = extras.getString("refresh_time");

        setupTitle();
        initViews();
        // Adds this screen's getId() value to the shared ForeignAccountManager.currencyOptions
        // collection on every creation.
        ForeignAccountManager.currencyOptions.add(getId());
    }

    @Override
    protected void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStartConn() {
        // The account check runs first, and only its onChecked callback starts the product price
        // query. The screen therefore never loads rates for an account that has not passed the
        // check.
        ForeignAccountManager.checkAccountAndProceed(AccForeignRealTimeOpenPositionEnterActivity.this, getIntent(), new ForeignAccountManager.SignCheckCallback() {
            @Override
            public void onChecked() {
                TextView accountDisplay = (TextView) findViewById(R.id.tv_acc_account);
                // Shows the default margin account number after AppHelper.maskMiddleDigits, so the
                // screen never displays the full number.
                accountDisplay.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));

                // Asks for the product's price settings. Only the first Hbd_Group entry is read,
                // and its direction code decides whether the user may choose a direction.
                rateRequester.queryFxPrice(AccForeignRealTimeOpenPositionEnterActivity.this, ForeignAccountManager.productCode, ForeignAccountManager.currencyPair,
                        new CcbBaseHandler() {
                            @Override
                            protected void handleRightJson(JSONObject json) throws JSONException {
                                if (!json.getBoolean("SUCCESS")) {
                                    handleDefaultErr(json);
                                } else {
                                    JSONArray rateData = json.getJSONArray("Hbd_Group");
                                    tradeDirection = rateData.getJSONObject(0).getString("TrdDr_Rst_Cd");

                                    // "01" fixes the trade to opening a buy. The radio group is
                                    // hidden and the label shows "开仓买入". Later validation compares
                                    // against this exact text, so the literal here and in the
                                    // submit handler must stay identical.
                                    if (tradeDirection.equals("01")) {
                                        directionGroup.setVisibility(View.GONE);
                                        directionLabel.setVisibility(View.VISIBLE);
                                        directionLabel.setText("开仓买入");
                                        referencePriceText.setText(customBuyPrice);
                                        buyPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08042));
                                        sellPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08117));
                                        getProfitInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterBuyPrice));
                                        stopLossInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterSellPrice));
                                    } else if (tradeDirection.equals("02")) {
                                        directionGroup.setVisibility(View.GONE);
                                        directionLabel.setVisibility(View.VISIBLE);
                                        directionLabel.setText("开仓卖出");
                                        referencePriceText.setText(customSellPrice);
                                        buyPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08039));
                                        sellPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08115));
                                        getProfitInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterSellPrice));
                                        stopLossInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterBuyPrice));
                                    } else if (tradeDirection.equals("03")) {
                                        directionGroup.setVisibility(View.VISIBLE);
                                        directionLabel.setVisibility(View.GONE);
                                    }

                                    // Rates are loaded only after the direction views are set,
                                    // because loadRates picks buy or sell price from the visible
                                    // label or checked radio button.
                                    loadRates();
                                }
                            }
                        });
            }
        });
    }

    private void setupTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.advb08008), false, true);
    }

    private void initViews() {
        TextAlignHelper.applyAlignment(AccForeignRealTimeOpenPositionEnterActivity.this, true);

        // --- Direction section ---
        directionGroup = (RadioGroup) findViewById(R.id.rg_acc_direction);
        directionLabel = (TextView) findViewById(R.id.tv_acc_direction);

        // --- Submit button ---
        submitButton = (Button) findViewById(R.id.btn_acc_next);
        // Checks run in order: amount, then the entrust prices, then the intent is built. Each
        // failing check shows a warning dialog, and the price checks return early, so at most one
        // message appears per tap.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amountStr = tradeAmountInput.getText().toString();
                // Only the literal text "0" is caught here. Text such as "0.0" falls through to
                // the minimum check as the number 0.
                if (!amountStr.isEmpty() && amountStr.equals("0")) {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                            "交易数量" + CcbApplication.jsonResults().getResources().getString(R.string.advb08075));
                } else if (Float.parseFloat(amountStr) < ForeignAccountManager.defaultLimit) {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                            "交易数量小于单笔最低交易起点10手，请重新输入开仓数量。");
                } else if (Float.parseFloat(amountStr) > ForeignAccountManager.sessionTimeout) {
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                            "交易数量大于单笔最大交易限额300,000手，请重新输入开仓数量。");
                } else {
                    String getProfitPrice = getProfitInput.getText().toString();
                    String stopLossPrice = stopLossInput.getText().toString();
                    String refPrice = referencePriceText.getText().toString();

                    // Price checks apply only when entrusting is on. With it off, the prices are
                    // neither checked nor sent.
                    if (entrustToggle.isChecked()) {
                        // The pattern matches any text made only of zeros with an optional dot,
                        // such as "0", "00", "0.00" or ".". A value like "0.5" passes. The isEmpty
                        // guard keeps a blank field from matching.
                        if (!getProfitPrice.isEmpty() && getProfitPrice.matches("0*\\.?0*")) {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                    buyPriceLabel.getText().toString() +
                                            CcbApplication.jsonResults().getResources().getString(R.string.advb08075));
                            return;
                        } else if (!stopLossPrice.isEmpty() && stopLossPrice.matches("0*\\.?0*")) {
                            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                    sellPriceLabel.getText().toString() +
                                            CcbApplication.jsonResults().getResources().getString(R.string.advb08075));
                            return;
                        } else {
                            // At least one of the two prices is required. A single price is
                            // allowed, and the later comparisons skip whichever field is blank.
                            if (getProfitPrice.equals("") && stopLossPrice.equals("")) {
                                AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                        "请输入" + buyPriceLabel.getText().toString() + "或" +
                                                sellPriceLabel.getText().toString() + "或两者都输入。");
                                return;
                            }

                            // Validate price direction when the direction is fixed
                            if (directionLabel.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(directionLabel.getText().toString())) {
                                if (directionLabel.getText().toString().equals("开仓买入")) {
                                    // For a buy, take-profit must be strictly above the reference
                                    // price and stop-loss strictly below it. With reference
                                    // 6.5000, a take-profit of 6.5000 fails the <= test and a
                                    // stop-loss of 6.4000 passes.
                                    if (!getProfitPrice.equals("") && !refPrice.equals("") && Float.parseFloat(getProfitPrice) <= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                CcbApplication.jsonResults().getResources().getString(R.string.advb08042) + "应高于参考价格。");
                                        return;
                                    } else if (!stopLossPrice.equals("") && !refPrice.equals("") && Float.parseFloat(stopLossPrice) >= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                CcbApplication.jsonResults().getResources().getString(R.string.advb08117) + "应低于参考价格。");
                                        return;
                                    }
                                } else if (directionLabel.getText().toString().equals("开仓卖出")) {
                                    // For a sell the rules are mirrored. Take-profit must be
                                    // strictly below the reference price and stop-loss strictly
                                    // above it, so with reference 6.5000 a take-profit of 6.6000
                                    // is rejected.
                                    if (!getProfitPrice.equals("") && !refPrice.equals("") && Float.parseFloat(getProfitPrice) >= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                CcbApplication.jsonResults().getResources().getString(R.string.advb08039) + "应低于参考价格。");
                                        return;
                                    } else if (!stopLossPrice.equals("") && !refPrice.equals("") && Float.parseFloat(stopLossPrice) <= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                CcbApplication.jsonResults().getResources().getString(R.string.advb08115) + "应高于参考价格。");
                                        return;
                                    }
                                }
                            }

                            // Validate price direction for flexible mode
                            if (directionGroup.getVisibility() == View.VISIBLE) {
                                if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffBuy) {
                                    if (!getProfitPrice.equals("") && !refPrice.equals("") && Float.parseFloat(getProfitPrice) <= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                buyPriceLabel.getText().toString() + "应高于参考价格。");
                                        return;
                                    } else if (!stopLossPrice.equals("") && !refPrice.equals("") && Float.parseFloat(stopLossPrice) >= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                sellPriceLabel.getText().toString() + "应低于参考价格。");
                                        return;
                                    } else if (!getProfitPrice.equals("") && !stopLossPrice.equals("") && !refPrice.equals("") &&
                                            Float.parseFloat(getProfitPrice) <= Float.parseFloat(refPrice) &&
                                            Float.parseFloat(stopLossPrice) >= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                sellPriceLabel.getText().toString() + "应低于参考价格，" +
                                                        buyPriceLabel.getText().toString() + "应高于参考价格。");
                                        return;
                                    }
                                } else if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffSell) {
                                    // Sell chosen in flexible mode: take-profit must be below and
                                    // stop-loss above the reference price. Blank fields or a blank
                                    // reference price skip each comparison.
                                    if (!getProfitPrice.equals("") && !refPrice.equals("") && Float.parseFloat(getProfitPrice) >= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                buyPriceLabel.getText().toString() + "应低于参考价格。");
                                        return;
                                    } else if (!stopLossPrice.equals("") && !refPrice.equals("") && Float.parseFloat(stopLossPrice) <= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                sellPriceLabel.getText().toString() + "应高于参考价格。");
                                        return;
                                    } else if (!getProfitPrice.equals("") && !stopLossPrice.equals("") && !refPrice.equals("") &&
                                            Float.parseFloat(getProfitPrice) >= Float.parseFloat(refPrice) &&
                                            Float.parseFloat(stopLossPrice) <= Float.parseFloat(refPrice)) {
                                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity,
                                                sellPriceLabel.getText().toString() + "应高于参考价格，" +
                                                        buyPriceLabel.getText().toString() + "应低于参考价格。");
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Proceed to confirm screen
                    Intent confirmIntent = new Intent(mContext, AccForeignRealTimeOpenPositionConfimActivity.class);
                    // The direction extra follows tradeDirection. For "03" it follows the checked
                    // radio button, and it is left unset when none is checked.
                    if ("01".equals(tradeDirection)) {
                        confirmIntent.putExtra("hold_position_direction", "开仓买入");
                    } else if ("02".equals(tradeDirection)) {
                        confirmIntent.putExtra("hold_position_direction", "开仓卖出");
                    } else if ("03".equals(tradeDirection)) {
                        if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffBuy) {
                            confirmIntent.putExtra("hold_position_direction", "开仓买入");
                        } else if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffSell) {
                            confirmIntent.putExtra("hold_position_direction", "开仓卖出");
                        }
                    }
                    // The tolerance extra is the label shown in the tolerance picker, and the
                    // price extras carry whatever loadRates last stored.
                    confirmIntent.putExtra("trade_amount", tradeAmountInput.getText().toString());
                    confirmIntent.putExtra("cash_deposit_not_enough", cashDepositNotEnough);
                    confirmIntent.putExtra("price_tolerate_range", priceToleranceText.getText().toString());
                    confirmIntent.putExtra("custom_buy_price", customBuyPrice);
                    confirmIntent.putExtra("custom_sell_price", customSellPrice);
                    confirmIntent.putExtra("trade_amount", tradeAmountInput.getText().toString());
                    // The confirmation screen receives the entrust flag even when it is off, so it
                    // can tell whether the three entrust extras below are present.
                    confirmIntent.putExtra("if_entrust", entrustToggle.isChecked());

                    // Prices go through ForeignAccountManager.padDecimals before sending. A blank
                    // field is passed to it as an empty string.
                    if (entrustToggle.isChecked()) {
                        confirmIntent.putExtra("get_profit_sell_price", ForeignAccountManager.padDecimals(getProfitInput.getText().toString()));
                        confirmIntent.putExtra("stop_loss_sell_price", ForeignAccountManager.padDecimals(stopLossInput.getText().toString()));
                        confirmIntent.putExtra("close_position_indate", closeDateText.getText().toString());
                    }

                    startActivity(confirmIntent);
                }
            }
        });

        // --- Rate display ---
        rateText = (TextView) findViewById(R.id.tv_acc_account);
        currencyPairText = (TextView) findViewById(R.id.tv_acc_rate);
        // The title shows the stored currency pair after ForeignAccountManager.nameToCodePair
        // converts it.
        currencyPairText.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));

        referencePriceText = (TextView) findViewById(R.id.tv_acc_data);
        // Buy price is the first reference shown. onStartConn switches it to the sell price when
        // the product code is "02".
        referencePriceText.setText(customBuyPrice);

        refreshTimeText = (TextView) findViewById(R.id.tv_acc_refresh_time);
        refreshTimeText.setText("报价时间：" + refreshTime);

        refreshButton = (ImageView) findViewById(R.id.img_acc_refresh);
        // Each tap reloads the quote. Because firstLoad is already false by then, doAfter200 is
        // not called again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRates();
            }
        });

        // --- Trade amount ---
        tradeAmountInput = (EditText) findViewById(R.id.et_acc_imprest);

        // --- Price tolerance ---
        priceToleranceText = (TextView) findViewById(R.id.tv_acc_inc_percentage);
        priceToleranceLayout = (LinearLayout) findViewById(R.id.ll_acc_inc_percentage);

        // --- Close date (for stop-loss/stop-profit) ---
        closeDateText = (TextView) findViewById(R.id.tv_acc_inner_account);
        closeDateLayout = (LinearLayout) findViewById(R.id.ll_acc_inner_account);

        // --- Buy/sell price fields ---
        buyPriceLabel = (TextView) findViewById(R.id.tv_acc_rate_double);
        getProfitInput = (EditText) findViewById(R.id.et_acc_tran_people);
        // Both price inputs get the shared decimal filter from ForeignAccountManager before the
        // secure keyboard is attached.
        ForeignAccountManager.applyDecimalFilter(getProfitInput);

        sellPriceLabel = (TextView) findViewById(R.id.tv_acc_tran_u);
        stopLossInput = (EditText) findViewById(R.id.et_acc_tran_r);
        ForeignAccountManager.applyDecimalFilter(stopLossInput);

        // --- Secure keyboards ---
        SecureKeyboard.attach(tradeAmountInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(getProfitInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(stopLossInput, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG));

        // --- Cash deposit picker ---
        cashDepositLayout = (LinearLayout) findViewById(R.id.ll_acc_cash);
        cashDepositText = (TextView) findViewById(R.id.tv_acc_cash);
        cashDepositPicker = new TransferSelector(false);
        cashDepositPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                cashDepositText.setText(label);
                cashDepositNotEnough = label;
            }
        });
        // Keys and values of ForeignAccountManager.getCancelMap() fill the cash deposit picker,
        // and index 0 is chosen as the default.
        cashDepositPicker.setData(ForeignAccountManager.getCancelMap().getKeys(), ForeignAccountManager.getCancelMap().getValues());
        cashDepositPicker.selectPosition(0);
        // Reading the shown text after the default is selected seeds cashDepositNotEnough. The
        // intent then carries a value even if the user never opens the picker.
        cashDepositNotEnough = cashDepositText.getText().toString();
        cashDepositLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashDepositPicker.show(mContext, cashDepositLayout);
            }
        });

        // --- Price tolerance picker ---
        priceTolerancePicker = new TransferSelector(false);
        priceTolerancePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object value) {
                priceToleranceText.setText(label);
            }
        });
        priceTolerancePicker.setData(ForeignAccountManager.getConditionMap().getKeys(), ForeignAccountManager.getConditionMap().getValues());
        // The tolerance picker is filled from ForeignAccountManager.getConditionMap() with index 6
        // preselected. Its shown label is what submit sends as price_tolerate_range.
        priceTolerancePicker.selectPosition(6);
        priceToleranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceTolerancePicker.show(mContext, priceToleranceLayout);
            }
        });

        // --- Stop-profit / stop-loss toggle rows ---
        getProfitRow = findViewById(R.id.v_acc_double_rate);
        getProfitPriceRow = (LinearLayout) findViewById(R.id.ll_acc_rate_double);
        stopLossRow = findViewById(R.id.v_acc_tran_people);
        stopLossPriceRow = (LinearLayout) findViewById(R.id.ll_acc_tran_u);
        closeDateDivider = findViewById(R.id.v_acc_tran_u);

        // --- Entrust toggle ---
        entrustToggle = (ToggleButton) findViewById(R.id.tb_acc_back);
        // The toggle is forced off, so the following block always takes the hiding branch at
        // startup. It leaves all take-profit, stop-loss and close-date rows gone.
        entrustToggle.setChecked(false);

        if (entrustToggle.isChecked()) {
            getProfitRow.setVisibility(View.VISIBLE);
            getProfitPriceRow.setVisibility(View.VISIBLE);
            stopLossRow.setVisibility(View.VISIBLE);
            stopLossPriceRow.setVisibility(View.VISIBLE);
            closeDateDivider.setVisibility(View.VISIBLE);
            closeDateLayout.setVisibility(View.VISIBLE);
            closeDateText.setText(DateUtils.getCurrentDate("yyyy/MM/dd"));
        } else {
            getProfitRow.setVisibility(View.GONE);
            getProfitPriceRow.setVisibility(View.GONE);
            stopLossRow.setVisibility(View.GONE);
            stopLossPriceRow.setVisibility(View.GONE);
            closeDateDivider.setVisibility(View.GONE);
            closeDateLayout.setVisibility(View.GONE);
        }

        entrustToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning entrusting on shows the five rows and resets the close date to today in
                // yyyy/MM/dd, replacing any date picked earlier. Turning it off only hides the
                // rows, and values typed there are kept.
                if (true == isChecked) {
                    getProfitRow.setVisibility(View.VISIBLE);
                    getProfitPriceRow.setVisibility(View.VISIBLE);
                    stopLossRow.setVisibility(View.VISIBLE);
                    stopLossPriceRow.setVisibility(View.VISIBLE);

                    closeDateDivider.setVisibility(View.VISIBLE);
                    closeDateLayout.setVisibility(View.VISIBLE);
                    closeDateText.setText(DateUtils.getCurrentDate("yyyy/MM/dd"));
                } else {
                    getProfitRow.setVisibility(View.GONE);
                    getProfitPriceRow.setVisibility(View.GONE);
                    stopLossRow.setVisibility(View.GONE);
                    stopLossPriceRow.setVisibility(View.GONE);
                    closeDateDivider.setVisibility(View.GONE);
                    closeDateLayout.setVisibility(View.GONE);
                }

            }
        });

        // --- Direction switching for flexible mode ---
        directionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffBuy) {
                    referencePriceText.setText(customBuyPrice);
                    buyPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08042));
                    sellPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08117));
                    getProfitInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterBuyPrice));
                    stopLossInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterSellPrice));
                } else if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffSell) {
                    referencePriceText.setText(customSellPrice);
                    buyPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08039));
                    sellPriceLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.advb08115));
                    getProfitInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterSellPrice));
                    stopLossInput.setHint(CcbApplication.jsonResults().getResources().getString(R.string.enterBuyPrice));
                }
            }
        });

        // --- Date range button ---
        dateButton = (Button) findViewById(R.id.tv_acc_inner_btn);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker range runs from today to DateUtils.getEndDate in yyyy-MM-dd. The
                // chosen value comes back through dateSelectedCallback.
                String startDate = DateUtils.getCurrentDate("yyyy-MM-dd");
                String endDate = DateUtils.getEndDate("yyyy-MM-dd");
                ForeignAccountManager.showDateRangePicker(AccForeignRealTimeOpenPositionEnterActivity.this,
                        dateSelectedCallback,
                        CcbApplication.jsonResults().getResources().getString(R.string.advb08035),
                        startDate, endDate);
            }
        });

        // --- Button validation bindings ---
        ButtonValidationBinder validationBinder = new ButtonValidationBinder();
        validationBinder.setButtonEnabled(submitButton, false);
        validationBinder.bindEditText(tradeAmountInput, submitButton);
    }

    /**
     * Load buy/sell rates based on account type.
     */
    private void loadRates() {
        // The account type chooses the request. "Foreign" queries G7_Prc_GRP with pendingOrderNo,
        // and "CNY" queries CNY_Prc_GRP with lastInput. For any other type no request is sent, so
        // firstLoad stays true and doAfter200 is not called.
        if (ForeignAccountManager.accountType.equals("Foreign")) {
            new ForeignAccountService().queryFxExchangeRate(AccForeignRealTimeOpenPositionEnterActivity.this,
                    ForeignAccountManager.pendingOrderNo, "8", "01", "", "", new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (success) {
                                // Entries are scanned for the stored currency pair. If none
                                // matches, the prices and quote time keep their previous values.
                                for (int i = 0; i < json.getJSONArray("G7_Prc_GRP").length(); i++) {
                                    String pairName = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm");
                                    if (pairName.equals(ForeignAccountManager.currencyPair)) {
                                        // The fields cross: the stored buy price takes
                                        // Spot_Sell_Prc and the stored sell price takes
                                        // Spot_Buy_Prc.
                                        customBuyPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
                                        customSellPrice = json.getJSONArray("G7_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");

                                        // The reference price is refreshed through whichever
                                        // direction control is visible, the fixed label or the
                                        // radio group. In flexible mode with no button checked it
                                        // is not updated.
                                        if (directionLabel.getVisibility() == View.VISIBLE) {
                                            if (directionLabel.getText().toString().equals("开仓买入")) {
                                                referencePriceText.setText(customBuyPrice);
                                            } else if (directionLabel.getText().toString().equals("开仓卖出")) {
                                                referencePriceText.setText(customSellPrice);
                                            }
                                        }

                                        if (directionGroup.getVisibility() == View.VISIBLE) {
                                            if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffBuy) {
                                                referencePriceText.setText(customBuyPrice);
                                            } else if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffSell) {
                                                referencePriceText.setText(customSellPrice);
                                            }
                                        }

                                        String priceDate = json.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
                                        String priceTime = json.getJSONArray("G7_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
                                        // Date and time are reformatted by
                                        // AppHelper.formatDateSlashes and
                                        // AccForeignActivity.formatTime, then shown with the same
                                        // prefix used at startup.
                                        priceDate = AppHelper.formatDateSlashes(priceDate);
                                        priceTime = AccForeignActivity.formatTime(priceTime);
                                        refreshTime = priceDate + " " + priceTime;
                                        refreshTimeText.setText("报价时间：" + refreshTime);
                                        // Stops at the first matching pair, so a duplicate entry
                                        // later in the array is ignored.
                                        break;
                                    }
                                }
                            } else {
                                handleDefaultErr(json);
                            }

                            // Runs for the first response whether it succeeded or not, passing the
                            // SUCCESS flag through, and then never again for this screen.
                            if (firstLoad) {
                                doAfter200(success);
                                firstLoad = false;
                            }
                        }
                    });
        } else if (ForeignAccountManager.accountType.equals("CNY")) {
            // Same handling as the "Foreign" branch, but it calls the history query and reads the
            // CNY_Prc_GRP array.
            new ForeignAccountService().queryFxExchangeRateHistory(AccForeignRealTimeOpenPositionEnterActivity.this,
                    ForeignAccountManager.lastInput, "8", "01", "", "", new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (success) {
                                for (int i = 0; i < json.getJSONArray("CNY_Prc_GRP").length(); i++) {
                                    String pairName = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("CcyPair_EngShtNm");
                                    if (pairName.equals(ForeignAccountManager.currencyPair)) {
                                        customBuyPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Sell_Prc");
                                        customSellPrice = json.getJSONArray("CNY_Prc_GRP").getJSONObject(i).getString("Spot_Buy_Prc");

                                        if (directionLabel.getVisibility() == View.VISIBLE) {
                                            if (directionLabel.getText().toString().equals("开仓买入")) {
                                                referencePriceText.setText(customBuyPrice);
                                            } else if (directionLabel.getText().toString().equals("开仓卖出")) {
                                                referencePriceText.setText(customSellPrice);
                                            }
                                        }

                                        if (directionGroup.getVisibility() == View.VISIBLE) {
                                            if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffBuy) {
                                                referencePriceText.setText(customBuyPrice);
                                            } else if (directionGroup.getCheckedRadioButtonId() == R.id.rdoDiffSell) {
                                                referencePriceText.setText(customSellPrice);
                                            }
                                        }

                                        String priceDate = json.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Dt");
                                        String priceTime = json.getJSONArray("CNY_Prc_GRP").getJSONObject(0).getString("Ofr_Tm");
                                        priceDate = AppHelper.formatDateSlashes(priceDate);
                                        priceTime = AccForeignActivity.formatTime(priceTime);
                                        refreshTime = priceDate + " " + priceTime;
                                        refreshTimeText.setText("报价时间：" + refreshTime);
                                        break;
                                    }
                                }
                            } else {
                                handleDefaultErr(json);
                            }

                            // Same one-time doAfter200 call as the "Foreign" branch, shared
                            // through the same firstLoad field.
                            if (firstLoad) {
                                doAfter200(success);
                                firstLoad = false;
                            }
                        }
                    });
        }
    }
}
