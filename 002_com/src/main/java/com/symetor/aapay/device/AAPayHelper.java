/*
 * Static helpers that drive AA payment follow-ups over the network; each one builds a parameter
 * map, sends it with a handler and reacts in the handler's callback. checkPaySuccess posts a
 * status update for one payment and opens the success screen when the returned STATUS is "1".
 * submitUnpaidOrders runs only when quick AA is enabled in AAPayConfig: it queries order states,
 * chains into updateAaStatus for the unpaid ones and reports through SimpleCallback.
 * startAaPayment chains an account query into a wallet bind and then opens the open-account
 * success screen.
 */
package com.symetor.aapay.device;

import android.content.Intent;

import com.symetor.aapay.AAPaySuccessActivity;
import com.symetor.aapay.aapayment.AAKaiTongBJPaymentSuccessActivity;
import com.symetor.aapay.api.AccountQueryApi;
import com.symetor.aapay.api.WalletBindApi;
import com.symetor.aapay.model.AaPayInfo;
import com.symetor.aapay.model.entity.AaPayModel;
import com.symetor.aapay.model.entity.PaySuccessEvent;
import com.symetor.aapay.model.entity.PayResult;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.common.config.UrlConfig;
import com.symetor.setting.RequestHelper;
import com.symetor.shop.common.ShopUtils;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AA工具类
 */
public class AAPayHelper {

    /**
     * Sends PAA017 with AA_STATUS "3" and the payer's details. The success screen opens only when
     * the first response entry holds a non-empty List whose first record has STATUS "1"; any other
     * reply does nothing.
     */
    public static void checkPaySuccess(final CcbBaseAct act, final AaPayInfo aapayInfo, final String acctNo) {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject rootObject) throws JSONException {
                // Any response whose text contains "errCode" goes to the default error handling,
                // and a match anywhere in the JSON, values included, counts.
                if (rootObject.toString().contains("errCode")) {
                    handleDefaultErr(rootObject);
                } else {
                    JSONArray response = rootObject.getJSONArray("response");
                    JSONObject responseFirstObj = (JSONObject) response.get(0);
                    JSONObject result1 = responseFirstObj.getJSONObject("result");
                    if (result1.length() != 0) {
                        JSONArray list_01 = result1.getJSONArray("List");
                        if (list_01.length() > 0) {
                            JSONObject jsonObject = list_01.getJSONObject(0);
                            String status = jsonObject.optString("STATUS");
                            if (!ShopUtils.isEmpty(status)) {
                                if ("1".equals(status)) {
                                    Intent intent = new Intent(act, AAPaySuccessActivity.class);
                                    if (!AppHelper.isNullOrEmpty(acctNo)) {
                                        // A non-empty acctNo marks the combined open-and-pay flow
                                        // for the success screen.
                                        intent.putExtra("isOpenAndPay", true);
                                        intent.putExtra("acctNo", acctNo);//如果有值，就是开通易付通
                                    }
                                    intent.putExtra("model", aapayInfo);
                                    act.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "PAA017");
        params.put("PAY_ID", aapayInfo.getPayId());
        params.put("AA_STATUS", "3");
        params.put("PAY_CUST_NM", aapayInfo.getPayCustName());
        params.put("PAY_MOBILE", aapayInfo.getPayMobile());
        params.put("PAY_CUST_ID", aapayInfo.getPayCustId());
        params.put("AA_ID", aapayInfo.getAaId());
        RequestHelper.sendRequest(act, handler, params, true, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    public static void submitUnpaidOrders(final CcbBaseAct act, final HashMap<String, String> mobileMap, final HashMap<String, String> aaIdMap, final SimpleCallback callback) {
        // Returns without a request or callback when quick AA is switched off ("0").
        if ("0".equals(AAPayConfig.getInstance().getEasypayEnable())) {
            return;
        }
        // 查询AA账单状态
        CcbBaseHandler handler = new CcbBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject rootObject) throws JSONException {
                if (!rootObject.getBoolean("SUCCESS")) {
                    handleDefaultErr(rootObject);
                } else {
                    JSONArray array = rootObject.getJSONArray("ACCT_GROUP");
                    if (array != null && array.length() > 0) {
                        // Four |-separated lists are built in step, so the n-th entry of each one
                        // refers to the same unpaid order.
                        StringBuffer billIdStr = new StringBuffer();
                        StringBuffer billStatusStr = new StringBuffer();
                        StringBuffer hopeStr = new StringBuffer();
                        StringBuffer aaIdStr = new StringBuffer();
                        int unpaidOrderNum = 0;
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            String status = jsonObject.optString("STATUS");
                            if ("1".equals(status)) { // 未付款
                                String billId = jsonObject.optString("ORDER_NUM");
                                billIdStr.append(billId + "|");
                                billStatusStr.append("3|");
                                // mobileMap and aaIdMap are keyed by order number; an order
                                // missing from a map appends the text "null", because string
                                // concatenation turns a null into that text.
                                hopeStr.append(mobileMap.get(billId) + "|");
                                aaIdStr.append(aaIdMap.get(billId) + "|");
                                unpaidOrderNum++;
                            }
                        }
                        // The callback is reached only when at least one order is unpaid; with
                        // none, no update is sent and the callback is never called.
                        if (unpaidOrderNum != 0) {
                            // 更新未付款订单的AA状态
                            String payIds = billIdStr.deleteCharAt(billIdStr.length() - 1).toString();
                            String payStatus = billStatusStr.deleteCharAt(billStatusStr.length() - 1).toString();
                            String phones = hopeStr.deleteCharAt(hopeStr.length() - 1).toString();
                            String aaIds = aaIdStr.deleteCharAt(aaIdStr.length() - 1).toString();
                            updateAaStatus(act, payIds, payStatus, phones, aaIds, callback);
                        }
                    }
                }
            }
        };
        StringBuffer orderNumSb = new StringBuffer();
        // ORDER_NUM is every key of aaIdMap joined by "|", in HashMap iteration order.
        Iterator it = aaIdMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) it.next();
            orderNumSb.append(entry.getKey() + "|");
        }
        // Removes the last "|". aaIdMap must be non-empty, because deleteCharAt(-1) on an empty
        // buffer throws.
        orderNumSb.deleteCharAt(orderNumSb.length() - 1);
        Map<String, String> params = new HashMap<>();
        params.put("TXCODE", "SJBJ04");
        params.put("ORDER_NUM", orderNumSb.toString());
        params.put("TRAN_TYPE", "1");
        AnnuitySmsHelper.sendRequest(act, handler, params, false, UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1));
    }

    /**
     * 更新AA支付状态
     */
    private static void updateAaStatus(final CcbBaseAct act, String payId, String status, String mobileNo, String aaId,
                                       final SimpleCallback callback) {
        // Sends PAA017 with the joined lists from submitUnpaidOrders. The callback fires only when
        // the first result's List is non-empty, and a null callback is allowed.
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject rootObject) throws JSONException {
                if (rootObject.toString().contains("errCode")) {
                    handleDefaultErr(rootObject);
                } else {
                    JSONArray response = rootObject.getJSONArray("response");
                    JSONObject responseFirstObj = (JSONObject) response.get(0);
                    JSONObject result1 = responseFirstObj.getJSONObject("result");
                    if (result1.length() != 0) {
                        JSONArray list_01 = result1.getJSONArray("List");
                        if (list_01.length() > 0 && callback != null) {
                            callback.onDone();
                        }
                    }
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("txCode", "PAA017");
        params.put("PAY_ID", payId);
        params.put("AA_STATUS", status);
        params.put("PAY_MOBILE", mobileNo);
        params.put("AA_ID", aaId);
        RequestHelper.sendRequest(act, handler, params, false, StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }


    /**
     * 开通易付通AA支付
     */
    public static void startAaPayment(CcbBaseAct act, String acctNo, String extraId, String extraName) {
        // Queries the account first; only its success builds the model and starts the bind, and
        // failure or completion callbacks do nothing.
        AccountQueryApi.queryAccount(act, acctNo, new AccountQueryApi.AccountQueryCallback() {
            @Override
            public void onSuccess(PayResult data) {
                AaPayModel payModel = new AaPayModel();
                payModel.setAcctNo(data.getAcctNo());
                payModel.setBalance(data.getBalance());
                payModel.setBranchCode(data.getBranchCode());
                payModel.setBranchName(data.getBranchName());
                // Payer id and name come from the caller, not from the query result; the level is
                // blank with flag "1".
                payModel.setPayerId(extraId);
                payModel.setIdNo(data.getIdNo());
                payModel.setMobile(data.getMobile());
                payModel.setLevel("");
                payModel.setLevelFlag("1");
                payModel.setPayerName(extraName);
                jumpToKaiTongSuccess(act, payModel, acctNo);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onDone() {

            }
        });
    }


    /**
     * 调用绑定易付通接口，跳转到开通易付通成功页面
     */
    private static void jumpToKaiTongSuccess(final CcbBaseAct act, AaPayModel payModel, final String acctNo) {
        // Binds the wallet with the built model; on success it opens the open-account success
        // screen and passes acctNo under the key "accNo".
        WalletBindApi.bindWallet(act, payModel, new WalletBindApi.WalletBindCallback() {
            @Override
            public void onSuccess(PaySuccessEvent event) {
                Intent intent = new Intent(act, AAKaiTongBJPaymentSuccessActivity.class);
                intent.putExtra("accNo", acctNo);
                act.startActivity(intent);
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onDone() {

            }
        });
    }


    /**
     * Single-method callback used by submitUnpaidOrders, invoked at most once, after the status
     * update returns a non-empty list.
     */
    public interface SimpleCallback {
        public void onDone();
    }
}
