/*
 * Queries a customer's account list with transaction code PAA010 and turns the reply into
 * AAPayAccount objects for the caller. queryAccountList wraps the caller's AccountListCallback in
 * a BaseApiCallback subclass and passes it to postAccountList. postAccountList builds the request
 * map and sends it through RequestHelper. The reply's parsed JSON reaches handleRightJson: error
 * replies go to handleDefaultErr, and other replies are read from response[0].result.List. onFail
 * and onDone are relayed to the caller unchanged.
 */
package com.symetor.aapay.api;

import com.symetor.aapay.data.model.AAPayAccount;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账户列表接口
 */
public class AccountListApi {
    /**
     * Each caller value is put into the map as given, so a null argument becomes a null value in
     * the map.
     */
    private static void postAccountList(final CcbBaseAct act, String mobile,
                                        String custNm, String custId, String flag,
                                        EbsBaseHandler handler) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "PAA010");
        map.put("MOBILE", mobile);
        map.put("CUST_NM", custNm);
        map.put("CUST_ID", custId);
        map.put("FLAG", flag);

        // The target is the app key joined with a decoded table entry; PayDetailApi builds the
        // same target.
        RequestHelper.sendRequest(act, handler, map, true, StringTable
                .getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * The callback is final because the anonymous handler captures it and calls it after the reply
     * arrives.
     */
    public static void queryAccountList(final CcbBaseAct act, String mobile,
                                        String custNm, String custId, String flag, final AccountListCallback callback) {

        postAccountList(act, mobile, custNm, custId, flag,
                new BaseApiCallback() {
                    @Override
                    protected void handleRightJson(JSONObject json) throws JSONException {

                        // A reply whose serialized text contains errCode anywhere, even inside a
                        // field value, counts as an error. BaseApiCallback leaves the message
                        // display for that path empty.
                        if (json.toString().contains("errCode")) {
                            handleDefaultErr(json);
                        } else {
                            // Only the first element of response is read. getJSONArray and
                            // getJSONObject throw JSONException when response or result is
                            // missing.
                            JSONArray response = json.getJSONArray("response");
                            JSONObject body = ((JSONObject) response.get(0))
                                    .getJSONObject("result");

                            ArrayList<AAPayAccount> accounts = new ArrayList<AAPayAccount>();
                            // An empty result object produces no onSuccess call at all. A result
                            // with an empty List produces onSuccess with an empty list.
                            if (body.length() != 0) {

                                // A non-empty result without a List key makes getJSONArray throw.
                                JSONArray list = body.getJSONArray("List");
                                if (list.length() > 0) {

                                    for (int i = 0; i < list.length(); i++) {
                                        // Fields are read with optString, so an absent key becomes
                                        // an empty string rather than an error.
                                        JSONObject model = list.getJSONObject(i);
                                        AAPayAccount account = new AAPayAccount();
                                        account.setPayAccNo(model.optString("PAY_ACCNO"));
                                        account.setAccName(model.optString("accName"));
                                        account.setAccType(model.optString("accType"));
                                        account.setAccTypeDesc(model.optString("accTypeDesc"));
                                        account.setAccBranchCode(model.optString("accBranchCode"));
                                        account.setAccBBranchCode(model.optString("accBBranchCode"));
                                        account.setNum(model.optString("num"));
                                        account.setAccCpwFlag(model.optString("accCpwFlag"));
                                        account.setAccSignStatus(model.optString("accSignStatus"));
                                        account.setOpenDate(model.optString("openDate"));
                                        account.setAccStatus(model.optString("accStatus"));
                                        account.setIsDefaultAcc(model.optString("'isDefaultAcc"));
                                        account.setAccAlias(model.optString("accAlias"));
                                        account.setAccNo434(model.optString("accNo434"));
                                        account.setIsPassAcc(model.optString("isPassAcc"));

                                        accounts.add(account);
                                    }
                                }

                                callback.onSuccess(accounts);
                            }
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
                });
    }

    /**
     * Supplied by the caller: onSuccess receives the list built in handleRightJson, and onFail and
     * onDone are relayed from the handler.
     */
    public interface AccountListCallback {

        void onSuccess(ArrayList<AAPayAccount> accounts);

        void onFail();

        void onDone();
    }
}
