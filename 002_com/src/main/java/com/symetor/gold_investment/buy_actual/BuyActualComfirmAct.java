/*
 * Shows the physical-gold order chosen on the main purchase screen and submits it. onCreate loads
 * the layout, and showOrderDetails copies the intent extras into fields, masks the account number
 * and works out the weight or total to display from the unit price. The next button calls
 * submitBuy, which reads the same fields to build the SJ1232 request. It opens the success screen
 * when the reply's SUCCESS flag is true.
 */
package com.symetor.gold_investment.buy_actual;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黄金银行购买实物金确认界面
 */
public class BuyActualComfirmAct extends CcbBaseAct implements View.OnClickListener {

    private TextView accountNoView = null;
    private TextView productNameView = null;
    private TextView spareView = null;
    private TextView priceView = null;
    private TextView amountLabelView = null;
    private TextView quantityView = null;
    private TextView amountView = null;
    private String accountNo = null;
    private String productCode = null;
    /**
     * Purchase mode from the "type" extra: 1 means the entered value is an amount in yuan, and any
     * other value means a weight in grams. This matches the selector positions on the main screen.
     */
    private int buyMode = 0;
    /**
     * Amount or weight as entered on the main screen; submitBuy strips commas from it in place
     * before sending.
     */
    private String amountOrWeight = null;
    private String manager;
    private String priceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_actual_comfirm_act);
        showOrderDetails();
    }

    /**
     * productPrice and amountOrWeight are parsed as numbers below, so a missing or non-numeric
     * extra throws during onCreate.
     */
    private void showOrderDetails() {
        TextAlignHelper.apply(this, true);
        super.useDefaultTitle(RequestHelper.getString2(R.string.app_name), false, true);
        accountNo = BtwapUtils.getStringExtra(this, "accNo");
        String productName = BtwapUtils.getStringExtra(this, "prodName");
        productCode = BtwapUtils.getStringExtra(this, "prodCode");
        String productPrice = BtwapUtils.getStringExtra(this, "prodPrice");
        buyMode = BtwapUtils.getIntExtra(this, "type");
        amountOrWeight = BtwapUtils.getStringExtra(this, "stv_wgt_or_amt");
        manager = BtwapUtils.getStringExtra(this, "manager");
        priceUnit = BtwapUtils.getStringExtra(this, "priceUnit");
        accountNoView = (TextView) findViewById(R.id.account_no);
        productNameView = (TextView) findViewById(R.id.product_name);
        priceView = (TextView) findViewById(R.id.price);
        priceView.setText(productPrice + priceUnit);
        amountLabelView = (TextView) findViewById(R.id.amount_label_tv);
        quantityView = (TextView) findViewById(R.id.quantity);
        amountView = (TextView) findViewById(R.id.amount);
        // Only a masked form of the account number is shown; the full number stays in accountNo
        // for the request.
        accountNoView.setText(AppHelper.maskMiddleDigits(accountNo));
        productNameView.setText(productName);
        // Both branches fill the same three views; only the label text and which value is derived
        // differ.
        if (1 == buyMode) {
            //金额
            amountLabelView.setText("按金额(元)");
            // In amount mode the weight is derived as amount divided by price in float arithmetic,
            // e.g. 1000 / 400 = 2.5. The result goes through formatMoneyWithPattern with the
            // four-decimal pattern before the gram suffix is added.
            quantityView.setText(AppHelper.formatMoneyWithPattern(String.valueOf(Float.parseFloat(amountOrWeight) / Float.parseFloat(productPrice)), "#.0000") + "克");
            amountView.setText(AppHelper.formatMoney(amountOrWeight) + "元");
        } else {
            amountLabelView.setText("按重量(克)");
            quantityView.setText(AppHelper.formatMoneyWithPattern(amountOrWeight, "#.0") + "克");
            // The total is derived as price times weight. For example, 400 times 2.5 gives 1000.0,
            // which is then passed to formatMoney. This is an exact decimal product, so large values
            // keep their cents.
            amountView.setText(AppHelper.formatMoney(new BigDecimal(productPrice.trim()).multiply(new BigDecimal(amountOrWeight.trim())).toPlainString()) + "元");
        }
        // The manager row is removed from the layout when the main screen passed an empty manager
        // text.
        if (TextUtils.isEmpty(manager)) {
            findViewById(R.id.manager_layout).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.manager)).setText(manager);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitBuy();
                break;
        }
    }

    /**
     * The handler is created first so that doTransfer, which runs later through the listener given
     * to AnnuitySmsHelper, can send the request with it.
     */
    private void submitBuy() {
        EbsBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // getBoolean throws JSONException if SUCCESS is absent. A false flag goes to the
                // default error handling and the user stays on this screen.
                if (!json.getBoolean("SUCCESS")) {
                    handleDefaultErr(json);
                } else {
                    BuyActualComfirmAct.this.startActivity(new Intent(BuyActualComfirmAct.this, BuyActualSuccessAct.class));
                }
            }
        };
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                Map<String, String> param = new HashMap<>();
                param.put("TXCODE", "SJ1232");
                param.put("STV_FLG", "1");
                param.put("ACCT_NO", accountNo);
                param.put("PROD_COD", productCode);
                // Commas are removed and written back to the field, so a repeated submission sends
                // the same stripped value.
                if (amountOrWeight.contains(",")) {
                    amountOrWeight = amountOrWeight.replace(",", "");
                }
                // The method flag numbers the modes the other way round from buyMode: 2 with
                // STV_AMT for an amount, 1 with STV_WGT for a weight.
                if (1 == buyMode) { //金额
                    param.put("STV_METHOD_FLG", "2");
                    param.put("STV_AMT", amountOrWeight);
                } else {
                    param.put("STV_METHOD_FLG", "1");
                    param.put("STV_WGT", amountOrWeight);
                }
                AnnuitySmsHelper.sendRequest(BuyActualComfirmAct.this, handler, param, true, AnnuityUrls.url);
            }
        });
    }

}
