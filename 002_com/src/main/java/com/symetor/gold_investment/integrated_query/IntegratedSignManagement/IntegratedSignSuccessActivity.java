/*
 * Submits the signing transaction and shows its result. onCreate reads the account and flag
 * extras, reads the old account too in change mode "3", and otherwise hides the home button.
 * onStartConn then calls submitSignRequest, which does not send directly: it wraps the SJ1230
 * request in an AnnuityLoginListener and passes it to AnnuitySmsHelper.setPendingTransfer. The
 * request is built and sent only when doTransfer runs on that listener. The response handler
 * writes a flag-specific success message, and every exit in onClick and handleBack goes home with
 * true.
 */
package com.symetor.gold_investment.integrated_query.IntegratedSignManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 签约结果页面
 */
public class IntegratedSignSuccessActivity extends CcbBaseAct {

    private TextView resultText;
    /**
     * The intent extra replaces this default. The value is sent as FUND_COD and also selects the
     * success message.
     */
    private String flag = "1";
    private String acctNo;
    private String oldAcctNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrated_sign_acc_success_activity);
        setupTitle();
        Intent intent = getIntent();
        acctNo = intent.getStringExtra("ACCT_NO");
        flag = intent.getStringExtra("flag");
        if ("3".equals(flag)) {
            oldAcctNo = intent.getStringExtra("oldmACCT_NO");
        } else {
            // Outside change mode the home button is hidden, leaving the other exits in onClick
            // and handleBack.
            findViewById(R.id.sign_success_home_button).setVisibility(View.GONE);
        }
        // The response handler writes to resultText, so this lookup must have run before a
        // response arrives.
        resultText = (TextView) findViewById(R.id.result_text);
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.integrated_sign_acc_title), false, true);
    }

    @Override
    public void onStartConn() {
        submitSignRequest();
    }

    // 提交签约信息
    public void submitSignRequest() {

        AnnuityLoginListener loginListener = new AnnuityLoginListener(IntegratedSignSuccessActivity.this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("TXCODE", "SJ1230");
                requestParams.put("FUND_COD", flag);
                // For a change, flag "3", ACCT_NO carries the old account and NEW_ACCT_NO the
                // newly chosen one. For "1" or "2", ACCT_NO carries the chosen account and
                // NEW_ACCT_NO is empty.
                if ("3".equals(flag)) {
                    requestParams.put("ACCT_NO", oldAcctNo);
                } else {
                    requestParams.put("ACCT_NO", acctNo);
                }
                // The passbook, password and security fields are sent as empty strings, as are
                // their NEW_ counterparts and CRD_SEQ_NO.
                requestParams.put("BNK_BOK_NO", "");
                requestParams.put("DRW_PSWD", "");
                requestParams.put("SEC_MT_CON", "");
                if ("3".equals(flag)) {
                    requestParams.put("NEW_ACCT_NO", acctNo);
                } else {
                    requestParams.put("NEW_ACCT_NO", "");
                }
                requestParams.put("NEW_BNK_BOK_NO", "");
                requestParams.put("NEW_DRW_PSWD", "");
                requestParams.put("NEW_SEC_MT_CON", "");
                requestParams.put("CRD_SEQ_NO", "");

                CcbBaseHandler responseHandler = new CcbBaseHandler() {
                    @Override
                    protected void handleRightJson(JSONObject bodyObj) throws JSONException {
                        boolean isSuccess = false;
                        String errorString = bodyObj.toString();
                        // Failure is detected by the text "ERRORMSG" anywhere in the serialized
                        // body, and such bodies go to handleDefaultErr.
                        if (errorString.contains("ERRORMSG")) {
                            handleDefaultErr(bodyObj);
                        } else {

                            // A flag other than "1", "2" or "3" still counts as success but leaves
                            // the result text unchanged.
                            if ("1".equals(flag)) {
                                resultText.setText("易存金交易信息签约成功！");
                            } else if ("2".equals(flag)) {
                                resultText.setText("易存金交易信息登记成功！");
                            } else if ("3".equals(flag)) {
                                resultText.setText("易存金交易信息变更成功！");
                            }
                            isSuccess = true;
                        }
                        doAfter200(isSuccess);
                    }

                };

                AnnuitySmsHelper.sendRequest(IntegratedSignSuccessActivity.this, responseHandler, requestParams, true, AnnuityUrls.url);
            }
        };
        AnnuitySmsHelper.setPendingTransfer(loginListener);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_cancel_success_confirm_btn:
                // Both buttons and the back key take the same exit to home with true.
                CcbApplication.jsonResults().exitToHome(true);
                break;
            case R.id.sign_success_home_button:
                CcbApplication.jsonResults().exitToHome(true);
                break;
        }
    }

    @Override
    public boolean handleBack(String functionID, int keyCode, KeyEvent event) {
        CcbApplication.jsonResults().exitToHome(true);
        // After exiting, this returns false, whereas the buy success screen returns true in the
        // same method.
        return false;
    }
}
