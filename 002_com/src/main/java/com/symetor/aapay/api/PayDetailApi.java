/*
 * Fetches the details of one AA payment record with transaction code PAA011 and builds an
 * AAPayRecord with its contacts. queryPayDetail reads mobile, cust_nm, cust_id and aa_id from the
 * caller's map, wraps the callback in a BaseApiCallback subclass and passes both to postPayDetail.
 * On reply, handleRightJson maps the first result object and filters the List entries into
 * contacts. It then calls onSuccess, and calls doAfter200(true) when the map's show value is "1".
 */
package com.symetor.aapay.api;

import com.symetor.aapay.data.model.AAPayRecord;
import com.symetor.aapay.data.model.AAPayContact;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.config.StringTable;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDetailApi {
    /**
     * 付款详情查询
     */
    public static void queryPayDetail(final CcbBaseAct act,
                                      final HashMap<String, String> params,
                                      final PayDetailCallback callback) {
        // onFail and onDone are passed on to the caller's callback of the same name.
        EbsBaseHandler handler = new BaseApiCallback() {
            // params is captured by reference, so a show value put into the map after the call but
            // before the reply is still seen here.
            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                // A reply whose text contains errCode anywhere is treated as an error.
                // doAfter200(false) runs before handleDefaultErr.
                if (json.toString().contains("errCode")) {
                    doAfter200(false);
                    handleDefaultErr(json);
                } else {
                    JSONArray response = json.getJSONArray("response");
                    // Reads response[0].result; a missing response or result throws JSONException
                    // and skips onSuccess.
                    JSONObject body = ((JSONObject) response.get(0)).getJSONObject("result");

                    AAPayRecord record = new AAPayRecord();
                    // Record fields are read with optString, so absent keys become empty strings.
                    record.setAaId(body.optString("AA_ID"));
                    record.setTopcAvyNm(body.optString("TOPC_AVY_NM"));
                    record.setRcvAccNo(body.optString("RCV_ACCNO"));
                    record.setRcvAccNo434(body.optString("RCV_ACCNO434"));
                    record.setTotPymtAmt(body.optString("TOT_PYMT_AMT")); //总付款金额
                    record.setApplyRandomAmt(body.optString("Apply_RANDOM_AMT")); //随机金额
                    record.setPayedNum(body.optString("PAYED_NUM"));//已支付人数
                    record.setIttTm(body.optString("ITT_TM"));
                    record.setAaStatus(body.optString("AA_STATUS"));
                    record.setAaCustNm(body.optString("AA_CUST_NM"));
                    record.setAaIfTime(body.optString("AA_IF_TIME"));
                    record.setTotPayNum(body.optString("TOT_PAY_NUM"));
                    record.setRevAmt(body.optString("REV_AMT"));
                    record.setAaType(body.optString("AA_TYPE"));
                    record.setAvgPymtAmt(body.optString("AVG_PYMT_AMT"));
                    record.setRcvMobile(body.optString("RCV_MOBILE"));

                    // optJSONArray returns null when "List" is absent, which the null check below
                    // handles.
                    JSONArray list = body.optJSONArray("List");
                    ArrayList<AAPayContact> contacts = new ArrayList<AAPayContact>();

                    // With a null or empty List, setContacts is not called, so the record keeps
                    // the contacts value AAPayRecord starts with.
                    if (null != list && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject model = list.getJSONObject(i);

                            // 排除手机号与本记录相同的联系人
                            if (model.optString("MOBILENO").equals(record.getMobile())) {
                                // String.equals returns false for a null argument, so if
                                // getMobile() yields null, no entry is dropped by this check.
                                continue;
                            }

                            // 只保留付款状态为3的联系人
                            if (!"3".equals(model.optString("PAY_SATUS"))) {
                                // Kept entries must have PAY_SATUS exactly "3", and a missing key
                                // gives an empty string and is skipped. For example, entries with
                                // statuses 1, 3, 3 and one missing status yield two contacts.
                                continue;
                            }

                            // Only entries that pass both filters are mapped, each field read with
                            // optString.
                            AAPayContact contact = new AAPayContact();
                            contact.setPayCstNo(model.optString("PAY_CST_NO"));
                            contact.setPayIttTm(model.optString("PAY_ITT_TM"));
                            contact.setCstName(model.optString("CST_NAME"));
                            contact.setMobileNo(model.optString("MOBILENO"));
                            contact.setPayEncAccNo(model.optString("PAY_ENCACCNO")); //付款加密账号
                            contact.setPayStatus(model.optString("PAY_SATUS")); //付款状态
                            contact.setPayAmt(model.optString("PAY_AMT"));
                            contact.setPayRandomAmt(model.optString("PAY_RANDOM_AMT"));
                            contact.setCtbAmt(model.optString("CTB_AMT"));
                            contact.setPayEcifCustNo(model.optString("PAY_ECIFCUST_NO"));

                            contacts.add(contact);
                        }

                        // A List whose entries are all filtered out still sets an empty contacts
                        // list. A null or empty List sets nothing.
                        record.setContacts(contacts);
                    }

                    // onSuccess runs before the show check, so the caller already has the record
                    // when doAfter200(true) is invoked.
                    callback.onSuccess(record);

                    try {
                        // Only the exact string "1" triggers doAfter200(true). Any exception from
                        // the lookup or from doAfter200 is swallowed, so it cannot disturb
                        // handling after onSuccess.
                        if ("1".equals(params.get("show"))) {
                            doAfter200(true);
                        }
                    } catch (Exception e) {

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

        };

        // The four request fields come from params under these lowercase keys; a missing key
        // passes null.
        PayDetailApi.postPayDetail(act, params.get("mobile"),
                params.get("cust_nm"), params.get("cust_id"),
                params.get("aa_id"), handler);
    }

    private static void postPayDetail(final CcbBaseAct act, String mobile,
                                      String custNm, String custId, String aaId, EbsBaseHandler handler) {
        // The map is built the same way as postAccountList's, with AA_ID in place of FLAG and a
        // different transaction code.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("txCode", "PAA011");
        map.put("MOBILE", mobile);
        map.put("CUST_NM", custNm);
        map.put("CUST_ID", custId);
        map.put("AA_ID", aaId);

        RequestHelper.sendRequest(act, handler, map, true, StringTable
                .getAppKey() + StringTable.decode(StringTable.encodedTable2));
    }

    /**
     * onSuccess receives the filtered record, and onFail and onDone are relayed from the handler.
     */
    public interface PayDetailCallback {

        void onSuccess(AAPayRecord record);

        void onFail();

        void onDone();
    }
}
