/*
 * Submits a confirmed foreign exchange sale and shows the result. initView binds the result views
 * and reads the trade fields that ForeignSellConfireActivity passes as extras, including the
 * tradingNo from its quote. onStartConn sends those fields as an NX0008 request and fills the
 * views from the reply. Both the finish button and the back handler return to the home screen
 * rather than to the earlier steps.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignSellSuccessActivity extends CcbBaseAct {

    /**
     * Result views, filled only from the NX0008 reply; they keep their layout content if that
     * reply is an error.
     */
    private TextView tradingNoView;
    private TextView tradeDateView;

    private TextView dealRateView;

    private TextView sellCurView;
    private TextView tradeAmountView;
    private TextView buyCurView;
    private TextView curAmountView;
    /**
     * Trade fields read in initView from the confirm screen's extras and sent in the request body.
     */
    private String cardNo;
    private String accountsType;
    private String buyinType;
    private String buyoutType;
    private String accType;
    private String accBranch;
    private String accBBranch;
    private String amount;
    private String sellRate;
    private String flagSub;
    private String tradingNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_jyf_foreign_selddetailsuccess_view);
        mContext = this;

        super.useDefaultTitle("外汇买卖", false, true);
        // initView runs right after setContentView because it looks up views in that layout.
        initView();

    }

    void initView() {
        // The dialog-style block is hidden and the custom result block is shown.
        LinearLayout showdialog = (LinearLayout) findViewById(R.id.sell_success_dialog_layout);
        LinearLayout ll_custom = (LinearLayout) findViewById(R.id.ll_custom);
        showdialog.setVisibility(View.GONE);
        ll_custom.setVisibility(View.VISIBLE);
        TextAlignHelper.apply(this,true);
        tradingNoView = (TextView) findViewById(R.id.new_transfer_tax);
        tradeDateView = (TextView) findViewById(R.id.new_bank_card_expire);
        dealRateView = (TextView) findViewById(R.id.foreigPageexchange_of_transfer_flag);
        sellCurView = (TextView) findViewById(R.id.new_transferamount);
        tradeAmountView = (TextView) findViewById(R.id.ffmd_exchange_payment_amount_view);
        buyCurView = (TextView) findViewById(R.id.ffmd_exchange_purchase_amount_view);
        curAmountView = (TextView) findViewById(R.id.ffmd_exchange_date_view);

        Intent intent = this.getIntent();
        cardNo = intent.getStringExtra("extraCard");
        accountsType = intent.getStringExtra("accountsType");
        // The currency types arrive under the intent-prefixed keys written by the confirm screen,
        // not under the input screen's buyinType and buyoutType keys.
        buyinType = intent.getStringExtra("intentbuyinType");
        buyoutType = intent.getStringExtra("intentbuyoutType");
        amount = intent.getStringExtra("inputBuy_moey");
        sellRate = intent.getStringExtra("sportESellRate");
        accType = intent.getStringExtra("acctype");
        accBranch = intent.getStringExtra("accB");
        accBBranch = intent.getStringExtra("accBB");
        flagSub = intent.getStringExtra("flagsub");
        tradingNo=intent.getStringExtra("tradingNo");
    }

    @Override
    public void onStartConn() {
        // The body matches the confirm screen's NX0007 request field for field, with TRADINGNO
        // added to tie the submission to that quote.
        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NX0008");
        body.put("ACCNO", cardNo);
        body.put("ACCBRANCH", accBranch);
        body.put("ACCBBRANCH", accBBranch);
        body.put("ACCTYPE", accType);
        body.put("BUYCURFLAG", ForeignDataCache.descOf(buyinType));
        body.put("ENTRUSTPRICE", "");
        body.put("POSRATE", "");
        body.put("SELLCURFLAG", ForeignDataCache.descOf(buyoutType));

        // As on the confirm screen, SUBACCCASH is present only when accountsType is "0" or "1".
        if ("0".equals(accountsType)) {
            body.put("SUBACCCASH", "0");
        } else if ("1".equals(accountsType)) {
            body.put("SUBACCCASH", "1");
        }
        body.put("SUBACCFLAG", flagSub);
        body.put("TRADETYPE", "0");
        body.put("AMOUNT", amount);
        body.put("TRADEDIR", "1");
        body.put("PORDERVALIDATE", "");
        // Null if the quote reply never set tradingNo on the confirm screen.
        body.put("TRADINGNO", tradingNo);
        body.put("MOBILENO", CcbApplication.getInstance().getMobileNo());

        RequestHelper.sendRequest(this, new EbsBaseHandler() {


            @Override
            protected void handleRightJson(JSONObject jsonResult) throws JSONException {
                // Uses the same error test as the other screens: any "errCode" text in the
                // serialized reply.
                Boolean hasErr = jsonResult.toString().contains("errCode");
                if (hasErr) {
                    handleDefaultErr(jsonResult);
                } else {
                    JSONArray arrays = jsonResult.getJSONArray("response");
                    JSONObject obj = (JSONObject) arrays.get(0);
                    JSONObject successObj = obj.getJSONObject("result");
                    tradingNoView.setText(successObj.getString("tradingNo"));
                    tradeDateView.setText(successObj.getString("cjdate"));
                    dealRateView.setText(successObj.getString("dealPosRate"));
                    // The reply returns currency flags, which ForeignDataCache.typeOf converts for
                    // display; the other fields are shown exactly as the server sent them.
                    buyCurView.setText(ForeignDataCache.typeOf(successObj.getString("buyCurFlag")));
                    sellCurView.setText(ForeignDataCache.typeOf(successObj.getString("sellCurFlag")));
                    tradeAmountView.setText(successObj.getString("jyamount"));
                    curAmountView.setText(successObj.getString("curAmount"));

                }

                doAfter200(!hasErr);

            }

        }, body);
    }

    /**
     * The finish button ends the flow by going home instead of back to the confirm screen.
     */
    public void ClickNext(View v) {
        switch (v.getId()) {
            case R.id.ffmd_buy_sell_button:
                CcbApplication.getInstance().backToHome(true);
                break;

            default:
                break;
        }
    }

    /**
     * Back also goes home with the same flag as the button; false is returned to the base class as
     * given.
     */
    @Override
    public boolean handleBack(String keyTiem, int delayMilis, KeyEvent event) {
        CcbApplication.getInstance().backToHome(true);
        return false;
    }
}
