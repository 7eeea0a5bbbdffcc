/*
 * Sends the user to a web page chosen by a numeric type code, and makes sure an account is
 * selected first. start looks for an account number in the shared CcbApplication.jsonResults()
 * object. If it finds one, navigateByType builds two parameter maps from that shared state and
 * opens the page for the type through MenuAction. If not, queryAccounts submits an NQYX01 request,
 * and its handler reads retValue to decide what to do: store an account and navigate, open an
 * account-list or info screen, or show a message. The shared account state must be filled before
 * navigateByType runs, because every branch reads it at call time.
 */
package com.symetor.foreign.ppmetals;

import android.content.Context;
import android.content.Intent;

import com.symetor.base.CcbApplication;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.menu.MenuAction;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.symetor.foreign.details.AccountItem;

public class PpMetalsAccountQuery {
    /**
     * Both parameter maps are rebuilt at the start of each navigateByType call and stay referenced
     * afterwards; they carry nothing from one call to the next.
     */
    private HashMap<String, String> commonParams = null ;
    private HashMap<String, String> requestParams = null ;
    /**
     * Replaced by a new anonymous handler on each queryAccounts call, so only the latest query's
     * handler is kept here.
     */
    private EbsBaseHandler responseCallback;
    /**
     * Used both to open web pages and to start the account-list and info activities from the query
     * handler.
     */
    private Context context;

    public PpMetalsAccountQuery(Context context) {
        this.context = context ;
    }

    /**
     * The type code reaches navigateByType unchanged on both paths: directly, or from the query
     * handler after retValue "0". The same codes therefore mean the same pages either way.
     */
    public void start(String type){
        // Without a stored account number, the account list is queried first
        if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getAccNo())) {
            navigateByType(type);
        } else {
            queryAccounts(type);
        }
    }

    /**
     * Codes "0" to "9" each open one page; every branch ends in exactly one MenuAction.openWebPage
     * call. Any other value, including null (the "x".equals(type) form does not throw on null),
     * still creates both maps and opens nothing.
     */
    public void navigateByType(String type) {
        // New maps on every call keep keys from an earlier type out of this request; for example,
        // type "0" must not send a leftover TXCODE.
        requestParams = new HashMap<String, String>();
        commonParams = new HashMap<String, String>();
        // All values below are read from the shared object at this moment, so a caller that
        // changes the stored account must do it before this call.
        CcbApplication ccbApplication = CcbApplication.jsonResults();
        // Type "0" is the only branch that sends YESTERDAY, uses a fixed page path instead of the
        // StringTable URL, and passes null rather than request parameters.
        if ("0".equals(type)) {
            commonParams.put("YESTERDAY", ccbApplication.getYesterday());
            commonParams.put("MBSKEY", ccbApplication.getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            // BRANCHID is filled from the same getter as ACC_BRANCHID, so both keys carry the same
            // value in types "0" to "3"; types "4" to "9" send only ACC_BRANCHID.
            commonParams.put("BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            MenuAction.openWebPage(context, "/cmccb/client/NEWUI/invest/ametal/invest_ametal_queryMenu.wml", null, commonParams);
        }
        else if ("1".equals(type)) {
            // Types "1", "2" and "3" build the same maps and differ only in TXCODE (STA505,
            // SJS001, SZLC01). In each of them ckFlag "1" goes into both the request and the
            // common map.
            requestParams.put("TXCODE", "STA505");
            requestParams.put("ACC_NO", ccbApplication.getAccNo());
            requestParams.put("ckFlag", "1");
            commonParams.put("MBSKEY", ccbApplication.getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            commonParams.put("ckFlag", "1");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("2".equals(type)) {
            requestParams.put("TXCODE", "SJS001");
            requestParams.put("ACC_NO", ccbApplication.getAccNo());
            requestParams.put("ckFlag", "1");
            commonParams.put("MBSKEY", ccbApplication.getMbsKey());
            commonParams.put("ckFlag", "1");
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("3".equals(type)) {
            requestParams.put("TXCODE", "SZLC01");
            requestParams.put("ACC_NO", ccbApplication.getAccNo());
            requestParams.put("ckFlag", "1");
            commonParams.put("MBSKEY", ccbApplication.getMbsKey());
            commonParams.put("ckFlag", "1");
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("4".equals(type)) {
            // Types "4" to "7" share ckFlag "2" and entrustType "2". Their txFlag runs 5, 6, 7, 8
            // and is written into both maps, so the two copies must be changed together.
            commonParams.put("ckFlag", "2");
            commonParams.put("txFlag", "5");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            // Types "4" to "7" use this same titleName text, while "8" and "9" use a different
            // one.
            commonParams.put("titleName", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            // The entrust key is added only in types "4" and "5"; types "6" to "9" omit it.
            commonParams.put("entrust", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            // TXCODE and the lower-case txCode share digits with different prefixes (ST4209 and
            // LT4209 here); each later branch keeps that pairing.
            requestParams.put("TXCODE", "ST4209");
            requestParams.put("ckFlag", "2");
            // agrCode comes from the AppConfigHolder singleton rather than from the account state,
            // so it is whatever that holder has at call time.
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            // Across types "4" to "7", tradeDirection and openDrawFlag form a grid: "4" is b/0,
            // "5" is b/1, "6" is s/0 and "7" is s/1.
            requestParams.put("entrustType", "2");
            requestParams.put("tradeDirection", "b");
            requestParams.put("openDrawFlag", "0");
            // The price and limit fields are sent as empty strings in types "4" to "9", the same
            // as entrustPrice and entrustVol in the common map.
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4209");
            requestParams.put("txFlag", "5");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("5".equals(type)) {
            commonParams.put("ckFlag", "2");
            commonParams.put("txFlag", "6");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            commonParams.put("titleName", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            commonParams.put("entrust", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            // Differs from type "4" only in the 4210 codes, txFlag 6 and openDrawFlag "1".
            requestParams.put("TXCODE", "ST4210");
            requestParams.put("ckFlag", "2");
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            requestParams.put("entrustType", "2");
            requestParams.put("tradeDirection", "b");
            requestParams.put("openDrawFlag", "1");
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4210");
            requestParams.put("txFlag", "6");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("6".equals(type)) {
            commonParams.put("ckFlag", "2");
            commonParams.put("txFlag", "7");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            commonParams.put("titleName", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            requestParams.put("TXCODE", "ST4211");
            requestParams.put("ckFlag", "2");
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            requestParams.put("entrustType", "2");
            // Types "6" and "7" mirror "4" and "5" with direction "s" and the 4211 and 4212 codes.
            requestParams.put("tradeDirection", "s");
            requestParams.put("openDrawFlag", "0");
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4211");
            requestParams.put("txFlag", "7");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("7".equals(type)) {
            commonParams.put("ckFlag", "2");
            commonParams.put("txFlag", "8");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            commonParams.put("titleName", "\u5ef6\u671f\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());

            requestParams.put("TXCODE", "ST4212");
            requestParams.put("ckFlag", "2");
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            requestParams.put("entrustType", "2");
            requestParams.put("tradeDirection", "s");
            requestParams.put("openDrawFlag", "1");
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4212");
            requestParams.put("txFlag", "8");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("8".equals(type)) {
            // Types "8" and "9" use ckFlag "1", entrustType "1" and openDrawFlag "9", with txFlag
            // 1 and 2, instead of the values used in types "4" to "7".
            commonParams.put("ckFlag", "1");
            commonParams.put("txFlag", "1");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            commonParams.put("titleName", "\u73b0\u8d27\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            requestParams.put("TXCODE", "ST4205");
            requestParams.put("ckFlag", "1");
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            requestParams.put("entrustType", "1");
            requestParams.put("tradeDirection", "b");
            requestParams.put("openDrawFlag", "9");
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4205");
            requestParams.put("txFlag", "1");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
        else if ("9".equals(type)) {
            // The "s" counterpart of type "8": the same maps except the ST4206/LT4206 codes,
            // txFlag 2 and direction "s".
            commonParams.put("ckFlag", "1");
            commonParams.put("txFlag", "2");
            commonParams.put("uType", "M");
            commonParams.put("entrustPrice", "");
            commonParams.put("entrustVol", "");
            commonParams.put("titleName", "\u73b0\u8d27\u4ea4\u6613");
            commonParams.put("MBSKEY",  CcbApplication.jsonResults().getMbsKey());
            commonParams.put("ACC_NO", ccbApplication.getAccNo());
            commonParams.put("ACC_TYPE", ccbApplication.getAccType());
            commonParams.put("ACC_BRANCHID", ccbApplication.getAccBranchId());
            commonParams.put("ACC_BBBRANCHID", ccbApplication.getAccBBranchId());
            commonParams.put("CPW_FLAG", ccbApplication.getCpwFlag());
            commonParams.put("ACC_ALIAS", ccbApplication.getAccAlias());
            commonParams.put("AGREE_TYPE", ccbApplication.getAgreeType());
            commonParams.put("ACC_NAME", ccbApplication.getAccName());
            requestParams.put("TXCODE", "ST4206");
            requestParams.put("ckFlag", "1");
            requestParams.put("agrCode", AppConfigHolder.getInstance().getAgrCode());
            requestParams.put("entrustType", "1");
            requestParams.put("tradeDirection", "s");
            requestParams.put("openDrawFlag", "9");
            requestParams.put("freshPrice", "");
            requestParams.put("limitUp", "");
            requestParams.put("limitDown", "");
            requestParams.put("txCode", "LT4206");
            requestParams.put("txFlag", "2");
            MenuAction.openWebPage(context, StringTable.getUrl(StringTable.WMLURL_POSTTRANSCACHE), requestParams, commonParams);
        }
    }

    /**
     * Declared final so the anonymous handler can capture it and hand it later to navigateByType
     * or to the list screen as the "type" extra.
     */
    private void queryAccounts(final String queryType) {
        responseCallback = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject resp) throws JSONException {
                // A null response is ignored: no navigation, no dialog.
                if (resp != null) {
                    // Only the first element of the "response" array is read. A missing array or
                    // element makes getJSONArray or getJSONObject throw JSONException, which
                    // handleRightJson declares and passes on.
                    JSONObject rspJson = resp.getJSONArray("response").getJSONObject(0);
                    // The result object is read before the status check, so it must exist even
                    // when status is not "01"; the error branch below passes it to the dialog.
                    JSONObject result = rspJson.getJSONObject("result");
                    if ("01".equals(rspJson.getString("status"))) {
                        // retValue, retResult and YESTERDAY are all required. If any is missing,
                        // getString throws before the account list is touched.
                        String retValue = result.getString("retValue");
                        String retResult = result.getString("retResult");
                        String YESTERDAY = result.getString("YESTERDAY");
                        // Fails the response when "desc" is missing
                        result.getString("desc");
                        // The list is filled whenever accounts are present, but only retValue "1"
                        // and "4" pass it on.
                        List<AccountItem> accountList = new ArrayList<AccountItem>();
						// A missing "accList", a value that is not an array (optJSONArray returns
						// null) or an empty array all leave accountList empty.
						if (result.has("accList")) {
							JSONArray jsonArrayAccList = result.optJSONArray("accList");
							if (jsonArrayAccList != null && jsonArrayAccList.length() > 0) {
								int length = jsonArrayAccList.length();
								for (int i = 0; i < length; i++) {
									// Each element must be a JSON object; any other element type
									// makes this cast throw ClassCastException.
									JSONObject obj = (JSONObject) jsonArrayAccList .get(i);
									// All nine fields are required per account, and one missing
									// field aborts the whole handler through JSONException.
									String accNo = obj.getString("accNo");
									String accDisplay = obj.getString("accDisplay");
									String accAlias = obj.getString("accAlias");
									String accType = obj.getString("accType");
									String accBBranchCode = obj.getString("accBBranchCode");
									// The server field accBranchCode is stored under the local
									// name accBranchId and saved with setAccBranchCode below.
									String accBranchId = obj.getString("accBranchCode");
									String accCpwFlag = obj.getString("accCpwFlag");
									String accSignStatus = obj.getString("accSignStatus");
									String accName = obj.getString("accName");
									accountList.add(new AccountItem(accNo, accDisplay, accAlias, accType, accBBranchCode, accBranchId, accCpwFlag, accSignStatus, accName));
									
                                    // The shared state is overwritten on every loop pass, so the
                                    // last account wins. With retValue "0" and accounts A then B,
                                    // the stored account ends as B, and navigateByType then sends
                                    // B's number.
                                    if("0".equals(retValue)) {
                                        CcbApplication.jsonResults().setAccNo(accNo);
                                        CcbApplication.jsonResults().setAccDisplay(accDisplay);
                                        CcbApplication.jsonResults().setAccAlias(accAlias);
                                        CcbApplication.jsonResults().setAccType(accType);
                                        CcbApplication.jsonResults().setAccBBranchCode(accBBranchCode);
                                        CcbApplication.jsonResults().setAccBranchCode(accBranchId);
                                        CcbApplication.jsonResults().setCpwFlag(accCpwFlag);
                                        CcbApplication.jsonResults().setAccSignStatus(accSignStatus);
                                        CcbApplication.jsonResults().setAccName(accName);
                                        CcbApplication.jsonResults().setYesterday(YESTERDAY);
                                    }
								}
							}
						}
                        // Navigation runs only after the loop has stored the account. If retValue
                        // is "0" but the list was empty, it uses whatever account state was
                        // already stored.
                        if ("0".equals(retValue)) {
                            navigateByType(queryType);
                        }
                        else if ("1".equals(retValue)) {
                            Intent intent = new Intent(context, PPMetalsAccListAct.class);
                            intent.putExtra("retResult", retResult);
                            intent.putExtra("type", queryType);
                            // ArrayList implements Serializable, so this cast on the list itself
                            // succeeds; each AccountItem is carried inside it.
                            intent.putExtra("accList", (Serializable) accountList);
                            context.startActivity(intent);
                        }
                        else if ("2".equals(retValue)) {
                            Intent intent = new Intent(context, PPMetalsInfoAct.class);
                            intent.putExtra("retResult", retResult);
                            context.startActivity(intent);
                        }
                        else if ("3".equals(retValue)) {
                            // retValue "3" only shows retResult. Any value other than "0" to "4"
                            // falls through every branch and does nothing.
                            RequestHelper.showMessageDialog(null, retResult);
                        }
                        else if ("4".equals(retValue)) {
                            Intent intent = new Intent(context, PPMetalsAccListAct.class);
                            intent.putExtra("retResult", retResult);
                            intent.putExtra("type", queryType);
                            intent.putExtra("accList", (Serializable) accountList);
                            context.startActivity(intent);
                        }
                    } else {
                        // Any status other than "01" sends the whole result object to the error
                        // dialog, and the account state is left unchanged.
                        RequestHelper.showErrorDialog(result);
                    }
                }
            }
        };
        // The map holding txCode NQYX01 is assigned to requestInfo.body, and the map with an empty
        // "params" entry to requestInfo.params.
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("txCode", "NQYX01");
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("params", "");
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.handler = responseCallback;
        requestInfo.params = body;
        // The parser is named by its class name string, not passed as a class object.
        requestInfo.parserClass = CommonOperation.class.getName();
        requestInfo.body = header;
        RequestQueue queue = RequestQueue.getInstance();
        // Submitting to the shared queue is the last step. queryAccounts returns nothing, and any
        // follow-up happens through responseCallback.
        queue.submit((Object) requestInfo);
    }

}
