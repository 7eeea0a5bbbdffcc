/*
 * Cancels one pending order and reports the outcome on a single message view. onCreate reads the
 * account number and the order JSON from the launching intent and keeps the order's ENTR_ID.
 * onStartConn later sends the SJ7040 request built from those two values, and resultHandler writes
 * the success text or passes the failure to handleDefaultErr, so both fields must be filled before
 * onStartConn runs. The two buttons leave the flow, and one of them reopens the pending-order
 * query for the same account.
 */
package com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.cancelorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 文件作用：双向交易 - 挂单执行情况查询 - 挂单撤销 - 撤销成功页面</br>
 */
public class CancelOrderSuccAct extends CcbBaseAct {
    private Intent intent =  null;// 意图对象
    private JSONObject orderJson = null;// 单笔挂单详情
    private String entrId = null;
    private String accountNo = null;// 钞汇账户

    private TextView messageView = null;// 信息提示TextView

    /**
     * Reads SUCCESS from the response, and getBoolean throws JSONException when that key is
     * absent. doAfter200 gets the same flag on both paths, so it runs whether or not the cancel
     * succeeded.
     */
    private EbsBaseHandler resultHandler = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            boolean okFlag = json.getBoolean("SUCCESS");
            if (!okFlag) {
                handleDefaultErr(json);
            } else {
                messageView.setText("挂单撤销成功！");
            }
            doAfter200(okFlag);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_twowaytrade_mixquery_pendingorderquery_cancelorder__cancelordersucc_act);
        super.useDefaultTitle(getResources().getString(R.string.foreign_twowaytrade_mixquery_cancelordersucc_act_title), false, true);
        // The success text is set by resultHandler only after the cancel request succeeds; if the
        // request fails, the error handling in resultHandler reports it.
        loadOrderInfo();
    }

    /**
     * 功能描述：读取上个页面传来的订单信息<br/>
     */
    private void loadOrderInfo(){
        // If orderMsg is not valid JSON or has no ENTR_ID, the JSONException is only logged and
        // entrId keeps its null value.
        intent = getIntent();
        accountNo = intent.getStringExtra("accNo");
        try {
            orderJson = new JSONObject(intent.getStringExtra("orderMsg"));
            entrId = orderJson.getString("ENTR_ID");
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        messageView = (TextView) findViewById(R.id.foreign_mixquery_pendingorderquery_cancelordersucc_act_message);
        // The message view is looked up outside the try, so it is available even when parsing the order fails.
    }

    @Override
    public void onStartConn() {
        // The cancel request is built inside doTransfer of an AnnuityLoginListener, so accountNo
        // and entrId are read only when the listener calls doTransfer, not when onStartConn is
        // entered.
        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(CancelOrderSuccAct.this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE","SJ7040");// 交易码 挂单撤销
                //撤销挂单（挂单执行情况查询详情）
                params.put("FLAG", "");
                params.put("ACCT_NO", accountNo);
                params.put("ENTR_P_PRICE", "");
                params.put("ENTR_L_PRICE", "");
                params.put("PL_FLAG2", "");
                params.put("ENTR_PERIOD_CODE", "");
                params.put("VARIETY_NAME", "");
                params.put("ENTR_ID", entrId);
                params.put("VARIETY_CODE", "");
                // OC_FLAG, LS_FLAG and PL_FLAG are sent as the fixed value "9", and no other order
                // field is copied from orderJson. Only ACCT_NO and ENTR_ID identify what is
                // cancelled.
                params.put("OC_FLAG", "9");
                params.put("LS_FLAG", "9");
                params.put("PL_FLAG", "9");
                params.put("ENTR_AMOUT", "");
                params.put("ENTR_PRICE", "");
                params.put("ENTR_INVALID_TIME", "");
                params.put("ENTR_TIME", "");
                params.put("OC_FLAG2", "");

                // BRANCHID uses the user's branch id and falls back to getBranchId when that value
                // is null or empty. Every request in these screens applies the same rule.
                if(!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getUserBranchId()))
                {
                    params.put("BRANCHID", CcbApplication.jsonResults().getUserBranchId());
                }
                else
                {
                    params.put("BRANCHID", CcbApplication
                            .jsonResults().getBranchId());
                }

                AnnuitySmsHelper.sendRequest(CancelOrderSuccAct.this,resultHandler, params, true,
                        AnnuityUrls.url);
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.foreign_mixquery_pendingorderquery_cancelordersucc_act_complete_but:
                CcbApplication.jsonResults().finishActivities(true);
                break;
            // Both buttons call finishActivities(true). This one then starts PendingOrderQueryAct
            // with accNo, so the query opens again for the same account.
            case R.id.foreign_mixquery_pendingorderquery_cancelordersucc_act_exec_btn:
                CcbApplication.jsonResults().finishActivities(true);
                Intent intent = new Intent(CancelOrderSuccAct.this, PendingOrderQueryAct.class);
                intent.putExtra("accNo",accountNo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
