/*
 * Shows one holding that a result row passed in, and offers the two offset screens for it.
 * initViews takes the CommodityOrderInfo stored as "info" inside the "bundle" extra, fills the
 * text fields with amounts and prices followed by their units, and colours the profit or loss.
 * Both buttons forward the same object, under the same keys, to RealTimeOffsetInputActivity or
 * RestingOffsetInputActivity.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class HoldingQueryDetailActivity extends CcbBaseAct {
    private TextView varietyNameView;
    private TextView positionView;
    private TextView availableView;
    private TextView frozenView;
    private TextView costPriceView;
    private TextView profitLossView;
    private TextView directionView;
    private String varietyName;
    private String positionAmount;
    private String availableAmount;
    private String frozenAmount;
    private String costPrice;
    private String profitLoss;
    private String direction;
    private CommodityOrderInfo holding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acd_binding_query_holding_detail_layout);
        TextAlignHelper.apply(this);
        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.acd_binding_holding_check), false, true);
    }

    private void initViews() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Reads the same keys HoldingQueryResultActivity writes; the holding object is kept so
        // both buttons can forward it.
        holding = ((CommodityOrderInfo) (bundle.getSerializable("info")));
        varietyName = holding.varietyName;
        positionAmount = holding.positionAmount;
        availableAmount = holding.availableAmount;
        frozenAmount = holding.frozenAmount;
        costPrice = holding.costPrice;
        profitLoss = holding.plBal;
        // "L" gives the long label; any other lsFlag, null included, gives the short label.
        direction = "L".equals(holding.lsFlag) ? "多头" : "空头";

        varietyNameView = ((TextView) findViewById(R.id.tv_holding_detail_variety_name));
        positionView = ((TextView) findViewById(R.id.tv_holding_detail_position));
        availableView = ((TextView) findViewById(R.id.tv_holding_detail_available));
        frozenView = ((TextView) findViewById(R.id.tv_holding_detail_frozen));
        costPriceView = ((TextView) findViewById(R.id.tv_holding_detail_cost_price));
        profitLossView = ((TextView) findViewById(R.id.tv_holding_detail_profit_loss));
        directionView = ((TextView) findViewById(R.id.tv_holding_detail_direction));

        varietyNameView.setText(this.varietyName);
        // Amount fields are shown as the value followed by the weight unit.
        positionView.setText(this.positionAmount + this.holding.weightUnit);
        availableView.setText(this.availableAmount + this.holding.weightUnit);
        frozenView.setText(this.frozenAmount + this.holding.weightUnit);
        // The cost price goes through formatMoneyInteger and is followed by currency unit "/"
        // weight unit.
        costPriceView.setText(AppHelper.formatMoneyInteger(this.costPrice) + this.holding.varietyUnit + "/" + this.holding.weightUnit);
        profitLossView.setText(this.profitLoss + this.holding.varietyUnit);

        // Any "-" in the text counts as a loss and turns it green; everything else, "0" included,
        // is red. "-12.5" is green and "8" is red.
        if (profitLoss.contains("-")) {
            profitLossView.setTextColor(Color.parseColor("#00cb35"));
        } else {
            profitLossView.setTextColor(Color.RED);
        }

        directionView.setText(this.direction);

        Button button1 = (Button) findViewById(R.id.btn_holding_real_time_offset);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail object is passed on unchanged, so the offset screen reads the fields
                // the result screen filled in.
                Intent intent = new Intent(mContext, RealTimeOffsetInputActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", holding);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        Button button2 = (Button) findViewById(R.id.btn_holding_resting_offset);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RestingOffsetInputActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", holding);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }
}
