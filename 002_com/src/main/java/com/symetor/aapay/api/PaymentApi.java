/*
 * Submits an AA payment with transaction code SJBJ01 and returns the outcome as an SmsResult.
 * submitPayment wraps the caller's PaymentCallback in a DialogErrorCallback, so failures appear in
 * a dialog. postPayment copies sixteen fields from AaPayRequest into the request map and sends it
 * through AnnuitySmsHelper. The reply's SUCCESS flag decides between handleDefaultErr and
 * onSuccess.
 */
package com.symetor.aapay.api;

import com.symetor.aapay.model.entity.AaPayRequest;
import com.symetor.aapay.model.entity.SmsResult;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;
import com.symetor.common.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  AA付款接口
 */
public class PaymentApi {
    public static void submitPayment(final CcbBaseAct act,
                                     AaPayRequest aaPayRequest, final PaymentCallback callback) {

        DialogErrorCallback handler = new DialogErrorCallback() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // optBoolean returns false when SUCCESS is missing or unreadable, so such a reply
                // is handled as an error instead of throwing.
                boolean success = json.optBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                } else {
                    // ERRCODE and ERRMSG are copied even on success, so the caller can inspect
                    // them.
                    SmsResult result = new SmsResult();
                    result.setUserIdBj(json.optString("USERID_BJ"));
                    result.setAmount(json.optString("AMOUNT"));
                    result.setOrderNo(json.optString("ORDERNO"));
                    result.setErrCode(json.optString("ERRCODE"));
                    result.setErrMsg(json.optString("ERRMSG"));

                    callback.onSuccess(result);
                }
            }

            @Override
            protected void onFail() {
                callback.onFail();
            }

            @Override
            protected void onDone() {
                callback.onDone();
            }
        };

        postPayment(act, aaPayRequest, handler);
    }

    private static void postPayment(final CcbBaseAct act,
                                    AaPayRequest aaPayRequest, EbsBaseHandler handler) {

        // Any exception while building or sending is only logged. A null aaPayRequest, for
        // example, throws before sendRequest, so the handler is never called and the caller
        // receives neither onFail nor onDone.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("TXCODE", "SJBJ01");

            //AA支付请求参数
            map.put("BRANCHID_BJ", aaPayRequest.getBranchIdBj());
            map.put("ORDERNO", aaPayRequest.getOrderNo());
            map.put("USERID_BJ", aaPayRequest.getUserIdBj());
            map.put("APP_ID", aaPayRequest.getAppId());
            map.put("APP_NAME_BJ", aaPayRequest.getAppNameBj());
            map.put("PAY_NAME", aaPayRequest.getPayName());
            map.put("PAY_ACCOUNT", aaPayRequest.getPayAccount());
            map.put("RECV_ACCOUNT", aaPayRequest.getRecvAccount());
            map.put("RECV_NAME", aaPayRequest.getRecvName());
            map.put("AMOUNT", aaPayRequest.getAmount());
            map.put("CURRCODE", aaPayRequest.getCurrCode());
            map.put("CURR_IDEN", aaPayRequest.getCurrIden());
            map.put("PASSWORD", aaPayRequest.getPassword());
            map.put("SMSCODE", aaPayRequest.getSmsCode());
            map.put("QUERY_TYPE", aaPayRequest.getQueryType());
            map.put("REMARK", aaPayRequest.getRemark());

            // Same endpoint as the other SJ-code calls: the IBS URL joined with a decoded table
            // entry.
            String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
            AnnuitySmsHelper.sendRequest(act, handler, map, true, url);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public interface PaymentCallback {

        void onSuccess(SmsResult result);

        void onFail();

        void onDone();
    }
}
