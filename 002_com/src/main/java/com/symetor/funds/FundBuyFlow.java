/*
 * Decides, for a fund action, whether the user's fund account details must first be fetched from
 * the server, and then either opens the buy input page or forwards the request through
 * AnalyticsRouter. startFundFlow checks the fund id cached in the application-wide jsonResults
 * session. When it is missing, queryFundStatus sends the NZJZH1 request, and its handler branches
 * on the returned TXFLAG: it routes to the identity, password or notice pages, shows a message, or
 * stores the account fields in the session and continues like the cached path. putParam and
 * fillSessionParams copy those session values into the setVarMap passed along, so a successful
 * query lets later calls skip the server round trip.
 */
package com.symetor.funds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.listener.AnalyticsRouter;
import com.symetor.common.listener.AnalyticsSink;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.funds.open.FundOpenNoticeDetailAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金购买业务
 */
public class FundBuyFlow {
    /**
     * check user's fund status
     *
     * @param url            PAGECODE
     * @param postfieldMap   post params
     * @param setVarMap      BIZ_VSTVAR params
     * @param isBuy          flag: true->go to buyPage
     * @param fundData       fund_buy page data
     * @param localCallBack  local callback event(null when buy)
     */
    public static void startFundFlow(final Context context, final String url,
                                     final HashMap<String, String> postfieldMap, final HashMap<String, String> setVarMap,
                                     final boolean isBuy, final FundInfo fundData,
                                     final AnalyticsSink.CompletionCallback callback) {
        // An empty or missing fund id in the session is the only test of whether the status query
        // has already succeeded; the final branch of the query handler is what stores it.
        if (AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getFundId())) {
            // 未查询基金开户状态，首先查询
            queryFundStatus(context, url, postfieldMap, setVarMap, isBuy, fundData, callback);
        } else { //已经查询过，直接跳转
            // Rebuilds the setVarMap entries from the session so both targets below receive the
            // same keys the query path would have written.
            fillSessionParams(setVarMap);
            if (isBuy) {
                // On the buy path the FundInfo travels as a Serializable extra under "fundData",
                // the same key the query path uses for this page.
                Intent i = new Intent(context, FundBuyInputAct.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("fundData", fundData);
                i.putExtras(mBundle);
                context.startActivity(i);
            } else {
                // A null postfieldMap is forwarded unchanged; only a non-null map gets the cached
                // fund id and branch code added.
                if (postfieldMap != null) {
                    postfieldMap.put("FUNDID", CcbApplication.jsonResults().getFundId());
                    postfieldMap.put("BRANCHID", CcbApplication.jsonResults().getBranchCode());
                }
                // On this path the callback is passed on even when it is null, whereas the query
                // path falls back to track when there is no callback.
                AnalyticsRouter.trackWithCallback(context, url, postfieldMap, setVarMap, callback);
            }
        }
    }

    /**
     * Holds the handler of the most recent status query; each queryFundStatus call replaces it.
     */
    private static EbsBaseHandler fundCallback;

    /**
     * Call NZJZH1 to check fund status
     */
    private static void queryFundStatus(final Context context, final String url, final HashMap<String, String> postfieldMap,
                                        final HashMap<String, String> setVarMap, final boolean isBuy, final FundInfo fundData,
                                        final AnalyticsSink.CompletionCallback callback) {
        // check account bond status first
        fundCallback = new EbsBaseHandler() {
            // Reads only the first element of the "response" array and its "result" object. A
            // status of "01" is the sole success case; every other status shows an error dialog
            // built from the result.
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    JSONArray respArray = json.getJSONArray("response");
                    JSONObject resultOb = respArray.getJSONObject(0);
                    JSONObject jsonResult = resultOb.getJSONObject("result");
                    boolean isSuccess = "01".equals(resultOb.getString("status"));
                    if (isSuccess) {
                        Logger.info(resultOb.toString());
                        String txFlag = jsonResult.getString("TXFLAG");
                        String fundId = jsonResult.getString("FUNDID");
                        // The TXFLAG value picks the outcome, and any value not listed here falls
                        // through to the final branch that stores the session fields.
                        if ("FSFC010_1".equals(txFlag)) {
                            // 去 证件信息 确认页
                            jsonResult.getString("TYPE");
                            String highestMessage = jsonResult.getString("MESSAGE");
                            // The original request arguments are handed to the id page as extras
                            // so the flow can be resumed with them, and the whole result object
                            // goes along under "idTypes".
                            Intent intent = new Intent(context, FundIdInputAct.class);
                            intent.putExtra("idTypes", jsonResult.toString());
                            // backup params
                            intent.putExtra("url", url);
                            intent.putExtra("postfieldMap", postfieldMap);
                            intent.putExtra("setVarMap", setVarMap);
                            intent.putExtra("isBuy", isBuy);
                            intent.putExtra("fundData", fundData);
                            // desc message
                            intent.putExtra("message", highestMessage);
                            context.startActivity(intent);
                        } else if ("FSFC010_2".equals(txFlag)) {
                            // 去 已绑定过的基金账户选择交易账户 基金编号+交易账号 拼装出 确认交易账号
                            putParam(setVarMap, "FUNDID", fundId);
                            putParam(setVarMap, "FUNDBRANCHID", jsonResult.getString("FUNDBRANCHID"));
                            String cardid = jsonResult.getString("CARDID");
                            String idNo = jsonResult.getString("IDNO");
                            String idType = jsonResult.getString("IDTYPE");
                            // This branch and the next differ only in the BONDFLAG extra, "0" here
                            // and "1" below. Both write FUNDID and FUNDBRANCHID into setVarMap and
                            // pass the card and identity fields to the password page.
                            Intent intent = new Intent(context, FundAccountPwdInputAct.class);
                            intent.putExtra("BONDFLAG", "0");
                            intent.putExtra("CARDID", cardid);
                            intent.putExtra("IDNO", idNo);
                            intent.putExtra("IDTYPE", idType);
                            intent.putExtra("FUNDBRANCHID", jsonResult.getString("FUNDBRANCHID"));
                            context.startActivity(intent);
                        } else if ("FSFC010_3".equals(txFlag)) {
                            // 去 已绑定过的基金账户选择交易账户 基金编号+交易账号 拼装出 确认交易账号
                            putParam(setVarMap, "FUNDID", fundId);
                            putParam(setVarMap, "FUNDBRANCHID", jsonResult.getString("FUNDBRANCHID"));
                            String cardid = jsonResult.getString("CARDID");
                            String idNo = jsonResult.getString("IDNO");
                            String idType = jsonResult.getString("IDTYPE");
                            Intent intent = new Intent(context, FundAccountPwdInputAct.class);
                            intent.putExtra("BONDFLAG", "1");
                            intent.putExtra("CARDID", cardid);
                            intent.putExtra("IDNO", idNo);
                            intent.putExtra("IDTYPE", idType);
                            intent.putExtra("FUNDBRANCHID", jsonResult.getString("FUNDBRANCHID"));
                            context.startActivity(intent);
                        } else if ("FSFC010_4".equals(txFlag) || "FSFC010_6".equals(txFlag)) {
                            // The server's MESSAGE text is shown in a plain message dialog on the
                            // activity the application records as current, and the flow stops
                            // there.
                            final String message = jsonResult.getString("MESSAGE");
                            RequestHelper.showMessageDialog(CcbApplication.jsonResults().currentActivity, null, message);
                        } else if ("FSFC010_5".equals(txFlag)) {
                            // Shows a warning dialog with two buttons. The first listener only
                            // dismisses it; the one labelled with fund_buy_risk_continue dismisses
                            // it and opens the open-notice detail page.
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null, context.getResources().getDrawable(R.drawable.warning), RequestHelper.getString2(R.string.fund_buy_risk_title), RequestHelper.getString2(R.string.fund_buy_risk_message), new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, RequestHelper.getString2(R.string.fund_buy_risk_continue), new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent i = new Intent(context, FundOpenNoticeDetailAct.class);
                                    context.startActivity(i);
                                }
                            });
                        } else {
                            // Each field is written both into setVarMap for this request and into
                            // the application session. A later startFundFlow call therefore takes
                            // the cached path, where fillSessionParams reproduces the same
                            // entries.
                            putParam(setVarMap, "FUNDID", fundId);
                            putParam(setVarMap, "BRANCHCODE", jsonResult.getString("BRANCHCODE"));
                            putParam(setVarMap, "BONDFLAG", jsonResult.getString("BONDFLAG"));
                            putParam(setVarMap, "TODAY", jsonResult.getString("TODAY"));
                            putParam(setVarMap, "MONTHONE", jsonResult.getString("MONTHONE"));
                            putParam(setVarMap, "YESTERDAY", jsonResult.getString("YESTERDAY"));
                            putParam(setVarMap, "FUNDQUERYSTART", jsonResult.getString("FUNDQUERYSTART"));
                            putParam(setVarMap, "fundViewFlag", jsonResult.getString("fundViewFlag"));
                            CcbApplication.jsonResults().setBondFlag(jsonResult.getString("BONDFLAG"));
                            CcbApplication.jsonResults().setBranchCode(jsonResult.getString("BRANCHCODE"));
                            CcbApplication.jsonResults().setMonthOne(jsonResult.getString("MONTHONE"));
                            CcbApplication.jsonResults().setFundQueryStart(jsonResult.getString("FUNDQUERYSTART"));
                            CcbApplication.jsonResults().setToday(jsonResult.getString("TODAY"));
                            CcbApplication.jsonResults().setFundViewFlag(jsonResult.getString("fundViewFlag"));
                            CcbApplication.jsonResults().setYesterday(jsonResult.getString("YESTERDAY"));
                            // Once the fund id is stored, the session counts as filled, and
                            // startFundFlow no longer sends the query.
                            CcbApplication.jsonResults().setFundId(fundId);
                            if (postfieldMap != null) {
                                postfieldMap.put("FUNDID", fundId);
                                postfieldMap.put("BRANCHID", CcbApplication.jsonResults().getBranchCode());
                            }
                            if (isBuy) {
                                Intent i = new Intent(context, FundBuyInputAct.class);
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("fundData", fundData);
                                i.putExtras(mBundle);
                                context.startActivity(i);
                            } else {
                                // A null callback selects the plain track call here.
                                if(callback!=null){
                                    AnalyticsRouter.trackWithCallback(context, url, postfieldMap, setVarMap, callback);
                                }else{
                                    AnalyticsRouter.track(context, url, postfieldMap, setVarMap);
                                }
                            }
                        }
                    } else {
                        // A non-success status shows the server's result as an error dialog and
                        // opens no page.
                        RequestHelper.showErrorDialog(jsonResult);
                    }
                }
            }
        };
        // Builds the status query: transaction NZJZH1 with doFlag "1" and empty id fields, naming
        // FSFC013 as NEXTPAGE.
        HashMap<String, String> postfieldMap1 = new HashMap<String, String>();
        postfieldMap1.put("txCode", "NZJZH1");
        postfieldMap1.put("doFlag", "1");
        postfieldMap1.put("idNumber", "");
        postfieldMap1.put("idType", "");
        postfieldMap1.put("NEXTPAGE", "FSFC013");
        // The context is cast to CcbBaseAct, so startFundFlow on an unfilled session needs an
        // activity of that type.
        RequestHelper.sendRequest((CcbBaseAct) context, fundCallback, postfieldMap1);
    }

    /**
     * set BIZ_VST_VAR parameter value
     */
    public static HashMap<String, String> putParam(HashMap<String, String> map,
                                                   String key, String value) {
        // A null map is replaced by a new one, so the entry lands only in the returned map and not
        // in any map the caller holds. A non-null map is changed in place and returned.
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put(key, value);
        return map;
    }

    /**
     * fill post params in setVarMap
     */
    public static void fillSessionParams(HashMap<String, String> setVarMap) {
        // Copies the session values under the same keys the query handler's final branch writes,
        // so setVarMap carries the same entries on both paths.
        putParam(setVarMap, "FUNDID", CcbApplication.jsonResults().getFundId());
        putParam(setVarMap, "BRANCHCODE", CcbApplication.jsonResults().getBranchCode());
        putParam(setVarMap, "BONDFLAG", CcbApplication.jsonResults().getBondFlag());
        putParam(setVarMap, "TODAY", CcbApplication.jsonResults().getToday());
        putParam(setVarMap, "MONTHONE", CcbApplication.jsonResults().getMonthOne());
        putParam(setVarMap, "YESTERDAY", CcbApplication.jsonResults().getYesterday());
        putParam(setVarMap, "FUNDQUERYSTART", CcbApplication.jsonResults().getFundQueryStart());
        putParam(setVarMap, "fundViewFlag", CcbApplication.jsonResults().getFundViewFlag());
    }
}
