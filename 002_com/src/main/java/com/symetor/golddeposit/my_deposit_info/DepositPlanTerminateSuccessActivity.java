/*
 * Sends the request that ends the plan and shows its outcome. onCreate runs initViews, which reads
 * the four extras from the confirm screen, fills the account and amount views and builds
 * planCallback. onStartConn then sends a request with FUN_CODE 3, the contract number and amount;
 * its handler shows the end date from the reply or hands the error to the base class. The done
 * button, the title's left button and the back key all call returnToMain(false).
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.symetor.common.listener.ConfigStore;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终止协议成功
 *
 */
public class DepositPlanTerminateSuccessActivity extends CcbBaseAct {

    private Intent intent;

    private TextView messageView;
    private TextView accountView;
    private TextView amountView;

    // 入参
    private String contractNo;
    /**
     * Copies of the extras from DepositPlanTerminateConfirmActivity; an absent extra stays null.
     */
    private String account;
    private String amount;
    private String nextFreezeDay;

    /**
     * Assigned in initViews during onCreate and read inside doTransfer, so it must be set before
     * onStartConn's transfer runs.
     */
    private EbsBaseHandler planCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjt_layout_deposit_plan_terminate_success);
        TextAlignHelper.init(this);
        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.zjt_terminate_accum_plan_title), false, true);
    }

    @Override
    public void onStartConn() {

        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                // BRANCHID is added only when the application has a non-empty branch id.
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId())) {
                    paramsMap.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                }
                //业务代码
                paramsMap.put("TXCODE", "SJ0559");
                // CONTRACT_NO and STV_AMT come from the extras; TIME_LIMIT is always "1", VMOBILE
                // is read from ConfigStore, and the other keys are sent as empty strings.
                paramsMap.put("FUN_CODE", "3");
                paramsMap.put("CONTRACT_NO", contractNo);
                paramsMap.put("STOCK_CARD_CODE", CcbApplication.jsonResults().getStockCardCode());
                paramsMap.put("PWD", "0x88");
                paramsMap.put("SEC_MKT_COD", "");
                paramsMap.put("SEC_COD", "");
                paramsMap.put("STV_AMT", amount);
                paramsMap.put("TIME_LIMIT", "1");
                paramsMap.put("sfzq", "");
                paramsMap.put("setMobile", "");
                paramsMap.put("VMOBILE", ConfigStore.getValueWithFlag("MOBILENO", true));
                AnnuitySmsHelper.sendRequest(
                        DepositPlanTerminateSuccessActivity.this, planCallback, paramsMap, true, AnnuityUrls.url);
            }
        });
    }

    private void initViews() {
        intent = getIntent();

        contractNo = intent.getStringExtra("contract_no");
        account = intent.getStringExtra("account");
        amount = intent.getStringExtra("amount");
        nextFreezeDay = intent.getStringExtra("next_freeze_day");

        messageView = (TextView) findViewById(R.id.deposit_plan_terminate_success_msg_text_view);
        accountView = (TextView) findViewById(R.id.deposit_plan_account_txt_view);
        amountView = (TextView) findViewById(R.id.deposit_plan_amount_text_view);

        if (GoldDepositDialogs.useCustomName) {
            accountView.setText(GoldDepositDialogs.customName);
        } else {
            accountView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
        }
        // The amount is shown as plain text with a yuan suffix, e.g. 500 becomes 500元.
        amountView.setText(amount + "元");

        planCallback = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject object) throws JSONException {
                boolean success = object.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(object);
                } else {
                    // The end date is taken from the reply's NEXT_FREEZE_DAY, giving a message
                    // that the regular deposit plan was ended and will stop on that day.
                    messageView.setText("您的定期积存计划终止成功，将于" + object.getString("NEXT_FREEZE_DAY") + "终止");
                }
                // Reports the outcome to the base class for both success and failure.
                doAfter200(success);
            }
        };

        ((Button) findViewById(R.id.deposit_plan_terminate_success_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().returnToMain(false);
            }
        });
        // The title's left button is given the same action as the done button.
        findViewById(R.id.ccb_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().returnToMain(false);
            }
        });
    }

    @Override
    public boolean handleBack(String back_normal, int hasStock, KeyEvent event) {
        CcbApplication.jsonResults().returnToMain(false);
        return super.handleBack(back_normal, hasStock, event);
    }
}
