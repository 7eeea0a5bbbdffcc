/*
 * Shows the holdings of the stored gold deposit account. The account label comes from static state
 * left by MyDepositInfoMainActivity. The balances come from an SJ0561 request, which
 * AnnuitySmsHelper sends once its pending AnnuityLoginListener runs doTransfer. The response
 * handler fills nine value views with unit suffixes and ends the connection with doAfter200. The
 * close button ends the whole flow, and the redeem button opens RedemptionInputActivity.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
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
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.golddeposit.redemption.RedemptionInputActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoldDepositActivity extends CcbBaseAct {

    private TextView accountAliasView;
    private TextView warrantyCashView;
    private TextView canUseBalView;
    private TextView monthAccumBalView;
    private TextView monthAccumCashView;
    private TextView monthAvgCostView;
    private TextView accumBalView;
    private TextView accumCashView;
    private TextView accumCostView;
    private TextView refProfitView;

    /**
     * Raw accumulated weight and cash strings from the last successful response, kept without
     * their unit suffixes.
     */
    private String accumBal;
    private String accumCash;

    private EbsBaseHandler balanceCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_golddeposit);
        TextAlignHelper.applyTo(this);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.my_gold_deposit), false, true);
    }

    @Override
    protected void onPageShow() {
        // Sibling activities are closed and this page is registered under its title before the
        // base class handles the show.
        GoldDepositDialogs.closeSiblingActivities(this);
        CcbApplication.jsonResults().registerPage(RequestHelper.getString2(R.string.my_gold_deposit), this);
        super.onPageShow();
    }

    @Override
    public void onStartConn() {
        balanceCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject result) throws JSONException {
                boolean success = result.getBoolean("SUCCESS");
                // Each value gets its unit: 元 for money, 克 for grams, 元/克 for price per gram. A
                // missing key makes getString throw JSONException out of the handler before
                // doAfter200 is reached.
                if (success) {
                    accumBal = result.getString("ACCUM_BAL");
                    accumCash = result.getString("ACCUM_CASH");
                    warrantyCashView.setText(result.getString("WARRANTY_CASH") + "元");
                    canUseBalView.setText(result.getString("CAN_USE_BAL") + "克");
                    monthAccumBalView.setText(result.getString("MONTH_ACCUM_BAL") + "克");
                    monthAccumCashView.setText(result.getString("MONTH_ACCUM_CASH") + "元");
                    monthAvgCostView.setText(result.getString("MONTH_AVERAGE_COST") + "元/克");
                    accumBalView.setText(accumBal + "克");
                    accumCashView.setText(accumCash + "元");
                    accumCostView.setText(result.getString("ACCUM_COST") + "元/克");
                    refProfitView.setText(result.getString("REF_PROFIT") + "元");
                } else {
                    handleDefaultErr(result);
                }
                // Called on both branches, with the connection's success mirroring the SUCCESS
                // flag.
                doAfter200(success);
            }
        };

        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this){
            @Override
            protected void doTransfer() {
                HashMap<String, String> body = new HashMap<>();
                // BRANCHID is sent only when a branch code was stored by the SJ7048 query;
                // STOCK_CARD_CODE is sent as stored, even when empty.
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchCode())) {
                    body.put("BRANCHID", CcbApplication.jsonResults().getBranchCode());
                }
                body.put("TXCODE", "SJ0561");
                body.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
                // These fixed values are sent unchanged with every balance request.
                body.put("PWD", "0x88");
                body.put("SEC_MKT_COD", "201");
                body.put("SEC_COD", "010001");
                AnnuitySmsHelper.sendRequest(MyGoldDepositActivity.this, balanceCallback, body, true, AnnuityUrls.url);
            }
        });
    }

    private void initViews() {
        accountAliasView = (TextView) findViewById(R.id.account_alias_tv);
        warrantyCashView = (TextView) findViewById(R.id.warranty_cash_tv);
        canUseBalView = (TextView) findViewById(R.id.canuse_bal_tv);
        monthAccumBalView = (TextView) findViewById(R.id.month_accum_bal_tv);
        monthAccumCashView = (TextView) findViewById(R.id.month_accum_cash_tv);
        monthAvgCostView = (TextView) findViewById(R.id.month_avg_cost_tv);
        accumBalView = (TextView) findViewById(R.id.accum_bal_tv);
        accumCashView = (TextView) findViewById(R.id.accum_cash_tv);
        accumCostView = (TextView) findViewById(R.id.accum_cost_tv);
        refProfitView = (TextView) findViewById(R.id.ref_profit_tv);

        // Read once when the views are built: if queryAccountInfo matched an account, its alias is
        // shown; otherwise the stored card code is shown with its middle digits masked.
        if (GoldDepositDialogs.useCustomName) {
            accountAliasView.setText(GoldDepositDialogs.customName);
        } else {
            accountAliasView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
        }

        Button closeButton = (Button) findViewById(R.id.btn_ccb_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handed to the shared store's finishAll instead of finishing only this activity.
                CcbApplication.jsonResults().finishAll(false);
            }
        });

        Button redemptionButton = (Button) findViewById(R.id.btnRedeem);
        redemptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedemptionInputActivity.class);
                startActivity(intent);
            }
        });
    }
}
