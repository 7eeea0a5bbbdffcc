/*
 * Submits the pending take-profit or stop-loss order and handles its result and the navigation
 * after it. onCreate keeps the parent activity group, and initView reads the order map and quote
 * from the Intent and the SMS flag from preferences. onStartConn queues an SJ7028 request behind
 * the login listener, and the response handler reports success only when SUCCESS_FLAG is "1". For
 * one margin error code it shows a dialog that either returns to the previous page or opens the
 * margin transfer-in page. The back button, the query button, the back key and the dialog's
 * confirm button each clear the application-wide trade-in-progress flag.
 */
package com.symetor.foreign.twowaytrade.gd;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.foreign.twowaytrade.NobleMetalQuote;
import com.symetor.foreign.twowaytrade.TradeDictionary;
import com.symetor.foreign.twowaytrade.margin.MarginInputParams;
import com.symetor.foreign.twowaytrade.margin.NobleMetalMarginIntoInputAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 金行家挂单止盈止损交易结果页面
 * 
 */
public class GoldTwowayTradeGuaDanSuccessActivity extends CcbBaseAct implements View.OnClickListener {

    /**
     * Order fields passed on unchanged from the confirmation page; the SJ7028 request and the
     * error dialog both read them.
     */
    private HashMap<String, String> tradeData;
    private Button                  queryButton, backButton;
    /**
     * SMS notice flag sent with the order, read from the "noble_metal" preferences with "0" as the
     * default.
     */
    private String                  smsSendFlag;
    private NobleMetalQuote         goldInfo;
    /**
     * Parent activity group, used by the dialog's cancel button to go back one page.
     */
    private CcbActGroup             actGroup;

    // 挂单协议回调实例
    private EbsBaseHandler          responseHandler = new CcbBaseHandler() {

                                                        // Handles the SJ7028 reply. A reply with SUCCESS
                                                        // true is a success only when SUCCESS_FLAG is "1";
                                                        // every other case ends with doAfter200(false).
                                                        @Override
                                                        protected void handleRightJson(JSONObject o)
                                                                throws JSONException {
                                                            Logger.error(o.toString());
                                                            boolean success = o
                                                                    .getBoolean("SUCCESS");
                                                            if (success) {
                                                                if ("1".equals(o
                                                                        .getString("SUCCESS_FLAG"))) {
                                                                    doAfter200(true);
                                                                } else {
                                                                    doAfter200(false);
                                                                }
                                                            } else {
                                                                // This error code gets its own dialog whose text
                                                                // depends on the direction: "O" uses the
                                                                // margin-insufficient text and "C" the pending-order
                                                                // margin text.
                                                                if ("0450EPM00041"
                                                                        .equals(o.getString("ERRORCODE"))) {
                                                                    String errorMessage = "";
                                                                    if ("O".equals(tradeData.get("OC_FLAG"))) {
                                                                        errorMessage = getResources()
                                                                                .getString(
                                                                                        R.string.go2em_margin_insufficient_tips);
                                                                    } else if ("C"
                                                                            .equals(tradeData
                                                                                    .get("OC_FLAG"))) {
                                                                        errorMessage = getResources()
                                                                                .getString(
                                                                                        R.string.go2em_guadan_margin_insufficient_tips);
                                                                    }
                                                                    showErrorDialog(errorMessage);
                                                                } else {
                                                                    handleDefaultErr(o);
                                                                }
                                                                // Runs after both the dialog and the default error
                                                                // path, so the failure is reported even while the
                                                                // dialog is still open.
                                                                doAfter200(false);
                                                            }

                                                        }

                                                    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_twoway_guadan_success);
        // The cast requires the activity to be hosted inside a CcbActGroup; any other parent
        // throws a ClassCastException here.
        actGroup = (CcbActGroup) getParent();
        initView();
    }

    private void initView() {
        useDefaultTitle(getResources().getString(R.string.go2em_trade), false, true);
        tradeData = (HashMap<String, String>) getIntent().getSerializableExtra("intentData");
        goldInfo = (NobleMetalQuote) getIntent().getSerializableExtra("gold");
        TextAlignHelper.apply(this);
        backButton = (Button) findViewById(R.id.btn_back);
        queryButton = (Button) findViewById(R.id.go2e_02_trade_query);
        queryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        smsSendFlag = new PrefsReader(mContext, "noble_metal", 0).getString("SMS_SND_FLAG", "0");
    }

    @Override
    public void onStartConn() {
        // As on the confirmation page, the order is sent only when the login listener runs
        // doTransfer, not when onStartConn returns.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> parmas = new HashMap<String, String>();
                try {
                    parmas.put("TXCODE", "SJ7028");
                    parmas.put("ACCT_NO", tradeData.get("ACCT_NO"));
                    parmas.put("FUND_TRAN_FLAG", "");
                    parmas.put("FLAG", "");
                    parmas.put("PL_FLAG", tradeData.get("PL_FLAG"));
                    parmas.put("VARIETY_CODE", tradeData.get("VARIETY_CODE"));
                    parmas.put("LS_FLAG", tradeData.get("LS_FLAG"));
                    parmas.put("OC_FLAG", tradeData.get("OC_FLAG"));
                    parmas.put("ENTR_AMOUT", tradeData.get("ENTR_AMOUT"));
                    parmas.put("VARIETY_NAME", "");
                    // Each case sends both price fields, with "0.00" for the side the close type
                    // does not use. For example, "P" with take-profit 300.5 sends ENTR_P_PRICE
                    // 300.5 and ENTR_L_PRICE "0.00". A PL_FLAG other than P, L or B sends neither
                    // field.
                    if ("P".equals(tradeData.get("PL_FLAG"))) {
                        parmas.put("ENTR_P_PRICE", tradeData.get("ENTR_P_PRICE"));
                        parmas.put("ENTR_L_PRICE", "0.00");
                    } else if ("L".equals(tradeData.get("PL_FLAG"))) {
                        parmas.put("ENTR_L_PRICE", tradeData.get("ENTR_L_PRICE"));
                        parmas.put("ENTR_P_PRICE", "0.00");
                    } else if ("B".equals(tradeData.get("PL_FLAG"))) {
                        parmas.put("ENTR_L_PRICE", tradeData.get("ENTR_L_PRICE"));
                        parmas.put("ENTR_P_PRICE", tradeData.get("ENTR_P_PRICE"));
                    }
                    // The stored period code gets a "D" suffix, so a stored "3" is sent as "3D".
                    parmas.put("ENTR_PERIOD_CODE", tradeData.get("ENTR_PERIOD_CODE") + "D");
                    parmas.put("SMS_SND_FLAG", smsSendFlag);
                    // 优先使用当前网点号，为空时使用默认网点号
                    if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getCurrentBranchId()))
                        parmas.put("BRANCHID", CcbApplication.jsonResults().getCurrentBranchId());
                    else
                        parmas.put("BRANCHID", CcbApplication.jsonResults().getDefaultBranchId());
                    AnnuitySmsHelper.sendRequest(GoldTwowayTradeGuaDanSuccessActivity.this,
                            responseHandler, parmas, true, AnnuityUrls.url);
                } catch (Exception e) {
                    // An exception while building or sending the request is only logged; no dialog
                    // is shown and doAfter200 is not called.
                    Logger.error(e.toString());
                }
            }
        });
    }

    @Override
    public boolean handleBack(String groupId, int keyCode, KeyEvent event) {
        // The back key clears the trade-in-progress flag and returns true.
        CcbApplication.jsonResults().setTradeInProgress(false);
        return true;
    }

    /*
     * 返回按钮、挂单查询按钮
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.btn_back:
            // The back button only clears the trade-in-progress flag; no navigation is started
            // from this method.
            CcbApplication.jsonResults().setTradeInProgress(false);
            break;
        case R.id.go2e_02_trade_query:
            CcbApplication.jsonResults().setTradeInProgress(false);
        	// Opens the pending-order query with the account number under the key "accNo".
        	Intent intent = new Intent(mContext, PendingOrderQueryAct.class);
            intent.putExtra("accNo", tradeData.get("ACCT_NO"));
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    /**
     * The dialog is attached to the application's current activity, not to this one, and it cannot
     * be dismissed without choosing a button.
     */
    void showErrorDialog(String errorMessage) {
        DialogUtil.showTwoButtonDialog(CcbApplication.jsonResults().currentActivity, false, null, null,
                errorMessage, getResources().getString(R.string.go2em_cancel),
                new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        // Cancel goes back one page in the activity group and leaves the
                        // trade-in-progress flag set.
                        actGroup.showPreviousPageDefault(null);
                        dialog.dismiss();
                    }
                }, getResources().getString(R.string.go2em_confirm), new DialogUtil.DialogButtonListener() {

                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        CcbApplication.jsonResults().setTradeInProgress(false);
                        Intent intent = new Intent(mContext, NobleMetalMarginIntoInputAct.class);
                        MarginInputParams marginInputParams = new MarginInputParams();
                        // The contract type follows the quote's unit: a foreign contract of type T
                        // gives "S_USD/T", any other foreign contract gives "S_USD/C", and
                        // everything else gives "S_CNY/C".
                        if (TradeDictionary.isForeignContract(goldInfo.getUnit())) {
                            if (TradeDictionary.isTypeTContract(goldInfo.getUnit())) {
                                marginInputParams.setContractType("S_USD/T");
                            } else {
                                marginInputParams.setContractType("S_USD/C");
                            }
                        } else {
                            marginInputParams.setContractType("S_CNY/C");
                        }

                        intent.putExtra("intentData", marginInputParams);
                        // The margin page receives the account number under "accNO", which is
                        // spelled differently from the "accNo" key used for the pending-order
                        // query.
                        intent.putExtra("accNO", tradeData.get("ACCT_NO") + "");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }
}
