/*
 * Sends the cancellation and shows its result. initViews reads ACCT_NO and the SMS code passed
 * from the confirm screen. onStartConn queues a login-gated SJ8013 request carrying them, the
 * branch code and the default channel code. The callback reports the outcome through doAfter200
 * and, when SIGN_STAT is "01", shows the returned account number masked.
 */
package com.symetor.account_commodity.signment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccCommoditySignCancelSuccessActivity extends CcbBaseAct {
    CcbApplication app;
    private TextView acctNoText;
    private String acctNo;
    private String smsCode;
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_sign_cancel_success);
        
        initTitle();
        initViews();
    }
    
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.commodity_sign_cancel_title), false, true);
    }

    private void initViews() {
        context = this;
        app = CcbApplication.getInstance();
        
        acctNoText = (TextView) findViewById(R.id.tv_account);
        TextAlignHelper.apply(this);
        
        Intent intent = getIntent();
        acctNo = intent.getStringExtra("ACCT_NO");
        // The code is whatever was typed on the previous screen and is sent as SMSCODE_1 without
        // further checks.
        smsCode = intent.getStringExtra("code");
    }
    
    @Override
    public void onStartConn() {
        sendCancelRequest();
    }
    
    private void sendCancelRequest() {
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(context) {
            @Override
            protected void doTransfer() {
                Map<String, String> params = new HashMap<String, String>();

                // The branch comes from getBranchCode, whereas the SMS and account requests in
                // this package use getBranchId.
                params.put("BRANCHID", CcbApplication.getInstance().getBranchCode());
                params.put("TXCODE", "SJ8013");
                params.put("ACCT_NO", acctNo);
                params.put("CHNL_TYPE", CommodityCodes.defaultCode);
                params.put("SMSCODE_1", smsCode);

                AnnuitySmsHelper.sendDelayedRequest(mContext, params, 0, requestCallback, true, CommodityFormatter.basePath);
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();

        // The confirm button only clears the relogin flag.
        if (id == R.id.sign_cancel_success_confirm_btn) {
            CcbApplication.getInstance().setNeedRelogin(false);
        }
    }

    EbsBaseHandler requestCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject data) throws JSONException {
            boolean success = data.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(data);
            } else {
                // Only SIGN_STAT "01" updates the view; any other status leaves the account text
                // as laid out. The number shown comes from the response, not from the ACCT_NO
                // extra.
                String signStat = data.getString("SIGN_STAT").toString();
                if ("01".equals(signStat)){
                    String acctNo = data.getString("ACCT_NO").toString();
                    acctNoText.setText(AppHelper.maskMiddleDigits(acctNo));
                }
            }
            // Runs on both outcomes, after the default error dialog when the request failed.
            doAfter200(success);
        }

    };
    

}
