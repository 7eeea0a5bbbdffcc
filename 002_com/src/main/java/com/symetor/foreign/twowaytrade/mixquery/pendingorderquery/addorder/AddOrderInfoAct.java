/*
 * Shows an existing pending order and collects a take-profit price, a stop-loss price or both,
 * plus a validity period in days, to add to that order. loadOrderInfo parses the JSON in the
 * "orderMsg" extra, fills the read-only rows, hides the price input that the chosen pending-order
 * type does not need, and prepares a 1–30 day selector. The activity keeps the Intent it was
 * started with in a field and adds the entered prices and "validDays" to it as the user acts.
 * onClick then retargets that same Intent to AddOrderConfAct, so every original extra travels on.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.addorder;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.ui.input.CharLayer;
import com.symetor.common.ui.input.InputControl;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.foreign.twowaytrade.DecimalInputWatcher;
import com.symetor.foreign.twowaytrade.mixquery.MetalLabels;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Des    : 止盈止损挂单添加信息界面
 */
public class AddOrderInfoAct extends CcbBaseAct {

    // 品种名称、  买卖方向、  委托类型
    private TextView tv_forexAcronymAdd = null, tv_tradingDirection = null, tv_orderType = null,
    // 委托价格
    tv_plFlagSPrice = null, tv_plFlagBPrice = null,
    // 委托数量
    tv_entrustAmount = null,
    // 委托日期、委托时间
    tv_pendingOrderTime = null, mTvEntrTime = null,
    // 失效日期、失效时间
    tv_pendingOrderValidity = null, mTvTime = null,
    // 品种名称、交易方向、挂单类型、委托数量
    tv_dealCurrencyAdd = null, mTvTransTime = null, tv_pendingOrderType = null, tv_actualDealAmount = null,
    // 有效期、价格提示
    tv_validityPeriod = null, tv_stopPricePrompt = null;
    // 止盈价格、止损价格
    private EditText etStopPriceAdd = null, etStopLossPriceAdd = null;
    /**
     * Launching Intent, kept for the whole screen: loadOrderInfo and the selector listener add
     * extras to it, and onClick reuses it to start the confirmation screen, so its extras
     * accumulate.
     */
    private Intent intent = null;
    // 挂单类型
    private String pendingOrderTypeAdd = null;
    // 有效天数选择
    private TransferSelector selector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadOrderInfo runs, because every view there is looked up
        // with findViewById.
        setContentView(R.layout.two_auto_order_info);
        super.useDefaultTitle(getResources().getString(R.string.nobel_add_pending_order_title), false, true);
        loadOrderInfo();
    }

    /**
     * 挂单信息
     */
    private void loadOrderInfo() {
        Resources res = getResources();
        intent = getIntent();
        // Compared below against three literals: "获利" (take-profit only), "止损" (stop-loss only)
        // and "双向" (both). Any other value hides neither input and makes onClick send no price
        // extras.
        pendingOrderTypeAdd = intent.getStringExtra("pendingOrderTypeAdd");
        String tradingDirectionStr = intent.getStringExtra("tradeDirectionAdd");

        tv_forexAcronymAdd = (TextView) findViewById(R.id.tv_forex_acronym_add);
        tv_tradingDirection = (TextView) findViewById(R.id.tv_trading_direction);
        tv_orderType = (TextView) findViewById(R.id.tv_order_type);
        tv_entrustAmount = (TextView) findViewById(R.id.tv_entrust_amount);
        tv_pendingOrderValidity = (TextView) findViewById(R.id.tv_invalid_date);
        mTvTime = (TextView) findViewById(R.id.tv_invalid_time);
        tv_pendingOrderTime = (TextView) findViewById(R.id.tv_entr_date);
        mTvEntrTime = (TextView) findViewById(R.id.tv_entr_time);

        // Hidden every time. Only the ll_stop_loss_price_add and ll_stop_loss_profit_add input
        // rows are toggled per order type further down.
        findViewById(R.id.ll_stop_loss_price).setVisibility(View.GONE);
        tv_dealCurrencyAdd = (TextView) findViewById(R.id.tv_deal_currency_add);
        mTvTransTime = (TextView) findViewById(R.id.tv_trans_time);
        tv_pendingOrderType = (TextView) findViewById(R.id.tv_transaction_price);
        tv_actualDealAmount = (TextView) findViewById(R.id.tv_actual_deal_amount);

        try {
            // Each getString on a missing key throws JSONException, which skips the rest of this
            // block, including the price-input setup.
            JSONObject infoMsg = new JSONObject(intent.getStringExtra("orderMsg"));
            // 加载贵金属的品种和币种标签
            final String[] metalLabels = MetalLabels.getUnitLabels(infoMsg.getString("VARIETY_CODE"));

            String entrType = infoMsg.getString("ENTR_TYPE");
            String plFlag = infoMsg.getString("PL_FLAG");

            // Type "G" labels the order by its PL flag alone. "B", "A" and "F" prefix the type's
            // own label, e.g. "B" with "P" gives label(B) + "-" + label(P). Any other type leaves
            // the type and price rows as laid out.
            if ("G".equals(entrType)) {
                tv_orderType.setText(MetalLabels.getOrderKindLabel(plFlag));
                // PL flag "P" keeps the S-price row and hides the B-limit row, and "L" does the
                // reverse, so only one of the two entrusted-price rows shows. The price gets
                // metalLabels[2] appended as its unit.
                if ("P".equals(plFlag)) {
                    findViewById(R.id.ll_pl_flag_B_limit).setVisibility(View.GONE);
                    tv_plFlagSPrice = (TextView) findViewById(R.id.tv_pl_flag_S_price);
                    tv_plFlagSPrice.setText(AppHelper.formatMoney(infoMsg.getString("ENTR_PRICE")) + metalLabels[2]);
                } else if ("L".equals(plFlag)) {
                    findViewById(R.id.ll_pl_flag_S_market).setVisibility(View.GONE);
                    tv_plFlagBPrice = (TextView) findViewById(R.id.tv_pl_flag_B_price);
                    tv_plFlagBPrice.setText(AppHelper.formatMoney(infoMsg.getString("ENTR_PRICE")) + metalLabels[2]);
                }
            } else if ("B".equals(entrType) || "A".equals(entrType) || "F".equals(entrType)) {
                tv_orderType.setText(MetalLabels.getOrderKindLabel(entrType) + "-" + MetalLabels.getOrderKindLabel(plFlag));
                if ("P".equals(plFlag)) {
                    findViewById(R.id.ll_pl_flag_B_limit).setVisibility(View.GONE);
                    tv_plFlagSPrice = (TextView) findViewById(R.id.tv_pl_flag_S_price);
                    tv_plFlagSPrice.setText(AppHelper.formatMoney(infoMsg.getString("ENTR_PRICE")) + metalLabels[2]);
                } else if ("L".equals(plFlag)) {
                    findViewById(R.id.ll_pl_flag_S_market).setVisibility(View.GONE);
                    tv_plFlagBPrice = (TextView) findViewById(R.id.tv_pl_flag_B_price);
                    tv_plFlagBPrice.setText(AppHelper.formatMoney(infoMsg.getString("ENTR_PRICE")) + metalLabels[2]);
                }
            }
            // The value is split on a space into a date and a time. With no space the time shows
            // "--", and a missing or empty key shows "--" in both rows.
            if (infoMsg.has("ENTR_INVALID_TIME") && !AppHelper.isNullOrEmpty(infoMsg.getString("ENTR_INVALID_TIME"))) {
                String[] timeArr = infoMsg.getString("ENTR_INVALID_TIME").split(" ");
                tv_pendingOrderValidity.setText(timeArr[0]);
                mTvTime.setText(timeArr.length > 1 ? timeArr[1] : "--");
            } else {
                tv_pendingOrderValidity.setText("--");
                mTvTime.setText("--");
            }

            tv_forexAcronymAdd.setText(infoMsg.getString("STOCK_FNAME"));
            tv_tradingDirection.setText(MetalLabels.getDirectionLabel(infoMsg.getString("OC_FLAG")));
            // metalLabels[3] is the format pattern for the amount and metalLabels[1] is appended
            // after it. The same formatting is repeated for the second amount row below.
            tv_entrustAmount.setText(AppHelper.formatMoneyWithPattern(infoMsg.getString("ENTR_AMOUT"), metalLabels[3]) + metalLabels[1]);

            if (infoMsg.has("ENTR_TIME") && !AppHelper.isNullOrEmpty(infoMsg.getString("ENTR_TIME"))) {
                String[] timeArr = infoMsg.getString("ENTR_TIME").split(" ");
                tv_pendingOrderTime.setText(timeArr[0]);
                mTvEntrTime.setText(timeArr.length > 1 ? timeArr[1] : "--");
            } else {
                tv_pendingOrderTime.setText("--");
                mTvEntrTime.setText("--");
            }

            tv_dealCurrencyAdd.setText(infoMsg.getString("STOCK_FNAME"));
            // These two rows show the raw extras passed in, not values taken from the order JSON.
            mTvTransTime.setText(tradingDirectionStr);
            tv_pendingOrderType.setText(pendingOrderTypeAdd);
            tv_actualDealAmount.setText(AppHelper.formatMoneyWithPattern(infoMsg.getString("ENTR_AMOUT"), metalLabels[3]) + metalLabels[1]);

            // 加载 止盈 止损
            tv_stopPricePrompt = (TextView) findViewById(R.id.tv_stop_price_prompt);
            etStopPriceAdd = (EditText) findViewById(R.id.et_stop_price_add);
            etStopPriceAdd.setHint("(" + metalLabels[2] + ")");
            etStopPriceAdd.setHintTextColor(Color.parseColor("#999999"));
            etStopLossPriceAdd = (EditText) findViewById(R.id.et_stop_loss_price_add);
            etStopLossPriceAdd.setHint("(" + metalLabels[2] + ")");
            etStopLossPriceAdd.setHintTextColor(Color.parseColor("#999999"));

            // Both price inputs get the secure keyboard with the CharLayer.DIG input control and a
            // DecimalInputWatcher with argument 2. Their hints show the price unit from
            // metalLabels[2].
            SecureKeyboard.attach(etStopPriceAdd, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG), "");
            etStopPriceAdd.addTextChangedListener(new DecimalInputWatcher(etStopPriceAdd, 2));

            SecureKeyboard.attach(etStopLossPriceAdd, null, new InputControl(-1, false, false, false, true, false, CharLayer.DIG), "");
            etStopLossPriceAdd.addTextChangedListener(new DecimalInputWatcher(etStopLossPriceAdd, 2));


            String resultPricePrompt = "";
            String priceWhich = "";

            // The prompt prefix depends only on the length of metalLabels[0]: length 1 or 2
            // selects one of two resource strings, and any other length leaves it empty.
            if (1 == metalLabels[0].length()) {
                resultPricePrompt = res.getString(R.string.nobel_price_given_chinese);
            } else if (2 == metalLabels[0].length()) {
                resultPricePrompt = res.getString(R.string.nobel_price_given_english);
            }
            // The hint depends on both the order type and the trimmed direction text. Only "空头开仓"
            // and "空头平仓" produce a hint; any other direction leaves priceWhich empty, so only the
            // prefix shows.
            if ("获利".equals(pendingOrderTypeAdd)) {      // 仅止盈
                findViewById(R.id.ll_stop_loss_price_add).setVisibility(View.GONE);

                if ("空头开仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_profit_higher);
                } else if ("空头平仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_profit_lower);
                }
            } else if ("止损".equals(pendingOrderTypeAdd)) {  // 仅止损
                // Stop-loss only hides the take-profit input. For each direction the hint is the
                // opposite of the take-profit case: lower for "空头开仓", higher for "空头平仓".
                findViewById(R.id.ll_stop_loss_profit_add).setVisibility(View.GONE);

                if ("空头开仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_loss_lower);
                } else if ("空头平仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_loss_higher);
                }
            } else if ("双向".equals(pendingOrderTypeAdd)) {
                if ("空头开仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_higher_lower);
                } else if ("空头平仓".equals(tradingDirectionStr.trim())) {
                    priceWhich = res.getString(R.string.nobel_price_lower_higher);
                }
            }
            // The prompt is prefix plus hint; either part may be empty.
            tv_stopPricePrompt.setText(resultPricePrompt + priceWhich);
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        // This runs even when the JSON read failed, so the validity row and day selector are
        // always prepared.
        TextAlignHelper.applySmallTextStyle(findViewById(R.id.tv_pending_order_validity_prompt));
        TextAlignHelper.applySmallTextStyle(findViewById(R.id.tv_valid_days_prompt));

        tv_validityPeriod = (TextView) findViewById(R.id.tv_validity_period);
        tv_validityPeriod.setText("");
        // validDays starts empty, clearing any value carried in the launching Intent. Only the
        // selector listener in onClick fills it.
        intent.putExtra("validDays", "");
        selector = new TransferSelector(false);
        List<String> dataList = new ArrayList<String>();
        // The do-while adds the value before it tests and increments, so it adds "1" through "30".
        // After "30" is added, 30 > 30 is false and the loop ends with 30 items.
        int selectedIndex = 1;
        do {
            dataList.add(selectedIndex + "");
        } while (30 > selectedIndex++);

        selector.setData(dataList, null);

    }

    /**
     * Handles the bottom submit button and the validity-period row. Any other view does nothing.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            // Prices are checked for the chosen type first, then the validity period. Any failure
            // shows a warning and returns without starting the next screen. The price the type
            // does not use is sent as "0.00", e.g. take-profit only sends stopLossPriceAdd =
            // "0.00".
            case R.id.btn_bottom:     // 止盈  止损   价格   有效期
                // The target is changed before validation. That is harmless because the Intent is
                // started only after every check passes.
                intent.setClass(this, AddOrderConfAct.class);
                if ("获利".equals(pendingOrderTypeAdd)) {
                    String stopPrice = etStopPriceAdd.getText().toString().trim();
                    if (AppHelper.isNullOrEmpty(stopPrice)) {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请输入止盈价格");
                        return;
                    }
                    intent.putExtra("profitPriceAdd", stopPrice);
                    intent.putExtra("stopLossPriceAdd", "0.00");
                } else if ("止损".equals(pendingOrderTypeAdd)) {
                    String stopLossPrice = etStopLossPriceAdd.getText().toString().trim();
                    if (AppHelper.isNullOrEmpty(stopLossPrice)) {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请输入止损价格");
                        return;
                    }
                    intent.putExtra("profitPriceAdd", "0.00");
                    intent.putExtra("stopLossPriceAdd", stopLossPrice);
                } else if ("双向".equals(pendingOrderTypeAdd)) {
                    String stopPrice = etStopPriceAdd.getText().toString().trim();
                    String stopLossPrice = etStopLossPriceAdd.getText().toString().trim();
                    if (AppHelper.isNullOrEmpty(stopPrice) || AppHelper.isNullOrEmpty(stopLossPrice)) {
                        AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请输入止盈价格和止损价格");
                        return;
                    }
                    intent.putExtra("profitPriceAdd", stopPrice);
                    intent.putExtra("stopLossPriceAdd", stopLossPrice);
                }
                // 挂单有效期
                if (AppHelper.isNullOrEmpty(tv_validityPeriod.getText().toString().trim())) {
                    // Validity is checked through the displayed label, which only the selector
                    // listener sets, so the label and the validDays extra stay in step.
                    AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "请选择挂单有效期");
                    return;
                }
                startActivity(intent);
                break;
            case R.id.tv_date_valid: // 有效期
                selector.show(this, tv_validityPeriod);
                // A new listener is set on every tap. Choosing an item updates both the label and
                // the validDays extra carried to the next screen.
                selector.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String item, Object extra) {
                        tv_validityPeriod.setText(item);
                        intent.putExtra("validDays", item);
                    }
                });
                break;
            default:
                break;
        }
    }
}
