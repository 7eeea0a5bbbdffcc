/*
 * Shows the details of one card installment record. onCreate reads the card number, trade date and
 * time, status code and account type from the intent extras, then binds the text views.
 * onStartConn sends a query keyed by those extras; on success the handler fills the views from the
 * response, turning coded fields into labels through CodeTables. The related account and fund
 * description rows are shown only for the business type stored under the label 现金分期 and hidden for
 * every other type. The status text comes from the first character of the status code passed in,
 * not from the response.
 */
package com.symetor.myacc.cardinstallmentquery;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.common.R;
import com.symetor.myacc.AccountTxnRequester;
import com.symetor.myacc.codes.CodeTables;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInstallmentDetailActivity extends CcbBaseAct {
    /**
     * The five string fields are copied from the extras in onCreate. They are then used both as
     * request keys and as display values.
     */
    private String cardNo;
    private String tradeDate;
    private String tradeTime;
    private String acctType;
    private String statusCode;
    private TextView cardNoView;
    private TextView relatedAccountView;
    private TextView tradeDateView;
    private TextView instalmentTypeView;
    private TextView itemPriceView;
    private TextView feeMethodView;
    private TextView totalFeeView;
    private TextView fundDescView;
    private TextView totalTermView, remainingTermView, monthlyAmountView, outstandingPrincipalView, statusView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account_card_installment_detail);
        // The extra keys must match the ones CardInstallmentListActivity puts on the intent. A
        // missing key gives null here, and that null then goes into the request.
        cardNo = getIntent().getExtras().getString("cardNo");
        tradeDate = getIntent().getExtras().getString("tradeDate");
        tradeTime = getIntent().getExtras().getString("tradeTime");
        statusCode = getIntent().getExtras().getString("status");
        acctType = getIntent().getExtras().getString("acctType");
        initTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        AccountTxnRequester requester = new AccountTxnRequester();
        // The account type, card number, trade date and trade time together identify the single
        // record to fetch. The handler writes into the views bound by initViews, so initViews must
        // have run before the response arrives.
        requester.queryTransferRecords(this, "0205", "169", acctType, cardNo, tradeDate, tradeTime, new CcbBaseHandler()
        {
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                if (json != null) {
                    // SUCCESS picks the branch. On failure the response goes to handleDefaultErr
                    // and no view is changed.
                    boolean success = json.getBoolean("SUCCESS");
                    if (!success) {
                        handleDefaultErr(json);
                    } else {
                        // The card number comes from the extras, not from the response. It is
                        // masked with AppHelper.maskMiddleDigits before display.
                        cardNoView.setText(AppHelper.maskMiddleDigits(cardNo));
                        tradeDateView.setText(AppHelper.formatDateFromCompact(tradeDate));
                        // getKey maps a code back to its display label. The cast is needed because
                        // its result is not typed as text.
                        instalmentTypeView.setText((CharSequence) CodeTables.getBusinessTypes().getKey(json.getString("INSTL_TYPE")));
                        itemPriceView.setText(AppHelper.formatMoney(json.getString("ITEM_PRICE"))+"元");
                        feeMethodView.setText((CharSequence) CodeTables.getCollectionTypes().getKey(json.getString("FEE_METHOD")));
                        totalFeeView.setText(AppHelper.formatMoney(json.getString("FEE_TOT"))+"元");
                        String instalmentType = json.getString("INSTL_TYPE");
                        String CASH_INSTL = CodeTables.getBusinessTypes().getValue("现金分期");
                        // The raw INSTL_TYPE code is compared with the code that getValue returns
                        // for the label 现金分期. This choice decides which optional rows are made
                        // visible.
                        if(json.getString("INSTL_TYPE").equals(CodeTables.getBusinessTypes().getValue("现金分期"))) {
                            findViewById(R.id.relatedAccountLayoutTitle).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.relatedAccountLayout)).setVisibility(View.VISIBLE);
                            findViewById(R.id.fundDescTitle).setVisibility(View.VISIBLE);
                            ((LinearLayout) findViewById(R.id.fundDescLayout)).setVisibility(View.VISIBLE);
                            relatedAccountView.setText(AppHelper.maskMiddleDigits(json.getString("REL_ACCT")));
                            fundDescView.setText(json.getString("FUND_DESC"));
                        }else{
                            // Both the titles and the layouts are set to GONE, so none of these
                            // rows take up space for other installment types.
                            findViewById(R.id.relatedAccountLayoutTitle).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.relatedAccountLayout)).setVisibility(View.GONE);
                            findViewById(R.id.fundDescTitle).setVisibility(View.GONE);
                            ((LinearLayout) findViewById(R.id.fundDescLayout)).setVisibility(View.GONE);
                        }
                        // parseInt drops leading zeros, so "012" is shown as "12期". A value that
                        // is not numeric throws NumberFormatException, which the handler's throws
                        // clause does not cover.
                        totalTermView.setText(Integer.parseInt(json.getString("OT"))+"期");
                        remainingTermView.setText(Integer.parseInt(json.getString("RT"))+"期");
                        monthlyAmountView.setText(AppHelper.formatMoney(json.getString("MON_INSTL_AMT"))+"元");
                        outstandingPrincipalView.setText(AppHelper.formatMoney(json.getString("OUTS_PRINCIPAL"))+"元");
                        if(json.getString("INSTL_TYPE").equals(CodeTables.getBusinessTypes().getValue("现金分期"))){
                            // For the cash type only the first status character counts. Status
                            // "1A" gives 分期中, and "3" gives 分期终止. An empty status code makes
                            // substring throw.
                            if(statusCode.substring(0, 1).equals("0") || statusCode.substring(0, 1).equals("1") || statusCode.substring(0, 1).equals("5")){
                                statusView.setText("分期中");
                            } else {
                                statusView.setText("分期终止");
                            }
                        } else {
                            // For other types, the first status character is looked up in the
                            // account status table instead.
                            statusView.setText((CharSequence) CodeTables.getAccountStatuses().getKey(statusCode.substring(0, 1)));
                        }
                    }
                    // doAfter200 runs with the outcome in both branches, but not when json is
                    // null.
                    doAfter200(success);
                }
            }
        });
    }
    private void initTitle() {
        // The title text is shared with the other two installment screens. The back button closes
        // this screen.
        super.useDefaultTitle(this.getResources().getString(R.string.instllmentDetailsTitle), false, true);
        View backBtn = this.findViewById(R.id.ccb_title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardInstallmentDetailActivity.this.finish(null);
            }
        });
    }
    private void initViews() {
        cardNoView = (TextView) findViewById(R.id.cardNoView);
        tradeDateView = (TextView) findViewById(R.id.tradeDateView);
        instalmentTypeView = (TextView) findViewById(R.id.instalmentTypeView);
        itemPriceView = (TextView) findViewById(R.id.itemPriceView);
        feeMethodView = (TextView) findViewById(R.id.feeMethodView);
        totalFeeView = (TextView) findViewById(R.id.totalFeeView);
        relatedAccountView = (TextView) findViewById(R.id.relatedAccountView);
        fundDescView = (TextView) findViewById(R.id.fundDescView);
        totalTermView = (TextView) findViewById(R.id.totalTermView);
        remainingTermView = (TextView) findViewById(R.id.remainingTermView);
        monthlyAmountView = (TextView) findViewById(R.id.monthlyAmountView);
        outstandingPrincipalView = (TextView) findViewById(R.id.outstandingPrincipalView);
        statusView = (TextView)findViewById(R.id.statusView);
    }
}
