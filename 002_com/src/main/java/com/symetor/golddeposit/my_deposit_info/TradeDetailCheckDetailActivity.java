/*
 * Shows one trade record passed in by the launching screen. The TradeRecord stored under "info" in
 * the "bundle" extra fills six text views, with units appended. The trade type picks the label
 * through getTradeTypeName and sets the text colours; for type 3 it also decides which rows stay
 * visible. The bottom close button finishes only this screen, while the title's left button closes
 * the whole flow through the shared store.
 */
package com.symetor.golddeposit.my_deposit_info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

public class TradeDetailCheckDetailActivity extends CcbBaseAct {
    private TextView productNameView;
    private TextView tradeTypeView;
    private TextView priceView;
    private TextView weightView;
    private TextView amountView;
    private TextView profitView;
    private Button closeButton;
    private Intent launchIntent;
    private View firstRow;
    private View secondRow;
    private RelativeLayout thirdRow;
    private RelativeLayout fourthRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail_check_detail);
        TextAlignHelper.applyTo(this);
        setupTitle();
        initViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.trade_detail), false, true);
    }
    private void initViews() {
        launchIntent = getIntent();
        productNameView = (TextView) findViewById(R.id.product_name_tv);
        tradeTypeView = (TextView) findViewById(R.id.trade_type_tv);
        priceView = (TextView) findViewById(R.id.gold_price_tv);
        weightView = (TextView) findViewById(R.id.gold_weight_tv);
        amountView = (TextView) findViewById(R.id.trade_money_tv);
        profitView = (TextView) findViewById(R.id.profits_tv);
        closeButton = (Button) findViewById(R.id.btn_ccb_close);
        firstRow = findViewById(R.id.product_name_layout);
        secondRow = findViewById(R.id.trade_type_layout);
        thirdRow = (RelativeLayout) findViewById(R.id.datetime_rl);
        fourthRow = (RelativeLayout) findViewById(R.id.trade_price_layout);
        // The launching intent must carry a bundle with a TradeRecord under "info"; otherwise a
        // NullPointerException is thrown here or on the next line.
        Bundle bundleExtra = launchIntent.getBundleExtra("bundle");
        TradeRecord tradeInfo = (TradeRecord) bundleExtra.get("info");
        productNameView.setText(tradeInfo.tradeDate);
        tradeTypeView.setText(getTradeTypeName(tradeInfo.tradeType));
        priceView.setText(tradeInfo.barPrice + "元/克");
        weightView.setText(tradeInfo.barNumber + "克");
        amountView.setText(tradeInfo.clearingAmount + "元");
        profitView.setText(tradeInfo.securityBalance + "克");
        // Text colours depend on the trade type; type 3 also hides three rows.
        if ("1".equals(tradeInfo.tradeType)) {
            // Type 1 turns weight black and amount red, type 2 turns only the amount red, and
            // types other than 1 to 3 keep the layout's colours.
            weightView.setTextColor(mContext.getResources().getColor(R.color.black));
            amountView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if ("2".equals(tradeInfo.tradeType)) {
            amountView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if ("3".equals(tradeInfo.tradeType)) {
            //当兑换时只显示交易种类和兑换金额
            //其它信息隐藏
            firstRow.setVisibility(View.GONE);
            // The trade-type row is set visible explicitly, whatever the layout default, while the
            // three other rows are removed from the layout.
            secondRow.setVisibility(View.VISIBLE);
            thirdRow.setVisibility(View.GONE);
            fourthRow.setVisibility(View.GONE);
            //兑换时的金额字体颜色为红色
            profitView.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });

        // Unlike the bottom close button, the title's back button ends every page through
        // finishAll(false).
        View headerLeft = findViewById(R.id.ccb_title_left_btn);
        headerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CcbApplication.jsonResults().finishAll(false);
            }
        });
    }

    /**
     * Maps the type code to its label; parseInt needs numeric text, and any number outside 1 to 4
     * falls to the default 全部. Example: "2" gives 赎回.
     */
    private String getTradeTypeName(String tradeType) {
        String tradeTypeName;
        switch (Integer.parseInt(tradeType)) {
            case 1:
                tradeTypeName = "定期积存";
                break;
            case 2:
                tradeTypeName = "赎回";
                break;
            case 3:
                tradeTypeName = "兑换";
                break;
            case 4:
                tradeTypeName = "黄金份额信息";
                break;
            default:
                tradeTypeName = "全部";
                break;
        }
        return tradeTypeName;
    }
}
