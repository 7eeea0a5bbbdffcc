/*
 * Shows the outcome of the transfer confirmed on the previous page and the payer account's balance
 * afterwards. onStartConn uses the same non-empty uBankCode test as the confirmation page: with
 * it, requestTransfer sends NPTKH2 using fields merged and renamed there; without it,
 * requestBalance sends NEHZH3 with every entry of the map. Both callbacks read outAccAfterBalance,
 * store it back in the map, show it with two decimals and call doAfter200. Both buttons and the
 * back key call backToHome, and the first button then opens EAccountTransferHzhInputAct.
 */
package com.symetor.account.eaccount.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期转账结果页面
 */
public class EAccountTransferHzhSuccessAct extends CcbBaseAct {
    private TextView amountText;
    private LinearLayout extraLayout;

    /**
     * 上一页面传来的转账数据
     */
    private ParceableMap transferData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle or map is only logged, and the page is still built.
        Bundle extras = this.getIntent().getBundleExtra("extra");
        if (extras != null) {
            transferData = (ParceableMap) extras.getParcelable("data_to_send");
            if (transferData != null)
                Logger.info("传递过来的数据" + transferData.toString());
            else
                Logger.error("未传递过来的数据1");
        } else {
            Logger.error("未传递过来的数据2");
        }
        setContentView(R.layout.eaccount_transfer_hzh_success_act);
        mContext = this;
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle("活期转账", false, true);
    }

    private void initViews() {
        amountText = (TextView) findViewById(R.id.tv_after_balance);
        extraLayout = (LinearLayout) findViewById(R.id.ll_extra);
        findViewById(R.id.btn_cfm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().backToHome();
                // 继续转账
                Intent intent = new Intent(mContext, EAccountTransferHzhInputAct.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_return_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().backToHome();
            }
        });
    }

    @Override
    public void onStartConn() {
        // This is the same uBankCode test the confirmation page used, so the NPTKH2 path follows
        // an NPTKH1 quote and the NEHZH3 path follows an NEHZH2 check.
        if (transferData != null && transferData.getValue("uBankCode") != null && !"".equals(transferData.getValue("uBankCode")))
            requestTransfer();
        else
            requestBalance();
    }

    private RequestInfo balanceRequest = new RequestInfo();
    private EbsBaseHandler balanceCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            // An error is any occurrence of the text "errCode" in the serialized reply; it goes to
            // handleDefaultErr, and doAfter200 then gets false.
            boolean isError = jsonObject.toString().contains("errCode");
            if (isError) {
                handleDefaultErr(jsonObject);
            } else {
                Logger.info(EAccountTransferHzhSuccessAct.this.tag + "::handleMessage===cmdNEHZH3");
                JSONArray responseArray = jsonObject.getJSONArray("response");
                // The NEHZH3 entry is located by its transaction code rather than by its position
                // in the array.
                JSONObject rspJson = CommonUtils.findTransactionJson("NEHZH3", null, responseArray);
                JSONObject rspBody = rspJson.getJSONObject("result");
                String afterBalance = rspBody.getString("outAccAfterBalance");
                transferData.putValue("outAccAfterBalance", afterBalance);
                // The text is trimmed and parsed exactly with BigDecimal, then printed with two
                // decimals: " 1234.5" shows as "1234.50" and "0" as "0.00". Text that is not a
                // number throws NumberFormatException.
                BigDecimal balanceFloat = new BigDecimal(afterBalance.trim());
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String balanceString = decimalFormat.format(balanceFloat);
                amountText.setText(balanceString);
            }
            doAfter200(!isError);
        }
    };


    /**
     * 发送 NEHZH3 请求并显示转出账户余额
     */
    private void requestBalance() {
        // A fresh RequestInfo is created on each call, so nothing from an earlier submission stays
        // on this object.
        balanceRequest = new RequestInfo();
        balanceRequest.handler = balanceCallback;
        balanceRequest.parserClass = CommonOperation.class.getName();
        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("txCode", "NEHZH3");
        inputMap.put("branchID", transferData.getValue("branchID"));
        // Every map entry is copied after txCode and branchID, so a same-named entry in the map
        // replaces those values. flag "1" is put into entries before the copy, so it is sent as
        // well.
        HashMap<String, String> entries = transferData.getEntries();
        entries.put("flag", "1");

        for (Object key : entries.keySet()) {
            inputMap.put((String) key, entries.get(key));
        }
        balanceRequest.body = inputMap;
        RequestQueue.getInstance().submit(balanceRequest);
    }

    /**
     * NPTKH2 转账结果处理
     */
    private EbsBaseHandler confirmCallback = new EbsBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject != null) {
                JSONArray responseArray = jsonObject.getJSONArray("response");
                // Only the first response entry is read, and only status "01" on that entry counts
                // as success.
                JSONObject rspJson = responseArray.getJSONObject(0);
                JSONObject rspBody = rspJson.getJSONObject("result");
                String status = rspJson.getString("status");
                if ("01".equals(status)) {
                    String afterBalance = rspBody.getString("outAccAfterBalance");
                    transferData.putValue("outAccAfterBalance", afterBalance);
                    // This is the same two-decimal formatting as in balanceCallback.
                    BigDecimal balanceFloat = new BigDecimal(afterBalance.trim());
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    String balanceString = decimalFormat.format(balanceFloat);
                    amountText.setText(balanceString);
                    doAfter200(true);
                } else {
                    //失败更新界面
                    doAfter200(false);
                    RequestHelper.showErrorDialog(rspBody);//弹出错误信息
                }
            }
        }
    };

    private void requestTransfer() {
        HashMap<String, String> inputMap = new HashMap<>();
        inputMap.put("txCode", "NPTKH2");
        // cardNum, curFlag, accCash, reserveSign and fee were stored from the NPTKH1 result on the
        // confirmation page. bankName and inAccName hold the values its confirm button copied from
        // uBankName and inName.
        inputMap.put("accNo", transferData.getValue("accNo"));//汇款账户账号
        inputMap.put("cardNum",transferData.getValue("cardNum"));//介质卡号
        inputMap.put("curFlag", transferData.getValue("curFlag"));//币种
        inputMap.put("accCash", transferData.getValue("accCash"));//账户钞标志
        inputMap.put("inAccNo", transferData.getValue("inAccNo"));//收款账号
        inputMap.put("inAccName", transferData.getValue("inAccName"));//收款人姓名
        inputMap.put("netCode", transferData.getValue("netCode"));//网点号
        inputMap.put("netName", transferData.getValue("bankName"));//网点名称
        inputMap.put("amount", transferData.getValue("amount"));//转账金额
        inputMap.put("reserveSign", transferData.getValue("reserveSign"));//保留标志
        inputMap.put("fee", transferData.getValue("fee"));//转账费用
        inputMap.put("accBranchCode", transferData.getValue("accBranchCode"));
        // The reply is delivered to confirmCallback.
        RequestHelper.sendRequest(this, confirmCallback, inputMap);
    }

    @Override
    public boolean handleBack(String act, int keyCode, KeyEvent event) {
        // The back key always goes to backToHome, the same call both buttons make, and does not
        // return to the confirmation page.
        CcbApplication.jsonResults().backToHome();
        return true;
    }

}
