/*
 * Shows a confirmation screen for a real-time forex open-position order and submits the trade.
 * onCreate reads the order's display strings from the launching intent, then sets the title and
 * fills the views in initViews. onStartConn sends placeFxTrade using those strings plus static
 * account, pair, product and currency fields on ForeignAccountManager. On success it writes the
 * returned margin balance into a view that initViews found. The confirm button does not send
 * anything itself; it forwards the same extras under the same keys to
 * AccForeignRealTimeOpenPositionSuccessActivity.
 */
package com.symetor.accforeign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the extras as strings so the confirm click can forward them unchanged, and keeps view
 * references so the trade response can write the margin balance.
 */
public class AccForeignRealTimeOpenPositionConfimActivity extends CcbBaseAct {
    
    private Button confirmButton;
    
    private TextView currencyText;
    private TextView accountNumberText;
    private TextView productNameText;
    private TextView tradeTypeText;
    private TextView holdDirectionText;
    private TextView priceText;
    
    private TextView marginBalanceText;
    private TextView tradeAmountText;
    private TextView priceToleranceText;
    private TextView cashDepositText;
    private TextView getProfitPriceText;
    private TextView stopLossPriceText;
    private TextView closeDateText;
    
    /**
     * Each optional field has a label view and a value row, and initViews always hides or shows
     * the two together.
     */
    private View getProfitLabelRow;
    private LinearLayout getProfitValueRow;
    private View stopLossLabelRow;
    private LinearLayout stopLossValueRow;
    private View closeDateLabelRow;
    private LinearLayout closeDateValueRow;
    
    private TextView directionLabelText;
    private TextView priceLabelText;
    
    /**
     * Set only from the trade response; every other string field comes from the launching intent's
     * extras.
     */
    private String marginBalance;
    private String holdPositionDirection;
    private String cashDepositNotEnough;
    private String priceToleranceRange;
    private String customBuyPrice;
    private String customSellPrice;
    private String tradeAmount;
    /**
     * These three are read only when ifEntrust is true, and otherwise stay null.
     */
    private String getProfitSellPrice;
    private String stopLossSellPrice;
    private String closePositionDate;
    
    /**
     * Read from the "if_entrust" extra; Bundle.getBoolean gives false when the key is absent.
     */
    private boolean ifEntrust;
    
    /**
     * One service object per activity, used by onStartConn for the trade request.
     */
    private ForeignAccountService tradeRequest = new ForeignAccountService();
    /**
     * Holds the latest created instance until it is destroyed.
     */
    private static AccForeignRealTimeOpenPositionConfimActivity instance;
    
    
    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so destroying an
        // older instance after a newer one was created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any earlier instance; onDestroy's identity check depends on this assignment.
        instance = this;
        setContentView(R.layout.acc_foreign_real_time_open_position_confirm);
        
        // Every extra is read through getExtras(), so the launching intent must carry a bundle.
        // The direction string decides both the B/S code and which price is shown.
        holdPositionDirection = getIntent().getExtras().getString(
                "hold_position_direction");
        cashDepositNotEnough = getIntent().getExtras().getString(
                "cash_deposit_not_enough");
        priceToleranceRange = getIntent().getExtras().getString(
                "price_tolerate_range");
        customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
        customSellPrice = getIntent().getExtras().getString("custom_sell_price");
        tradeAmount = getIntent().getExtras().getString("trade_amount");
        ifEntrust = getIntent().getExtras().getBoolean("if_entrust");
        // With ifEntrust false, the take-profit, stop-loss and close-date fields stay null, and
        // initViews hides their rows.
        if (ifEntrust) {
            getProfitSellPrice = getIntent().getExtras().getString("get_profit_sell_price");
            stopLossSellPrice = getIntent().getExtras().getString("stop_loss_sell_price");
            closePositionDate = getIntent().getExtras().getString("close_position_indate");
        }
        
        // Title first, then views; initViews depends on the fields read above.
        setupTitleBar();
        initViews();
    }
    
    
    @Override
    public void onStartConn() {
        // Direction text containing "买入" maps to "B", otherwise text containing "卖出" maps to "S",
        // and if neither matches the code stays empty. For example, "开仓买入" gives "B".
        String buySell = "";
        if(holdPositionDirection.contains("买入")){
            buySell = "B";
        }else if(holdPositionDirection.contains("卖出")){
            buySell = "S";
        }
        // The price argument uses the same test: customBuyPrice for a "买入" direction,
        // customSellPrice for "卖出", and empty otherwise. The pair, product, currency and margin
        // account are read from ForeignAccountManager's static fields at request time.
        tradeRequest.placeFxTrade(AccForeignRealTimeOpenPositionConfimActivity.this, "1", ForeignAccountManager.currencyPair, buySell, ForeignAccountManager.productCode, tradeAmount, 
                holdPositionDirection.contains("买入") ? customBuyPrice : holdPositionDirection.contains("卖出") ? customSellPrice : "", 
                ForeignAccountManager.currencyCode, ForeignAccountManager.defaultMarginAccountId, new CcbBaseHandler() {
                    
                    @Override
                    protected void handleRightJson(JSONObject loJson) throws JSONException {
                        // JSONObject.getBoolean throws JSONException when SUCCESS is missing, and
                        // that exception leaves this handler before doAfter200 runs.
                        boolean success = loJson.getBoolean("SUCCESS");
                        if (!success){
                            // On failure the default error handling runs, and the margin balance
                            // view keeps whatever text it had.
                            handleDefaultErr(loJson);
                        }else{
                            // Relies on marginBalanceText having already been found in initViews.
                            marginBalance = loJson.getString("Acc_FX_Ocp_Mrgn_Bal");
                            marginBalanceText.setText(marginBalance);
                        }
                        // Called on both branches and given the success flag.
                        doAfter200(success);
                    }
                });
    }


    private void setupTitleBar() {
        // Uses the shared real-time open-position title string with the base class default title
        // and its two flags.
        super.useDefaultTitle(CcbApplication.getInstance().getResources()
                .getString(R.string.title_real_time_open_position), false, true);
    }

    private void initViews() {
        // Applied before the views are filled in, using this activity.
        TextAlignHelper.apply(this);
        
        confirmButton = (Button) findViewById(R.id.btn_confirm_open_position);
        // Passes all original extras on to the success screen, which places its own order request
        // from them.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, AccForeignRealTimeOpenPositionSuccessActivity.class);
                intent.putExtra("trade_amount", tradeAmount);
                intent.putExtra("hold_position_direction", holdPositionDirection);
                intent.putExtra("cash_deposit_not_enough", cashDepositNotEnough);
                intent.putExtra("custom_buy_price", customBuyPrice);
                intent.putExtra("custom_sell_price", customSellPrice);
                intent.putExtra("price_tolerate_range", priceToleranceRange);
                intent.putExtra("if_entrust", ifEntrust);
                // Entrust extras are forwarded only when ifEntrust is true, matching how onCreate
                // read them.
                if (ifEntrust) {
                    intent.putExtra("get_profit_sell_price", getProfitSellPrice);
                    intent.putExtra("stop_loss_sell_price", stopLossSellPrice);
                    intent.putExtra("close_position_indate", closePositionDate);
                }
                startActivity(intent);
            }
        });
        
        currencyText = (TextView) findViewById(R.id.foreign_open_position_confirm_currency_text);
        // The view named currencyText shows the margin account id with its middle digits masked by
        // AppHelper.
        currencyText.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
        
        accountNumberText = (TextView) findViewById(R.id.foreign_open_position_confirm_account_number_text);
        // The view named accountNumberText shows the currency name looked up from the currency
        // code, cast to CharSequence for setText.
        accountNumberText.setText((CharSequence) ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
        
        productNameText = (TextView) findViewById(R.id.foreign_open_position_product_name_text);
        productNameText.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
        
        holdDirectionText = (TextView) findViewById(R.id.foreign_open_position_confirm_direction_text);
        holdDirectionText.setText(holdPositionDirection);
        
        priceText = (TextView) findViewById(R.id.foreign_open_position_confirm_price_text);
        // This uses exact equality, unlike the contains test in onStartConn. A direction other
        // than these two strings leaves priceText with the layout's text.
        if (holdPositionDirection.equals("开仓买入")) {
            priceText.setText(customBuyPrice);
        }else if(holdPositionDirection.equals("开仓卖出")){
            priceText.setText(customSellPrice);
        }
        
        marginBalanceText = (TextView) findViewById(R.id.foreign_open_position_confirm_balance_text);
        
        tradeAmountText = (TextView) findViewById(R.id.foreign_open_position_confirm_trade_amount_text);
        // Appends "手" to the amount, so "2" is shown as "2手".
        tradeAmountText.setText(tradeAmount + "手");
        
        priceToleranceText = (TextView) findViewById(R.id.foreign_open_position_confirm_price_tolerate_range_text);
        priceToleranceText.setText(priceToleranceRange);
        
        cashDepositText = (TextView) findViewById(R.id.foreign_open_position_confirm_cash_deposit_not_enough_text);
        cashDepositText.setText(cashDepositNotEnough);
        
        getProfitPriceText = (TextView) findViewById(R.id.foreign_open_position_get_profit_sell_price_text);
        stopLossPriceText = (TextView) findViewById(R.id.foreign_open_position_stop_loss_sell_price_text);
        closeDateText = (TextView) findViewById(R.id.foreign_open_position_close_position_indate_text);
        
        tradeTypeText = (TextView) findViewById(R.id.foreign_open_position_confirm_type_text);
        // The trade type shown is fixed text; nothing here varies it.
        tradeTypeText.setText("实时交易");
        
        getProfitLabelRow = findViewById(R.id.foreign_open_position_get_profit_sell_price_label);
        getProfitValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_get_profit_sell_price_value);
        stopLossLabelRow = findViewById(R.id.foreign_open_position_stop_loss_sell_price_label);
        stopLossValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_stop_loss_sell_price_value);
        closeDateLabelRow = findViewById(R.id.foreign_open_position_close_position_indate_label);
        closeDateValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_close_position_indate_value);
        
        directionLabelText = (TextView) findViewById(R.id.foreign_open_position_price_label_text);
        priceLabelText = (TextView) findViewById(R.id.foreign_open_position_trade_price_label_text);
        
        // For an entrusted order, all three optional rows are shown first. Then the take-profit
        // and stop-loss pairs are hidden if their text is empty. The close-date pair stays visible
        // even when empty.
        if (ifEntrust){
            getProfitLabelRow.setVisibility(View.VISIBLE);
            getProfitValueRow.setVisibility(View.VISIBLE);
            stopLossLabelRow.setVisibility(View.VISIBLE);
            stopLossValueRow.setVisibility(View.VISIBLE);
            closeDateLabelRow.setVisibility(View.VISIBLE);
            closeDateValueRow.setVisibility(View.VISIBLE);
            
            getProfitPriceText.setText(getProfitSellPrice);
            stopLossPriceText.setText(stopLossSellPrice);
            closeDateText.setText(closePositionDate);
            
            // Reads the text back from the TextView; setText(null) leaves a TextView empty, so a
            // null extra also hides the row.
            if (getProfitPriceText.getText().toString().equals("")) {
                getProfitLabelRow.setVisibility(View.GONE);
                getProfitValueRow.setVisibility(View.GONE);
            }
            
            if (stopLossPriceText.getText().toString().equals("")) {
                stopLossLabelRow.setVisibility(View.GONE);
                stopLossValueRow.setVisibility(View.GONE);
            }
        }else{
            getProfitLabelRow.setVisibility(View.GONE);
            getProfitValueRow.setVisibility(View.GONE);
            stopLossLabelRow.setVisibility(View.GONE);
            stopLossValueRow.setVisibility(View.GONE);
            closeDateLabelRow.setVisibility(View.GONE);
            closeDateValueRow.setVisibility(View.GONE);
        }
        
        // Sets both price labels from resources by exact direction match; any other direction
        // keeps the layout's labels.
        if (holdPositionDirection.equals("开仓买入")) {
            directionLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_open_position_buy_price));
            priceLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.market_price));
        }else if (holdPositionDirection.equals("开仓卖出")) {
            directionLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_open_position_sell_price));
            priceLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_bit_price));
        }
    }

}
