/*
 * Shows one margin account's figures. fillViews reads the MarginInfo extra "marginInfoData" and
 * the account number extra "accNo", both set by CommodityFormatter.showConfirmDialog, and writes
 * them into the layout. The variety string chooses both the variety name shown and the currency
 * unit appended to each amount. When the MarginInfo extra is absent, no view is filled and the
 * close button gets no listener.
 */
package com.symetor.account_commodity.margin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * 保证金详情页面
 */

public class AccCommodityMarginDetailActivity extends CcbBaseAct {
    /**
     * Read from the intent in fillViews; it is null if the extra was missing.
     */
    private MarginInfo marginInfo;
    private TextView accountNoText, varietyText;
    private TextView marginBalanceView, closeDebtView, entrustFrozenView, positionFrozenView;
    private TextView plBalanceView, marginRateView;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before fillViews looks up its views by id.
        setContentView(R.layout.account_commodity_margin_detail);
        setupTitle();
        fillViews();
    }

    private void setupTitle() {
        super.useDefaultTitle(
                RequestHelper.getString2(R.string.account_commodity_main_page_title),
                false, true);
    }

    /**
     * 填充页面控件的数据项
     */
    private void fillViews() {
        marginInfo = (MarginInfo) getIntent().getSerializableExtra("marginInfoData");
        if (marginInfo != null) {
            accountNoText = (TextView) findViewById(R.id.margin_account_no);
            varietyText = (TextView) findViewById(R.id.margin_variety_code);
            marginBalanceView = (TextView) findViewById(R.id.margin_total_bal);
            closeDebtView = (TextView) findViewById(R.id.close_debt);
            entrustFrozenView = (TextView) findViewById(R.id.entr_margin_froz_bal);
            positionFrozenView = (TextView) findViewById(R.id.posi_margin_froz_bal);
            marginRateView = (TextView) findViewById(R.id.margin_rate);
            plBalanceView = (TextView) findViewById(R.id.pl_bal);
            closeButton = (Button) findViewById(R.id.query_close_button);

            // The account number is shown with its middle digits masked.
            accountNoText.setText(AppHelper.maskMiddleDigits(getIntent().getStringExtra("accNo")));
            String variety = marginInfo.getVariety();
            String currencyCode = null;
            // USD/C and USD/T show amounts in dollars. CNY/C and any other or null variety fall
            // through to the CNY/C name with yuan.
            if ("USD/C".equals(variety)) {
                varietyText.setText(mContext.getString(R.string.account_commodity_variety_name_usd_c));
                currencyCode = mContext.getString(R.string.account_commodity_unit_usd);
            } else if ("USD/T".equals(variety)) {
                varietyText.setText(mContext.getString(R.string.account_commodity_variety_name_usd_t));
                currencyCode = mContext.getString(R.string.account_commodity_unit_usd);
            } else if ("CNY/C".equals(variety)) {
                varietyText.setText(mContext.getString(R.string.account_commodity_variety_name_cny_c));
                currencyCode = mContext.getString(R.string.account_commodity_money_unit_yuan);
            } else {
                varietyText.setText(mContext.getString(R.string.account_commodity_variety_name_cny_c));
                currencyCode = mContext.getString(R.string.account_commodity_money_unit_yuan);
            }

            // Empty amounts are skipped, so those views keep whatever text the layout gives them.
            if (!(AppHelper.isNullOrEmpty(marginInfo.getMarginTotalBal()))) {
                // Each amount is passed through AppHelper.formatMoneyInteger and followed by the
                // unit chosen above.
                marginBalanceView.setText(AppHelper.formatMoneyInteger(marginInfo.getMarginTotalBal()) + currencyCode);
            }

            if (!(AppHelper.isNullOrEmpty(marginInfo.getCloseDebt()))) {
                closeDebtView.setText((AppHelper.formatMoneyInteger(marginInfo.getCloseDebt())) + currencyCode);
            }

            if (!(AppHelper.isNullOrEmpty(marginInfo.getEntrustFrozen()))) {
                entrustFrozenView.setText((AppHelper.formatMoneyInteger(marginInfo.getEntrustFrozen())) + currencyCode);
            }

            if (!(AppHelper.isNullOrEmpty(marginInfo.getPositionFrozen()))) {
                positionFrozenView.setText((AppHelper.formatMoneyInteger(marginInfo.getPositionFrozen())) + currencyCode);
            }

            if (!(AppHelper.isNullOrEmpty(marginInfo.getPlBalance()))) {
                // The profit and loss is shown as received, without formatMoneyInteger, unlike the
                // amounts above.
                plBalanceView.setText(marginInfo.getPlBalance() + currencyCode);
                // Any minus sign marks a loss and turns the text green, and everything else is
                // red. So "-120.5" is green and "0" is red.
                if (marginInfo.getPlBalance().contains("-")) {
                    plBalanceView.setTextColor(Color.parseColor("#00cb35"));
                } else {
                    plBalanceView.setTextColor(Color.RED);
                }
            }

            // The rate is shown without a unit, and an empty value becomes "--".
            String temp = marginInfo.getMarginRate();
            if (AppHelper.isNullOrEmpty(temp)) {
                marginRateView.setText("--");
            } else {
                marginRateView.setText(temp);
            }

            // 对齐页面中的文字控件
            TextAlignHelper.alignTextViews(this);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(null);
                }
            });
        }
    }

}
