/*
 * Shows a read-only confirmation of a pending foreign-exchange order, either a new pending open or
 * an amendment, and passes the same values to AccForeignPendingOrderOpenPositionSuccessActivity
 * when the user confirms. onCreate copies the intent extras into string fields and sets the title
 * from the jump value. initViews then fills the labels from those fields and from static state
 * held in ForeignAccountManager. The take-profit, stop-loss and close-date values are read, shown
 * and forwarded only when if_entrust is true. This screen sends nothing to a server; the request
 * is made by the success screen's onStartConn.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

public class AccForeignPendingOrderOpenPositionConfirmActivity extends CcbBaseAct {
    private static AccForeignPendingOrderOpenPositionConfirmActivity instance;
    private Button confirmButton;
    /**
     * Views are looked up once in initViews and written only there; nothing here reads user input
     * back from them.
     */
    private TextView productNameView, currencyPairView, orderTypeView, tradeNumView, pendingPriceView, pendingIndateView, closeIndateView, profitPriceView, stopLossPriceView;
    private TextView priceView, directionView, entrustTypeView, cashDepositView, profitLabel, stopLossLabel;
    /**
     * Every string comes straight from an intent extra. profitPrice, stopLossPrice and
     * closePositionIndate stay null unless ifEntrust is true.
     */
    private String holdPositionDirection, jump, kgJson, pendingIndate, pendingPrice, tradeNum, entrustType, profitPrice, stopLossPrice, closePositionIndate, cashDepositNotEnough, customBuyPrice,
            customSellPrice;
    private LinearLayout profitRowLayout, stopLossRowLayout, closeRowLayout;
    private View profitRow, stopLossRow, closeRow;
    /**
     * Gates both the reading and the forwarding of the three entrust extras, and which detail rows
     * are shown.
     */
    private boolean ifEntrust;
    /**
     * Parsed only in amend mode and not read again on this screen; the raw kgJson text is what
     * gets forwarded.
     */
    private JSONObject kgObject;
    private TextView pageTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_acc_foreign_pending_order_open_confirm_activity);
        // Static reference reused by initViews for TextAlignHelper; it is overwritten by each new
        // instance of this screen and cleared when that instance is destroyed.
        instance = this;
        // getExtras() must be non-null. Each key read here is written again under the same name by
        // the confirm click, so the success screen reads the same set.
        holdPositionDirection = getIntent().getExtras().getString("hold_position_direction");
        pendingIndate = getIntent().getExtras().getString("pending_order_indate");
        pendingPrice = getIntent().getExtras().getString("pending_order_price");
        cashDepositNotEnough = getIntent().getExtras().getString("cash_deposit_not_enough");
        customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
        customSellPrice = getIntent().getExtras().getString("custom_sell_price");
        tradeNum = getIntent().getExtras().getString("trade_num");
        ifEntrust = getIntent().getExtras().getBoolean("if_entrust");
        entrustType = getIntent().getExtras().getString("pending_order_entrust_type");
        // When if_entrust is false these three fields stay null, and initViews takes the branch
        // that never dereferences them.
        if (ifEntrust) {
            profitPrice = getIntent().getExtras().getString("get_profit_price");
            stopLossPrice = getIntent().getExtras().getString("stop_loss_price");
            closePositionIndate = getIntent().getExtras().getString("close_position_indate");
        }
        jump = getIntent().getExtras().getString("jump");
        // jump must be present, because equals is called on it. An amendment carries the existing
        // order as JSON text under kgStr.
        if (jump.equals("amendPendingOrder")) {
            kgJson = getIntent().getExtras().getString("kgStr");
            // A parse failure is only printed and leaves kgObject null; kgJson is still forwarded
            // unchanged.
            try {
                kgObject = new JSONObject(kgJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        applyTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this screen, so a newer instance that has
        // already overwritten it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Any jump value other than the two known ones leaves the base class's default title in place.
     */
    private void applyTitle() {
        if (jump.equals("amendPendingOrder")) {
            super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_order_modify), false, true);
        } else if (jump.equals("pendingOrderOpenPosition")) {
            super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_order_open), false, true);
        }
    }

    private void initViews() {
        // Relies on the static instance that onCreate set just before this call.
        TextAlignHelper.applyTo(instance);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the extras from the fields rather than forwarding the incoming intent.
                // The next screen therefore gets exactly these keys.
                Intent intent = new Intent(mContext, AccForeignPendingOrderOpenPositionSuccessActivity.class);
                intent.putExtra("trade_num", tradeNum);
                intent.putExtra("pending_order_indate", pendingIndate);
                intent.putExtra("pending_order_price", pendingPrice);
                intent.putExtra("if_entrust", ifEntrust);
                intent.putExtra("hold_position_direction", holdPositionDirection);
                intent.putExtra("pending_order_entrust_type", entrustType);
                // Uses the same condition under which onCreate read these values, so null entrust
                // values are never put.
                if (ifEntrust) {
                    intent.putExtra("get_profit_price", profitPrice);
                    intent.putExtra("stop_loss_price", stopLossPrice);
                    intent.putExtra("close_position_indate", closePositionIndate);
                }
                intent.putExtra("cash_deposit_not_enough", cashDepositNotEnough);
                // jump is re-put only for the two known values. Any other value reaches the next
                // screen with no jump extra.
                if (jump.equals("amendPendingOrder")) {
                    intent.putExtra("jump", "amendPendingOrder");
                    intent.putExtra("kgStr", kgJson);
                } else if (jump.equals("pendingOrderOpenPosition")) {
                    intent.putExtra("jump", "pendingOrderOpenPosition");
                }
                intent.putExtra("custom_buy_price", customBuyPrice);
                intent.putExtra("custom_sell_price", customSellPrice);
                startActivity(intent);
            }
        });

        productNameView = (TextView) findViewById(R.id.product_name);
        // Shows the margin account id with its middle digits masked by AppHelper, not the product
        // name the view id suggests.
        productNameView.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
        currencyPairView = (TextView) findViewById(R.id.currency_pair);
        // Looks up the display name of the currency code in ForeignAccountManager's currency map.
        currencyPairView.setText((CharSequence) ForeignAccountManager.getCurrencyMap().get(ForeignAccountManager.currencyCode));
        orderTypeView = (TextView) findViewById(R.id.order_type);
        orderTypeView.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
        priceView = (TextView) findViewById(R.id.hold_position_price);
        // Shows the sell price for a sell direction and the buy price otherwise; the entrust
        // branches below set it again by direction.
        priceView.setText("开仓卖出".equals(holdPositionDirection) ? customSellPrice : customBuyPrice);
        directionView = (TextView) findViewById(R.id.hold_position_direction);
        directionView.setText(holdPositionDirection);
        entrustTypeView = (TextView) findViewById(R.id.order_trigger_type);
        // Shows the entrust type through a lookup in the profit/loss map, keyed by the code passed
        // in pending_order_entrust_type.
        entrustTypeView.setText((CharSequence) ForeignAccountManager.getProfitLossMap().get(entrustType));
        pendingPriceView = (TextView) findViewById(R.id.pending_order_price);
        pendingPriceView.setText(pendingPrice);
        pendingIndateView = (TextView) findViewById(R.id.pending_order_indate);
        pendingIndateView.setText(pendingIndate);
        pageTitleView = (TextView) findViewById(R.id.page_title);
        pageTitleView.setText("挂单交易");
        tradeNumView = (TextView) findViewById(R.id.trade_num);
        // Appends the literal "手" to the trade number as passed, for example "2" becomes "2手".
        tradeNumView.setText(tradeNum + "手");
        cashDepositView = (TextView) findViewById(R.id.cash_deposit_not_enough);
        cashDepositView.setText(cashDepositNotEnough);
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
        profitPriceView = (TextView) findViewById(R.id.profit_price);
        stopLossPriceView = (TextView) findViewById(R.id.stop_loss_price);

        // Picks rows by which entrust prices are empty strings. For example, profit "1.30" with
        // stop loss "" hits the third branch: the profit row is shown and both stop-loss views are
        // GONE. When both are empty, no branch matches and those rows keep their layout
        // visibility.
        if (ifEntrust) {
            if (!profitPrice.equals("") && !stopLossPrice.equals("")) {
                profitRow.setVisibility(View.VISIBLE);
                profitRowLayout.setVisibility(View.VISIBLE);
                stopLossRow.setVisibility(View.VISIBLE);
                stopLossRowLayout.setVisibility(View.VISIBLE);
                profitPriceView.setText(profitPrice);
                stopLossPriceView.setText(stopLossPrice);
                // A "开仓买入" open gets the *_sell label resources, and a "开仓卖出" open gets the *_buy
                // ones. Any other direction leaves the labels and price as initViews first set
                // them.
                if (holdPositionDirection.equals("开仓买入")) {
                    priceView.setText(customBuyPrice);
                    profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_sell));
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_sell));
                } else if (holdPositionDirection.equals("开仓卖出")) {
                    priceView.setText(customSellPrice);
                    profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_buy));
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_buy));
                }
            } else if (profitPrice.equals("") && !stopLossPrice.equals("")) {
                profitRow.setVisibility(View.GONE);
                profitRowLayout.setVisibility(View.GONE);
                stopLossRow.setVisibility(View.VISIBLE);
                stopLossRowLayout.setVisibility(View.VISIBLE);
                stopLossPriceView.setText(stopLossPrice);
                if (holdPositionDirection.equals("开仓买入")) {
                    priceView.setText(customBuyPrice);
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_sell));
                } else if (holdPositionDirection.equals("开仓卖出")) {
                    priceView.setText(customSellPrice);
                    stopLossLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_stop_loss_buy));
                }
            } else if (stopLossPrice.equals("") && !profitPrice.equals("")) {
                profitRow.setVisibility(View.VISIBLE);
                profitRowLayout.setVisibility(View.VISIBLE);
                stopLossRow.setVisibility(View.GONE);
                stopLossRowLayout.setVisibility(View.GONE);
                profitPriceView.setText(profitPrice);
                if (holdPositionDirection.equals("开仓买入")) {
                    priceView.setText(customBuyPrice);
                    profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_sell));
                } else if (holdPositionDirection.equals("开仓卖出")) {
                    priceView.setText(customSellPrice);
                    profitLabel.setText(CcbApplication.jsonResults().getResources().getString(R.string.acc_foreign_pending_owe_profit_buy));
                }
            }
            // The close-date row is shown for every entrust order, whichever prices are filled.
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
    }
}
