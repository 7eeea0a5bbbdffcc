/*
 * Shows the confirmation step of a physical gold redemption. initViews takes the gram amount from
 * the "redempt_count" intent extra and shows it with the account label. onStartConn then sends an
 * SJ0563 request for that amount, and the reply fills in the price per gram and the sale amount.
 * The confirm button opens RedemptionSuccessActivity with the amount and the price from that
 * reply. Before a successful reply arrives, the price it passes is still empty.
 */
package com.symetor.golddeposit.redemption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实物黄金赎回提交确认页面
 */
public class RedemptionConfirmActivity extends CcbBaseAct {
    private TextView cust_number;
    private TextView price_name;
    private TextView count;
    private TextView sell_money;
    private Button ok;

    private EbsBaseHandler handler = null;
    /**
     * Gram amount exactly as typed on the input page. initViews sets it and doTransfer sends it as
     * NUM.
     */
    private String redempt_count = "";
    /**
     * Holds BAR_PRI from a successful SJ0563 reply and is forwarded as the "price" extra. It stays
     * empty until such a reply arrives.
     */
    private String bar_pric = "";
    /**
     * Holds CLR_MON from the reply and is used only for display.
     */
    private String sell_amo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption_confirm);
        TextAlignHelper.apply(this);
        initTitle();
        initViews();
    }

    /**
     * @描述: 初始化Title栏
     */
    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.gold_product_redemption), false, true);
    }

    @Override
    public void onStartConn() {
        // A new handler is built on each call. The SJ0563 request started below is bound to it.
        handler = new CcbBaseHandler() {

            @Override
            protected void handleRightJson(JSONObject json)
                    throws JSONException {
                // org.json's getBoolean throws JSONException if SUCCESS is missing or not a
                // boolean, so both branches are skipped.
                boolean ret = json.getBoolean("SUCCESS");
                if (!ret) {
                    handleDefaultErr(json);
                } else {
                    bar_pric = json.getString("BAR_PRI");
                    sell_amo = json.getString("CLR_MON");
                    price_name.setText(bar_pric + "元/克");
                    sell_money.setText(sell_amo + "元");
                }
                // Runs for both outcomes, so the connection result always follows SUCCESS.
                doAfter200(ret);
            }
        };

        AnnuitySmsHelper.sendRequest(new AnnuityLoginListener(RedemptionConfirmActivity.this) {

            @Override
            protected void doTransfer() {
                // BRANCHID is added only when a branch id is set. The balance and price queries on
                // the input page always send it.
                HashMap<String, String> parameters = new HashMap<String, String>();
                //修改支行
                if (!AppHelper.isNullOrEmpty(CcbApplication.jsonResults().getBranchId()))
                    parameters.put("BRANCHID", CcbApplication.jsonResults().getBranchId());
                parameters.put("TXCODE", "SJ0563");
                parameters.put("TRD_CRD_NUM", CcbApplication.jsonResults().getCardNumber());
                parameters.put("PWD", "0x88");
                parameters.put("SEC_MKT_COD", "201");//实物市场
                parameters.put("SEC_COD", "010001");//产品代码
                // Must hold the intent value, so initViews has to run before this transfer builds
                // its parameters.
                parameters.put("NUM", redempt_count);//赎回份数

                AnnuitySmsHelper.sendRequest(RedemptionConfirmActivity.this, handler, parameters, true, AnnuityUrls.url);
            }
        });
    }

    private void initViews() {
        cust_number = (TextView) findViewById(R.id.cust_number);
        price_name = (TextView) findViewById(R.id.price_name);
        count = (TextView) findViewById(R.id.count);
        sell_money = (TextView) findViewById(R.id.sell_money);
        ok = (Button) findViewById(R.id.confirm_button);
        //设置交易账户信息;
        if (GoldDepositDialogs.useCustomName) {
            cust_number.setText(GoldDepositDialogs.customName);
        } else {
            cust_number.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getCardNumber()));
        }
        //设置赎回份数
        redempt_count = getIntent().getStringExtra("redempt_count");
        // The pattern asks for digit grouping and four decimal places. The raw string is still
        // what gets sent and forwarded.
        count.setText(AppHelper.formatMoneyWithPattern(redempt_count, "#,###.0000") + "克");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RedemptionSuccessActivity.class);
                intent.putExtra("redempt_count", redempt_count);
                // The price comes from this page's SJ0563 reply, not from any extra this page
                // received.
                intent.putExtra("price", bar_pric);
                RedemptionConfirmActivity.this.startActivity(intent);
            }
        });
    }

}
