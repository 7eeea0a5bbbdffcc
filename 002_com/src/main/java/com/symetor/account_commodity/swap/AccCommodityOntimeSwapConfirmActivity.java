/*
 * Shows the confirmation screen for a spot swap of one commodity variety into another, then
 * submits it. initViews reads the values the input screen put in the Intent, including the holding
 * as a JSON string, and fills the labels. onStartConn then requests a quote (SJ8026), and its
 * reply fills the discount and spread labels. The submit button sends the swap itself (SJ8022); on
 * success, the server's swap-in price, amount and balances, plus the three unit strings, are
 * forwarded to AccCommodityOntimeSwapSuccessActivity. Both requests are built inside an
 * AnnuityLoginListener handed to AnnuitySmsHelper.setPendingTransfer, and both replies end with
 * doAfter200.
 */
package com.symetor.account_commodity.swap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.account_commodity.CommodityFormatter;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * 即期互转确认类
 */
public class AccCommodityOntimeSwapConfirmActivity extends CcbBaseAct {

    private TextView varietyNameView;
    private TextView swapTypeView;
    private TextView swapOutAmountView;
    private TextView swapOutPriceView;
    private TextView inVarietyNameView;
    private TextView swapInPriceView;
    private TextView swapDiscountBalView;
    private TextView bankDiscountBalView;
    private TextView swapOutSpreadView;
    private TextView swapInSpreadView;
    private TextView swapOutBankSpreadView;
    private TextView swapInBankSpreadView;
    private TextView directionView;
    private Button submitButton;

    /**
     * Application object from CcbApplication.jsonResults(); submitSwap takes the account number
     * from it, not from acctNo.
     */
    private CcbApplication app;
    private String varietyCode;
    private String swapOutAmount;
    private String swapOutPrice;// 互转卖出价格
    private String inVarietyCode;
    private String inVarietyName;
    private String swapInAmount;
    private String swapInPrice;
    private String swapDirection;
    private String acctNo;
	/**
	 * Unit strings computed by the input screen and appended as plain text suffixes to amounts,
	 * prices and balances; a missing extra is null and would be shown as the text "null".
	 */
	private String moneyUnit;
	private String weightUnit;
	private String priceUnit;

    /**
     * Holding row rebuilt from the "holdInfo" JSON string; only VARIETY_CODE and VARIETY_NAME are
     * read from it here.
     */
    private JSONObject holdInfo = null;
    /**
     * Also chooses SWAP_TYPE in submitSwap: "00" when true, "01" when false.
     */
    private boolean isByMoney = false;// 记录是否按金额兑换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acc_commodity_ontime_swap_confirm_view);
        setupTitle();
        // initViews must follow setContentView because every findViewById call looks up views in
        // that layout.
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(
                RequestHelper.getString(R.string.app_title_convert_view),
                false, true);
    }

    private void initViews() {
        app = CcbApplication.jsonResults();
        varietyNameView = (TextView) findViewById(R.id.varietyname_tv);
        swapTypeView = (TextView) findViewById(R.id.swapType_tv);
        swapOutAmountView = (TextView) findViewById(R.id.swapamt_tv);
        swapOutPriceView = (TextView) findViewById(R.id.curprice_tv);
        inVarietyNameView = (TextView) findViewById(R.id.teammerch_tv);
        swapInPriceView = (TextView) findViewById(R.id.teammercprice_tv);
        bankDiscountBalView = (TextView) findViewById(R.id.bankDiscountBal_tv);
        swapDiscountBalView = (TextView) findViewById(R.id.swapDiscountBal_tv);
        directionView = (TextView) findViewById(R.id.direction_tv);
        submitButton = (Button) findViewById(R.id.submitConvert_bt);
        swapOutSpreadView = (TextView) findViewById(R.id.swapOutSpread_tv);
        swapInSpreadView = (TextView) findViewById(R.id.swapInSpread_tv);
        swapOutBankSpreadView = (TextView) findViewById(R.id.swapOutBankSpread_tv);
        swapInBankSpreadView = (TextView) findViewById(R.id.swapInBankSpread_tv);

        TextAlignHelper.apply(this);

        Intent intent = getIntent();

        // Defaults to false when the extra is absent, which selects the by-amount label and
        // SWAP_TYPE "01".
        isByMoney = intent.getBooleanExtra("isByMoney", false);
        inVarietyName = intent.getStringExtra("inVarietyName");
        inVarietyCode = intent.getStringExtra("inVarietyCode");
        weightUnit = intent.getStringExtra("weightUnit");
        priceUnit = intent.getStringExtra("priceUnit");
        moneyUnit = intent.getStringExtra("moneyUnit");
        swapInPrice = intent.getStringExtra("swapInPrice");
        swapOutAmount = intent.getStringExtra("swapOutAmount");
        swapDirection = intent.getStringExtra("swapDirection");
        swapOutPrice = intent.getStringExtra("swapOutPrice");
        acctNo = intent.getStringExtra("acctNo");

        try {
            // If the string is not valid JSON, the JSONException is only logged and varietyCode
            // stays null, and that null is then put into both requests.
            holdInfo = new JSONObject(intent.getStringExtra("holdInfo"));
            varietyCode = holdInfo.getString("VARIETY_CODE");// 持仓品种编号
            varietyNameView.setText(holdInfo.getString("VARIETY_NAME"));// 持仓品种名称
        } catch (JSONException e) {
            Logger.error(e.toString());
        }

        if (isByMoney) {
            swapTypeView.setText(mContext
                    .getString(R.string.account_coomodity_swap_method_by_money_view));
        } else {
            swapTypeView.setText(mContext
                    .getString(R.string.account_coomodity_swap_method_by_amount_view));
        }
        // Amounts and prices are shown exactly as received with the unit appended, e.g. "5" with
        // weightUnit "kg" gives "5kg".
        swapOutAmountView.setText(swapOutAmount + weightUnit);
        swapOutPriceView.setText(swapOutPrice + priceUnit);
        inVarietyNameView.setText(inVarietyName);

        // The swap-in amount is set equal to the swap-out amount, and both are sent in the SJ8026
        // quote request.
        swapInAmount = swapOutAmount;
        swapInPriceView.setText(swapInPrice + priceUnit);

        // swapDirection must be non-null here; "L" shows the buy label, "S" the sale label, and
        // any other value leaves the label unchanged.
        if (swapDirection.equals("L")) {
            directionView.setText(mContext.getString(R.string.picker_buy_view));
        } else if (swapDirection.equals("S")) {
            directionView.setText(mContext.getString(R.string.picker_sale_view));
        }
    }

    @Override
    public void onStartConn() {

        // The quote is requested when the base activity starts its connection step, not in
        // onCreate.
        requestSwapQuote();
    }

    private void requestSwapQuote() {

        // Parameters are read from the fields when doTransfer runs, not when requestSwapQuote is
        // called, because the anonymous listener reads the outer fields at that time.
        AnnuitySmsHelper
                .setPendingTransfer(new AnnuityLoginListener(this) {

                    @Override
                    protected void doTransfer() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                        params.put("TXCODE", "SJ8026");// 互转报价
                        params.put("VARIETY_CODE", varietyCode);
                        params.put("LS_FLAG", swapDirection);
                        params.put("SWAP_OUT_AMOUT", swapOutAmount);
                        params.put("SWAP_IN_AMOUT", swapInAmount);

                        AnnuitySmsHelper.sendDelayedRequest(mContext, params,
                                0, queryCallback, true,
                                CommodityFormatter.basePath);
                    }
                });
    }

    /**
     * Handles the SJ8026 quote: on SUCCESS true it fills the two discount balances with moneyUnit
     * and the four spreads with priceUnit; on false handleDefaultErr processes the reply.
     */
    final EbsBaseHandler queryCallback = new CcbBaseHandler() {

        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            // A missing SUCCESS key throws JSONException out of this method, so neither branch nor
            // doAfter200 runs.
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");
            if (!isSuccess) {
                handleDefaultErr(jsonobj);
            } else {

                swapDiscountBalView.setText(jsonobj
                        .getString("SWAP_DISCOUNT_BAL")
                        + moneyUnit);
                bankDiscountBalView.setText(jsonobj
                        .getString("BANK_DISCOUNT_BAL")
                        + moneyUnit);
                swapOutSpreadView.setText(jsonobj.getString("SWAP_OUT_SPREAD") + priceUnit);
                swapInSpreadView.setText(jsonobj.getString("SWAP_IN_SPREAD") + priceUnit);
                swapOutBankSpreadView.setText(jsonobj.getString("SWAP_OUT_BANK_SPREAD") + priceUnit);
                swapInBankSpreadView.setText(jsonobj.getString("SWAP_IN_BANK_SPREAD") + priceUnit);

            }
            // doAfter200 receives the SUCCESS flag in both outcomes.
            doAfter200(isSuccess);
        }
    };

    public void onClick(View v) {

        // Only the submit button's id is handled; any other id falls through the switch with no
        // action.
        switch (v.getId()) {
            case R.id.submitConvert_bt:
                submitSwap();
                break;
        }

    }

    private void submitSwap() {
        AnnuitySmsHelper
                .setPendingTransfer(new AnnuityLoginListener(
                        mContext) {

                    @Override
                    protected void doTransfer() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                        params.put("TXCODE", "SJ8022");// 即期互转
                        params.put("ACCT_NO", app.getAccountNo());
                        params.put("SWAP_O_VARIETY_CODE", varietyCode);
                        params.put("SWAP_IN_VARIETY_CODE", inVarietyCode);
                        // ENTR_AMOUT below carries the entered amount unchanged in both modes;
                        // only SWAP_TYPE differs between them.
                        if (isByMoney) {
                            params.put("SWAP_TYPE", "00");
                        } else {
                            params.put("SWAP_TYPE", "01");
                        }
                        params.put("ENTR_AMOUT", swapOutAmount);
                        params.put("LS_FLAG", swapDirection);
                        params.put("CHNL_TYPE", CommodityCodes.defaultCode);

                        AnnuitySmsHelper.sendDelayedRequest(mContext, params,
                                0, submitCallback,
                                true, CommodityFormatter.basePath);
                    }
                });
    }

    /**
     * Handles the SJ8022 submit: on success it reads four result fields and opens
     * AccCommodityOntimeSwapSuccessActivity with them. That Intent also carries the swap-in name
     * taken from this screen's Intent and the three unit strings; this activity does not finish
     * itself here.
     */
    final EbsBaseHandler submitCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject jsonobj) throws JSONException {
            boolean isSuccess = jsonobj.getBoolean("SUCCESS");

            if (!isSuccess) {
                handleDefaultErr(jsonobj);
            } else {
                String bySwapInPrice = jsonobj.getString("SWAP_IN_PRICE");
                String bySwampInAmount = jsonobj.getString("SWAP_IN_AMOUT_OUT");
                String byDiscountBal = jsonobj.getString("SWAP_DISCOUNT_BAL");
                String byReturnedBal = jsonobj.getString("SWAP_RETURN_BAL");

                // The extra keys use lower_snake_case, and the success screen must read these
                // exact names.
                Intent intent = new Intent(AccCommodityOntimeSwapConfirmActivity.this.mContext,AccCommodityOntimeSwapSuccessActivity.class);
                intent.putExtra("swap_in_name", inVarietyName);
                intent.putExtra("swap_in_price",bySwapInPrice);
                intent.putExtra("swap_in_amout",bySwampInAmount);
                intent.putExtra("swap_discount_bal",byDiscountBal);
                intent.putExtra("swap_return_bal",byReturnedBal);
                intent.putExtra("price_unit", priceUnit);
                intent.putExtra("weight_unit", weightUnit);
                intent.putExtra("money_unit", moneyUnit);
                AccCommodityOntimeSwapConfirmActivity.this.mContext.startActivity(intent);
            }
            // On success doAfter200 runs after startActivity; on failure it runs after
            // handleDefaultErr.
            doAfter200(isSuccess);
        }
    };
}
