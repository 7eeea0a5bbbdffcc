/*
 * Asks the server for the user's precious-metal signing state and, from the transaction flag in
 * the reply, opens the matching next screen or dialog. queryAccMetalsStatus builds a fixed
 * parameter map and sends it through RequestHelper with a handler created per call. The handler
 * reads the first element of the reply's response array. Several branches copy fund and branch
 * values into the application-wide object returned by CcbApplication.jsonResults() before starting
 * an activity, so those values outlive the intent. finishAfterDelay is a separate helper that
 * closes an activity half a second later.
 */
package com.symetor.foreign.accmetals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.ui.DialogUtil;
import com.symetor.funds.FundAccountPwdInputAct;
import com.symetor.funds.open.FundOpenNoticeDetailAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and keeps no state of its own.
 */
public class AccMetalsRequester {

    /**
     * 查询贵金属签约状态
     *
     * @param context 须为 CcbBaseAct
     */
    public static void queryAccMetalsStatus(final Context context) {
        // Handler is local to each call, so no finished activity is kept by a static field.
        final EbsBaseHandler requestCallback = new EbsBaseHandler() {

            // A reply without a 'response' array, a 'result' object or a 'status' string makes
            // these getters throw JSONException out of this method.
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    JSONObject response = jsonObject.getJSONArray("response")
                            .getJSONObject(0);
                    JSONObject result = response.getJSONObject("result");
                    // Only status '01' reaches the flag dispatch; any other status shows the error
                    // dialog built from result. A flag that matches none of the branches below
                    // leaves the screen unchanged.
                    if ("01".equals(response.getString("status"))) {
                        String txFlag = result.getString("TXFLAG");
                        if ("FSFC010_0".equals(txFlag)) { // 跳转贵金属签约须知页面
                            Intent intent = new Intent(
                                    context,
                                    AccMetalsNoticeAct.class);
                            context.startActivity(intent);
                        } else if ("FSFC010_1".equals(txFlag)) { // 跳转证件输入页面
                            AppHelper.getJsonString(result, "TYPE");
                            Intent intent = new Intent(
                                    context,
                                    AccMetalsIdInputAct.class);
                            String message = AppHelper.getJsonString(result, "MESSAGE");
                            intent.putExtra("message", message);
                            // The whole result object is passed as a string, so the id input
                            // screen receives every field of the reply, not only the id types.
                            intent.putExtra("idTypes", result.toString());
                            context.startActivity(intent);
                        } else if ("FSFC010_2".equals(txFlag)) { // 非债券户
                            String FUNDID = AppHelper.getJsonString(result, "FUNDID");
                            // Kept in the shared application object, where it remains after this
                            // intent is delivered.
                            CcbApplication.jsonResults().setFundId(FUNDID);
                            String FUNDBRANCHID = AppHelper.getJsonString(result, "FUNDBRANCHID");
                            CcbApplication.jsonResults().setFundBranchId(FUNDBRANCHID);

                            // 跳转输入密码页面
                            Intent intent = new Intent(
                                    context,
                                    FundAccountPwdInputAct.class);
                            // This branch and the bond-account branch below differ only in this
                            // extra: '0' here, '1' there.
                            intent.putExtra("BONDFLAG", "0");
                            String CARDID = AppHelper.getJsonString(result, "CARDID");
                            intent.putExtra("CARDID", CARDID);

                            String IDNO = AppHelper.getJsonString(result, "IDNO");
                            intent.putExtra("IDNO", IDNO);
                            String IDTYPE = AppHelper.getJsonString(result, "IDTYPE");
                            intent.putExtra("IDTYPE", IDTYPE);
                            intent.putExtra("FUNDBRANCHID", FUNDBRANCHID);
                            intent.putExtra("title",
                                    context.getResources().getString(R.string.notice));

                            context.startActivity(intent);
                        } else if ("FSFC010_3".equals(txFlag)) { // 债券户
                            String FUNDID = AppHelper.getJsonString(result, "FUNDID");
                            CcbApplication.jsonResults().setFundId(FUNDID);
                            String FUNDBRANCHID = AppHelper.getJsonString(result, "FUNDBRANCHID");
                            CcbApplication.jsonResults().setFundBranchId(FUNDBRANCHID);

                            // 跳转输入密码页面
                            Intent intent = new Intent(
                                    context,
                                    FundAccountPwdInputAct.class);
                            intent.putExtra("BONDFLAG", "1");
                            String CARDID = AppHelper.getJsonString(result, "CARDID");
                            intent.putExtra("CARDID", CARDID);
                            String IDNO = AppHelper.getJsonString(result, "IDNO");
                            intent.putExtra("IDNO", IDNO);
                            String IDTYPE = AppHelper.getJsonString(result, "IDTYPE");
                            intent.putExtra("IDTYPE", IDTYPE);
                            intent.putExtra("FUNDBRANCHID", FUNDBRANCHID);
                            intent.putExtra("title",
                                    context.getResources().getString(R.string.notice));
                            context.startActivity(intent);
                        } else if ("FSFC010_4".equals(txFlag) || "FSFC010_6".equals(txFlag)) { // 弹框提醒
                            String message = AppHelper.getJsonString(result,
                                    "MESSAGE");
                            // Both dialog branches show on the activity recorded in the shared
                            // object, which need not be the context passed in.
                            RequestHelper.showMessageDialog(
                                    CcbApplication.jsonResults().currentActivity,
                                    null, message);
                        } else if ("FSFC010_5".equals(txFlag)) { // 弹框提示，确认后跳转开户须知页面
                            // Only the confirm button starts the account-opening notice screen;
                            // the other button just dismisses the dialog.
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                                    true, null,
                                    context.getResources().getDrawable(
                                            com.symetor.android.mif.R.drawable.warning),
                                    RequestHelper.getString2(R.string.no),
                                    RequestHelper.getString2(R.string.cancel),
                                    new DialogUtil.DialogButtonListener() {

                                        @Override
                                        public void onDialogButtonClicked(Dialog dlg) {
                                            dlg.dismiss();
                                        }
                                    }, RequestHelper.getString2(R.string.sure),
                                    new DialogUtil.DialogButtonListener() {

                                        @Override
                                        public void onDialogButtonClicked(Dialog dlg) {
                                            dlg.dismiss();
                                            Intent intent = new Intent(
                                                    context,
                                                    FundOpenNoticeDetailAct.class);
                                            context.startActivity(intent);
                                        }
                                    });
                        } else if ("FSFC010".equals(txFlag)) { // 跳转贵金属菜单列表
                            // Every value below is written to the shared object synchronously,
                            // before startActivity is called for the list screen.
                            String FUNDID = AppHelper.getJsonString(result, "FUNDID");
                            CcbApplication.jsonResults().setFundId(FUNDID);
                            String BRANCHCODE = AppHelper.getJsonString(result, "BRANCHCODE");
                            CcbApplication.jsonResults().setBranchCode(BRANCHCODE);
                            String BONDFLAG = AppHelper.getJsonString(result, "BONDFLAG");
                            CcbApplication.jsonResults().setBondFlag(BONDFLAG);
                            String TODAY = AppHelper.getJsonString(result, "TODAY");
                            CcbApplication.jsonResults().setToday(TODAY);
                            String MONTHONE = AppHelper.getJsonString(result, "MONTHONE");
                            CcbApplication.jsonResults().setMonthOne(MONTHONE);
                            String YESTERDAY = AppHelper.getJsonString(result, "YESTERDAY");
                            CcbApplication.jsonResults().setYesterday(YESTERDAY);
                            String FUNDQUERYSTART = AppHelper.getJsonString(result, "FUNDQUERYSTART");
                            CcbApplication.jsonResults().setFundQueryStart(FUNDQUERYSTART);
                            String fundViewFlag = AppHelper.getJsonString(result, "fundViewFlag");
                            CcbApplication.jsonResults().setFundViewFlag(fundViewFlag);
                            String FUNDBRANCHID = AppHelper.getJsonString(result, "FUNDBRANCHID");
                            CcbApplication.jsonResults().setFundBranchId(FUNDBRANCHID);
                            Intent intent = new Intent(context, AccMetalsListAct.class);
                            context.startActivity(intent);
                        }
                    } else {
                        RequestHelper.showErrorDialog(result);
                    }
                }
            }
        };
        // Fixed request with empty id fields; its NEXTPAGE value 'FSFC010' is the same string as
        // the flag that opens the menu list.
        Map<String, String> paramsMap2 = new HashMap<String, String>();
        paramsMap2.put("txCode", "NZHJ01");
        paramsMap2.put("doFlag", "1");
        paramsMap2.put("FLAG", "S");
        paramsMap2.put("TYPE", "1");
        paramsMap2.put("idNumber", "");
        paramsMap2.put("idType", "");
        paramsMap2.put("NEXTPAGE", "FSFC010");
        // The cast throws ClassCastException unless context is a CcbBaseAct, after the handler is
        // built but before anything is sent.
        RequestHelper.sendRequest((CcbBaseAct) context, requestCallback, paramsMap2, 100);
    }

    /**
     * 0.5秒后关闭页面
     *
     * @param activity 需要关闭的Activity
     */
    public static void finishAfterDelay(final Activity activity) {
        // Posting on the decor view runs finish on the UI thread after 500 ms; until then the
        // runnable holds a reference to the activity.
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 500L);
    }
}
