/*
 * Shows one transaction from the bean passed as the detailBean Intent extra, and closes on the
 * cancel button or on back. The bean must be present, since initViews reads it without a null
 * check. Its type chooses which fields fill the weight, amount and price rows: '1' to '3' use the
 * plain fields and '4' uses the redeem fields. Any other type sets none of those rows nor the type
 * row.
 */
package com.symetor.gold_investment.integrated_query.transaction_query;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.symetor.common.R;

/**
 * 成交查询单个详情
 */
public class TransactionQueryOneDetail extends CcbBaseAct {
    private TransactionDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_inv_inq_mpf_detail_one_main);
        setupTitle();
        initViews();
    }

    private void initViews() {
        Button nexBtn = (Button) findViewById(R.id.comm_nfh_btn_cancel);
        nexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransactionQueryOneDetail.this.finish(null);
            }
        });
        // Returns the bean stored under detailBean; a missing extra gives null, and the first
        // getter below throws NullPointerException.
        detailBean = (TransactionDetailBean) getIntent().getSerializableExtra("detailBean");
        TextView mqproductName = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqbuygold);
        TextView mqdate = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqtradetime);
        TextView mqprice = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqtradeamt);
        TextView mqtradeweight = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqtradeweight);
        TextView mqtradeamt = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqtradeprice);
        TextView mqtradetype = (TextView) findViewById(R.id.gold_inv_inq_mpf_mqtradetype);

        mqproductName.setText(detailBean.getProductName());
        mqdate.setText(AppHelper.formatDateSlashes(detailBean.getDate()));
        //判断交易类型
        if ("1".equals(detailBean.getType())) {
            //实时买入
            mqtradetype.setText("实时买入");
            // Weight is shown as stored with a gram unit, while amount and price go through
            // AppHelper's money formatting. Price uses its own pattern string, with four zero
            // digits after the point.
            mqtradeweight.setText(detailBean.getWeight() + "克");
            mqtradeamt.setText(AppHelper.formatMoney(detailBean.getAmount()) + "元");
            mqprice.setText(AppHelper.formatMoneyWithPattern(detailBean.getPrice(), "#,###.0000") + "元/克");
        } else if ("2".equals(detailBean.getType())) {

            //定投买入
            mqtradetype.setText("定投买入");
            mqtradeweight.setText(detailBean.getWeight() + "克");
            mqtradeamt.setText(AppHelper.formatMoney(detailBean.getAmount()) + "元");
            mqprice.setText(AppHelper.formatMoneyWithPattern(detailBean.getPrice(), "#,###.0000") + "元/克");
        } else if ("4".equals(detailBean.getType())) {

            //赎回
            mqtradetype.setText("赎回");
            // Redeem records read the redeem fields, which the bean also fills through
            // setTxWeight, setTxAmount and setColbPrice.
            mqtradeweight.setText(detailBean.getRedeemWeight() + "克");
            mqtradeamt.setText(AppHelper.formatMoney(detailBean.getRedeemAmount()) + "元");
            mqprice.setText(AppHelper.formatMoneyWithPattern(detailBean.getRedeemPrice(), "#,###.0000") + "元/克");
        } else if ("3".equals(detailBean.getType())) {

            //提取
            mqtradetype.setText("提取");
            // Withdrawals use the same plain fields and formatting as the two buy types.
            mqtradeweight.setText(detailBean.getWeight() + "克");
            mqtradeamt.setText(AppHelper.formatMoney(detailBean.getAmount()) + "元");
            mqprice.setText(AppHelper.formatMoneyWithPattern(detailBean.getPrice(), "#,###.0000") + "元/克");
        }
    }

    private void setupTitle() {
        String string = RequestHelper.getString2(R.string.ccbcomm_acc_range_qry);
        super.useDefaultTitle(string, false, true);
    }

    /**
     * 重写handleBack的方法,关闭当前页面
     */
    @Override
    public boolean handleBack(final String extra, int msgType,
                              KeyEvent event) {
        // Closes the page the same way as the cancel button, and handleBack then returns false.
        finish(null);
        return false;
    }
}
