/*
 * Looks up one account by number with transaction code SJBJ10 and returns its details as a
 * PayResult. queryAccount builds a DialogErrorCallback that checks the SUCCESS flag, copies the
 * reply fields into PayResult and relays onFail and onDone. postAccountQuery then sends the
 * two-field request through AnnuitySmsHelper to the IBS URL joined with a decoded table entry.
 * Errors reach the user as a warning dialog.
 */
package com.symetor.aapay.api;

import com.symetor.aapay.model.entity.PayResult;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.btwapview.config.StringTable;
import com.symetor.common.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountQueryApi {

    public static void queryAccount(final CcbBaseAct act, String accountNumber,
                                    final AccountQueryCallback callback) {
        // The handler must exist before postAccountQuery runs, because it is the target for the
        // reply.
        DialogErrorCallback handler = new DialogErrorCallback() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                // getBoolean throws JSONException when SUCCESS is absent or cannot be read as a
                // boolean. PaymentApi uses optBoolean instead.
                boolean success = json.getBoolean("SUCCESS");
                if (!success) {
                    // A false flag takes the default error path. DialogErrorCallback's display
                    // hook for that path shows a dialog and then calls onFail.
                    handleDefaultErr(json);
                } else {

                    // Every field is read with optString, so a missing key gives an empty string.
                    PayResult payResult = new PayResult();
                    payResult.setUserIdBj(json.optString("USERID_BJ"));
                    payResult.setAcctNo(json.optString("ACCT_NO"));
                    payResult.setAcctType(json.optString("ACCT_TYPE"));
                    payResult.setCertNm(json.optString("CERT_NM"));
                    payResult.setCertTyp(json.optString("CERT_TYP"));
                    payResult.setCustName(json.optString("CUST_NAME"));
                    payResult.setMobile(json.optString("MOBILE"));
                    payResult.setMobileFlag(json.optString("MOBILE_FLAG"));
                    payResult.setSignBran(json.optString("SIGN_BRAN"));
                    payResult.setNsKey(json.optString("NSKEY"));


                    callback.onSuccess(payResult);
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

        postAccountQuery(act, accountNumber, handler);
    }

    private static void postAccountQuery(final CcbBaseAct act,
                                         String accountNumber, EbsBaseHandler handler) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("TXCODE", "SJBJ10");
        map.put("ACCT_NO", accountNumber);

        // PaymentApi, SmsCodeApi and WalletBindApi build this same endpoint.
        String url = UrlConfig.getIbsUrl() + StringTable.decode(StringTable.encodedTable1);
        AnnuitySmsHelper.sendRequest(act, handler, map, true, url);
    }

    public interface AccountQueryCallback {
        void onSuccess(PayResult payResult);

        void onFail();

        void onDone();
    }
}
