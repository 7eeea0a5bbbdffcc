/*
 * Collects the input for a take-profit, stop-loss or combined conditional order on a
 * precious-metal two-way trade and hands it to GoldTwowayTradeGuaDanProfitConfirmActivity.
 * onCreate calls initViews, which reads the intent extras into the quote, account, trade type and
 * order mode and binds the views, and then setupData, which fills labels, hints and input rules
 * from that state. When the connection starts, buy orders ask SJ7025 for the available amount and
 * sell orders ask SJ7006 for the position. Those replies set availableAmount or positionAmount,
 * which the submit button checks against the entered amount. Leaving a price field on the buy side
 * asks SJ7025 again with that price.
 */
package com.symetor.foreign.twowaytrade.gd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.edittxt.CcbEditText;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.margin.MarginInputParams;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoInputAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class GoldTwowayTradeGuaDanProfitActivity extends CcbBaseAct implements View.OnClickListener {

    private Button btnNextSubmit;
    private TextView productCodeView;
    private TextView productNameView;
    private TextView productAvailableAmountView;
    private TextView productCloseLimitValueView;
    private CcbEditText profitPriceInput;
    private CcbEditText lossPriceInput;
    private CcbEditText amountInput;
    private TransferSelector periodView;

    /**
     * Always "S" in the shown code. It goes out as LS_FLAG in the confirm map, while the SJ7025
     * request writes its own literal "S".
     */
    private String lsFlag = "S";
    /**
     * Holds "P" for guaDanType "1", "L" for "0" and "B" for "2". It is set in setupData and set
     * again on submit, where it becomes PL_FLAG.
     */
    private String profitLossType;

    private NobleMetalQuote goldProduct;
    private String profitPrice;
    private String lossPrice;
    private String entryAmount;
    /**
     * String form of the chosen entry in TradeDictionary.dayNumbers. setupData sets it to the
     * first entry and the period selector replaces it.
     */
    private String periodCode;
    private String varietyCode;
    private String accountNo;
    private String tradeType;
    private String guaDanType;

    private TextView productTradeTypeValueView;
    private TextView tvDayPeriod;
    private TextView tvProfitLossHint;
    /**
     * Set from AVAIL_AMOUT by the SJ7025 reply. Submit compares it with the entered amount on
     * opening (buy) orders.
     */
    private double availableAmount;
    /**
     * Sum of POSI_AMOUT from the SJ7006 reply. It stays 0 until a reply arrives, so a sell-side
     * submit before then shows the no-position message.
     */
    private double positionAmount;

    private EbsBaseHandler availableHandler;
    private EbsBaseHandler positionHandler;
    private View layoutProfit;
    private View layoutProfitValue;
    private View layoutLoss;
    private View layoutLossValue;
    /**
     * Price sent as ENTR_PRICE in SJ7025. It starts from the quote's getPrice() and is replaced by
     * the last profit or loss price that triggered a new estimate.
     */
    private String entryPrice;
    /**
     * Value of AVAIL_AMOUT from the first SJ7025 reply. A price field restores it when the field
     * is left empty.
     */
    private double initialAvailable;
    /**
     * "O" for tradeType "1" and "C" for "0". Any other tradeType leaves it null, so none of the
     * open or close checks on submit apply.
     */
    private String ocFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_tw_gd_current_type_profit);
        // initViews must run first because it sets goldProduct, tradeType and guaDanType and binds
        // every view that setupData reads or fills.
        initViews();
        setupData();
    }

    private void setupData() {
        // Only picks between the two hint wordings below; it changes no order field.
        boolean isTypeO = getIntent().getBooleanExtra("isTypeO",false );
        if ("1".equals(tradeType)) {
            productTradeTypeValueView.setText(R.string.foreign_tw_price_notice_buy);
            ocFlag = "O";

            // The buy side shows getPrice() and the sell side shows getChange(), each followed by
            // the getLow() text. When the quote is built from VARIETY_CODE, these hold BID_PRICE
            // and ASK_PRICE.
            productCloseLimitValueView.setText(AppHelper.formatMoney(goldProduct.getPrice()) + goldProduct.getLow());
        } else if ("0".equals(tradeType)) {
            ocFlag = "C";
            productTradeTypeValueView.setText(R.string.foreign_tw_price_notice_sell);

            productCloseLimitValueView.setText(AppHelper.formatMoney(goldProduct.getChange()) + goldProduct.getLow());
        }
        // The order mode decides which price rows are shown. Mode "1" shows only profit, "0" only
        // loss and "2" both. Any other value leaves the rows as the layout defines them and
        // profitLossType null.
        if ("1".equals(guaDanType)) {
            profitLossType = "P";
            layoutProfit.setVisibility(View.VISIBLE);
            layoutProfitValue.setVisibility(View.VISIBLE);
            layoutLoss.setVisibility(View.GONE);
            layoutLossValue.setVisibility(View.GONE);
            // The hint is chosen by three keys: foreign contract or not, tradeType and isTypeO.
            // For example, a foreign contract with tradeType "0" and isTypeO false gets
            // foreign_tw_price_less_than_customer. A tradeType other than "1" or "0" keeps the
            // layout's hint.
            if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_more_than_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_price_more_than_customer);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_less_than_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_price_less_than_customer);
                    }
                }
            } else {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_more_than_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_more_than_customer);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_less_than_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_less_than_customer);
                    }
                }
            }
        } else if ("0".equals(guaDanType)) {
            profitLossType = "L";
            layoutProfit.setVisibility(View.GONE);
            layoutProfitValue.setVisibility(View.GONE);
            layoutLoss.setVisibility(View.VISIBLE);
            layoutLossValue.setVisibility(View.VISIBLE);
            if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_more_lossless);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_currency_price_lossless_more);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_less_lossless);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_currency_price_lossless_less);
                    }
                }
            } else {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_more_lossless);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_lossless_more);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_less_lossless);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_lossless_less);
                    }
                }
            }
        } else if ("2".equals(guaDanType)) {
            profitLossType = "B";
            layoutProfit.setVisibility(View.VISIBLE);
            layoutProfitValue.setVisibility(View.VISIBLE);
            layoutLoss.setVisibility(View.VISIBLE);
            layoutLossValue.setVisibility(View.VISIBLE);
            if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_more_lossless_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_currency_price_lossless_more_customer);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_m_price_notice_less_lossless_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_currency_price_lossless_less_customer);
                    }
                }
            } else {
                if ("1".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_more_lossless_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_lossless_more_customer);
                    }
                } else if ("0".equals(tradeType)) {
                    if (isTypeO) {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_m_price_notice_less_lossless_customer);
                    } else {
                        tvProfitLossHint.setText(R.string.foreign_tw_rmb_price_lossless_less_customer);
                    }
                }
            }
        }

        // Labels come straight from the quote's getHigh() and getDisplayName() getters. The
        // getLow() and getClosePrice() text is wrapped in parentheses as the input hints.
        productNameView.setText(goldProduct.getHigh());
        productCodeView.setText(goldProduct.getDisplayName());


        profitPriceInput.setHint("(" + goldProduct.getLow() + ")");
        lossPriceInput.setHint("(" + goldProduct.getLow() + ")");
        amountInput.setHint("(" + goldProduct.getClosePrice() + ")");


        // Both price watchers get 2. The amount watcher gets 1 for foreign contracts and 0
        // otherwise, matching the amount key listener, which allows a decimal point only for those
        // contracts.
        profitPriceInput.addTextChangedListener(new DecimalInputWatcher(profitPriceInput, 2));
        lossPriceInput.addTextChangedListener(new DecimalInputWatcher(lossPriceInput, 2));
        if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
            amountInput.addTextChangedListener(new DecimalInputWatcher(amountInput, 1));
        } else {
            amountInput.addTextChangedListener(new DecimalInputWatcher(amountInput, 0));
        }

        // The period starts on the first entry of the parallel dayLabels and dayNumbers lists, so
        // label and code agree until the selector changes both.
        tvDayPeriod.setText(TradeDictionary.dayLabels.get(0));
        periodCode = TradeDictionary.dayNumbers.get(0)+"";

        varietyCode = goldProduct.getUnit();
        // A missing or zero quote price becomes "0.00" before it can be sent: "" and "0" both turn
        // into "0.00", while "12.5" stays as it is. A string that fails to parse is left
        // unchanged.
        entryPrice = goldProduct.getPrice();
        if (TextUtils.isEmpty(entryPrice))
            entryPrice = "0.00";
        else {
            try {
                if(Double.parseDouble(entryPrice)==0)
                    entryPrice = "0.00";
            }catch(Exception e){

            }
        }


        TextAlignHelper.alignText( this);
    }

    private void initViews() {
        useDefaultTitle(getResources().getString(R.string.foreign_tc_title_guadan_input), false, true);
        // Handles the SJ7025 reply. AVAIL_AMOUT becomes the current available amount, and on the
        // initial load also the initial one. initialAvailable is what the price fields restore
        // when they are cleared.
        availableHandler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                Logger.error(jsonObject.toString());
                // On a failed reply, availableAmount keeps its old value and only the error
                // handling runs.
                boolean success = jsonObject.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(jsonObject);
                } else {
                    // On the first reply, initialAvailable takes this raw value before any
                    // one-decimal formatting.
                    availableAmount = jsonObject.getDouble("AVAIL_AMOUT");
                    if (initialLoad) {
                        initialAvailable = availableAmount;
                    }
                    // Foreign contracts keep and show the one-decimal value. Other contracts show
                    // it cast to int, so a formatted "12.3" is shown as 12, although
                    // availableAmount itself is not truncated here.
                    if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                        availableAmount = Double.parseDouble(AppHelper.formatOneDecimal(availableAmount+""));
                        productAvailableAmountView.setText(availableAmount + goldProduct.getClosePrice());
                    } else {
                        productAvailableAmountView.setText((int) Double.parseDouble((AppHelper.formatOneDecimal(availableAmount+"")))+ goldProduct.getClosePrice());
                    }
                }
                // 只有初始化数据的第一个请求时，走整体初始化流程。
                if (initialLoad) {
                    initialLoad = false;
                    // initialLoad is shared with positionHandler, so only the first reply of
                    // either kind, failed or not, passes its success flag to doAfter200.
                    doAfter200(success);
                }
            }
        };

        // Handles the SJ7006 reply by adding up the position amounts of every entry and showing
        // the total in the same view as the available amount.
        positionHandler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                Logger.error(jsonObject.toString());
                boolean success = jsonObject.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(jsonObject);
                } else {
                    // Reset first so that a repeated reply replaces the total instead of adding to
                    // it.
                    positionAmount = 0;

                    // Entries with POSI_AMOUT 3 and 2 give 5. An empty Array_PMT gives 0, which
                    // makes submit report that there is no position.
                    JSONArray positions = jsonObject.getJSONArray("Array_PMT");
                    for (int i = 0; i < positions.length(); ++i) {
                        JSONObject position = positions.getJSONObject(i);
                        positionAmount += position.getDouble("POSI_AMOUT");
                    }

                    if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                        positionAmount = Double.parseDouble(AppHelper.formatOneDecimal(positionAmount+""));
                        productAvailableAmountView.setText(positionAmount + goldProduct.getClosePrice());
                    } else {
                        // For non-foreign contracts the stored total is truncated to a whole
                        // number, so the submit check compares against that whole number.
                        positionAmount = (int) Double.parseDouble((AppHelper.formatOneDecimal(positionAmount+"")));
                        productAvailableAmountView.setText((int) Double.parseDouble((AppHelper.formatOneDecimal(positionAmount+"")))+ goldProduct.getClosePrice());
                    }
                }
                // 只有初始化数据的第一个请求时，走整体初始化流程。
                if (initialLoad) {
                    initialLoad = false;
                    doAfter200(success);
                }
            }
        };


        // The quote and account come from one of two extra sets. One is a serialized "gold" quote
        // with the account inside the "jsonData" text. The other is a quote built from
        // VARIETY_CODE and the two prices, with "accNo".
        Bundle extra = getIntent().getExtras();
        tradeType = extra.getString("TRADETYPE");
        if (extra.containsKey("gold")) {
            goldProduct = (NobleMetalQuote) extra.getSerializable("gold");
            String jsonData = extra.getString("jsonData");
            try {
                JSONObject json = new JSONObject(jsonData);
                // If ACCT_NO is missing, only a log line is written and accountNo stays null for
                // both requests and the confirm map.
                accountNo  = json.getString("ACCT_NO");
            } catch (JSONException e) {
                Logger.error("-----无银行账号？");
            }
        } else {
            // This local shadows the field; setupData sets the field from goldProduct.getUnit().
            String varietyCode =  extra.getString("VARIETY_CODE");
            String sellPrice = extra.getString("ASK_PRICE");
            String buyPrice = extra.getString("BID_PRICE");
            goldProduct = TradeDictionary.createQuote(varietyCode);
            goldProduct.setChange(sellPrice);
            goldProduct .setPrice(buyPrice);
            accountNo =  extra.getString("accNo");
        }




        // Reads the same TRADETYPE extra again, so tradeType keeps the value set above.
        tradeType  = getIntent().getStringExtra("TRADETYPE");
        guaDanType  = getIntent().getStringExtra("GDTYPE");



        btnNextSubmit = (Button) findViewById(R.id.btn_next_submit);
        productCodeView = (TextView) findViewById(R.id.tv_product_code_value);
        productNameView = (TextView) findViewById(R.id.tv_product_name_value);
        productAvailableAmountView = (TextView) findViewById(R.id.tv_avaiable_amount_value);
        productTradeTypeValueView = (TextView) findViewById(R.id.tv_trade_type_value);
        productCloseLimitValueView = (TextView) findViewById(R.id.tv_product_limit_value);

        tvDayPeriod = (TextView) findViewById(R.id.tv_day_period);
        tvProfitLossHint = (TextView) findViewById(R.id.tv_ticket_profit_loss_hint);

        profitPriceInput = (CcbEditText) findViewById(R.id.et_profit_price);
        lossPriceInput = (CcbEditText) findViewById(R.id.et_loss_price);
        // The loss field gets a focus listener only in stop-loss mode "0".
        if ("0".equals(guaDanType)) {
            lossPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && "1".equals(tradeType)) {
                        // Clearing the field and leaving it restores the first available amount
                        // without a new request.
                        if (TextUtils.isEmpty(lossPriceInput.getText())) {
                            availableAmount = initialAvailable;
                            productAvailableAmountView.setText(availableAmount + goldProduct.getClosePrice());
                        } else {
                            if (profitPriceInput.getText().toString().equals(profitPrice))
                                return;
                            // The loss price becomes the ENTR_PRICE of a non-blocking SJ7025
                            // estimate.
                            lossPrice = lossPriceInput.getText().toString();
                            entryPrice = lossPrice;

                            requestProfitEstimate(false);
                        }
                    }
                }
            });
        }
        // Registered in every mode, but it acts only on the buy side, where available amount
        // depends on the entered price.
        profitPriceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && "1".equals(tradeType)) {
                    if (TextUtils.isEmpty(profitPriceInput.getText())) {
                        availableAmount = initialAvailable;
                        productAvailableAmountView.setText(availableAmount + goldProduct.getClosePrice());
                    } else {
                        // Leaving the field with the same text as the last estimated price skips a
                        // repeat request.
                        if (profitPriceInput.getText().toString().equals(profitPrice))
                            return;
                        profitPrice = profitPriceInput.getText().toString();
                        entryPrice = profitPrice;
                        requestProfitEstimate(false);
                    }
                }
            }
        });


        // getInstance(sign, decimal) with both true lets the price fields accept a sign and a
        // decimal point.
        lossPriceInput.setKeyListener(DigitsKeyListener.getInstance(true, true));
        profitPriceInput.setKeyListener(DigitsKeyListener.getInstance(true, true));

        amountInput = (CcbEditText) findViewById(R.id.ccb_et_amount);
        // The amount accepts a decimal point only for foreign contracts; other contracts take
        // whole amounts.
        if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
            amountInput.setKeyListener(DigitsKeyListener.getInstance(true, true));
        } else {
            amountInput.setKeyListener(DigitsKeyListener.getInstance(true, false));
        }


        // All three inputs use the secure keyboard on its digit layer with the same InputControl
        // settings.
        SecureKeyboard.attach(profitPriceInput, null, new InputControl(15, false, false, false, true, false,
                CharLayer.DIG));
        SecureKeyboard.attach(lossPriceInput, null, new InputControl(15, false, false, false, true, false,
                CharLayer.DIG));
        SecureKeyboard.attach(amountInput, null, new InputControl(15, false, false, false, true, false,
                CharLayer.DIG));

        layoutProfit = findViewById(R.id.layout_profit);
        layoutProfitValue = findViewById(R.id.layout_profit_value);
        layoutLoss = findViewById(R.id.layout_loss);
        layoutLossValue = findViewById(R.id.layout_loss_value);

        // Selecting a period updates both the shown label and periodCode, which goes out as
        // ENTR_PERIOD_CODE.
        periodView = new TransferSelector(false);
        periodView.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
            @Override
            public void onItemSelected(String label, Object number) {
                tvDayPeriod.setText(label);
                periodCode = number.toString();
            }
        });

        periodView.setData(TradeDictionary.dayLabels, TradeDictionary.dayNumbers);
        tvDayPeriod.setOnClickListener(this);
        btnNextSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day_period:
                // The current label picks the preselected row, and index 0 is used when the label
                // is not in dayLabels.
                int preSelected = TradeDictionary.dayLabels.indexOf(tvDayPeriod.getText().toString());
                periodView.setPosition(preSelected > -1 ? preSelected : 0);
                periodView.show(mContext, tvDayPeriod);
                break;
            case R.id.btn_next_submit:
                // A non-numeric or empty amount asks for the amount instead of going on to the
                // confirm page.
                entryAmount = amountInput.getText().toString();

                HashMap<String, Object> mapData = new HashMap<String, Object>();
                mapData.put("OC_FLAG",ocFlag);
                // Parsing "" or "abc" throws, which shows the empty-amount message and stops.
                double amountValue = 0;
                try{
                    amountValue = Double.parseDouble(entryAmount);
                }catch(Exception e ){
                    RequestHelper.showMessageDialog(null, getResources().getString(R.string.make_trading_amount_empty));
                    return;
                }
                // Example for an open order: available 10 and amount 12 open the margin prompt
                // instead of the confirm page.
                if (availableAmount<amountValue && "O".equals(mapData.get("OC_FLAG"))) {
                    showMarginPrompt(getResources().getString(R.string.foreign_tw_margin_insufficient));
                    return;
                }
                // For a close order, a position of 0 is reported before the size check. A position
                // of 5 with an amount of 6 then fails the second check.
                if (positionAmount == 0 && "C".equals(mapData.get("OC_FLAG"))) {
                    RequestHelper.showMessageDialog(null, getResources().getString(R.string.foreign_no_position, goldProduct.getShortName()));
                    return;
                }
                if (positionAmount < amountValue && "C".equals(mapData.get("OC_FLAG"))) {
                    RequestHelper.showMessageDialog(null, getResources().getString(R.string.foreign_position_insufficient));
                    return;
                }

                // Foreign-contract amounts are sent in one-decimal form.
                if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                    entryAmount = AppHelper.formatOneDecimal(entryAmount);
                }

                // Only the prices shown in the current mode are read here. In mode "1" lossPrice
                // is never set elsewhere, so it leaves as the "0.00" default below.
                if ("1".equals(guaDanType)) {
                    profitLossType = "P";
                    profitPrice = profitPriceInput.getText().toString();
                } else if ("0".equals(guaDanType)) {
                    lossPrice = lossPriceInput.getText().toString();
                    profitLossType = "L";
                } else {
                    lossPrice = lossPriceInput.getText().toString();
                    profitPrice = profitPriceInput.getText().toString();
                    profitLossType = "B";
                }

                // Empty or never-set prices are sent as "0.00" rather than blank.
                if (TextUtils.isEmpty(profitPrice)) {
                    profitPrice = "0.00";
                }

                if (TextUtils.isEmpty(lossPrice)) {
                    lossPrice = "0.00";
                }

                Intent intent = new Intent(mContext, GoldTwowayTradeGuaDanProfitConfirmActivity.class);
                mapData.put("ACCT_NO", accountNo);
                mapData.put("FUND_TRAN_FLAG", "");
                mapData.put("FLAG", "");
                mapData.put("PL_FLAG", profitLossType);
                mapData.put("VARIETY_CODE", varietyCode);
                mapData.put("LS_FLAG", lsFlag);

                mapData.put("ENTR_AMOUT", entryAmount);
                mapData.put("ENTR_P_PRICE", profitPrice);
                mapData.put("ENTR_L_PRICE", lossPrice);
                mapData.put("ENTR_PERIOD_CODE", periodCode);

                // ENTR_PRICE is the loss price in stop-loss mode and the profit price in the other
                // modes, including the combined mode "2".
                if ("0".equals(guaDanType)) {
                    mapData.put("ENTR_PRICE", lossPrice);
                } else {
                    mapData.put("ENTR_PRICE", profitPrice);
                }

                // The whole map travels as one serializable extra, with the quote, to the confirm
                // screen.
                intent.putExtra("intentData", mapData);
                intent.putExtra("gold", goldProduct);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartConn() {
        // A buy order starts with a blocking estimate and a sell order with the position query.
        // Any other tradeType sends nothing, so initialLoad stays true.
        if ("1".equals(tradeType)) {
            requestProfitEstimate(true);
        } else if ("0".equals(tradeType)) {
            requestPositionAmount();
        }
    }

    /**
     * Shared by both reply handlers; the first reply clears it.
     */
    boolean initialLoad = true;

    /**
     * Queues an SJ7025 available-amount request through AnnuitySmsHelper's pending transfer.
     * isBlock is true for the first load and false for the estimates sent when a price field is
     * left.
     */
    void requestProfitEstimate(boolean isBlock) {
        AnnuitySmsHelper.setPendingTransfer(
                new AnnuityLoginListener(this){
                    @Override
                    protected void doTransfer() {
                        // The parameters read varietyCode, accountNo and entryPrice when
                        // doTransfer runs, so they carry the latest values of those fields.
                        HashMap<String, String> paramsList = new HashMap<String, String>();
                        paramsList.put("TXCODE", "SJ7025");
                        paramsList.put("VARIETY_CODE", varietyCode);
                        paramsList.put("ACCT_NO", accountNo);
                        paramsList.put("ENTR_PRICE", entryPrice + "");
                        paramsList.put("LS_FLAG", "S");
                        // The user's branch id is sent when present; otherwise the general branch
                        // id is used.
                        if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getUserBranchId())) {
                            paramsList.put("BRANCHID", CcbApplication.jsonResults().getUserBranchId());
                        } else {
                            paramsList.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                        }
                        AnnuitySmsHelper.sendRequest(GoldTwowayTradeGuaDanProfitActivity.this, availableHandler, paramsList, isBlock, AnnuityUrls.url);
                    };
                }
        );
    }


    /**
     * Queues a blocking SJ7006 position request for the variety. Unlike SJ7025, it sends no
     * account number.
     */
    void requestPositionAmount() {
        AnnuitySmsHelper.setPendingTransfer(
                new AnnuityLoginListener(this){
                    @Override
                    protected void doTransfer() {
                        HashMap<String, String> paramsList = new HashMap<String, String>();
                        paramsList.put("TXCODE", "SJ7006");
                        paramsList.put("VARIETY_CODE", varietyCode);
                        if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getUserBranchId())) {
                            paramsList.put("BRANCHID", CcbApplication.jsonResults().getUserBranchId());
                        } else {
                            paramsList.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                        }
                        AnnuitySmsHelper.sendRequest(GoldTwowayTradeGuaDanProfitActivity.this, positionHandler, paramsList, true, AnnuityUrls.url);
                    };
                }
        );
    }
    /**
     * Offers to move funds into margin when the available amount is too small. The negative button
     * only closes the dialog.
     */
    void showMarginPrompt(String prompt){
        // The dialog is shown on the application's current activity rather than passed as this
        // screen directly.
        DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity, false, null, null,
                prompt, getResources().getString(R.string.foreign_tw_margin_dialog_button_negative),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();

                    }
                }, getResources().getString(R.string.foreign_tw_margin_dialog_button_positive),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        // Margin mode is switched off before opening the transfer screen.
                        CcbApplication.jsonResults().setMarginMode(false);
                        Intent intent = new Intent(mContext,NobleMetalMarginIntoInputAct.class);
                        MarginInputParams mip = new MarginInputParams();
                        // The product code depends on the contract. A foreign contract gets
                        // "S_USD/T" if isTypeTContract is true and "S_USD/C" otherwise; any other
                        // contract gets "S_CNY/C".
                        if (TradeDictionary.isForeignContract(goldProduct.getUnit())) {
                            if (TradeDictionary.isTypeTContract(goldProduct.getUnit())) {
                                mip.setProductCode("S_USD/T");
                            } else {
                                mip.setProductCode("S_USD/C");
                            }
                        } else {
                            mip.setProductCode("S_CNY/C");
                        }

                        // The transfer screen gets the parameters as intentData and the account as
                        // accNO, then the dialog is dismissed.
                        intent.putExtra("intentData",mip);
                        intent.putExtra("accNO",accountNo);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }
}
