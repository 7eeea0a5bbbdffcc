/*
 * Places the real-time open-position order and shows its result. onCreate reads the extras
 * forwarded by the confirmation screen and strips "/" from the close date. initViews fills the
 * account, product and optional take-profit, stop-loss and close-date rows. onStartConn sends
 * modifyFxOrder, turning the display strings into request codes. On success it fills the flow
 * number, lots, price, fund payment, balance and take-profit point views from the response. The
 * home button and the back key both call backToHome.
 */
package com.symetor.accforeign;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AccForeignRealTimeOpenPositionSuccessActivity extends CcbBaseAct {
    
    /**
     * Wired in initViews to go straight to the home screen.
     */
    private Button homeButton;
    
    private TextView directionLabelText;
    private TextView priceLabelText;
    private TextView getProfitPriceText;
    private TextView stopLossPriceText;
    private TextView closeDateText;
    
    private View getProfitLabelRow;
    private LinearLayout getProfitValueRow;
    private View stopLossLabelRow;
    private LinearLayout stopLossValueRow;
    private View closeDateLabelRow;
    private LinearLayout closeDateValueRow;
    
    private String tradeAmount;
    private String holdPositionDirection;
    private String cashDepositNotEnough;
    private String customBuyPrice;
    private String customSellPrice;
    private String priceToleranceRange;
    /**
     * The entrust strings default to empty, so when ifEntrust is false the request sends empty
     * take-profit and stop-loss values instead of null.
     */
    private String getProfitSellPrice = "";
    private String stopLossSellPrice = "";
    private String closePositionDate = "";
    /**
     * The close date with every "/" removed, so "12/34" becomes "1234". It is set only for an
     * entrusted order; otherwise it stays null and the request sends an empty string.
     */
    private String closeDateDigits;
    
    /**
     * Overwritten in onCreate from the "if_entrust" extra.
     */
    private boolean ifEntrust = false;
    
    /**
     * Holds this activity. It is used as the context for the request and for text
     * alignment.
     */
    private AccForeignRealTimeOpenPositionSuccessActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The result views filled by onStartConn are looked up in this layout, so it must be set
        // before any response arrives.
        setContentView(R.layout.acc_foreign_real_time_open_position_success);
        
        tradeAmount = getIntent().getExtras().getString("trade_amount");
        holdPositionDirection = getIntent().getExtras().getString("hold_position_direction");
        cashDepositNotEnough = getIntent().getExtras().getString("cash_deposit_not_enough");
        customBuyPrice = getIntent().getExtras().getString("custom_buy_price");
        customSellPrice = getIntent().getExtras().getString("custom_sell_price");
        priceToleranceRange = getIntent().getExtras().getString("price_tolerate_range");
        ifEntrust = getIntent().getExtras().getBoolean("if_entrust");
        if (ifEntrust) {
            getProfitSellPrice = getIntent().getExtras().getString("get_profit_sell_price");
            stopLossSellPrice = getIntent().getExtras().getString("stop_loss_sell_price");
            closePositionDate = getIntent().getExtras().getString("close_position_indate");
            // When ifEntrust is true, the "close_position_indate" extra must be present, because
            // replaceAll is called on it directly.
            closeDateDigits = closePositionDate.replaceAll("/", "");
        }
        
        setupTitleBar();
        initViews();
    }
    
    @Override
    public void onStartConn() {
        // Looks up the key for the tolerance display string in the condition map, and passes it as
        // the margin argument.
        String margin = ForeignAccountManager.getConditionMap().getKey(priceToleranceRange);
        // A fresh service object is created for each call, unlike the confirmation screen's field.
        ForeignAccountService service = new ForeignAccountService();
        // Card id comes from the application session value "CARD_ID", and direction becomes "B",
        // "S" or "" by the same contains tests as the confirm screen. The deposit choice "取消交易"
        // becomes "02", "按最大可成交金额成交" becomes "01", and anything else is empty. The price follows
        // the direction. Tolerance "市价成交" gives "01", and any other text gives "02".
        service.modifyFxOrder(instance, ForeignAccountManager.defaultMarginAccountId, CcbApplication.getInstance().getSessionValue("CARD_ID"),
                ForeignAccountManager.currencyPair, holdPositionDirection.contains("买入") ? "B" : holdPositionDirection.contains("卖出") ? "S" : "", 
                        ForeignAccountManager.productCode, getProfitSellPrice, stopLossSellPrice, tradeAmount, 
                        cashDepositNotEnough.equals("取消交易") ? "02" : cashDepositNotEnough.equals("按最大可成交金额成交") ? "01" : "", margin, 
                        holdPositionDirection.contains("买入") ? customBuyPrice : holdPositionDirection.contains("卖出") ? customSellPrice : "", 
                        closeDateDigits == null ? "" : closeDateDigits, 
                        priceToleranceRange.equals("市价" + "成交")?"01":"02", new CcbBaseHandler() {
                            @Override
                            protected void handleRightJson(JSONObject loJson) throws JSONException {
                                // getBoolean throws JSONException if SUCCESS is missing, so
                                // neither branch nor doAfter200 runs.
                                boolean success = loJson.getBoolean("SUCCESS");
                                if(!success){
                                    // ERRORCODE and ERRORMSG are both optional in the response,
                                    // and each defaults to empty when absent.
                                    String errorCode = "";
                                    if (loJson.has("ERRORCODE")) {
                                        errorCode = loJson.getString("ERRORCODE");
                                    }
                                    String errorMsg = "";
                                    if (loJson.has("ERRORMSG")) {
                                        errorMsg = loJson.getString("ERRORMSG");
                                    }
                                    // Without an error code, the default error handling runs.
                                    if (TextUtils.isEmpty(errorCode)) {
                                        handleDefaultErr(loJson);
                                    } else {
                                        // Only this one code gets a custom warning dialog that
                                        // shows the server message with a single "确定" button.
                                        // Every other code falls back to the default handling.
                                        if (errorCode.equals("YBLA03015012")) {
                                            // Shown on the application's current activity, which
                                            // may not be this one.
                                            DialogUtil
                                                    .showDialog(CcbApplication.getInstance().currentActivity,
                                                            true,
                                                            null,
                                                            mContext.getResources().getDrawable(R.drawable.warning), 
                                                            errorMsg,
                                                            null,null,
                                                            "确定",
                                                            new DialogUtil.DialogButtonListener() {
                                                                @Override
                                                                public void onDialogButtonClicked(Dialog dialog) {
                                                                	// Passes ForeignAccountManager.currencyOptions to
                                                                	// returnTo, then dismisses the dialog.
                                                                	CcbApplication.getInstance().returnTo(ForeignAccountManager.currencyOptions);
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                        } else {
                                            handleDefaultErr(loJson);
                                        }
                                    }
                                }else{
                                    // All six fields are read with getString. A missing key throws
                                    // JSONException before any view is filled, and doAfter200 is
                                    // skipped.
                                    String flowNumber = loJson.getString("FrClt_FnMkTn_AR_ID");
                                    // This local tradeAmount shadows the field, so the lots shown
                                    // come from the response and not from the extra.
                                    String tradeAmount = loJson.getString("Opn_Lot");
                                    String nowPrice = loJson.getString("MDl_Prc");
                                    String profit = loJson.getString("Cst_Prft_Pnt");
                                    String fundPay = loJson.getString("FrClt_FxTn_Ccy_1_Amt");
                                    String marginBalance = loJson.getString("Acc_FX_Ocp_Mrgn_Bal");
                                    
                                    TextView textFlowNum = (TextView) findViewById(R.id.foreign_open_position_success_flow_num_text);
                                    textFlowNum.setText(flowNumber);
                                    TextView textTradeLots = (TextView) findViewById(R.id.foreign_open_position_success_trade_amount_text);
                                    textTradeLots.setText(tradeAmount + "手");
                                    TextView textNowPrice = (TextView) findViewById(R.id.foreign_open_position_success_now_price_text);
                                    textNowPrice.setText(nowPrice);
                                    TextView textFundPay = (TextView) findViewById(R.id.foreign_open_position_success_fund_pay_text);
                                    textFundPay.setText(fundPay);
                                    TextView textBalance = (TextView) findViewById(R.id.foreign_open_position_success_account_balance_text);
                                    // The balance is followed directly by the currency name. A
                                    // balance of "100.00" with a looked-up name X shows as
                                    // "100.00X".
                                    textBalance.setText(marginBalance+ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
                                    
                                    // A take-profit point of "0" or empty hides both the divider
                                    // and the row; any other value is shown.
                                    if (profit.equals("0")||profit.equals("")) {
                                        findViewById(R.id.foreign_open_position_success_stop_profit_divider).setVisibility(View.GONE);
                                        ((LinearLayout) findViewById(R.id.foreign_open_position_success_stop_profit_layout)).setVisibility(View.GONE);
                                    }else{
                                        TextView textProfit = (TextView) findViewById(R.id.foreign_open_position_success_stop_profit_text);
                                        textProfit.setText(profit);
                                    }
                                }
                                // Runs for both branches, after any dialog has been requested.
                                doAfter200(success);
                            }
                        });
    }
    
    private void setupTitleBar() {
        // Same title string as the confirmation screen.
        super.useDefaultTitle(CcbApplication.getInstance().getResources()
                .getString(R.string.title_real_time_open_position), false, true);
    }

    private void initViews() {
        // Uses instance, which onCreate set to this before calling initViews.
        TextAlignHelper.apply(instance);
        homeButton = (Button) findViewById(R.id.btn_home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CcbApplication.getInstance().backToHome();
            }
        });

        TextView selectedAccountNumText = (TextView) findViewById(R.id.foreign_open_position_success_currency_text);
        // The view with the currency_text id shows the masked margin account id, and the next view
        // shows the currency name.
        selectedAccountNumText.setText(AppHelper.maskMiddleDigits(ForeignAccountManager.defaultMarginAccountId));
        
        TextView label = (TextView) findViewById(R.id.foreign_open_position_success_account_number_text);
        label.setText((CharSequence) ForeignAccountManager.getCurrencyMap().getValue(ForeignAccountManager.currencyCode));
        
        TextView productNameText = (TextView) findViewById(R.id.foreign_open_position_product_name_text);
        productNameText.setText(ForeignAccountManager.nameToCodePair(ForeignAccountManager.currencyPair));
        
        getProfitLabelRow = findViewById(R.id.foreign_open_position_get_profit_sell_price_label);
        getProfitValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_get_profit_sell_price_value);
        stopLossLabelRow = findViewById(R.id.foreign_open_position_stop_loss_sell_price_label);
        stopLossValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_stop_loss_sell_price_value);
        closeDateLabelRow = findViewById(R.id.foreign_open_position_close_position_indate_label);
        closeDateValueRow = (LinearLayout) findViewById(R.id.foreign_open_position_close_position_indate_value);
        
        directionLabelText = (TextView) findViewById(R.id.foreign_open_position_price_label_text);
        priceLabelText = (TextView) findViewById(R.id.foreign_open_position_trade_price_label_text);
        getProfitPriceText = (TextView) findViewById(R.id.foreign_open_position_get_profit_sell_price_text);
        stopLossPriceText = (TextView) findViewById(R.id.foreign_open_position_stop_loss_sell_price_text);
        closeDateText = (TextView) findViewById(R.id.foreign_open_position_close_position_indate_text);
        
        // Same visibility rule as the confirm screen: all rows are shown for an entrusted order,
        // then empty take-profit and stop-loss pairs are hidden, and the close date always stays.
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
            
            // setText(null) leaves a TextView empty, so a null extra also hides the row.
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
        
        // Chooses the two price labels by exact direction match; other directions keep the
        // layout's labels.
        if (holdPositionDirection.equals("开仓买入")) {
            directionLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_open_position_buy_price));
            priceLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.market_price));
        }else if (holdPositionDirection.equals("开仓卖出")) {
            directionLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_open_position_sell_price));
            priceLabelText.setText(CcbApplication.getInstance().getResources().getString(R.string.label_bit_price));
        }
    }
    
    @Override
    public boolean handleBack(String statusName, int i, KeyEvent keyevent) {
        // The back key always tries backToHome and returns true when it succeeds. If it throws,
        // the exception is dropped and false is returned.
        try {
            CcbApplication.getInstance().backToHome();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
