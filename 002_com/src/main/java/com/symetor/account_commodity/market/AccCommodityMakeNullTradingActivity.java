/*
 * Runs an Android order screen for one commodity variety with two market tabs, selected by side
 * codes 0 and 1, and a pending-order tab, selected by side code 2. onStartConn and every tab or
 * quote-row tap call requestQuote, whose quoteCallback stores the prices and currency. That
 * callback then either fills the panels directly or chains to an amount check (requestSellCheck)
 * or a position query (requestPosition), and their callbacks finish by calling refreshPanels. Text
 * watchers keep the String fields and the computed totals in step with the inputs. onClick
 * validates those shared fields against the stored reference price and availability, then starts a
 * confirm screen with them as intent extras.
 */
package com.symetor.account_commodity.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.margin.AccCommodityMarginTurnInActivity;
import com.symetor.account_commodity.query.CommodityOrderInfo;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Holds all quote, balance and input state as String fields shared between the network callbacks,
 * the text watchers and onClick. Each of these reads the values the others last wrote, so the
 * order in which responses arrive and inputs change decides what gets validated and sent.
 */
public class AccCommodityMakeNullTradingActivity extends CcbBaseAct {
    private TextView priceText;
    private TextView updateTimeText;
    private TextView totalMoneyText;
    private TextView varietyNameText;
    private TextView referencePriceText;
    private TextView hintText;
    private TextView availableText;
    private TextView tabUpdateTimeText;
    private TextView tickSizeText;
    private TextView instructionText;
    private TextView typeText;
    private EditText priceInput;
    private Button fillPriceButton;
    private EditText entryPriceInput;
    private EditText profitPriceInput;
    private EditText lossPriceInput;
    private EditText countInput;
    private Button fillCountButton;
    private TextView entryTotalText;
    private TextView profitTotalText;
    private TextView lossTotalText;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private TextView directionText;
    private TextView noticeText;
    private Context context;
    private CcbApplication app;
    private String varietyCode;
    private String varietyName;
    private String tabType;
    /**
     * Open/close flag taken from CommodityCodes.openCloseFlags by quoteCallback. It is passed
     * unchanged to both confirm screens.
     */
    private String ocFlag;
    /**
     * Bid or ask price picked by quoteCallback for the current tab and side. The limit, stop and
     * profit/loss checks in onClick compare against it, and the market total is derived from it.
     */
    private String referencePrice;
    private String askPrice;
    private String bidPrice;
    /**
     * Amount returned by the SJ8034 check while the first market tab is active. It is shown as the
     * buy availability and bounds inputAmount on submit.
     */
    private String buyAvailableMoney;
    /**
     * Position amount from the SJ8032 query for the matching variety. It is "0" when the response
     * has no rows or an empty value, and stays unchanged when no row matches.
     */
    private String availablePosition;
    private String weightUnit;
    private String moneyUnit;
    private String updateTime;
    private String priceUnit;
    private String currency;
    /**
     * Market-tab quantity as the price watcher last formatted it. The fill button can also copy an
     * availability value into the input, which flows back here through that watcher.
     */
    private String inputAmount;
    private String totalMoney;
    /**
     * Upper bound for the pending-order count on side 0, set from the SJ8034 response when the
     * market tabs are not active. It is emptied whenever the side or the order type changes, so
     * onClick refuses the order until a new check answers.
     */
    private String maxCount;
    /**
     * Side chosen by the radio buttons on the pending tab. It decides which price is the reference
     * there and which limit rules onClick applies.
     */
    private String orderSide = "buy";
    private String entryPrice;
    private String profitPrice;
    private String lossPrice;
    private String count;
    /**
     * Pending order type as the key string "0", "1" or "2" from the type picker. "0" and "1" use
     * the single entry price; "2" uses the profit and loss prices together.
     */
    private String typeIndex = "0";
    private String typeIndexName = "获利";
    /**
     * Product of the entry price and count. It is recomputed by whichever of the two watchers
     * changes last.
     */
    private String pendingTotalMoney;
    private String pendingProfitTotalMoney;
    private String pendingLossTotalMoney;
    /**
     * Expiry key sent with pending orders. The default matches the first option the expiry picker
     * builds.
     */
    private String expiryDay = "1D";
    private String expiryDayName = "1天";
    private CommodityOrderInfo pendingOrder;
    private Button buyTabButton;
    private Button sellTabButton;
    private Button pendingTabButton;
    private LinearLayout marketPanel;
    private LinearLayout pendingPanel;
    private LinearLayout typeSelector;
    private LinearLayout buyQuoteRow;
    private LinearLayout sellQuoteRow;
    private LinearLayout limitPanel;
    private LinearLayout profitLossPanel;
    private LinearLayout simplePanel;
    private LinearLayout expiryPanel;
    private View divider;
    private LinearLayout lossPanel;
    private LinearLayout expirySelector;
    private TextView typeNameText;
    private TextView expiryNameText;
    private TransferSelector typePicker;
    private TransferSelector expiryPicker;
    private TextView titleVarietyText;
    private TextView typeLabelText;
    private TextView availableLabelText;
    private TextView availableValueText;
    /**
     * Guards refreshTabState so the price and count watchers are added only once. Otherwise each
     * quote response would stack another copy of them.
     */
    private boolean tabWatchersAdded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps must run in this order: the layout must be inflated before initViews looks up
        // views, and initPanelClicks uses the rows that initViews found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_make_null_trading);
        // Registers this activity with the application object under a string-resource key, so
        // other code can reach it through that key.
        CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.make_trading_key), this);
        initTitle();
        initViews();
        initPanelClicks();
        TextAlignHelper.apply(this);
    }

    /**
     * Picks the title string by comparing the shared merchandiseCode with the three sector codes.
     * If none matches, no title is set.
     */
    private void initTitle() {
        if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
            super.useDefaultTitle(getResources().getString(R.string.make_trading_title_oil), false, true);
        } else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[1])) {
            super.useDefaultTitle(getResources().getString(R.string.make_trading_title_metal), false, true);
        } else if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[2])) {
            super.useDefaultTitle(getResources().getString(R.string.make_trading_title_agr), false, true);
        }
    }

    private void initViews() {
        // Stores the activity and the application object in fields, because the anonymous
        // listeners and callbacks below use them.
        context = this;
        app = CcbApplication.jsonResults();
        buyTabButton = (Button) findViewById(R.id.buy_tab_button);
        sellTabButton = (Button) findViewById(R.id.sell_tab_button);
        pendingTabButton = (Button) findViewById(R.id.pending_tab_button);
        typeSelector = (LinearLayout) findViewById(R.id.make_null_trading_type_selector);
        buyQuoteRow = (LinearLayout) findViewById(R.id.buy_quote_row);
        sellQuoteRow = (LinearLayout) findViewById(R.id.sell_quote_row);
        limitPanel = (LinearLayout) findViewById(R.id.limit_panel);
        profitLossPanel = (LinearLayout) findViewById(R.id.profit_loss_panel);
        divider = findViewById(R.id.make_null_trading_divider);
        lossPanel = (LinearLayout) findViewById(R.id.loss_panel);
        expirySelector = (LinearLayout) findViewById(R.id.expiry_selector);
        typeNameText = (TextView) findViewById(R.id.type_name_text);
        marketPanel = (LinearLayout) findViewById(R.id.market_panel);
        pendingPanel = (LinearLayout) findViewById(R.id.make_null_trading_pending_panel);
        simplePanel = (LinearLayout) findViewById(R.id.simple_panel);
        expiryPanel = (LinearLayout) findViewById(R.id.expiry_panel);
        titleVarietyText = (TextView) findViewById(R.id.title_variety_text);
        typeLabelText = (TextView) findViewById(R.id.type_label_text);
        availableLabelText = (TextView) findViewById(R.id.available_label_text);
        availableValueText = (TextView) findViewById(R.id.available_value_text);
        priceText = (TextView) findViewById(R.id.make_null_trading_price_text);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);
        totalMoneyText = (TextView) findViewById(R.id.total_money_text);
        varietyNameText = (TextView) findViewById(R.id.variety_name_text);
        referencePriceText = (TextView) findViewById(R.id.make_null_trading_reference_price_text);
        hintText = (TextView) findViewById(R.id.make_null_trading_hint_text);
        availableText = (TextView) findViewById(R.id.make_null_trading_available_text);
        tabUpdateTimeText = (TextView) findViewById(R.id.tab_update_time_text);
        expiryNameText = (TextView) findViewById(R.id.expiry_name_text);
        typeText = (TextView) findViewById(R.id.type_text);
        tickSizeText = (TextView) findViewById(R.id.tick_size_text);
        instructionText = (TextView) findViewById(R.id.instruction_text);
        priceInput = (EditText) findViewById(R.id.make_null_trading_price_input);
        fillPriceButton = (Button) findViewById(R.id.fill_price_button);
        entryPriceInput = (EditText) findViewById(R.id.entry_price_input);
        profitPriceInput = (EditText) findViewById(R.id.profit_price_input);
        lossPriceInput = (EditText) findViewById(R.id.loss_price_input);
        countInput = (EditText) findViewById(R.id.make_null_trading_count_input);
        fillCountButton = (Button) findViewById(R.id.fill_count_button);
        entryTotalText = (TextView) findViewById(R.id.entry_total_text);
        profitTotalText = (TextView) findViewById(R.id.profit_total_text);
        lossTotalText = (TextView) findViewById(R.id.loss_total_text);
        buyRadio = (RadioButton) findViewById(R.id.buy_radio);
        sellRadio = (RadioButton) findViewById(R.id.sell_radio);
        directionText = (TextView) findViewById(R.id.direction_text);
        noticeText = (TextView) findViewById(R.id.notice_text);
        // The price and count inputs use the secure keyboard without a delegate, so finishing
        // input there starts no request.
        SecureKeyboard.attach(priceInput, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        SecureKeyboard.attach(countInput, null, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        // When entry-price input finishes on side 0, the variety is re-checked at that price so
        // maxCount matches it. An empty price clears maxCount and shows "--" instead.
        SecureKeyboard.attach(entryPriceInput, new KeyboardDelegate() {
            @Override
            public void doClose() {
                SecureKeyboard.dismiss();
            }

            @Override
            public void onComplete() {
                SecureKeyboard.dismiss();
                if (CommodityCodes.orderSideCodes[0].equals(orderSide)) {
                    if (!AppHelper.isNullOrEmpty(entryPrice)) {
                        requestSellCheck(entryPrice);
                    } else {
                        maxCount = "";
                        availableText.setText("--");
                    }
                }
            }
        }, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        // On side 0 the check uses the higher of the profit and loss prices. For example, profit
        // 85.20 and loss 80.10 send 85.20. If the loss price is empty the bound is cleared; if
        // only the profit price is empty, nothing happens.
        SecureKeyboard.attach(profitPriceInput, new KeyboardDelegate() {
            @Override
            public void doClose() {
                SecureKeyboard.dismiss();
            }

            @Override
            public void onComplete() {
                SecureKeyboard.dismiss();
                // Float.parseFloat throws on text that does not parse. The try block logs that
                // failure and skips the check.
                try {
                    if (CommodityCodes.orderSideCodes[0].equals(orderSide)) {
                        if (!AppHelper.isNullOrEmpty(profitPrice) && !AppHelper.isNullOrEmpty(lossPrice)) {
                            if (Float.parseFloat(profitPrice) >= Float.parseFloat(lossPrice)) {
                                requestSellCheck(profitPrice);
                            } else {
                                requestSellCheck(lossPrice);
                            }
                        } else if (AppHelper.isNullOrEmpty(lossPrice)) {
                            maxCount = "";
                            availableText.setText("--");
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        // Mirrors the profit-price delegate: with both prices set, the higher one is checked, and
        // an empty profit price clears the bound.
        SecureKeyboard.attach(lossPriceInput, new KeyboardDelegate() {
            @Override
            public void doClose() {
                SecureKeyboard.dismiss();
            }

            @Override
            public void onComplete() {
                SecureKeyboard.dismiss();
                try {
                    if (CommodityCodes.orderSideCodes[0].equals(orderSide)) {
                        if (!AppHelper.isNullOrEmpty(lossPrice) && !AppHelper.isNullOrEmpty(profitPrice)) {
                            if (Float.parseFloat(lossPrice) >= Float.parseFloat(profitPrice)) {
                                requestSellCheck(lossPrice);
                            } else {
                                requestSellCheck(profitPrice);
                            }
                        } else if (AppHelper.isNullOrEmpty(profitPrice)) {
                            maxCount = "";
                            availableText.setText("--");
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e.toString());
                }
            }
        }, new InputControl(15, false, false, false, true, false, CharLayer.DIG));
        // Price decimal places depend on the sector of the shared merchandiseCode: 4 for sector
        // codes 1 and 2, 2 otherwise. These watchers are added before the value watchers below, so
        // the platform calls them first on each change.
        if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[1]) || AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[2])) {
            entryPriceInput.addTextChangedListener(new DecimalInputWatcher(entryPriceInput, 4));
            profitPriceInput.addTextChangedListener(new DecimalInputWatcher(profitPriceInput, 4));
            lossPriceInput.addTextChangedListener(new DecimalInputWatcher(lossPriceInput, 4));
        } else {
            entryPriceInput.addTextChangedListener(new DecimalInputWatcher(entryPriceInput, 2));
            profitPriceInput.addTextChangedListener(new DecimalInputWatcher(profitPriceInput, 2));
            lossPriceInput.addTextChangedListener(new DecimalInputWatcher(lossPriceInput, 2));
        }
        // Copies the current tab's availability into the quantity input. setText fires the price
        // watcher, which then recomputes inputAmount and the total.
        fillPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
                    inputAmount = buyAvailableMoney;
                } else {
                    inputAmount = availablePosition;
                }
                priceInput.setText(inputAmount);
                priceInput.clearFocus();
            }
        });
        // On side 0 the count is filled from maxCount, but only after a check has answered. On
        // side 1 it is filled from availablePosition, and nothing happens while that value is
        // empty.
        fillCountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                    if (!AppHelper.isNullOrEmpty(maxCount)) {
                        count = maxCount;
                        countInput.setText(maxCount);
                        countInput.clearFocus();
                    }
                } else if (!AppHelper.isNullOrEmpty(availablePosition)) {
                    count = availablePosition;
                    countInput.setText(availablePosition);
                    countInput.clearFocus();
                }
            }
        });
        // Keeps entryPrice and the entry total in sync with the input. Empty or non-positive text
        // empties entryPrice, so the non-zero check in onClick fails.
        entryPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
                if (!AppHelper.isNullOrEmpty(s.toString()) && Float.parseFloat(s.toString()) > 0) {
                    // The decimal places here come from the prefix of varietyCode, not from
                    // merchandiseCode as in the input watchers above.
                    if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                        entryPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        entryPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    // The total is computed only once a count exists. For example, entry 82.50 and
                    // count 10 give the product of the two strings, formatted and followed by
                    // moneyUnit.
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingTotalMoney = CommodityFormatter.multiplyValues(entryPrice, count);
                            entryTotalText.setText(CommodityFormatter.formatMoney(pendingTotalMoney) + moneyUnit);
                        } catch (Exception e) {
                            Logger.error(e.toString());
                        }
                    }
                } else {
                    entryPrice = "";
                    entryTotalText.setText("--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Unlike the entry watcher, this one keeps a zero price. onClick rejects zero later.
        profitPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                        profitPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        profitPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingProfitTotalMoney = CommodityFormatter.multiplyValues(profitPrice, count);
                            profitTotalText.setText(CommodityFormatter.formatMoney(pendingProfitTotalMoney) + moneyUnit);
                        } catch (Exception e) {
                            Logger.error(e.toString());
                        }
                    }
                } else {
                    profitPrice = "";
                    profitTotalText.setText("--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same flow as the profit watcher, writing lossPrice and the loss total.
        lossPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    if ("MTL".equals(CommodityFormatter.getVarietyPrefix(varietyCode)) || "AGR".equals(CommodityFormatter.getVarietyPrefix(varietyCode))) {
                        lossPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        lossPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingLossTotalMoney = CommodityFormatter.multiplyValues(lossPrice, count);
                            lossTotalText.setText(CommodityFormatter.formatMoney(pendingLossTotalMoney) + moneyUnit);
                        } catch (Exception e) {
                            Logger.error(e.toString());
                        }
                    }
                } else {
                    lossPrice = "";
                    lossTotalText.setText("--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // varietyCode comes from the launching intent. The watchers above read it only on a text
        // change, so setting it after registering them is enough. quoteCallback later overwrites
        // it with the code in the response.
        varietyCode = getIntent().getStringExtra("varietyCode");
        // The screen starts on the first market tab and side 0. Other code compares these fields
        // with equals, so they must not stay null.
        tabType = CommodityCodes.orderSideCodes[0];
        orderSide = CommodityCodes.orderSideCodes[0];
        initInputFormatters();
    }

    /**
     * Tapping either quote row repeats the quote request for the current tab. This refreshes
     * prices and availability without switching tabs.
     */
    private void initPanelClicks() {
        buyQuoteRow.setClickable(true);
        buyQuoteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuote(tabType);
            }
        });
        sellQuoteRow.setClickable(true);
        sellQuoteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuote(tabType);
            }
        });
    }

    /**
     * Builds the unit suffixes shown next to amounts and prices. The money unit follows the
     * response currency (USD or CNY), and the weight unit follows the first three characters of
     * varietyCode matched against the sector codes.
     */
    private void updateUnitNames() {
        if (currency.equals("USD")) {
            moneyUnit = context.getString(R.string.commodity_money_unit_usd);
        } else if (currency.equals("CNY")) {
            moneyUnit = context.getString(R.string.commodity_money_unit_cny);
        }
        // substring(0, 3) throws if varietyCode is shorter than three characters.
        if (varietyCode.substring(0, 3).toString().equals(CommodityCodes.sectorCodes[0])) {
            weightUnit = context.getString(R.string.commodity_weight_unit_oil);
        } else if (varietyCode.substring(0, 3).toString().equals(CommodityCodes.sectorCodes[1])) {
            weightUnit = context.getString(R.string.commodity_weight_unit_metal);
        } else if (varietyCode.substring(0, 3).toString().equals(CommodityCodes.sectorCodes[2])) {
            weightUnit = context.getString(R.string.commodity_weight_unit_agr);
        }
        // For example, a money unit M and a weight unit W give the price unit "M/W", used in price
        // hints and labels.
        priceUnit = moneyUnit + "/" + weightUnit;
    }

    /**
     * Sector 0 allows 1 decimal in quantities and other sectors 0, which matches the 0.1 and 1
     * minimum steps that refreshPanels prints.
     */
    private void initInputFormatters() {
        if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
            priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput, 1));
            countInput.addTextChangedListener(new DecimalInputWatcher(countInput, 1));
        } else {
            priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput, 0));
            countInput.addTextChangedListener(new DecimalInputWatcher(countInput, 0));
        }
    }

    @Override
    public void onStartConn() {
        // Each connection start requests the quote for side code 0, i.e. the first market tab,
        // whatever tab was shown before.
        requestQuote(CommodityCodes.orderSideCodes[0]);
    }

    /**
     * Sets tabType before sending, because the callbacks decide their branch from it when the
     * response arrives. The request asks for page 1 with up to 10 rows.
     */
    private void requestQuote(String orderSideCode) {
        tabType = orderSideCode;
        String url = CommodityFormatter.basePath;
        HashMap params = new HashMap<>();
        params.put("TXCODE", "SJ8024");
        params.put("MERCHANDISE_CODE", AccountCommodityActivity.merchandiseCode);
        params.put("VARIETY_CODE", varietyCode);
        params.put("CUR_PAGE_NO", "1");
        params.put("INQUIRE_NUM", "10");
        AnnuitySmsHelper.sendDelayedRequest(context, params, 0, quoteCallback, true, url);
    }

    // Quote response: stores prices, then loads the available amount or position for the current tab
    EbsBaseHandler quoteCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // Each array element overwrites the shared quote fields, so the last element's values
            // remain. Each element also starts its own follow-up request or refresh.
            JSONObject quoteObj;
            if (jsonObject.getBoolean("SUCCESS")) {
                JSONArray quoteArray = jsonObject.getJSONArray("Array_MCT401");
                for (int i = 0; i < quoteArray.length(); i++) {
                    quoteObj = (JSONObject) quoteArray.get(i);
                    varietyCode = quoteObj.getString("VARIETY_CODE");
                    varietyName = quoteObj.getString("VARIETY_NAME");
                    askPrice = quoteObj.getString("MCTS_ASK_PRICE");
                    bidPrice = quoteObj.getString("MCTS_BID_PRICE");
                    currency = quoteObj.getString("CURRENCY");
                    updateTime = quoteObj.getString("UPDATE_TIME");
                    updateUnitNames();
                    // Branch order matters: the two market tabs are decided by tabType alone. Only
                    // the pending tab falls through to orderSide, which picks bid and a local
                    // reset for side 0, or ask and a position query otherwise.
                    if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
                        ocFlag = CommodityCodes.openCloseFlags[0];
                        referencePrice = bidPrice;
                        requestSellCheck(referencePrice);
                    } else if (tabType.equals(CommodityCodes.orderSideCodes[1])) {
                        ocFlag = CommodityCodes.openCloseFlags[1];
                        referencePrice = askPrice;
                        requestPosition();
                    } else if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                        ocFlag = CommodityCodes.openCloseFlags[0];
                        referencePrice = bidPrice;
                        // On the pending tab with side 0 no check is sent here. maxCount stays
                        // empty until a price is entered and its input finishes.
                        maxCount = "";
                        availableText.setText("--");
                        refreshPanels();
                    } else {
                        ocFlag = CommodityCodes.openCloseFlags[1];
                        referencePrice = askPrice;
                        requestPosition();
                    }
                }
                // Runs after the loop without waiting for the follow-up responses. It clears the
                // inputs, and those responses later call refreshPanels to fill the labels.
                refreshTabState();
            } else {
                handleDefaultErr(jsonObject);
            }
        }
    };

    /**
     * Adds the quantity and count watchers on the first call only, then clears all inputs and
     * styles the three tab buttons for the current tabType. Each clear fires the watchers, so the
     * value fields and totals reset along with the text.
     */
    private void refreshTabState() {
        if (!tabWatchersAdded) {
        tabWatchersAdded = true;
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
                // For sector 0 the amount is reformatted by formatTwoDecimals; otherwise it is
                // taken as typed. The total is the amount times referencePrice, for example 3 and
                // 80.25 giving 240.75 before formatMoney and moneyUnit.
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    String amt;
                    if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                        amt = CommodityFormatter.formatTwoDecimals(s.toString());
                    } else {
                        amt = s.toString();
                    }
                    try {
                        inputAmount = amt.toString();
                        totalMoney = CommodityFormatter.multiplyValues(inputAmount, referencePrice);
                        totalMoneyText.setText(CommodityFormatter.formatMoney(totalMoney) + moneyUnit);
                    } catch (Exception e) {
                        Logger.error(e.toString());
                    }
                } else {
                    inputAmount = "";
                    totalMoneyText.setText("--");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int lengthAfter) {
                // The count updates the totals of the type currently selected: the entry total for
                // keys "0" and "1", both the profit and loss totals for "2". Totals of the other
                // type keep their last values.
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                        count = CommodityFormatter.formatTwoDecimals(s.toString());
                    } else {
                        count = s.toString();
                    }
                    if (typeIndex.equals("0") || typeIndex.equals("1")) {
                        if (!AppHelper.isNullOrEmpty(entryPrice)) {
                            try {
                                pendingTotalMoney = CommodityFormatter.multiplyValues(count, entryPrice);
                                entryTotalText.setText(CommodityFormatter.formatMoney(pendingTotalMoney) + moneyUnit);
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                        } else {
                            entryTotalText.setText("--");
                        }
                    } else if (typeIndex.equals("2")) {
                        if (!AppHelper.isNullOrEmpty(profitPrice)) {
                            try {
                                pendingProfitTotalMoney = CommodityFormatter.multiplyValues(count, profitPrice);
                                profitTotalText.setText(CommodityFormatter.formatMoney(pendingProfitTotalMoney) + moneyUnit);
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                        } else {
                            profitTotalText.setText("--");
                        }
                        if (!AppHelper.isNullOrEmpty(lossPrice)) {
                            try {
                                pendingLossTotalMoney = CommodityFormatter.multiplyValues(count, lossPrice);
                                lossTotalText.setText(CommodityFormatter.formatMoney(pendingLossTotalMoney) + moneyUnit);
                            } catch (Exception e) {
                                Logger.error(e.toString());
                            }
                        } else {
                            lossTotalText.setText("--");
                        }
                    }
                } else {
                    // Clearing the count resets only the total labels of the current type. The
                    // pending total fields keep their last computed values.
                    count = "";
                    if (typeIndex.equals("0") || typeIndex.equals("1")) {
                        entryTotalText.setText("--");
                    } else if (typeIndex.equals("2")) {
                        profitTotalText.setText("--");
                        lossTotalText.setText("--");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        }
        // Runs on every call, so a quote refresh or tab switch discards anything the user had
        // typed.
        clearInputs();
        // The selected tab gets drawable tab_02 with ash text; the other two get tab_03 with white
        // text. A tabType that is neither market code is styled as the pending tab.
        if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
            marketPanel.setVisibility(View.VISIBLE);
            pendingPanel.setVisibility(View.GONE);
            buyTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
            sellTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            pendingTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            buyTabButton.setTextColor(context.getResources().getColor(R.color.ash));
            sellTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
            pendingTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
        } else if (tabType.equals(CommodityCodes.orderSideCodes[1])) {
            marketPanel.setVisibility(View.VISIBLE);
            pendingPanel.setVisibility(View.GONE);
            buyTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            sellTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
            pendingTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            buyTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
            sellTabButton.setTextColor(context.getResources().getColor(R.color.ash));
            pendingTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
        } else {
            marketPanel.setVisibility(View.GONE);
            pendingPanel.setVisibility(View.VISIBLE);
            buyTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            sellTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_03);
            pendingTabButton.setBackgroundResource(com.brinolin.main.R.drawable.myfavor_tab_02);
            buyTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
            sellTabButton.setTextColor(context.getResources().getColor(com.symetor.common.R.color.white));
            pendingTabButton.setTextColor(context.getResources().getColor(R.color.ash));
        }
    }

    /**
     * Each clear goes through the watchers above, resetting their fields to "" and the totals to
     * "--".
     */
    private void clearInputs() {
        priceInput.getText().clear();
        entryPriceInput.getText().clear();
        profitPriceInput.getText().clear();
        lossPriceInput.getText().clear();
        countInput.getText().clear();
    }

    /**
     * The request is wrapped in an AnnuityLoginListener handed to setPendingTransfer, and is built
     * only when doTransfer runs. The price sent is the one passed in, which is the bid after a
     * quote or the entered price after keyboard input.
     */
    private void requestSellCheck(String amount) {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                String url = CommodityFormatter.basePath;
                HashMap params = new HashMap<>();
                params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                params.put("TXCODE", "SJ8034");
                params.put("ACCT_NO", app.getAccountNo());
                params.put("VARIETY_CODE", varietyCode);
                params.put("LS_FLAG", "S");
                params.put("MCTS_ENTR_PRICE_IN", amount);
                AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, orderCallback, true, url);
            }
        });
    }

    /**
     * On the first market tab the returned amount becomes buyAvailableMoney. On every other tab it
     * becomes maxCount and is shown with the weight unit. Both paths then refresh the panels.
     */
    EbsBaseHandler orderCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean success = jsonObject.getBoolean("SUCCESS");
            if (success) {
                if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
                    buyAvailableMoney = jsonObject.getString("MCTS_AVAIL_AMOUT");
                } else {
                    String maxToClear = jsonObject.getString("MCTS_AVAIL_AMOUT");
                    if (!AppHelper.isNullOrEmpty(maxToClear)) {
                        maxCount = maxToClear;
                    } else {
                        maxCount = "";
                    }
                    availableText.setText(maxCount + weightUnit);
                }
                refreshPanels();
            } else {
                handleDefaultErr(jsonObject);
            }
            // doAfter200 receives the success flag whether or not the response succeeded.
            doAfter200(success);
        }
    };

    /**
     * Like requestSellCheck, the query is deferred through setPendingTransfer. It asks for the
     * account's positions in the current merchandise and variety, and the response goes to
     * positionCallback.
     */
    private void requestPosition() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                String url = CommodityFormatter.basePath;
                HashMap params = new HashMap<>();
                params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                params.put("TXCODE", "SJ8032");
                params.put("ACCT_NO", app.getAccountNo());
                params.put("MERCHANDISE_CODE", AccountCommodityActivity.merchandiseCode);
                params.put("VARIETY_CODE", varietyCode);
                params.put("LS_FLAG", "S");
                AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, positionCallback, true, url);
            }
        });
    }

    EbsBaseHandler positionCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            boolean success = jsonObject.getBoolean("SUCCESS");
            if (success) {
                JSONArray positionArray;
                // TOTAL_NUM arrives as a string, and Integer.valueOf throws a
                // NumberFormatException if it does not parse. When it is zero, the array is not
                // read and the position is set to "0".
                int totalNum = Integer.valueOf(jsonObject.getString("TOTAL_NUM")).intValue();
                if (totalNum > 0) {
                    positionArray = jsonObject.getJSONArray("Array_MCT506");
                    for (int i = 0; i < positionArray.length(); i++) {
                        JSONObject posObj = positionArray.getJSONObject(i);
                        String positionVarietyCode = posObj.getString("VARIETY_CODE");
                        // Only the row whose code equals varietyCode is used. If several rows
                        // match, the last one wins; if none match, availablePosition keeps its
                        // previous value.
                        if (varietyCode.equals(positionVarietyCode)) {
                            availablePosition = posObj.getString("MCTS_AVAIL_POSI_AMOUT");
                            if (AppHelper.isNullOrEmpty(availablePosition)) {
                                availablePosition = "0";
                            }
                        }
                    }
                } else {
                    availablePosition = "0";
                }
                refreshPanels();
            } else {
                handleDefaultErr(jsonObject);
            }
            doAfter200(success);
        }
    };

    // Fills the market panels (buy/sell tabs) or the pending-order panel (third tab)
    private void refreshPanels() {
        // The price-unit hints are set on every refresh, whatever the tab, because priceUnit can
        // change with each quote's currency and variety.
        entryPriceInput.setHint(priceUnit);
        profitPriceInput.setHint(priceUnit);
        lossPriceInput.setHint(priceUnit);
        // The pending tab is handled here and then returns early. The market-tab labels below are
        // filled only for side codes 0 and 1.
        if (!tabType.equals(CommodityCodes.orderSideCodes[0]) && !tabType.equals(CommodityCodes.orderSideCodes[1])) {
            if (tabType.equals(CommodityCodes.orderSideCodes[2])) {
                // Listeners are re-set on each refresh, and each new one replaces the previous. A
                // radio click changes orderSide only when it differs, then clears the inputs and
                // re-quotes, which reruns this branch under the new side.
                buyRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderSide != CommodityCodes.orderSideCodes[0]) {
                            orderSide = CommodityCodes.orderSideCodes[0];
                            fillCountButton.setText(getResources().getString(R.string.make_trading_fill_buy_max));
                            fillCountButton.setVisibility(View.VISIBLE);
                            // Switching to side 0 also empties maxCount, so a count cannot be sent
                            // against a bound checked under the other side.
                            availableText.setText("--");
                            maxCount = "";
                            clearInputs();
                            requestQuote(tabType);
                        }
                    }
                });
                sellRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderSide != CommodityCodes.orderSideCodes[1]) {
                            orderSide = CommodityCodes.orderSideCodes[1];
                            fillCountButton.setText(getResources().getString(R.string.make_trading_fill_sell_max));
                            fillCountButton.setVisibility(View.VISIBLE);
                            clearInputs();
                            requestQuote(tabType);
                        }
                    }
                });
                // The instruction text is the side's rule string followed by two numbered lines:
                // the extra rule, and a minimum step of 0.1 for sector 0 or 1 for the other
                // sectors, with the weight unit.
                String gainRatioLabel = context.getString(R.string.make_trading_extra_rule);
                varietyNameText.setText(varietyName);
                if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                    countInput.setHint(weightUnit);
                    hintText.setText(context.getString(R.string.make_trading_type_buy));
                    StringBuilder entryText = new StringBuilder();
                    entryText.append(context.getText(R.string.make_trading_rule_sell));
                    entryText.append("\n3、" + gainRatioLabel);
                    if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                        entryText.append("\n4、" + context.getString(R.string.make_trading_min_step) + "0.1" + weightUnit + "。");
                    } else {
                        entryText.append("\n4、" + context.getString(R.string.make_trading_min_step) + "1" + weightUnit + "。");
                    }
                    instructionText.setText(entryText);
                    noticeText.setText(context.getText(R.string.make_trading_price_label_bid));
                    // Side 0 shows the bid as its reference price and side 1 the ask, matching the
                    // referencePrice chosen in quoteCallback.
                    referencePriceText.setText(bidPrice + priceUnit);
                } else {
                    countInput.setHint(weightUnit);
                    hintText.setText(context.getString(R.string.make_trading_type_sell));
                    // An empty position shows as "0" here, but onClick still treats an empty
                    // availablePosition as no position.
                    if (AppHelper.isNullOrEmpty(availablePosition)) {
                        availableText.setText("0" + weightUnit);
                    } else {
                        availableText.setText(availablePosition + weightUnit);
                    }
                    StringBuilder entryText = new StringBuilder();
                    entryText.append(context.getText(R.string.make_trading_rule_buy));
                    entryText.append("\n3、" + gainRatioLabel);
                    if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                        entryText.append("\n4、" + context.getString(R.string.make_trading_min_step) + "0.1" + weightUnit + "。");
                    } else {
                        entryText.append("\n4、" + context.getString(R.string.make_trading_min_step) + "1" + weightUnit + "。");
                    }
                    instructionText.setText(entryText);
                    noticeText.setText(context.getText(R.string.make_trading_price_label_ask));
                    referencePriceText.setText(askPrice + priceUnit);
                }
                tabUpdateTimeText.setText(context.getString(R.string.make_trading_update_time) + updateTime);
                typeSelector.setClickable(true);
                // The type picker is built on the first tap only. It pairs the labels from
                // getProfitTypes by position with the keys "0", "1" and "2". For example, picking
                // the third label sets typeIndex to "2".
                typeSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList typeCodes = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            typeCodes.add("" + i);
                        }
                        if (typePicker == null) {
                            typePicker = new TransferSelector(false);
                            typePicker.setData(getProfitTypes(), typeCodes);
                            typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                                @Override
                                public void onItemSelected(String ccySel, Object selectedKey) {
                                    // Changing the type clears every input first, so prices
                                    // entered for the previous type cannot be sent with the new
                                    // one.
                                    clearInputs();
                                    if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                                        availableText.setText("--");
                                    }
                                    typeNameText.setText(ccySel);
                                    typeIndex = selectedKey.toString();
                                    typeIndexName = ccySel;
                                    // typeText is set only for keys "0" and "1". Key "2" keeps
                                    // whatever description was shown before.
                                    if ("0".equals(typeIndex)) {
                                        typeText.setText(context.getString(R.string.make_trading_type_desc_limit));
                                    } else if ("1".equals(typeIndex)) {
                                        typeText.setText(context.getString(R.string.make_trading_type_desc_market));
                                    }
                                    // Keys "0" and "1" show the single-price and simple panels.
                                    // Key "2" shows the profit, divider, loss and expiry panels
                                    // instead.
                                    if ("0".equals(typeIndex) || "1".equals(typeIndex)) {
                                        limitPanel.setVisibility(View.VISIBLE);
                                        profitLossPanel.setVisibility(View.GONE);
                                        divider.setVisibility(View.GONE);
                                        lossPanel.setVisibility(View.GONE);
                                        simplePanel.setVisibility(View.VISIBLE);
                                        expiryPanel.setVisibility(View.GONE);
                                    } else {
                                        limitPanel.setVisibility(View.GONE);
                                        profitLossPanel.setVisibility(View.VISIBLE);
                                        divider.setVisibility(View.VISIBLE);
                                        lossPanel.setVisibility(View.VISIBLE);
                                        simplePanel.setVisibility(View.GONE);
                                        expiryPanel.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        typePicker.show(context, typeSelector);
                    }
                });
                expirySelector.setClickable(true);
                // Like the type picker, the expiry picker is built once. It pairs the labels from
                // getExpiryOptions with the keys "1D" to "5D" by position, for example the second
                // label with "2D".
                expirySelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList dayValues = new ArrayList<>();
                        for (int i = 1; i < 6; i++) {
                            dayValues.add(i + "D");
                        }
                        if (expiryPicker == null) {
                            expiryPicker = new TransferSelector(false);
                            expiryPicker.setData(getExpiryOptions(), dayValues);
                            expiryPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                                @Override
                                public void onItemSelected(String ccySel, Object selectedKey) {
                                    expiryNameText.setText(ccySel);
                                    expiryDay = selectedKey.toString();
                                    expiryDayName = ccySel;
                                }
                            });
                        }
                        expiryPicker.show(context, expirySelector);
                    }
                });
            }
            return;
        }

        // Market tabs show the bid with the close-type label for side code 0, and the ask for side
        // code 1.
        titleVarietyText.setText(varietyName);
        if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
            directionText.setText(context.getText(R.string.make_trading_price_label_bid));
            typeLabelText.setText(context.getString(R.string.make_null_type_buy_close));
            priceText.setText(bidPrice + priceUnit);
        } else if (tabType.equals(CommodityCodes.orderSideCodes[1])) {
            directionText.setText(context.getText(R.string.make_trading_price_label_ask));
            typeLabelText.setText(context.getString(R.string.make_null_type_sell_close));
            priceText.setText(askPrice + priceUnit);
        }
        updateTimeText.setText(context.getString(R.string.make_trading_update_time) + updateTime);
        // The totals reset to "--" because the inputs were cleared, and they refill when the
        // watchers fire again.
        totalMoneyText.setText("--");
        entryTotalText.setText("--");
        profitTotalText.setText("--");
        lossTotalText.setText("--");
        // The availability label and value follow the tab: buyAvailableMoney on the first tab,
        // availablePosition on the second. An empty value displays as "0".
        if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
            priceInput.setHint(weightUnit);
            availableLabelText.setText(context.getString(R.string.make_trading_type_buy));
            if (AppHelper.isNullOrEmpty(buyAvailableMoney)) {
                availableValueText.setText("0" + weightUnit);
            } else {
                availableValueText.setText(buyAvailableMoney + weightUnit);
            }
        } else {
            priceInput.setHint(weightUnit);
            availableLabelText.setText(context.getString(R.string.make_trading_type_sell));
            if (AppHelper.isNullOrEmpty(availablePosition)) {
                availableValueText.setText("0" + weightUnit);
            } else {
                availableValueText.setText(availablePosition + weightUnit);
            }
        }
        // The minimum step shown matches the decimal places set in initInputFormatters: 0.1 for
        // sector 0 and 1 for the others.
        if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
            tickSizeText.setText(context.getString(R.string.make_trading_min_step) + "0.1" + weightUnit + "。");
        } else {
            tickSizeText.setText(context.getString(R.string.make_trading_min_step) + "1" + weightUnit + "。");
        }
    }

    /**
     * Dispatches by view id. Tab buttons re-quote only when switching to a different tab, so
     * tapping the active tab does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buy_tab_button) {
            if (!tabType.equals(CommodityCodes.orderSideCodes[0])) {
                requestQuote(CommodityCodes.orderSideCodes[0]);
                // The fill button label follows the tab that was just requested, before its
                // response arrives.
                fillPriceButton.setText(getResources().getString(R.string.make_trading_fill_buy_max));
                fillPriceButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.sell_tab_button) {
            if (!tabType.equals(CommodityCodes.orderSideCodes[1])) {
                requestQuote(CommodityCodes.orderSideCodes[1]);
                fillPriceButton.setText(getResources().getString(R.string.make_trading_fill_sell_max));
                fillPriceButton.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.pending_tab_button) {
            if (!tabType.equals(CommodityCodes.orderSideCodes[2])) {
                requestQuote(CommodityCodes.orderSideCodes[2]);
            }
        } else if (id == R.id.deposit_detail_inquire_submit_button) {
            if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
                if (AppHelper.isNullOrEmpty(buyAvailableMoney) || Double.valueOf(buyAvailableMoney).doubleValue() == 0) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_null_no_available_money));
                    return;
                }
            } else if (AppHelper.isNullOrEmpty(availablePosition) || Double.valueOf(availablePosition).doubleValue() == 0) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_null_no_available_money));
                return;
            }
            // An empty or zero amount shows an error and nothing is sent.
            if (AppHelper.isNullOrEmpty(inputAmount) || Double.valueOf(inputAmount).doubleValue() == 0) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_amount_empty));
            } else {
                if (tabType.equals(CommodityCodes.orderSideCodes[0])) {
                    // On the first tab, an excess amount offers a margin turn-in screen for the
                    // variety instead of an error. For example, availability 500 and amount 600
                    // open that dialog, and the confirm screen does not start.
                    if (Double.valueOf(inputAmount).doubleValue() > Double.valueOf(buyAvailableMoney).doubleValue()) {
                        CommodityFormatter.showConfirmDialog(context.getString(R.string.make_trading_margin_short_title), context.getString(R.string.make_trading_margin_short_message), context.getString(R.string.make_trading_margin_turn_in), context, AccCommodityMarginTurnInActivity.class, varietyCode);
                        return;
                    }
                } else if (Double.valueOf(inputAmount).doubleValue() > Double.valueOf(availablePosition).doubleValue()) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_over_available));
                    return;
                }
                // The confirm screen receives the quote, the amount, the total computed by the
                // price watcher and the three unit strings.
                Intent intent = new Intent(context, AccCommodityMakeNullTradingConfirmActivity.class);
                intent.putExtra("varietyCode", varietyCode);
                intent.putExtra("varietyName", varietyName);
                intent.putExtra("ocFlag", ocFlag);
                intent.putExtra("price", referencePrice);
                intent.putExtra("inputAmout", inputAmount);
                intent.putExtra("totalMoney", totalMoney);
                intent.putExtra("weightUnit", weightUnit);
                intent.putExtra("priceUnit", priceUnit);
                intent.putExtra("moneyUnit", moneyUnit);
                context.startActivity(intent);
            }
        } else if (id == R.id.make_null_quantity_fill_button) {
            count = countInput.getText().toString();
            // Key "0" on side 0 needs an entry price at or above the reference price, and on side
            // 1 one at or below it. For example, reference 80.00 and entry 79.50 on side 0 are
            // rejected as too low.
            if ("0".equals(typeIndex)) {
                if (AppHelper.isNullOrEmpty(entryPrice) || Double.valueOf(entryPrice).doubleValue() == 0) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_price_empty));
                    return;
                }
                if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                    if (Double.valueOf(entryPrice).doubleValue() < Double.valueOf(referencePrice).doubleValue()) {
                        CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_price_too_low));
                        return;
                    }
                } else if (Double.valueOf(entryPrice).doubleValue() > Double.valueOf(referencePrice).doubleValue()) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_price_too_high));
                    return;
                }
            } else if ("1".equals(typeIndex)) {
                if (AppHelper.isNullOrEmpty(entryPrice) || Double.valueOf(entryPrice).doubleValue() == 0) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_price_empty));
                    return;
                }
                if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                    if (Double.valueOf(entryPrice).doubleValue() > Double.valueOf(referencePrice).doubleValue()) {
                        CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_stop_price_too_high));
                        return;
                    }
                } else if (Double.valueOf(entryPrice).doubleValue() < Double.valueOf(referencePrice).doubleValue()) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_stop_price_too_low));
                    return;
                }
            } else if (AppHelper.isNullOrEmpty(profitPrice) || Double.valueOf(profitPrice).doubleValue() == 0) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_profit_price_empty));
                return;
            } else if (AppHelper.isNullOrEmpty(lossPrice) || Double.valueOf(lossPrice).doubleValue() == 0) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_loss_price_empty));
                return;
            } else if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                if (Double.valueOf(profitPrice).doubleValue() < Double.valueOf(referencePrice).doubleValue()) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_price_too_low));
                    return;
                } else if (Double.valueOf(lossPrice).doubleValue() > Double.valueOf(referencePrice).doubleValue()) {
                    CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_stop_price_too_high));
                    return;
                }
            } else if (Double.valueOf(profitPrice).doubleValue() > Double.valueOf(referencePrice).doubleValue()) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_price_too_high));
                return;
            } else if (Double.valueOf(lossPrice).doubleValue() < Double.valueOf(referencePrice).doubleValue()) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_buy_stop_price_too_low));
                return;
            }
            // Every order type needs a non-zero count after its price checks pass.
            if (AppHelper.isNullOrEmpty(count) || Double.valueOf(count).doubleValue() == 0) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_count_empty));
                return;
            }
            // Side 0 needs a maxCount from a completed check, and the count must not exceed it,
            // otherwise the margin turn-in dialog appears. Side 1 needs a known position at least
            // as large as the count.
            if (orderSide.equals(CommodityCodes.orderSideCodes[0])) {
                if (AppHelper.isNullOrEmpty(maxCount) || Float.parseFloat(count) > Float.parseFloat(maxCount)) {
                    CommodityFormatter.showConfirmDialog(context.getString(R.string.make_trading_margin_short_title), context.getString(R.string.make_trading_margin_short_message), context.getString(R.string.make_trading_margin_turn_in), context, AccCommodityMarginTurnInActivity.class, varietyCode);
                    return;
                }
            } else if (AppHelper.isNullOrEmpty(availablePosition) || Double.valueOf(count).doubleValue() > Double.valueOf(availablePosition).doubleValue()) {
                CommodityFormatter.showErrorDialog(context.getString(R.string.make_trading_sell_over_available));
                return;
            }
            // Only the variety code, name and "S" flag go into the serialized order object; the
            // prices, count, expiry, units and totals travel as separate extras.
            pendingOrder = new CommodityOrderInfo();
            pendingOrder.varietyCode = varietyCode;
            pendingOrder.varietyName = varietyName;
            pendingOrder.lsFlag = "S";
            Bundle bundleInfo = new Bundle();
            bundleInfo.putSerializable("info", this.pendingOrder);
            Intent intent = new Intent(context, AccCommodityMakeNullPendingOrderConfirmActivity.class);
            intent.putExtra("bundle", bundleInfo);
            intent.putExtra("ocFlag", ocFlag);
            intent.putExtra("referencePrice", referencePrice);
            intent.putExtra("typeIndex", typeIndex);
            intent.putExtra("typeIndexName", typeIndexName);
            intent.putExtra("price", entryPrice);
            intent.putExtra("profitPrice", profitPrice);
            intent.putExtra("lossPrice", lossPrice);
            intent.putExtra("count", count);
            intent.putExtra("expDay", expiryDay);
            intent.putExtra("expDayName", expiryDayName);
            intent.putExtra("weightUnit", weightUnit);
            intent.putExtra("priceUnit", priceUnit);
            intent.putExtra("moneyUnit", moneyUnit);
            // All three pending totals are sent whatever the order type, each holding the product
            // last computed for its price.
            intent.putExtra("pending_total_money", pendingTotalMoney);
            intent.putExtra("pending_profit_total_money", pendingProfitTotalMoney);
            intent.putExtra("pending_loss_total_money", pendingLossTotalMoney);
            context.startActivity(intent);
        }
    }

    /**
     * Returns three labels in fixed order. Their positions must match the keys "0" to "2" built in
     * the type picker, and the first equals the typeIndexName default.
     */
    public List<String> getProfitTypes() {
        List<String> list = new ArrayList<>();
        list.add("获利");
        list.add("止损");
        list.add("双向");
        return list;
    }

    /**
     * Returns five labels in fixed order, paired by position with "1D" to "5D" in the expiry
     * picker. The first equals the expiryDayName default.
     */
    public List<String> getExpiryOptions() {
        List<String> list = new ArrayList<>();
        list.add("1天");
        list.add("2天");
        list.add("3天");
        list.add("4天");
        list.add("5天");
        return list;
    }
}
