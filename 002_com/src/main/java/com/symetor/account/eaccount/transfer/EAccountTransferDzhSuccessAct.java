/*
 * Shows the result screen of a fixed-term transfer. onCreate takes the ParceableMap handed over by
 * the confirm screen, and onStartConn sends an NEDZH5 notification built from it, including the
 * fields the confirm screen merged in from its server reply. The reply is only checked for an
 * error marker and for a result object before doAfter200 is called. Both buttons and the back key
 * clear the stored session; the buttons then open a new transfer input screen or return home.
 */
package com.symetor.account.eaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.base.net.CommonUtils;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EAccountTransferDzhSuccessAct extends CcbBaseAct {
    /**
     * Map from the confirm screen, read under the same "extra" and "data_to_send" keys. It stays
     * null if either is missing.
     */
    private ParceableMap transferData;

    private RequestInfo request = new RequestInfo();
    /**
     * An "errCode" substring anywhere in the reply marks failure. Otherwise getJSONObject throws
     * JSONException when the NEDZH5 entry has no result object, and doAfter200 is then not reached
     * here. The result's contents are not read.
     */
    private EbsBaseHandler successCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean success = true;
            if (json.toString().contains("errCode")) {
                handleDefaultErr(json);
                success = false;
            } else {
                JSONArray responses = json.getJSONArray("response");
                // 获取到交易报文
                JSONObject tranJson = CommonUtils.findTransactionJson("NEDZH5", null, responses);
                tranJson.getJSONObject("result");
                Logger.info(EAccountTransferDzhSuccessAct.this.tag + "::handleMessage===cmdNEDZH5");
            }

            doAfter200(success);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getBundleExtra("extra");
        if (extra != null) {
            transferData = extra.getParcelable("data_to_send");
            if (transferData != null) {
                Logger.info("传递过来的数据" + transferData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
        }

        setContentView(R.layout.m02t02_04_success);

        this.mContext = this;
        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle("定期转账", false, true);
    }

    private void initViews() {
        findViewById(R.id.btn_cfm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清空保存的信息
                CcbApplication.jsonResults().clearSession();

                // Opens the input screen for another transfer after the session has been cleared.
                Intent i = new Intent(mContext, EAccountTransferDzhInputAct.class);
                startActivity(i);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 清空保存的信息
                CcbApplication.jsonResults().clearSession();
                // Clears the session first so that returning home does not keep this transfer's
                // session data.
                CcbApplication.jsonResults().backToHome();
            }
        });
    }

    @Override
    public void onStartConn() {
        requestSuccess();
    }

    /***
     * 转账结果通知接口
     */
    private void requestSuccess() {
        request.handler = successCallback;
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("txCode", "NEDZH5");
        body.put("accName", transferData.getValue("accName"));
        body.put("accNo", transferData.getValue("accNo"));
        body.put("accType", transferData.getValue("accType"));
        body.put("amount", transferData.getValue("amount"));
        body.put("bbRanchCode", transferData.getValue("bbRanchCode"));
        body.put("curDesc", transferData.getValue("curDesc"));
        body.put("curFlag", transferData.getValue("curFlag"));
        body.put("fee", transferData.getValue("fee"));
        body.put("feeTag", transferData.getValue("feeTag"));
        body.put("inAccName", transferData.getValue("inAccName"));
        body.put("inAccNo", transferData.getValue("inAccNo"));
        // The mobile number comes from the application session, not from transferData.
        body.put("mobileNo", CcbApplication.jsonResults().getMobileNo());
        body.put("precent", transferData.getValue("precent"));
        body.put("psbkNo", transferData.getValue("psbkNo"));
        body.put("psbkSqNo", transferData.getValue("psbkSqNo"));
        // The receiving branch is sent as recvBBRanchCode but read from the inAccBBranchCode key
        // of transferData.
        body.put("recvBBRanchCode", transferData.getValue("inAccBBranchCode"));
        body.put("subAccCash", transferData.getValue("subAccCash"));
        body.put("subAccCode", transferData.getValue("subAccCode"));
        body.put("subAccFlag", transferData.getValue("subAccFlag"));
        body.put("subPeriodCode", transferData.getValue("subPeriodCode"));
        body.put("subSavingCode", transferData.getValue("subSavingCode"));
        body.put("bRanchCode", transferData.getValue("bRanchCode"));

        request.body = body;
        RequestQueue.getInstance().submit((Object) request);
    }

    @Override
    public boolean handleBack(String catchFrom, int code, KeyEvent event) {
        // Clears the session on the back key just as both buttons do, so every exit from this
        // screen drops it.
        CcbApplication.jsonResults().clearSession();
        return true;
    }
}
