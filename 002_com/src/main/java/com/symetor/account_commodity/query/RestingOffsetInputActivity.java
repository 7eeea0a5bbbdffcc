/*
 * Collects a resting order for an existing position, checks it against a live quote, and hands it
 * to RestingOffsetConfirmActivity. initViews reads the CommodityOrderInfo passed in the intent and
 * wires every widget. onStartConn builds the quote handler and sends the first quote request; the
 * response fills referencePrice with the bid or the ask, depending on direction. Text watchers
 * keep price, profitPrice, lossPrice, count and the pending-amount labels in step with the inputs,
 * and the type picker switches between a one-price layout and a profit-plus-loss layout. On
 * submit, the stored strings are validated against referencePrice and the position's upper limit,
 * then passed on as intent extras.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Form state is kept as strings rather than read back from the widgets. typeIndex is "0", "1" or
 * "2", matching the three type labels, and expDay is "1D" to "5D". The submit handler uses these
 * fields for prices but re-reads count straight from its input.
 */
public class RestingOffsetInputActivity extends CcbBaseAct {
    private TextView productNameLabel;
    private TextView typeText;
    private TextView updateTimeLabel;
    private TextView contractLabel;
    private TextView upperLimitLabel;
    private TextView referencePriceLabel;
    private Button refreshButton;
    private LinearLayout singleLayout;
    private LinearLayout profitLayout;
    private LinearLayout lossLayout;
    private View profitDivider;
    private LinearLayout rangeLayout;
    private LinearLayout profitHintLayout;
    private LinearLayout lossHintLayout;
    private View lossDivider;
    private LinearLayout typeSelector;
    private LinearLayout daySelector;
    private TextView typeLabel;
    private TextView dayLabel;
    private TextView pendingTotalLabel;
    private TextView pendingProfitLabel;
    private TextView pendingLossLabel;
    private TextView noteLabel;
    private TextView hintLabel;
    private Button submitButton;
    private EditText priceInput;
    private EditText profitInput;
    private EditText lossInput;
    private EditText countInput;
    private TextView sideLabel;

    /**
     * Stays null until onStartConn assigns it, so any requestQuote call made before then passes a
     * null handler. The submit handler checks it for null before re-requesting a quote.
     */
    private EbsBaseHandler quoteCallback = null;

    private String varietyCode;
    private String productName;
    private String direction;
    private String contractCode;
    private String upperLimit;
    private String quoteUnit;
    private String tickSize;
    private String marketName;
    /**
     * Deserialized from the "info" entry of the "bundle" extra in initViews. It supplies currency,
     * unit, limits and decimal settings, and is forwarded unchanged to the confirm screen.
     */
    private CommodityOrderInfo orderInfo;
    /**
     * Set only by a successful quote response. While it is null or empty, submission is blocked,
     * and every price check in the submit handler compares against it.
     */
    private String referencePrice;
    /**
     * The defaults match the first entry of the type picker, so the single-price layout shown at
     * start agrees with typeIndex "0" even before the picker is opened.
     */
    private String typeIndex = "0";
    private String typeIndexName = "获利";
    private String price;
    private String profitPrice;
    private String lossPrice;
    private String count;
    /**
     * The defaults match the first day option, so an order submitted without opening the day
     * picker carries "1D" and its label.
     */
    private String expDay = "1D";
    private String expDayName = "1天";
    /**
     * These totals are produced by CommodityFormatter.multiplyValues from a price and count, shown
     * in the pending labels, and sent as extras. clearInputs resets the labels but does not reset
     * these fields.
     */
    private String pendingTotalMoney;
    private String pendingProfitTotalMoney;
    private String pendingLossTotalMoney;
    /**
     * Each picker is built on the first tap of its selector and then reused, so its data and
     * listener are set once.
     */
    private TransferSelector typePicker;
    private TransferSelector dayPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resting_offset_input);
        TextAlignHelper.init(this);
        initTitle();
        // initViews must run after setContentView so that findViewById resolves. It also loads
        // orderInfo and varietyCode, which requestQuote and the quote handler read later.
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(getResources().getString(R.string.resting_order_title), false, true);
    }

    @Override
    public void onStartConn() {
        // The handler is assigned before requestQuote is called because the request is sent with
        // whatever quoteCallback holds at that moment.
        quoteCallback = new CcbBaseHandler(){
            @Override
            protected void handleRightJson(JSONObject jsonObject)
                    throws JSONException {
                // When SUCCESS is false, the error goes to handleDefaultErr and referencePrice
                // keeps its earlier value. doAfter200 receives the flag in both cases.
                boolean isSuc = jsonObject.getBoolean("SUCCESS");
                if (!isSuc) {
                    handleDefaultErr(jsonObject);
                } else {
                    // Only the first element of Array_MCT401 is read; an empty array makes get(0)
                    // throw a JSONException out of this handler.
                    JSONObject quote = (JSONObject) jsonObject.getJSONArray("Array_MCT401").get(0);
                    updateTimeLabel.setText(quote.getString("UPDATE_TIME"));
                    // The side label and the reference price follow direction together. "L" shows
                    // sell and takes MCTS_BID_PRICE; any other value shows buy and takes
                    // MCTS_ASK_PRICE.
                    if ("L".equals(direction)) {
                        sideLabel.setText(mContext.getText(R.string.sell));
                        referencePrice = quote.getString("MCTS_BID_PRICE");
                    } else {
                        sideLabel.setText(mContext.getText(R.string.buy));
                        referencePrice = quote.getString("MCTS_ASK_PRICE");
                    }
                    // The label shows the price followed by currency and unit, in the same
                    // currency/unit form used for the input hints.
                    referencePriceLabel.setText(referencePrice + orderInfo.currency + "/" + orderInfo.unit);
                }
                doAfter200(isSuc);
            }
        };
        requestQuote();
    }

    private void requestQuote() {
        // Every call builds a fresh parameter map with the fixed transaction and merchandise codes
        // plus this position's variety code. The response is delivered to quoteCallback.
        HashMap<String, String> params = new HashMap<>();
        params.put("TXCODE", "SJ8024");
        params.put("MERCHANDISE_CODE", "9");
        params.put("VARIETY_CODE", varietyCode);
        AnnuitySmsHelper.sendRequest(this,quoteCallback,params,true, AnnuityUrls.url);
    }

    private void initViews() {
        // The intent must carry a "bundle" extra holding a serializable "info". If either is
        // absent, this chain ends in a NullPointerException before any view is set up.
        orderInfo = (CommodityOrderInfo) getIntent().getBundleExtra("bundle").getSerializable("info");
        varietyCode = orderInfo.varietyCode;
        productName = orderInfo.productName;
        contractCode = orderInfo.contractCode;
        upperLimit = orderInfo.upperLimit;
        quoteUnit = orderInfo.quoteUnit;
        tickSize = orderInfo.tickSize;
        marketName = orderInfo.marketName;
        direction = orderInfo.direction;

        productNameLabel = (TextView) findViewById(R.id.product_name);
        typeText = (TextView) findViewById(R.id.type);
        updateTimeLabel = (TextView) findViewById(R.id.update_time);
        contractLabel = (TextView) findViewById(R.id.contract);
        upperLimitLabel = (TextView) findViewById(R.id.upper_limit);
        referencePriceLabel = (TextView) findViewById(R.id.reference_price);
        refreshButton = (Button) findViewById(R.id.refresh);
        singleLayout = (LinearLayout) findViewById(R.id.single_layout);
        profitLayout = (LinearLayout) findViewById(R.id.profit_layout);
        lossLayout = (LinearLayout) findViewById(R.id.loss_layout);
        profitDivider = findViewById(R.id.profit_loss_divider);
        rangeLayout = (LinearLayout) findViewById(R.id.range_layout);
        profitHintLayout = (LinearLayout) findViewById(R.id.profit_hint_layout);
        lossHintLayout = (LinearLayout) findViewById(R.id.loss_hint_layout);
        lossDivider =  findViewById(R.id.range_divider);
        typeSelector = (LinearLayout) findViewById(R.id.type_selector);
        daySelector = (LinearLayout) findViewById(R.id.day_selector);
        typeLabel =  (TextView) findViewById(R.id.type_label);
        dayLabel = (TextView) findViewById(R.id.day_label);
        pendingTotalLabel = (TextView) findViewById(R.id.pending_total);
        pendingProfitLabel = (TextView) findViewById(R.id.pending_profit);
        pendingLossLabel = (TextView) findViewById(R.id.pending_loss);
        noteLabel = (TextView) findViewById(R.id.note_label);
        hintLabel = (TextView) findViewById(R.id.hint_label);
        submitButton = (Button) findViewById(R.id.confirm_button);
        priceInput = (EditText) findViewById(R.id.price_input);
        profitInput = (EditText) findViewById(R.id.profit_input);
        lossInput = (EditText) findViewById(R.id.loss_input);
        countInput = (EditText) findViewById(R.id.count_input);
        sideLabel = (TextView) findViewById(R.id.side_label);

        // These rows belong to the two-price type "2". They start hidden because the default
        // typeIndex "0" uses the single-price layout.
        profitLayout.setVisibility(View.GONE);
        profitDivider.setVisibility(View.GONE);
        lossLayout.setVisibility(View.GONE);
        profitHintLayout.setVisibility(View.GONE);
        lossHintLayout.setVisibility(View.GONE);
        lossDivider.setVisibility(View.GONE);

        // Each of the four inputs gets the secure keyboard, with no extra options passed.
        SecureKeyboard.attach(priceInput, null, null);
        SecureKeyboard.attach(profitInput, null, null);
        SecureKeyboard.attach(lossInput, null, null);
        SecureKeyboard.attach(countInput, null, null);

        // All three price hints show currency per unit, and the count hint shows only the unit, so
        // each field displays the unit its value is entered in.
        priceInput.setHint(orderInfo.currency + "/" + orderInfo.unit);
        profitInput.setHint(orderInfo.currency + "/" + orderInfo.unit);
        lossInput.setHint(orderInfo.currency + "/" + orderInfo.unit);
        countInput.setHint(orderInfo.unit);

        // 限制有效位输入
        String varietyType = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
        // At input level, prices for the "MTL" prefix allow 4 decimal places and all other
        // prefixes allow 2. These watchers are registered before the value watchers added further
        // down.
        if ("MTL".equals(varietyType)) {
            priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput, 4));
            profitInput.addTextChangedListener(new DecimalInputWatcher(profitInput, 4));
            lossInput.addTextChangedListener(new DecimalInputWatcher(lossInput, 4));
        } else {
            priceInput.addTextChangedListener(new DecimalInputWatcher(priceInput, 2));
            profitInput.addTextChangedListener(new DecimalInputWatcher(profitInput, 2));
            lossInput.addTextChangedListener(new DecimalInputWatcher(lossInput, 2));
        }
        // 限制有效位输入
        countInput.addTextChangedListener(new DecimalInputWatcher(countInput, orderInfo.quantityDecimals));

        productNameLabel.setText(productName);
        // The position direction text is built from direction together with the fixed flag "C".
        typeText.setText(CommodityFormatter.getPositionDirectionText(direction, "C"));
        contractLabel.setText(orderInfo.contractCode + orderInfo.unit);
        upperLimitLabel.setText(orderInfo.upperLimit + orderInfo.unit);
        StringBuilder note2Builder = new StringBuilder();
        // Items 3 and 4 of the note are appended after a lead text chosen by direction. Item 3
        // ends with the minimum quantity and unit, for example the note text followed by "10" and
        // the unit and a closing mark.
        note2Builder.append("\n3、" + mContext.getString(R.string.resting_order_note_3) + orderInfo.minQuantity + orderInfo.unit + "。");
        note2Builder.append("\n4、" + mContext.getString(R.string.resting_order_note_4));
        String note2 = note2Builder.toString();
        if ("L".equals(direction)) {
            this.noteLabel.setText(mContext.getString(R.string.resting_note_sell) + note2);
        } else {
            this.noteLabel.setText(mContext.getString(R.string.resting_note_buy) + note2);
        }
        // Refresh sends a new quote request. The response overwrites referencePrice, so later
        // checks use the latest bid or ask.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuote();
            }
        });
        typeSelector.setClickable(true);
        typeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The codes "0", "1" and "2" pair by position with the labels from getTypeOptions.
                // The list is rebuilt on every tap but is used only when the picker is first
                // created.
                List<String> codeList = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    codeList.add(i + "");
                }
                if (typePicker == null) {
                    typePicker = new TransferSelector(false);
                    typePicker.setData(getTypeOptions(), codeList);
                    typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String value, Object code) {
                            // Clearing first fires the input watchers, which empty price,
                            // profitPrice, lossPrice and count. This stops values typed under the
                            // previous type from being submitted under the new one.
                            clearInputs();
                            typeLabel.setText(value);
                            typeIndex = code.toString();
                            typeIndexName = value;
                            // Types "0" and "1" share the single price row and range row. Type "2"
                            // hides them and shows separate profit and loss rows, each with its
                            // hint and divider.
                            if ("0".equals(typeIndex) || "1".equals(typeIndex)) {
                                singleLayout.setVisibility(View.VISIBLE);
                                profitLayout.setVisibility(View.GONE);
                                profitDivider.setVisibility(View.GONE);
                                lossLayout.setVisibility(View.GONE);
                                rangeLayout.setVisibility(View.VISIBLE);
                                profitHintLayout.setVisibility(View.GONE);
                                lossHintLayout.setVisibility(View.GONE);
                                lossDivider.setVisibility(View.GONE);
                                // Only the hint text differs between the two single-price types.
                                if ("0".equals(typeIndex)) {
                                    hintLabel.setText(R.string.resting_hint_message_1);
                                } else {
                                    hintLabel.setText(R.string.resting_hint_message_2);
                                }
                            } else {
                                singleLayout.setVisibility(View.GONE);
                                profitLayout.setVisibility(View.VISIBLE);
                                profitDivider.setVisibility(View.VISIBLE);
                                lossLayout.setVisibility(View.VISIBLE);
                                rangeLayout.setVisibility(View.GONE);
                                profitHintLayout.setVisibility(View.VISIBLE);
                                lossHintLayout.setVisibility(View.VISIBLE);
                                lossDivider.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                typePicker.show(mContext, typeSelector);
            }
        });
        // On every change, this watcher stores the formatted price and, when a count exists,
        // refreshes the single-price total. It runs alongside the DecimalInputWatcher attached
        // earlier.
        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int countNum) {
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    String varietyType = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
                    // 限制小数位
                    if ("MTL".equals(varietyType) || "ARG".equals(varietyType)) {
                        price = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        price = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    // The total is recomputed only when count is non-empty; otherwise the label
                    // keeps its previous text. A failed multiplication is only logged, and the old
                    // total stays on screen.
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingTotalMoney = CommodityFormatter.multiplyValues(price, count);
                            pendingTotalLabel.setText(CommodityFormatter.formatMoney(pendingTotalMoney) + orderInfo.currency);
                        } catch (Exception e) {
                            Logger.debug(e.toString());
                        }

                    }
                } else {
                    // Empty input clears the stored price and shows "--", so the submit check sees
                    // an empty price.
                    price = "";
                    pendingTotalLabel.setText("--");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same pattern as the price watcher, but it feeds profitPrice and the profit total used by
        // the two-price type.
        profitInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int countNum) {
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    String varietyType = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
                    // 限制小数位
                    if ("MTL".equals(varietyType) || "ARG".equals(varietyType)) {
                        profitPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        profitPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingProfitTotalMoney = CommodityFormatter.multiplyValues(profitPrice, count);
                            pendingProfitLabel.setText(CommodityFormatter.formatMoney(pendingProfitTotalMoney) + orderInfo.currency);
                        } catch (Exception e) {
                            Logger.debug(e.toString());
                        }

                    }
                } else {
                    profitPrice = "";
                    pendingProfitLabel.setText("--");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Same pattern again for lossPrice and the loss total. The decimal rule uses the same
        // prefixes as the price field.
        lossInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int countNum) {

                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    String varietyType = CommodityFormatter.getVarietyPrefix(orderInfo.varietyCode);
                    // 限制小数位
                    if ("MTL".equals(varietyType) || "ARG".equals(varietyType)) {
                        lossPrice = CommodityFormatter.formatDecimals(s.toString(), 4);
                    } else {
                        lossPrice = CommodityFormatter.formatDecimals(s.toString(), 2);
                    }
                    if (!AppHelper.isNullOrEmpty(count)) {
                        try {
                            pendingLossTotalMoney = CommodityFormatter.multiplyValues(lossPrice, count);
                            pendingLossLabel.setText(CommodityFormatter.formatMoney(pendingLossTotalMoney) + orderInfo.currency);
                        } catch (Exception e) {
                            Logger.debug(e.toString());
                        }

                    }
                } else {
                    lossPrice = "";
                    pendingLossLabel.setText("--");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        countInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int countNum) {
                if (!AppHelper.isNullOrEmpty(s.toString())) {
                    // Count is stored with two decimals only when the account's merchandise code
                    // equals the first sector code; otherwise the raw text is kept.
                    if (AccountCommodityActivity.merchandiseCode.equals(CommodityCodes.sectorCodes[0])) {
                        count = CommodityFormatter.formatTwoDecimals(s.toString());
                    } else {
                        count = s.toString();
                    }
                    // 单向
                    if (typeIndex.equals("0") || typeIndex.equals("1")) {
                        if (!AppHelper.isNullOrEmpty(price)) {
                            pendingTotalMoney = CommodityFormatter.multiplyValues(count, price);
                            pendingTotalLabel.setText(CommodityFormatter.formatMoney(pendingTotalMoney) + orderInfo.currency);
                        } else {
                            pendingTotalLabel.setText("--");
                        }
                    } else if (typeIndex.equals("2")) {
                        if (!AppHelper.isNullOrEmpty(profitPrice)) {
                            pendingProfitTotalMoney = CommodityFormatter.multiplyValues(count, profitPrice);
                            pendingProfitLabel.setText(CommodityFormatter.formatMoney(pendingProfitTotalMoney) + orderInfo.currency);
                        } else {
                            pendingProfitLabel.setText("--");
                        }
                        if (!AppHelper.isNullOrEmpty(lossPrice)) {
                            pendingLossTotalMoney = CommodityFormatter.multiplyValues(count, lossPrice);
                            pendingLossLabel.setText(CommodityFormatter.formatMoney(pendingLossTotalMoney) + orderInfo.currency);
                        } else {
                            pendingLossLabel.setText("--");
                        }
                    }
                } else {
                    // Empty count resets the stored count and shows "--" only in the labels of the
                    // current type's layout.
                    count = "";
                    if (typeIndex.equals("0") || typeIndex.equals("1")) {
                        pendingTotalLabel.setText("--");
                    } else if (typeIndex.equals("2")) {
                        pendingProfitLabel.setText("--");
                        pendingLossLabel.setText("--");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        daySelector.setClickable(true);
        daySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                List<String> codeList = new ArrayList<>();
                // Codes "1D" to "5D" pair by position with the five labels from getDayOptions.
                for (int i = 1; i < 6; i++) {
                    codeList.add(i + "D");
                }
                if (dayPicker == null) {
                    dayPicker = new TransferSelector(false);
                    dayPicker.setData(getDayOptions(), codeList);
                    dayPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String value, Object code) {
                            // Changing the expiry does not affect prices or totals, so, unlike a
                            // type change, the inputs are not cleared.
                            dayLabel.setText(value);
                            expDay = code.toString();
                            expDayName = value;
                        }
                    });
                }
                dayPicker.show(mContext, daySelector);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count is taken from the raw input text, replacing any two-decimal value the
                // watcher stored. This raw text is what is checked and forwarded.
                count = countInput.getText().toString();
                // Without a reference price, no check can run. The quote is requested again and
                // submission stops, so the user must tap again after the response arrives.
                if (AppHelper.isNullOrEmpty(referencePrice)) {
                    if (quoteCallback != null) {
                        requestQuote();
                    }
                    return;
                }
                // Each type branch first rejects an empty or zero price. Non-numeric text reaching
                // Double.valueOf would throw NumberFormatException.
                if ("0".equals(typeIndex)) {
                    if (AppHelper.isNullOrEmpty(price) || Double.valueOf(price) == 0.0) {
                        CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_price_1));
                        return;
                    } else {
                        // For a profit order on a long position, the sell price must not be below
                        // the reference bid. On a short position, the buy price must not be above
                        // the reference ask. Submission stops earlier and requests the quote again
                        // until one has loaded.
                        if ("L".equals(direction)) {
                            if (Double.valueOf(price) < Double.valueOf(referencePrice)) {
                                CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_sell_single_profit));
                                return;
                            }
                        } else {
                            if (Double.valueOf(price) > Double.valueOf(referencePrice)) {
                                CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_buy_single_profit));
                                return;
                            }
                        }
                    }
                } else if ("1".equals(typeIndex)) {
                    if (AppHelper.isNullOrEmpty(price) || Double.valueOf(price) == 0.0) {
                        CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_price_1));
                        return;
                    }else {
                        // These checks mirror the profit checks above. For example, with direction
                        // "L" and reference 100, a stop-loss price of 101 is rejected and 99
                        // passes; on the other side, 99 is rejected and 101 passes.
                        if ("L".equals(direction)) {
                            if (Double.valueOf(price) > Double.valueOf(referencePrice)) {
                                CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_sell_single_loss));
                                return;
                            }
                        } else {
                            if (Double.valueOf(price) < Double.valueOf(referencePrice)) {
                                CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_buy_single_loss));
                                return;
                            }
                        }
                    }
                } else {
                    // The two-price type requires both prices: profit is checked first, then loss.
                    // With "L" and reference 100, profit 105 and loss 95 pass, profit 98 fails
                    // with the profit message, and loss 101 fails with the loss message.
                    if (AppHelper.isNullOrEmpty(profitPrice) || Double.valueOf(profitPrice) == 0.0) {
                        CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_price_2));
                        return;
                    }
                    if (AppHelper.isNullOrEmpty(lossPrice) || Double.valueOf(lossPrice) == 0.0) {
                        CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_price_3));
                        return;
                    }
                    if ("L".equals(direction)) {
                        if (Double.valueOf(profitPrice) < Double.valueOf(referencePrice)) {
                            CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_sell_single_profit));
                            return;
                        }
                        if (Double.valueOf(lossPrice) > Double.valueOf(referencePrice)) {
                            CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_sell_single_loss));
                            return;
                        }
                    } else {
                        if (Double.valueOf(profitPrice) > Double.valueOf(referencePrice)) {
                            CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_buy_single_profit));
                            return;
                        }
                        if (Double.valueOf(lossPrice) < Double.valueOf(referencePrice)) {
                            CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_buy_single_loss));
                            return;
                        }
                    }
                }
                // Quantity must be non-empty, non-zero and no greater than upperLimit. For
                // example, with upperLimit "50", count "60" shows the first quantity error and "0"
                // shows the second.
                if ((!AppHelper.isNullOrEmpty(count)) && (Double.valueOf(count) != 0.0)) {
                    if (Double.parseDouble(count) > Double.parseDouble(orderInfo.upperLimit)) {
                        CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_quantity_1));
                        return;
                    } else {
                        // All three price fields and all three totals are sent whatever the type,
                        // so the ones the type does not use may be empty or null.
                        // isFromHoldingQuery is always "1".
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", orderInfo);
                        Intent intent = new Intent(mContext, RestingOffsetConfirmActivity.class);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("reference_price", referencePrice);
                        intent.putExtra("typeIndex", typeIndex);
                        intent.putExtra("typeIndexName", typeIndexName);
                        intent.putExtra("price", price);
                        intent.putExtra("profit_price", profitPrice);
                        intent.putExtra("loss_price", lossPrice);
                        intent.putExtra("count", count);
                        intent.putExtra("expDay", expDay);
                        intent.putExtra("expDayName", expDayName);
                        intent.putExtra("pending_total_money", pendingTotalMoney);
                        intent.putExtra("pending_profit_total_money", pendingProfitTotalMoney);
                        intent.putExtra("pending_loss_total_money", pendingLossTotalMoney);
                        intent.putExtra("isFromHoldingQuery","1");
                        startActivity(intent);
                    }
                } else {
                    CommodityFormatter.showErrorDialog(mContext.getString(R.string.validate_error_quantity_2));
                }

            }
        });
    }

    /**
     * The order of these labels must match the codes "0", "1" and "2" built in the type selector,
     * because the picker pairs them by position.
     */
    public List<String> getTypeOptions() {
        List<String> optionsList = new ArrayList<>();
        optionsList.add("获利");
        optionsList.add("止损");
        optionsList.add("双向");
        return optionsList;
    }

    /**
     * The five labels pair by position with the codes "1D" to "5D" built in the day selector.
     */
    public List<String> getDayOptions() {
        List<String> optionsList = new ArrayList<>();
        optionsList.add("1天");
        optionsList.add("2天");
        optionsList.add("3天");
        optionsList.add("4天");
        optionsList.add("5天");
        return optionsList;
    }

    /**
     * Clearing each field fires its watcher, which resets the matching string field. All three
     * labels are then set to "--", including those in the layout that is hidden.
     */
    private void clearInputs() {
        priceInput.getText().clear();
        profitInput.getText().clear();
        lossInput.getText().clear();
        countInput.getText().clear();
        pendingTotalLabel.setText("--");
        pendingProfitLabel.setText("--");
        pendingLossLabel.setText("--");
    }

}
