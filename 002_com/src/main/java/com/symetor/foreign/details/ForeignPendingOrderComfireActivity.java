/*
 * Shows a confirmation screen for a foreign-exchange pending order, either buy or sell, built from
 * Intent extras. When the base class calls onStartConn, it sends an NX0007 request and fills in
 * the server's trade direction, amount and trading number. loadOrderDetails must run first: it
 * reads the extras into fields, replaces empty prices with "--" and binds the view fields that the
 * request handler and ClickNext use later. ClickNext passes the fields and the returned tradingNo
 * to ForeignPendingOrderSuccessActivity, which reads them back under the same extra keys.
 */
package com.symetor.foreign.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * 挂单确认
 */
public class ForeignPendingOrderComfireActivity extends CcbBaseAct {

    private String cardNo;
    private String accountBuyMoney;
    /**
     * Read from the "accrate" extra and shown in priceView only after a successful response. It is
     * not sent in the request and is not forwarded.
     */
    private String rate;
    private String entrustPrice;
    private String posRate;
    private String validDays;
    /**
     * Filled only from the NX0007 response. ClickNext forwards it, so it stays null until that
     * response has been handled.
     */
    private String tradingNo;
    private String accountType;
    private String accountsType;//1汇户 其他为钞户
    private String accountMoney;
    private String buyInType;
    private String sellOutType;
    private String accBranch;
    private String accBankBranch;
    private String accTypeCode;
    private String subAccFlag;
    private TextView cardNoView;
    private TextView accountTypeView;
    private TextView buyCurrencyView;
    private TextView sellCurrencyView;
    private TextView entrustPriceView;
    private TextView posRateView;
    private TextView validDaysView;
    private TextView tradeDirView;
    private TextView amountView;
    private TextView priceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_bankaccount_comfire);
        mContext = this;
        super.useDefaultTitle("外汇买卖", false, true);

        Intent intent = this.getIntent();
        // Read here, before loadOrderDetails, because that method chooses the buy or sell layout
        // from this label.
        accountType = intent.getStringExtra("accountType");
        loadOrderDetails();
    }

    public void loadOrderDetails() {
        Intent intent = getIntent();
        TextAlignHelper.applyAlignment(this, true);
        LinearLayout sellLinearLayout = (LinearLayout) findViewById(R.id.sell);
        LinearLayout buyLinearLayout = (LinearLayout) findViewById(R.id.bny);
        // These extra keys must match the ones written by the screen that starts this activity.
        // Most are forwarded unchanged under the same keys in ClickNext.
        cardNo = intent.getStringExtra("extraCard");
        accountsType = intent.getStringExtra("accountsType");
        buyInType = intent.getStringExtra("buyintype");//币种
        sellOutType = intent.getStringExtra("sellouttype");
        accountMoney = intent.getStringExtra("account_money");
        accountBuyMoney = intent.getStringExtra("accountbuyMoney");
        rate = intent.getStringExtra("accrate");
        entrustPrice = intent.getStringExtra("accounthuoli");
        posRate = intent.getStringExtra("accountzhisun");
        validDays = intent.getStringExtra("accountdate");
        subAccFlag = intent.getStringExtra("flagsub");
        accBranch = intent.getStringExtra("accB");
        accBankBranch = intent.getStringExtra("accBB");
        accTypeCode = intent.getStringExtra("acctype");

        // An empty stop-loss or entrust price becomes "--" so the screen shows a placeholder.
        // onStartConn later sends any value containing "-" as an empty string, and both fields are
        // non-null from here on.
        if (TextUtils.isEmpty(posRate)) {
            posRate = "--";
        }
        if (TextUtils.isEmpty(entrustPrice)) {
            entrustPrice = "--";
        }

        // The buy and sell layouts bind the currency and amount fields to different view ids. The
        // card, account type, direction, price, entrust price, validity and stop-loss views are
        // shared. The view fields are bound only in these two branches, so later code relies on
        // accountType being one of the two labels.
        if ("买入挂单".equals(accountType)) {
            buyLinearLayout.setVisibility(View.VISIBLE);
            sellLinearLayout.setVisibility(View.GONE);
            cardNoView = (TextView) findViewById(R.id.cardno);
            accountTypeView = (TextView) findViewById(R.id.accountType);
            tradeDirView = (TextView) findViewById(R.id.tradeDir);
            // For a buy order, the bought currency goes into out_money and the sold one into
            // confirm_money. The sell branch uses inmoney and outmoney instead.
            buyCurrencyView = (TextView) findViewById(R.id.out_money);
            amountView = (TextView) findViewById(R.id.exchangemoney);
            sellCurrencyView = (TextView) findViewById(R.id.confirm_money);
            priceView = (TextView) findViewById(R.id.hualirate);
            entrustPriceView = (TextView) findViewById(R.id.acchuoli);
            validDaysView = (TextView) findViewById(R.id.validdate);
            posRateView = (TextView) findViewById(R.id.acczhisundengji);

        } else if ("卖出挂单".equals(accountType)) {
            sellLinearLayout.setVisibility(View.VISIBLE);
            buyLinearLayout.setVisibility(View.GONE);
            cardNoView = (TextView) findViewById(R.id.cardno);
            accountTypeView = (TextView) findViewById(R.id.accountType);
            tradeDirView = (TextView) findViewById(R.id.tradeDir);
            buyCurrencyView = (TextView) findViewById(R.id.inmoney);
            amountView = (TextView) findViewById(R.id.confrimmoney);
            sellCurrencyView = (TextView) findViewById(R.id.outmoney);
            priceView = (TextView) findViewById(R.id.hualirate);
            entrustPriceView = (TextView) findViewById(R.id.acchuoli);
            validDaysView = (TextView) findViewById(R.id.validdate);
            posRateView = (TextView) findViewById(R.id.acczhisundengji);

        }

        // The card number is shown through AppHelper.maskMiddleDigits, while the unmasked value
        // stays in cardNo for the request.
        cardNoView.setText(AppHelper.maskMiddleDigits(cardNo));
        if ("1".equals(accountsType)) {
            accountTypeView.setText("汇户");
        } else {
            accountTypeView.setText("钞户");
        }

        buyCurrencyView.setText(buyInType);
        sellCurrencyView.setText(sellOutType);
        entrustPriceView.setText(entrustPrice);
        if (TextUtils.isEmpty(entrustPrice)) {
            entrustPriceView.setText("--");
        }
        posRateView.setText(posRate);
        if (TextUtils.isEmpty(posRate)) {
            posRateView.setText("--");
        }
        // A validity of "--" is shown as it is. Any other value gets the day suffix, so "5"
        // displays as "5天".
        if ("--".equals(validDays)) {
            validDaysView.setText(validDays);
        } else {
            validDaysView.setText(validDays + "天");
        }

    }

    /**
     * Handles the confirm button (BtnprePass) and builds the extras for the success screen. The
     * account-kind flag and the buy/sell label are renamed to "AccType" and "buyType", which are
     * the keys the success screen reads.
     */
    public void ClickNext(View arg0) {
        final Intent in;
        switch (arg0.getId()) {

            case R.id.BtnprePass:

                in = new Intent(this, ForeignPendingOrderSuccessActivity.class);
                in.putExtra("buyType", accountType);
                in.putExtra("AccType", accountsType);
                in.putExtra("extraCard", cardNo);
                in.putExtra("buyintype", buyInType);
                in.putExtra("sellouttype", sellOutType);
                in.putExtra("account_money", accountMoney);
                in.putExtra("accountbuyMoney", accountBuyMoney);//委托数量
                in.putExtra("accounthuoli", entrustPrice);//委托价格
                in.putExtra("accountzhisun", posRate);//止损点位
                in.putExtra("accountdate", validDays);
                in.putExtra("accB", accBranch);//账户机构
                in.putExtra("acctype", accTypeCode);
                in.putExtra("accBB", accBankBranch);//账户机构
                in.putExtra("flagsub", subAccFlag);
                // tradingNo comes from the NX0007 response, so tapping confirm before that
                // response arrives forwards null.
                in.putExtra("tradingNo", tradingNo);
                startActivity(in);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the NX0007 pending-order request from the fields loaded in loadOrderDetails. It calls
     * contains on entrustPrice and posRate without null checks and relies on the "--" substitution
     * done there.
     */
    @Override
    public void onStartConn() {
        HashMap<String, String> sendMsg = new HashMap<String, String>();
        sendMsg.put("txCode", "NX0007");
        sendMsg.put("ACCNO", cardNo);
        sendMsg.put("ACCBRANCH", accBranch);
        sendMsg.put("ACCBBRANCH", accBankBranch);
        sendMsg.put("ACCTYPE", accTypeCode);
        // Currency labels are converted through ForeignDataCache.descOf before sending. The
        // success screen applies the same conversion for NX0008.
        sendMsg.put("BUYCURFLAG", ForeignDataCache.descOf(buyInType));
        sendMsg.put("ENTRUSTPRICE", entrustPrice);
        if (entrustPrice.contains("-")) {
            sendMsg.put("ENTRUSTPRICE", "");
        }
        sendMsg.put("POSRATE", posRate);
        if (posRate.contains("-")) {
            sendMsg.put("POSRATE", "");
        }
        sendMsg.put("SELLCURFLAG", ForeignDataCache.descOf(sellOutType));
        // SUBACCCASH is set only for "0" or "1". Any other account kind leaves the key out of the
        // request, even though the screen labels it as a cash account.
        if ("0".equals(accountsType)) {
            sendMsg.put("SUBACCCASH", "0");
        } else if ("1".equals(accountsType)) {
            sendMsg.put("SUBACCCASH", "1");
        }
        sendMsg.put("SUBACCFLAG", subAccFlag);
        sendMsg.put("TRADETYPE", "1");
        sendMsg.put("AMOUNT", accountBuyMoney);
        // Buy orders send TRADEDIR "0" and sell orders send "1". Any other label sends no
        // direction.
        if ("买入挂单".equals(accountType)) {
            sendMsg.put("TRADEDIR", "0");
        } else if ("卖出挂单".equals(accountType)) {
            sendMsg.put("TRADEDIR", "1");
        }
        sendMsg.put("PORDERVALIDATE", validDays);
        sendMsg.put("MOBILENO", CcbApplication.getInstance().getMobileNo());
        RequestHelper.sendRequest(ForeignPendingOrderComfireActivity.this, new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject responseJSON) throws JSONException {
                // Any response whose JSON text contains "errCode" anywhere is treated as an error
                // and passed to handleDefaultErr.
                Boolean isError = responseJSON.toString().contains("errCode");
                if (isError) {
                    handleDefaultErr(responseJSON);
                } else {
                    // The payload is read from the first element of the "response" array, under
                    // "result".
                    JSONArray response = responseJSON.getJSONArray("response");
                    JSONObject res = (JSONObject) response.get(0);
                    JSONObject result = res.getJSONObject("result");

                    tradingNo = result.getString("tradingNo");
                    // On success, the screen shows the locally held rate next to the server's
                    // trade direction and the amount formatted by AppHelper.formatMoney.
                    priceView.setText(rate);
                    tradeDirView.setText(result.getString("tradeDir"));
                    amountView.setText(AppHelper.formatMoney(result.getString("sjamount")));
                }
                // Passes whether the response was error-free to the base class on both paths.
                doAfter200(!isError);
            }
        }, sendMsg);
    }
}
