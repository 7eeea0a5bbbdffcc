/*
 * Shows a notice page and, when btn_next is pressed, sends an NZHJ01 request with NEXTPAGE
 * FSFC010. The reply's TXFLAG decides the next step. Some replies open this screen again, the
 * id-input screen, the fund password screen with a bond flag of "0" or "1", or the list screen.
 * Others show a message, or a two-button dialog whose second button opens the fund-opening notice
 * screen. Before the password and list screens open, values from the reply are copied into the
 * shared CcbApplication.jsonResults() object, which AccMetalsListAct and AccMetalsOrderQueryAct
 * read later. Every branch that starts a new screen also calls AccMetalsRequester.finishAfterDelay
 * on this activity.
 */
package com.symetor.foreign.accmetals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知页
 */
public class AccMetalsNoticeAct extends CcbBaseAct implements View.OnClickListener {

    /**
     * A new handler is created on each btn_next press and replaces the old one.
     */
    private EbsBaseHandler responseHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews sets up the title bar on it.
        setContentView(R.layout.ccb_foreign_accmetals_notice);
        initViews();
    }

    private void initViews() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.accmetals_notice_title), false, true);
    }

    @Override
    public void onClick(View view) {
        // Only the title-left and next-button ids do anything. Clicks from any other view are
        // ignored.
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish(null);
                break;
            case R.id.btn_next:
                // Passes this activity as the context. requestNotice later casts that context to
                // CcbBaseAct.
                requestNotice(this);
                break;
            default:
                break;
        }
    }

    /**
     * 请求贵金属通知
     */
    private void requestNotice(final Context context) {

        // The handler captures the context passed in and this activity, so a reply always acts on
        // the screen that sent the request.
        responseHandler = new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {

                // A null reply is ignored without any message.
                if (json != null) {
                    JSONArray response = json.getJSONArray("response");
                    // Only the first element of the response array is read. A missing array,
                    // element or result makes the org.json getters throw JSONException, which
                    // leaves handleRightJson before any screen opens.
                    JSONObject sendObject = response.getJSONObject(0);
                    // result is read before the status check, because the error branch also passes
                    // it to showErrorDialog.
                    final JSONObject result = sendObject.getJSONObject("result");

                    // Only status "01" reaches the TXFLAG branches. Any other status shows an
                    // error dialog built from result.
                    if ("01".equals(sendObject.getString("status"))) {
                        String txflag = result.getString("TXFLAG");
                        // FSFC010_0 starts a new copy of this same notice screen and then finishes
                        // the current one after a delay.
                        if ("FSFC010_0".equals(txflag)) {
                            Intent intent = new Intent(context, AccMetalsNoticeAct.class);
                            context.startActivity(intent);
                            AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                        } else if ("FSFC010_1".equals(txflag)) {
                            Intent intent = new Intent(context, AccMetalsIdInputAct.class);
                            // The id-input screen receives MESSAGE, TYPE and the whole result as
                            // JSON text under idTypes.
                            intent.putExtra("message", AppHelper.getJsonString(result, "MESSAGE"));
                            intent.putExtra("TYPE", AppHelper.getJsonString(result, "TYPE"));
                            intent.putExtra("idTypes", result.toString());
                            context.startActivity(intent);
                            AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                        } else if ("FSFC010_2".equals(txflag)) {
                            // The fund id and fund branch id are stored in the shared session
                            // object before the password screen opens, so later screens that read
                            // them get this account.
                            String fundId = AppHelper.getJsonString(result, "FUNDID");
                            CcbApplication.jsonResults().setFundId(fundId);

                            String fundBranchId = AppHelper.getJsonString(result, "FUNDBRANCHID");
                            CcbApplication.jsonResults().setFundBranchId(fundBranchId);

                            Intent intent = new Intent(context, FundAccountPwdInputAct.class);
                            // Passes BONDFLAG "0". The FSFC010_3 branch below is the same except
                            // that it passes "1".
                            intent.putExtra("BONDFLAG", "0");
                            intent.putExtra("CARDID", AppHelper.getJsonString(result, "CARDID"));
                            intent.putExtra("IDNO", AppHelper.getJsonString(result, "IDNO"));
                            intent.putExtra("IDTYPE", AppHelper.getJsonString(result, "IDTYPE"));
                            intent.putExtra("FUNDBRANCHID", fundBranchId);
                            intent.putExtra("title", context.getResources().getString(R.string.app_foreign_accmetals));
                            context.startActivity(intent);
                            AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                        } else if ("FSFC010_3".equals(txflag)) {
                            String fundId = AppHelper.getJsonString(result, "FUNDID");
                            CcbApplication.jsonResults().setFundId(fundId);

                            String fundBranchId = AppHelper.getJsonString(result, "FUNDBRANCHID");
                            CcbApplication.jsonResults().setFundBranchId(fundBranchId);

                            Intent intent = new Intent(context, FundAccountPwdInputAct.class);
                            intent.putExtra("BONDFLAG", "1");
                            intent.putExtra("CARDID", AppHelper.getJsonString(result, "CARDID"));
                            intent.putExtra("IDNO", AppHelper.getJsonString(result, "IDNO"));
                            intent.putExtra("IDTYPE", AppHelper.getJsonString(result, "IDTYPE"));
                            intent.putExtra("FUNDBRANCHID", fundBranchId);
                            intent.putExtra("title", context.getResources().getString(R.string.app_foreign_accmetals));
                            context.startActivity(intent);
                            AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                        } else if ("FSFC010_4".equals(txflag) || "FSFC010_6".equals(txflag)) {
                            String message = AppHelper.getJsonString(result, "MESSAGE");
                            RequestHelper.showMessageDialog(CcbApplication.jsonResults().currentActivity, null, message);
                        } else if ("FSFC010_5".equals(txflag)) {
                            // The first button only dismisses the dialog. The second dismisses it,
                            // opens FundOpenNoticeDetailAct and finishes this screen.
                            DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null, context.getResources().getDrawable(R.drawable.warning), RequestHelper.getString2(R.string.accmetals__notice), RequestHelper.getString2(R.string.accmetals__notice_error), new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, RequestHelper.getString2(R.string.accmetals__notice_sign), new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(context, FundOpenNoticeDetailAct.class);
                                    context.startActivity(intent);
                                    AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                                }
                            });
                        } else if ("FSFC010".equals(txflag)) {
                            // Plain FSFC010 copies eight reply values into the session object and
                            // then opens AccMetalsListAct, whose menu reads them back.
                            String fundId = AppHelper.getJsonString(result, "FUNDID");
                            CcbApplication.jsonResults().setFundId(fundId);

                            String branchCode = AppHelper.getJsonString(result, "BRANCHCODE");
                            CcbApplication.jsonResults().setBranchCode(branchCode);

                            String bondFlag = AppHelper.getJsonString(result, "BONDFLAG");
                            CcbApplication.jsonResults().setBondFlag(bondFlag);

                            String today = AppHelper.getJsonString(result, "TODAY");
                            CcbApplication.jsonResults().setToday(today);

                            String monthOne = AppHelper.getJsonString(result, "MONTHONE");
                            CcbApplication.jsonResults().setMonthOne(monthOne);

                            String yesterday = AppHelper.getJsonString(result, "YESTERDAY");
                            CcbApplication.jsonResults().setYesterday(yesterday);

                            String fundQueryStart = AppHelper.getJsonString(result, "FUNDQUERYSTART");
                            CcbApplication.jsonResults().setFundQueryStart(fundQueryStart);

                            // The key is the mixed-case fundViewFlag, both in the reply and in the
                            // extra maps built later.
                            String fundViewFlag = AppHelper.getJsonString(result, "fundViewFlag");
                            CcbApplication.jsonResults().setFundViewFlag(fundViewFlag);

                            Intent intent = new Intent(context, AccMetalsListAct.class);
                            context.startActivity(intent);
                            AccMetalsRequester.finishAfterDelay(AccMetalsNoticeAct.this);
                        }
                    } else {
                        // A TXFLAG value not listed above falls through every branch, so nothing
                        // happens. This else branch handles only a status other than "01".
                        RequestHelper.showErrorDialog(result);
                    }
                }
            }
        };

        // These request values are fixed, and the id number and id type fields are sent blank.
        String TXCODE = "NZHJ01";
        String FLAG = "U";
        String TYPE = "1";
        String DOFLAG = "1";
        String CARDID = "";
        String CARDTYPE = "";
        String NEXTPAGE = "FSFC010";
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("txCode", TXCODE);
        requestParams.put("doFlag", DOFLAG);
        requestParams.put("FLAG", FLAG);
        requestParams.put("TYPE", TYPE);
        requestParams.put("idNumber", CARDID);
        requestParams.put("idType", CARDTYPE);
        requestParams.put("NEXTPAGE", NEXTPAGE);
        // The cast requires a CcbBaseAct. onClick, the only caller, always passes this activity.
        RequestHelper.sendRequest((CcbBaseAct) context, responseHandler, requestParams);
    }

}
