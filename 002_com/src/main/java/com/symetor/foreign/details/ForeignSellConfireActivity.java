/*
 * Shows the details of a pending foreign exchange sale and asks the server for a live quote on it.
 * The values arrive as intent extras from ForeignSellInputActivity. initView reads them into
 * fields and fills the labels, and onStartConn sends an NX0007 request built from those same
 * fields. The reply sets the quoted price and a tradingNo. ClickNext then forwards every field,
 * tradingNo included, to ForeignSellSuccessActivity, so the trade number is only carried on if the
 * quote reply arrived before the button was pressed.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignSellConfireActivity extends CcbBaseAct {

    /**
     * Views on the confirmation layout; each is bound once in initView and written either from
     * intent extras or from the quote reply.
     */
    private TextView cardNoView;
    private TextView accountTypeView;
    private TextView sellLabelView;
    private TextView buyoutTypeView;
    private TextView amountView;
    private TextView buyinTypeView;
    private TextView quotePriceView;

    /**
     * Trade fields copied from the incoming intent in initView; they are used both in the NX0007
     * body and as extras for the success screen.
     */
    private String cardNo;
    private String accountsType;
    private String sellRate;
    private String accB;
    private String accBB;
    private String accType;
    private String amount;//交易金额
    private String buyoutType;//卖出币种
    private String buyinType;//买入币种
    private String flagSub;//子账户标识符
    /**
     * Null until the NX0007 reply succeeds; ClickNext passes it on as the tradingNo extra whatever
     * its state.
     */
    private String tradingNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ccb_jyf_foreign_selldetailconfigure_view);
        mContext = this;

        super.useDefaultTitle("外汇买卖", false, true);
        // initView runs after setContentView because it looks up views in that layout.
        initView();

    }



    void initView() {
        // The layout holds two root blocks; the custom one is shown and the other hidden, so only
        // the custom detail block is visible.
        LinearLayout ll_presure = (LinearLayout) findViewById(R.id.dialog_root_view);
        LinearLayout ll_custom = (LinearLayout) findViewById(R.id.dialog_root_customview);
        ll_custom.setVisibility(View.VISIBLE);
        ll_presure.setVisibility(View.GONE);
        TextAlignHelper.apply(this,true);
        cardNoView = (TextView) this.findViewById(R.id.new_bank_card);
        accountTypeView = (TextView) this.findViewById(R.id.ffmd_fixed_account_counter);
        sellLabelView = (TextView) this.findViewById(R.id.ffmd_fixed_sell_label);
        buyoutTypeView = (TextView) this.findViewById(R.id.jyfsd_sell_type_content);
        amountView = (TextView) this.findViewById(R.id.jyfsd_associate_account_balance);
        buyinTypeView = (TextView) this.findViewById(R.id.jyfsd_buy_type_content);
        quotePriceView = (TextView) this.findViewById(R.id.ffmd_quote_price_view);
        Intent intent = this.getIntent();
        cardNo = intent.getStringExtra("extraCard");
        accountsType = intent.getStringExtra("accountsType");
        buyinType =  intent.getStringExtra("buyinType");
        buyoutType=intent.getStringExtra("buyoutType");
        amount=intent.getStringExtra("inputBuy_moey");
        sellRate=intent.getStringExtra("sportESellRate");
        accB=intent.getStringExtra("accB");
        accType=intent.getStringExtra("acctype");
        accBB=intent.getStringExtra("accBB");
        flagSub=intent.getStringExtra("flagsub");

        // Only the masked form is displayed; the full cardNo stays in the field for the request
        // body.
        cardNoView.setText(AppHelper.maskMiddleDigits(cardNo));
        // Only the string "1" gives the spot-exchange account label; "0", null or any other value
        // shows the cash account label.
        if ("1".equals(accountsType) ) {
            accountTypeView.setText("汇户");
        } else {
            accountTypeView.setText("钞户");
        }
        sellLabelView.setText("卖出");
        buyoutTypeView.setText(buyoutType);

        // amount stays as the raw input string for the request; only the displayed copy is
        // formatted.
        amountView.setText(AppHelper.formatMoney(amount));
        buyinTypeView.setText(buyinType);


    }

    /**
     * Builds the NX0007 quote request from the fields set in initView; the entrust price, position
     * rate and order validity fields are sent empty.
     */
    @Override
    public void onStartConn() {

        HashMap<String, String> body = new HashMap<String, String>();
        body.put("txCode", "NX0007");
        body.put("ACCNO", cardNo);
        body.put("ACCBRANCH", accB);
        body.put("ACCBBRANCH", accBB);
        body.put("ACCTYPE", accType);
        // Both currencies are sent as whatever ForeignDataCache.descOf returns for their display
        // text; buyoutType holds the currency being sold, so it fills SELLCURFLAG.
        body.put("BUYCURFLAG", ForeignDataCache.descOf(buyinType));
        body.put("ENTRUSTPRICE", "");
        body.put("POSRATE", "");
        body.put("SELLCURFLAG", ForeignDataCache.descOf(buyoutType));

        // SUBACCCASH mirrors accountsType only for "0" and "1"; for any other value the key is
        // left out of the body.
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
        body.put("MOBILENO", CcbApplication.getInstance().getMobileNo());

        RequestHelper.sendRequest(this, new EbsBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject jsonResult)
                    throws JSONException {
                // A reply counts as failed when the text "errCode" appears anywhere in its
                // serialized JSON, as a key or inside a value.
                Boolean hasErr = jsonResult.toString().contains("errCode");
                if (hasErr) {
                    handleDefaultErr(jsonResult);
                } else {
                    // On success the quote sits in response[0].result; actQuoteprice is shown with
                    // four decimals and tradingNo is kept for the next screen.
                    JSONArray arrays = jsonResult.getJSONArray("response");
                    JSONObject obj = (JSONObject) arrays.get(0);
                    JSONObject rateobj = obj.getJSONObject("result");
                    quotePriceView.setText(AppHelper.formatMoneyWithPattern(rateobj.getString("actQuoteprice"), "#,###.0000"));
                    tradingNo=rateobj.getString("tradingNo");
                }
                // doAfter200 is told the outcome on both the error and the success path.
                doAfter200(!hasErr);
            }

        }, body);

    }

    /**
     * Only the confirm button is handled; the extras keep the input screen's key names, except the
     * two currency types, which gain the intent prefix that the success screen reads.
     */
    public void ClickNext(View v) {
        switch (v.getId()) {
            case R.id.ffmd_buy_sell_button:
                Intent intent=new Intent(this,ForeignSellSuccessActivity.class);
                intent.putExtra("extraCard",cardNo);
                intent.putExtra("accountsType",accountsType);
                intent.putExtra("intentbuyinType",buyinType);
                intent.putExtra("intentbuyoutType",buyoutType);
                intent.putExtra("inputBuy_moey",amount);
                intent.putExtra("sportESellRate",sellRate);
                intent.putExtra("accB",accB);
                intent.putExtra("acctype",accType);
                intent.putExtra("accBB",accBB);
                intent.putExtra("flagsub",flagSub);
                intent.putExtra("tradingNo",tradingNo);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

}
