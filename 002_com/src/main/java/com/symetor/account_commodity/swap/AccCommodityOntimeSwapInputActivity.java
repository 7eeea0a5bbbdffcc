/*
 * Collects the amount for a spot swap of one held commodity variety into another and passes
 * everything to AccCommodityOntimeSwapConfirmActivity. initViews reads the holding from the
 * Intent, pre-fills the amount with the available quantity and derives the money and price unit
 * strings. onStartConn starts a chain of three requests, each started from the previous reply: the
 * market quote of the held variety (SJ8024), the variety it can be swapped into (SJ8041), then
 * that variety's quote (SJ8024 again). A failure in the first two steps, or an empty first quote,
 * ends the chain through doAfter200. The confirm button checks the amount against the available
 * quantity before opening the confirm screen.
 */
package com.symetor.account_commodity.swap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 即期互转录入类
 */
public class AccCommodityOntimeSwapInputActivity extends CcbBaseAct {

    private TextView varietyNameView;
    private TextView positionAmountView;
    private TextView availableAmountView;
    private TextView swapInVarietyNameView;
    private TextView marketPriceView;
    private TextView swapInPriceView;
    private TextView priceLabelView;
    private RadioGroup unitRadioGroup;
    private RadioButton byMoneyRadio;
    private RadioButton byWeightRadio;
    private EditText amountEditText;
    private Button confirmButton;

    /**
     * Set to this activity in initViews; used for strings, requests and the Intent to the confirm
     * screen.
     */
    private Context context;
    private String varietyCode;
    /**
     * Merchandise code from the Intent; it is sent as MERCHANDISE_CODE and compared with
     * CommodityCodes.varietyCategories[0] to choose how the amount input is handled.
     */
    private String commodityType;
    /**
     * The three units start empty so that text built before they are set shows no "null";
     * weightUnit is overwritten from the Intent, and moneyUnit and priceUnit are set at the end of
     * initViews.
     */
    private String weightUnit = "";
    private String priceUnit = "";
    private String moneyUnit = "";
    private String inVarietyName;
    private String inVarietyCode;
    /**
     * Starts as the holding's MCTS_POSI_COST_PRICE and is then replaced by the live bid or ask
     * from SJ8024; its value when confirm is pressed is sent as swapOutPrice.
     */
    private String marketPrice;
    private String swapInPrice;
    /**
     * Kept in step with the amount field by the TextWatcher; an empty string means nothing was
     * entered and blocks the confirm button.
     */
    private String inputAmount = "";
    private String acctNo;
    /**
     * LS_FLAG of the holding; "L" and "S" choose which side of each quote is read and which label
     * is shown.
     */
    private String swapDirection;
    private String availableAmount;

    private JSONObject holdInfo = null;
    /**
     * Starts true and changes only through the radio group listener, so it stays true until the
     * weight radio is checked.
     */
    private boolean isByMoney = true;// 记录是否按金额兑换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_ontime_swap_input);
        setupTitle();
        initViews();
        // The listeners are attached after initViews, so the pre-filled amount does not pass
        // through the TextWatcher; inputAmount is assigned directly there instead.
        setupRadioListener();
        setupInputListeners();
    }

    private void setupTitle() {
        super.useDefaultTitle(
                RequestHelper.getString(R.string.app_title_convert_view),
                false, true);

    }

    private void initViews() {
        context = this;
        varietyNameView = (TextView) findViewById(R.id.varietyname_tv);
        positionAmountView = (TextView) findViewById(R.id.positionamt_tv);
        availableAmountView = (TextView) findViewById(R.id.avilposamt_tv);
        swapInVarietyNameView = (TextView) findViewById(R.id.swap_in_variety_name_view);
        marketPriceView = (TextView) findViewById(R.id.curprice_tv);
        swapInPriceView = (TextView) findViewById(R.id.teammercprice_tv);
        priceLabelView = (TextView) findViewById(R.id.direction_tv);
        unitRadioGroup = (RadioGroup) findViewById(R.id.by_radioGroup);
        byMoneyRadio = (RadioButton) findViewById(R.id.by_byMoney);
        byWeightRadio = (RadioButton) findViewById(R.id.by_byWeight);
        amountEditText = (EditText) findViewById(R.id.mchamt_et);
        confirmButton = (Button) findViewById(R.id.saleconfirm_bt);

        Intent intent = getIntent();
        try {
            // If any key is missing or the string is not valid JSON, the exception is only logged
            // and the fields after that point stay null. Later steps still call
            // commodityType.equals and varietyCode.substring, which need non-null values.
            holdInfo = new JSONObject(intent.getStringExtra("holdInfo"));
            weightUnit = intent.getStringExtra("weightUnit");
            commodityType = intent.getStringExtra("commodityType");
            acctNo = intent.getStringExtra("acctNo");
            swapDirection = holdInfo.getString("LS_FLAG");// 买卖方向
            varietyNameView.setText(holdInfo.getString("VARIETY_NAME"));// 品种名称
            varietyCode = holdInfo.getString("VARIETY_CODE");// 品种编号
            positionAmountView.setText(holdInfo.getString("MCTS_POSI_AMOUT") + weightUnit);// 持仓数量
            availableAmount = holdInfo.getString("MCTS_AVAIL_POSI_AMOUT").toString();
            availableAmountView.setText(availableAmount + weightUnit);
            marketPrice = holdInfo.getString("MCTS_POSI_COST_PRICE").toString();
            // The field starts with the whole available quantity, and inputAmount is set by hand
            // because the TextWatcher is not attached yet.
            amountEditText.setText(availableAmount);// 默认输入可用数量
            inputAmount = availableAmount;
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        SecureKeyboard.attach(amountEditText, null, new InputControl(
                -1, false, false, false, true, false, CharLayer.DIG));
        TextAlignHelper.applyWithFlag(this, true);
        // The DecimalInputWatcher argument is 1 for the first entry of
        // CommodityCodes.varietyCategories and 0 otherwise; the TextWatcher in setupInputListeners
        // applies formatTwoDecimals for the same category.
        if (commodityType.equals(CommodityCodes.varietyCategories[0])) {
            amountEditText.addTextChangedListener(new DecimalInputWatcher(
                    amountEditText, 1));
        } else {
            amountEditText.addTextChangedListener(new DecimalInputWatcher(
                    amountEditText, 0));
        }
        // 货币单位
        if (varietyCode.substring(8, 11).toString().equals("USD")) {
            // varietyCode must have at least 11 characters; the characters at indexes 8 to 10 are
            // compared with "USD", which selects commodity_usd, and any other value selects
            // commodity_money_label. priceUnit is then built as moneyUnit, a slash and weightUnit.
            moneyUnit = context.getString(R.string.commodity_usd);
        } else {
            moneyUnit = context
                    .getString(R.string.commodity_money_label);
        }
        // 价格单位
        priceUnit = moneyUnit + "/" + weightUnit;
    }

    @Override
    public void onStartConn() {

        requestMarketPrice();
    }

    /**
     * SJ8024 查询市场报价
     */
    private void requestMarketPrice() {
        // Unlike SJ8041, this request is sent directly rather than through setPendingTransfer, and
        // it carries no BRANCHID.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TXCODE", "SJ8024");// 市场报价
        params.put("MERCHANDISE_CODE", commodityType);
        params.put("VARIETY_CODE", varietyCode);

        AnnuitySmsHelper.sendDelayedRequest(context, params,
                0, marketPriceCallback, true,
                CommodityFormatter.basePath);
    }

    /**
     * requestSwapPrice is called once after the quotes are read; an empty array ends loading
     * through doAfter200.
     */
    final EbsBaseHandler marketPriceCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(jsonobj);
                doAfter200(false);
            } else {
                JSONArray priceArray = jsonobj.getJSONArray("Array_MCT401");
                // Each row overwrites marketPrice and the two labels, so with several rows the
                // last one is shown. "L" reads the held variety's bid price and "S" its ask price.
                for (int i = 0; i < priceArray.length(); i++) {
                    JSONObject jsonPrice = priceArray.getJSONObject(i);
                    if (swapDirection.equals("L")) {
                        marketPrice = jsonPrice.getString("MCTS_BID_PRICE");
                        priceLabelView.setText(context.getString(R.string.picker_buy_view));
                    } else if (swapDirection.equals("S")) {
                        marketPrice = jsonPrice.getString("MCTS_ASK_PRICE");
                        priceLabelView.setText(context.getString(R.string.picker_sale_view));
                    }
                    marketPriceView.setText(marketPrice + priceUnit);
                }

                if (priceArray.length() > 0) {
                    requestSwapPrice();
                } else {
                    doAfter200(false);
                }

            }
        }

    };

    /**
     * SJ8041 查询可互转品种
     */
    private void requestSwapPrice() {

        AnnuitySmsHelper
                .setPendingTransfer(new AnnuityLoginListener(this) {

                    @Override
                    protected void doTransfer() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                        params.put("TXCODE", "SJ8041");// 可互转品种
                        params.put("MERCHANDISE_CODE", commodityType);
                        params.put("VARIETY_CODE", varietyCode);

                        AnnuitySmsHelper.sendDelayedRequest(mContext, params,
                                0, inVarietyCallback,
                                true, CommodityFormatter.basePath);
                    }
                });
    }

    /**
     * Handles SJ8041: each row overwrites inVarietyCode and inVarietyName, so the last row becomes
     * the swap target. requestSwapInPrice is called even for an empty array, which leaves
     * inVarietyCode null or at its earlier value. On success no doAfter200 runs here, because the
     * chain ends in swapInPriceCallback.
     */
    final EbsBaseHandler inVarietyCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");

            if (!isSuccess) {
                handleDefaultErr(jsonobj);
                doAfter200(false);
            } else {
                JSONArray priceArray = jsonobj.getJSONArray("Array_MCT507");
                for (int i = 0; i < priceArray.length(); i++) {
                    JSONObject jsonPrice = priceArray.getJSONObject(i);
                    inVarietyCode = jsonPrice.getString("SWAP_IN_VARIETY_CODE");
                    inVarietyName = jsonPrice.getString("SWAP_IN_VARIETY_NAME");
                }
                requestSwapInPrice();
            }
        }
    };

    /**
     * SJ8024 查询兑入品种市场报价
     */
    private void requestSwapInPrice() {
        // Same transaction as requestMarketPrice, but for the swap-in variety code chosen by
        // inVarietyCallback.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TXCODE", "SJ8024");// 市场报价
        params.put("MERCHANDISE_CODE", commodityType);
        params.put("VARIETY_CODE", inVarietyCode);

        AnnuitySmsHelper.sendDelayedRequest(context, params,
                0, swapInPriceCallback, true,
                CommodityFormatter.basePath);
    }

    /**
     * Reads the opposite side from the held variety: "L" takes the target's ask price and "S" its
     * bid price, and the last row wins. doAfter200 receives the SUCCESS flag in both outcomes and
     * closes the request chain.
     */
    final EbsBaseHandler swapInPriceCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(jsonobj);
            } else {
                JSONArray inPriceArray = jsonobj.getJSONArray("Array_MCT401");
                for (int i = 0; i < inPriceArray.length(); i++) {
                    JSONObject jsonInPrice = inPriceArray.getJSONObject(i);
                    if (swapDirection.equals("L")) {
                        swapInPrice = jsonInPrice.getString("MCTS_ASK_PRICE");
                    } else if (swapDirection.equals("S")) {
                        swapInPrice = jsonInPrice.getString("MCTS_BID_PRICE");
                    }
                    swapInVarietyNameView.setText(inVarietyName);
                    swapInPriceView.setText(swapInPrice + priceUnit);
                }
            }
            doAfter200(isSuccess);
        }
    };

    private void setupRadioListener() {
        unitRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                        // Only the two known radio ids change isByMoney; any other checked id
                        // leaves it as it was.
                        if (checkId == byMoneyRadio.getId()) {
                            isByMoney = true;
                        } else if (checkId == byWeightRadio.getId()) {
                            isByMoney = false;
                        }
                    }
                });

    }

    private void setupInputListeners() {
        amountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the field on gaining focus, which also resets inputAmount
                // through the watcher below.
                if (hasFocus) {
                    amountEditText.setText("");
                }
            }
        });

        // Runs on every text change, including the clearing on focus and edits made by the
        // DecimalInputWatcher, so inputAmount mirrors the field.
        amountEditText.addTextChangedListener(new TextWatcher() {

            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // For the first category the text is stored after
                // CommodityFormatter.formatTwoDecimals; for the others it is stored as typed.
                if (commodityType.equals(CommodityCodes.varietyCategories[0])) {
                    inputAmount = CommodityFormatter.formatTwoDecimals(s.toString());
                } else {
                    inputAmount = s.toString();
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

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount shows commodity_permitt_error and nothing is sent.
                if (inputAmount.equals("")) {
                    CommodityFormatter
                            .showErrorDialog(context.getString(R.string.commodity_permitt_error));
                } else {
                    // Both strings are parsed as doubles. For example, "12.5" against an available
                    // "10" shows commodity_sell_error, while "10" against "10" passes because only
                    // a strictly greater amount is refused. A non-numeric string makes
                    // Double.valueOf throw NumberFormatException.
                    if (Double.valueOf(inputAmount) > Double
                            .valueOf(availableAmount)) {
                        CommodityFormatter
                                .showErrorDialog(context.getString(R.string.commodity_sell_error));
                    } else {
                        // The extra keys here match those read by the confirm screen's initViews;
                        // marketPrice is sent as swapOutPrice and inputAmount as swapOutAmount.
                        Intent intent = new Intent(
                                context,
                                AccCommodityOntimeSwapConfirmActivity.class);
                        intent.putExtra("holdInfo", holdInfo.toString());
                        intent.putExtra("isByMoney", isByMoney);
                        intent.putExtra("inVarietyName", inVarietyName);
                        intent.putExtra("inVarietyCode", inVarietyCode);
                        intent.putExtra("swapInPrice", swapInPrice);
                        intent.putExtra("weightUnit", weightUnit);
                        intent.putExtra("priceUnit", priceUnit);
                        intent.putExtra("moneyUnit", moneyUnit);
                        intent.putExtra("swapOutAmount", inputAmount);
                        intent.putExtra("swapDirection", swapDirection);
                        intent.putExtra("acctNo", acctNo);
                        intent.putExtra("swapOutPrice", marketPrice);
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
}
