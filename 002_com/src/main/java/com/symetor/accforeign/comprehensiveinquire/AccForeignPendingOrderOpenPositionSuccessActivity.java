/*
 * Submits the pending order confirmed on the previous screen and shows its result. onCreate reads
 * the extras that the confirm screen forwards, builds separator-free copies of the dates, and
 * initViews fills the static part of the page. The onStartConn override then calls
 * ForeignAccountService: placeFxConditionalOrder with the order id from kgStr when amending, or
 * placeFxOrder for a new pending open. On a successful reply the handler sets the title, direction
 * and price, and in amend mode writes the returned order values into kgObject. The done button and
 * the back key both run returnToPrevious, which clears the activity stack and, when amending,
 * opens the order detail with kgObject.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderOpenPositionSuccessActivity extends CcbBaseAct {
    /**
     * Passed to TextAlignHelper and to both service calls; set in onCreate and cleared in
     * onDestroy.
     */
    private static AccForeignPendingOrderOpenPositionSuccessActivity instance;
    private String tradeNum, pendingIndate, pendingPrice, holdPositionDirection, entrustType, profitPrice, stopLossPrice, closePositionIndate, cashDepositNotEnough, jump, kgJson;
    private Button doneButton;
    private TextView productNameView, currencyPairView, orderTypeView, tradeNumView, pendingPriceView, pendingIndateView, closeIndateView, profitPriceView, stopLossPriceView;
    private TextView resultTitleView, profitLabel, stopLossLabel;
    private LinearLayout profitRowLayout, stopLossRowLayout, closeRowLayout;
    private View profitRow, stopLossRow, closeRow;
    private boolean ifEntrust;
    /**
     * The compact dates are the forms sent to the server. closePositionIndateCompact stays null
     * unless ifEntrust is true, and that null is passed on as is.
     */
    private String pendingIndateCompact, closePositionIndateCompact, customBuyPrice, customSellPrice;
    private ForeignAccountService orderService = new ForeignAccountService();
    /**
     * Holds the order being amended, parsed from kgStr. A successful amend reply updates it, and
     * returnToPrevious serialises it for the detail screen.
     */
    private JSONObject kgObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_acc_foreign_pending_order_open_success_activity);
        instance = this;
        tradeNum = getIntent().getExtras().getString("trade_num");
        // pending_order_indate must be present, because replaceAll is called on it right away.
        pendingIndate = getIntent().getExtras().getString("pending_order_indate");
        // Dates are sent to the server without separators
        pendingIndateCompact = pendingIndate.replaceAll("/", "");
        pendingPrice = getIntent().getExtras().getString("pending_order_price");
        ifEntrust = getIntent().getExtras().getBoolean("if_entrust");
        holdPositionDirection = getIntent().getExtras().getString("hold_position_direction");
        entrustType = getIntent().getExtras().getString("pending_order_entrust_type");
        if (ifEntrust) {
            profitPrice = getIntent().getExtras().getString("get_profit_price");
            stopLossPrice = getIntent().getExtras().getString("stop_loss_price");
            closePositionIndate = getIntent().getExtras().getString("close_position_indate");
            // closePositionIndate must be non-null in entrust mode for this replace to run.
            closePositionIndateCompact = closePositionIndate.replaceAll("/", "");
        }
        cashDepositNotEnough = getIntent().getExtras().getString("cash_deposit_not_enough");
        jump = getIntent().getExtras().getString("jump");
        // Only amend mode parses kgStr. A parse failure leaves kgObject null, and onStartConn
        // dereferences it in this mode.
        if (jump.equals("amendPendingOrder")) {
            kgJson = getIntent().getExtras().getString("kgStr");
            try {
                kgObject = new JSONObject(kgJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
        customSellPrice = getIntent().getExtras().getString("custom_sell_price");
        applyTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        // Looked up here so that the success handler below can write the result title into it.
        resultTitleView = (TextView) findViewById(R.id.result_title);
        if (jump.equals("amendPendingOrder")) {
            try {
                // Derives the request codes from the shown values. The direction becomes "B" if it
                // contains "买入", "S" if it contains "卖出", and "" otherwise; for example, "开仓卖出"
                // gives "S". A null entrustType is sent as "". cashDepositNotEnough equal to
                // "取消交易" gives "02", and any other value gives "01". The currency pair and the
                // order id come from kgObject.
                orderService.placeFxConditionalOrder(instance, CcbApplication.jsonResults().getSessionValue("CARD_ID"), ForeignAccountManager.defaultMarginAccountId, kgObject.getString("CcyPair_EngShtNm"),
                        holdPositionDirection.contains("买入") ? "B" : holdPositionDirection.contains("卖出") ? "S" : "", ForeignAccountManager.productCode, profitPrice, stopLossPrice,
                        entrustType == null ? "" : entrustType, tradeNum, pendingPrice, cashDepositNotEnough.equals("取消交易") ? "02" : "01", pendingIndateCompact, closePositionIndateCompact,
                        kgObject.getString("AccFxTnPdOrd_PdOrd_ID"), new CcbBaseHandler() {
                            @Override
                            protected void handleRightJson(JSONObject rightJson) throws JSONException {
                                // A false SUCCESS goes to handleDefaultErr, and the page is left
                                // without a result title. doAfter200 runs with the flag on both
                                // paths.
                                boolean success = rightJson.getBoolean("SUCCESS");
                                if (!success) {
                                    handleDefaultErr(rightJson);
                                } else {
                                    resultTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_result_title));
                                    TextView holdPositionDirectionView = (TextView) findViewById(R.id.position_direction);
                                    // Direction and price follow the BySlDrc_Cd code in the reply,
                                    // not the direction passed in. A code other than "B" or "S"
                                    // leaves the price view unset.
                                    holdPositionDirectionView.setText("开仓" + ForeignAccountManager.getDirectionMap().get(rightJson.getString("BySlDrc_Cd")));
                                    if (rightJson.getString("BySlDrc_Cd").equals("B")) {
                                        TextView priceView = (TextView) findViewById(R.id.hold_position_price);
                                        priceView.setText(customBuyPrice);
                                    } else if (rightJson.getString("BySlDrc_Cd").equals("S")) {
                                        TextView priceView = (TextView) findViewById(R.id.hold_position_price);
                                        priceView.setText(customSellPrice);
                                    }
                                    // Copies the amended order fields from the reply into
                                    // kgObject, so the detail screen opened by returnToPrevious
                                    // gets the values the server now holds.
                                    kgObject.put("Acc_FxTn_Insn_Itt_Lot", rightJson.getString("Acc_FxTn_Insn_Itt_Lot"));
                                    kgObject.put("Bal_shrt_Pcsg_TpCd", rightJson.getString("Bal_shrt_Pcsg_TpCd"));
                                    kgObject.put("Acc_FxTn_Insn_TpCd", rightJson.getString("Acc_FxTn_Insn_TpCd"));
                                    kgObject.put("Entrst_Opn_Prc", rightJson.getString("Entrst_Opn_Prc"));
                                    kgObject.put("Opn_Vld_Dt", rightJson.getString("Opn_Vld_Dt"));
                                    kgObject.put("EntrstMxPrfClspos_Prc", rightJson.getString("EntrstMxPrfClspos_Prc"));
                                    kgObject.put("EntrstStplsClspos_Prc", rightJson.getString("EntrstStplsClspos_Prc"));
                                    kgObject.put("Clspos_Vld_Dt", rightJson.getString("Clspos_Vld_Dt"));
                                }
                                doAfter200(success);
                            }
                        });
            } catch (JSONException e) {
                // A missing key in kgObject throws before the service call, so no request is sent.
                // The exception is only printed.
                e.printStackTrace();
            }
        } else if (jump.equals("pendingOrderOpenPosition")) {
            // Same arguments as the amend call, except that the currency pair comes from
            // ForeignAccountManager.currencyPair and no order id is passed.
            orderService.placeFxOrder(instance, CcbApplication.jsonResults().getSessionValue("CARD_ID"), ForeignAccountManager.defaultMarginAccountId, ForeignAccountManager.currencyPair,
                    holdPositionDirection.contains("买入") ? "B" : holdPositionDirection.contains("卖出") ? "S" : "", ForeignAccountManager.productCode, profitPrice, stopLossPrice,
                    entrustType == null ? "" : entrustType, tradeNum, pendingPrice, cashDepositNotEnough.equals("取消交易") ? "02" : "01", pendingIndateCompact, closePositionIndateCompact,
                    new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject rightJson) throws JSONException {
                            boolean success = rightJson.getBoolean("SUCCESS");
                            if (!success) {
                                handleDefaultErr(rightJson);
                            } else {
                                // Uses a different result-title resource from the amend path; the
                                // reply's order fields are not stored here.
                                resultTitleView.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_result_open_title));
                                TextView holdPositionDirectionView = (TextView) findViewById(R.id.position_direction);
                                holdPositionDirectionView.setText("开仓" + ForeignAccountManager.getDirectionMap().get(rightJson.getString("BySlDrc_Cd")));
                                if (rightJson.getString("BySlDrc_Cd").equals("B")) {
                                    TextView priceView = (TextView) findViewById(R.id.hold_position_price);
                                    priceView.setText(customBuyPrice);
                                } else if (rightJson.getString("BySlDrc_Cd").equals("S")) {
                                    TextView priceView = (TextView) findViewById(R.id.hold_position_price);
                                    priceView.setText(customSellPrice);
                                }
                            }
                            doAfter200(success);
                        }
                    });
        }
    }

    /**
     * Sets the same titles as the confirm screen for the same two jump values.
     */
    private void applyTitle() {
        if (jump.equals("amendPendingOrder")) {
            super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_order_modify), false, true);
        } else if (jump.equals("pendingOrderOpenPosition")) {
            super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_order_open), false, true);
        }
    }

    private void initViews() {
        // Relies on onCreate having set instance before calling initViews.
        TextAlignHelper.applyTo(instance);
        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToPrevious();
            }
        });

        productNameView = (TextView) findViewById(R.id.product_name);
        productNameView.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
        currencyPairView = (TextView) findViewById(R.id.hold_position_name);
        currencyPairView.setText((CharSequence) ForeignAccountManager.getCurrencyMap().get(ForeignAccountManager.currencyCode));
        orderTypeView = (TextView) findViewById(R.id.order_type);
        orderTypeView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
        tradeNumView = (TextView) findViewById(R.id.trade_num);
        tradeNumView.setText(tradeNum + "手");
        pendingPriceView = (TextView) findViewById(R.id.pending_order_price);
        pendingPriceView.setText(pendingPrice);
        pendingIndateView = (TextView) findViewById(R.id.pending_order_indate);
        pendingIndateView.setText(pendingIndate);
        profitPriceView = (TextView) findViewById(R.id.profit_price);
        stopLossPriceView = (TextView) findViewById(R.id.stop_loss_price);
        closeIndateView = (TextView) findViewById(R.id.close_position_indate);
        profitRow = findViewById(R.id.profit_row);
        profitRowLayout = (LinearLayout) findViewById(R.id.profit_row_layout);
        stopLossRow = findViewById(R.id.stop_loss_row);
        stopLossRowLayout = (LinearLayout) findViewById(R.id.stop_loss_row_layout);
        closeRow = findViewById(R.id.close_row);
        closeRowLayout = (LinearLayout) findViewById(R.id.close_row_layout);
        profitLabel = (TextView) findViewById(R.id.get_profit_message);
        stopLossLabel = (TextView) findViewById(R.id.stop_loss_message);
        // Entrust rows are first made visible by direction and then hidden if their price is an
        // empty string. For example, a buy open with profit "1.30" and stop loss "" shows the
        // profit row, hides the stop-loss row and shows the close row. A direction matching
        // neither literal skips the visibility step, so only the empty checks apply.
        if (ifEntrust) {
            if (holdPositionDirection.equals("开仓买入")) {
                profitRow.setVisibility(View.VISIBLE);
                profitRowLayout.setVisibility(View.VISIBLE);
                profitPriceView.setText(profitPrice);
                stopLossPriceView.setText(stopLossPrice);
                stopLossRow.setVisibility(View.VISIBLE);
                stopLossRowLayout.setVisibility(View.VISIBLE);
                profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_sell));
                stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_sell));
            } else if (holdPositionDirection.equals("开仓卖出")) {
                stopLossRow.setVisibility(View.VISIBLE);
                stopLossRowLayout.setVisibility(View.VISIBLE);
                profitPriceView.setText(profitPrice);
                stopLossPriceView.setText(stopLossPrice);
                profitRow.setVisibility(View.VISIBLE);
                profitRowLayout.setVisibility(View.VISIBLE);
                profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_buy));
                stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_buy));
            }
            // Requires profitPrice and stopLossPrice to be non-null, because equals is called on
            // them whenever ifEntrust is true.
            if (profitPrice.equals("")) {
                profitRow.setVisibility(View.GONE);
                profitRowLayout.setVisibility(View.GONE);
            }
            if (stopLossPrice.equals("")) {
                stopLossRow.setVisibility(View.GONE);
                stopLossRowLayout.setVisibility(View.GONE);
            }
            closeRow.setVisibility(View.VISIBLE);
            closeRowLayout.setVisibility(View.VISIBLE);
            closeIndateView.setText(closePositionIndate);
        } else {
            profitRow.setVisibility(View.GONE);
            profitRowLayout.setVisibility(View.GONE);
            stopLossRow.setVisibility(View.GONE);
            stopLossRowLayout.setVisibility(View.GONE);
            closeRow.setVisibility(View.GONE);
            closeRowLayout.setVisibility(View.GONE);
        }
        // Sets the direction-based labels again whether or not ifEntrust is true, so the labels
        // follow the direction even when the rows are hidden.
        if (holdPositionDirection.equals("开仓买入")) {
            profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_sell));
            stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_sell));
        } else if (holdPositionDirection.equals("开仓卖出")) {
            profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_buy));
            stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_buy));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this screen, so a newer instance keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean handleBack(String action, int keyCode, KeyEvent event) {
        // Returns true only when returnToPrevious completes. Any exception it throws is swallowed
        // and false is returned.
        boolean isHandled = false;
        try {
            returnToPrevious();
            isHandled = true;
        } catch (Exception e) {

        }
        return isHandled;
    }

    /**
     * Both known jump values clear the activity stack. Amend mode then opens the order detail with
     * kgObject, which includes any values stored by a successful reply. Any other jump value does
     * nothing.
     */
    private void returnToPrevious() {
        if (jump.equals("amendPendingOrder")) {
            CcbApplication.jsonResults().clearActivityStack();
            Intent intent = new Intent(mContext, AccForeignPendingOrderDetailActivity.class);
            intent.putExtra("kgStr", kgObject.toString());
            startActivity(intent);
        } else if (jump.equals("pendingOrderOpenPosition")) {
            CcbApplication.jsonResults().clearActivityStack();
        }
    }
}
