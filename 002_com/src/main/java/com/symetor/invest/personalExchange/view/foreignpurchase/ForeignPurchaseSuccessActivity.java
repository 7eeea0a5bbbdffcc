/*
 * Shows the result screen of a foreign-currency purchase and submits the transaction when the
 * screen's connection starts. initViews copies every value it needs from the launching intent into
 * fields and fills the summary text views. onStartConn then calls sendSubmitRequest, which
 * registers a pending transfer with AnnuitySmsHelper. That transfer's doTransfer builds the
 * request map from those same fields and sends it. The response handler treats any reply whose
 * text contains "ERRORMSG" as a failure, may show an error dialog, and reports the outcome through
 * doAfter200. The request reads the fields initViews stores, so initViews must have run before the
 * transfer executes.
 */
package com.symetor.invest.personalExchange.view.foreignpurchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.invest.personalExchange.view.model.ExchangeUtils;
import com.symetor.invest.personalExchange.view.tradedetailsearch.TradeDetailSearchResultActivity;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForeignPurchaseSuccessActivity extends CcbBaseAct
{
    /**
     * Summary views, looked up once in initViews and written only there.
     */
    private TextView moneyTypeView, drawPrAmtView, nativeAmtView, depositAmtView, commitRateView;

    private String accBNO;
    private String accBBNO;
    private String mountLocation;
    private String DRW_AMT;
    private String DEP_AMT;
    private String drawPrAmt;
    private String commitRate;

    /**
     * Values copied one-to-one from intent extras with the same key names; several of them are
     * later sent unchanged as fields of the submit request.
     */
    private String ppose, amount, moneyType, CUST_PRE_POINT, CUST_PRE_AMT, BUSN_TX_NO, INT_AMT, PART, USD_INT_AMT, RMB_ACCT_NO, FORE_ACCT_NO;

    // 用于跳转详情时使用
    private String accno;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.four_foreignpurchase_success);
        setupTitle();
        initViews();
        TextAlignHelper.alignTexts(this);
        RequestHelper.getString2(this.getId());
    }

    @SuppressWarnings("deprecation")
    private void initViews()
    {
        // Every value shown here or submitted later comes from this intent; a missing extra leaves
        // its field null.
        Intent it = getIntent();
        ppose = it.getStringExtra("ppose");
        amount = it.getStringExtra("amount");
        moneyType = it.getStringExtra("moneyType");

        CUST_PRE_POINT = it.getStringExtra("CUST_PRE_POINT");
        CUST_PRE_AMT = it.getStringExtra("CUST_PRE_AMT");
        BUSN_TX_NO = it.getStringExtra("BUSN_TX_NO");
        INT_AMT = it.getStringExtra("INT_AMT");
        PART = it.getStringExtra("PART");
        USD_INT_AMT = it.getStringExtra("USD_INT_AMT");
        RMB_ACCT_NO = it.getStringExtra("RMB_ACCT_NO");
        FORE_ACCT_NO = it.getStringExtra("FORE_ACCT_NO");

        accBBNO = it.getStringExtra("accBBNO");
        accno = it.getStringExtra("accNO");
        accBNO = it.getStringExtra("accBNO");
        mountLocation = it.getStringExtra("mountLocation");
        DRW_AMT = it.getStringExtra("DRW_AMT");
        DEP_AMT = it.getStringExtra("DEP_AMT");

        commitRate = it.getStringExtra("commit_rate");
        drawPrAmt = it.getStringExtra("DRW_PR_AMT");

        moneyTypeView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_moneytype);
        drawPrAmtView = (TextView) findViewById(R.id.four_foreignpurchase_confirm_nativeAmt);
        nativeAmtView = (TextView) findViewById(R.id.four_foreignpurchase_success_nativeAmt);
        depositAmtView = (TextView) findViewById(R.id.five_rmbpurchase_confirm_drawAmt);
        commitRateView = (TextView) findViewById(R.id.four_foreignpurchase_success_commitRate);

        moneyTypeView.setText(moneyType);
        // CUST_PRE_AMT is shown with the "元" suffix appended; a null extra would show as "null元".
        nativeAmtView.setText(CUST_PRE_AMT + "元");
        // Replaces ppose with the element at index 1 of the split value, and BUY_CODE sends this
        // part; the split must give at least two elements or this line throws.
        ppose = ExchangeUtils.splitCsv(ppose)[1];
        commitRateView.setText(commitRate);
        Logger.info(ppose);
        // mountLocation must be present in the intent, because calling contains on a null field
        // throws here.
        if (mountLocation.contains("外币"))
        {
            depositAmtView.setText(DEP_AMT + "元");
            drawPrAmtView.setText(drawPrAmt);
        }
        else
        {
            depositAmtView.setText(DEP_AMT + "元");
            drawPrAmtView.setText(drawPrAmt);
        }

        Button mConfirmBtn = (Button) findViewById(R.id.four_foreignpurchase_success_confirmbtn);
        mConfirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves this flow through the application-wide exitToMain call with false; the
                // back key uses true instead.
                CcbApplication.jsonResults().exitToMain(false);
            }
        });
        // Opens trade detail search for the current account, passing the account number, a fixed
        // type label and the branch number stored from the intent.
        findViewById(R.id.four_foreignpurchase_success_consultdetailbtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ForeignPurchaseSuccessActivity.this, TradeDetailSearchResultActivity.class);
                intent.putExtra("accno", accno);
                intent.putExtra("type", "外币结汇");
                intent.putExtra("accBNO", accBNO);
                startActivity(intent);
            }
        });
    }

    /**
     * Base-class hook; the submission starts from here, not from a button, so the request goes out
     * once the screen begins its connection.
     */
    @Override
    public void onStartConn()
    {
        sendSubmitRequest();
    }

    /**
     * 卖汇
     */
    public void sendSubmitRequest()
    {
        // The request is built inside doTransfer, so it reads the field values as they are when
        // the helper invokes the listener, not when it is registered.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(ForeignPurchaseSuccessActivity.this)
        {
            // Held by the listener so the handler created in doTransfer can be passed to
            // sendRequest.
            CcbBaseHandler ccbBaseHand;

            @Override
            protected void doTransfer()
            {
                // Mixes fixed codes, user identity taken from the application's user info, and
                // values from the intent; empty strings are sent for fields this screen never
                // collects.
                HashMap<String, String> requestData = new HashMap<String, String>();
                requestData.put("BK_TXCODE", "020022");
                requestData.put("TXCODE", "SJH004");
                requestData.put("BANK_SELF_NUM", BUSN_TX_NO);
                requestData.put("BIZ_TYPE_CODE", "01");
                requestData.put("Crdt_TpCd", "1010");
                requestData.put("PERSON_ID", CcbApplication.jsonResults().getUserInfo("CARD_ID"));
                requestData.put("CUSTNAME", CcbApplication.jsonResults().getUserInfo("USERNAME"));
                // ppose already holds the index-1 part of the split value from initViews, not the
                // raw extra.
                requestData.put("BUY_CODE", ppose);
                requestData.put("CcyCd", ExchangeUtils.currencyNameToCode(moneyType));
                // The purchase amount sent is the DRW_PR_AMT extra, the same value shown in
                // drawPrAmtView.
                requestData.put("MONEY_BUY", drawPrAmt);
                requestData.put("SETTLE_CODE", "03");
                requestData.put("OPERID", "");
                requestData.put("ACCTBRN", ExchangeUtils.currentCurrency);
                requestData.put("CCBSBUSNO", BUSN_TX_NO);
                requestData.put("LCY_ACCTNO_CNY", RMB_ACCT_NO);
                requestData.put("LCY_ACCT_NO", FORE_ACCT_NO);

                requestData.put("BUY_INFO", PART);

                requestData.put("INTEREST", INT_AMT);
                requestData.put("INTEREST_USD", USD_INT_AMT);
                requestData.put("CAPITALNO", "");
                requestData.put("PAY_ORG_CODE", "");
                requestData.put("INDIV_ORG_NAME", "");
                requestData.put("INDIV_ORG_CODE", "");
                requestData.put("AGENT_CORP_NAME", "");
                requestData.put("AGENT_CORP_CODE", "");

                requestData.put("ADD_IDCODE", "");
                requestData.put("BRANCHID", accBNO);

                requestData.put("INTEREST", INT_AMT);

                // Called after all screen-specific keys are in the map, so the shared parameters
                // are added to a complete request.
                ExchangeUtils.fillCommonRequestParams(requestData);

                ccbBaseHand = new CcbBaseHandler()
                {

                    @Override
                    protected void handleRightJson(JSONObject response) throws JSONException
                    {
                        boolean success = false;
                        // Decides failure by a substring test on the whole serialized JSON, so
                        // "ERRORMSG" appearing anywhere in the text, as a key or inside a value,
                        // takes this branch.
                        if (response.toString().contains("ERRORMSG"))
                        {
                            if (response == null)
                            {
                                throw new NullPointerException("AnnuityHandler::handleDefaultErr，json is null");
                            }
                            // A reply with error text but no SUCCESS node goes to handleUndefine
                            // and returns before doAfter200 is called.
                            if (!response.has("SUCCESS"))
                            {
                                handleUndefine("AnnuityHandler::handleDefaultErr has no 'SUCCESS' node");
                                return;
                            }
                            // Error text together with SUCCESS set to true is treated as an
                            // inconsistent reply and throws.
                            if (response.getBoolean("SUCCESS"))
                            {
                                throw new IllegalStateException("AnnuityHandler::handleDefaultErr，无error节点");
                            }
                            // A missing code or message becomes an empty string, so the dialog
                            // text is always the code, a newline, then the message; for example,
                            // code "E1" and message "fail" give "E1\nfail".
                            String errorCode = response.has("ERRORCODE") ? response.getString("ERRORCODE") : "";
                            String errorMsg = response.has("ERRORMSG") ? response.getString("ERRORMSG") : "";
                            StringBuffer buffer = new StringBuffer().append(errorCode + "\n").append(errorMsg);
                            // The dialog appears only when the command currently being handled
                            // asks for one; its button dismisses it and then notifies
                            // RequestHelper that the error was confirmed.
                            if (currHandleCmd.showDialog)
                            {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.warning);
                                DialogUtil.showDialog(mContext, false, null, drawable, buffer.toString(), null, null, "确定",
                                        new DialogUtil.DialogButtonListener()
                                        {
                                            @Override
                                            public void onDialogButtonClicked(Dialog dialog)
                                            {
                                                dialog.dismiss();
                                                RequestHelper.onErrorConfirmed();
                                            }
                                        });
                            }
                            success = false;
                        }
                        else
                        {
                            success = true;
                        }
                        // Reached on both paths except the early return above; it gets false for
                        // an error reply and true for any other reply.
                        doAfter200(success);
                    }

                };
                AnnuitySmsHelper.sendRequest(ForeignPurchaseSuccessActivity.this, ccbBaseHand, requestData, true, AnnuityUrls.url);
            }
        });

    }

    /**
     * The back key leaves the flow through exitToMain(true) and then returns false.
     */
    @Override
    public boolean handleBack(String ccode, int errid, KeyEvent event)
    {
        CcbApplication.jsonResults().exitToMain(true);
        return false;
    }

    /**
     * The title text comes from a string resource; the two flags are passed to the base class as
     * given.
     */
    private void setupTitle()
    {
        super.useDefaultTitle(RequestHelper.getString2(R.string.account_consult_detail), false, true);
    }

}
