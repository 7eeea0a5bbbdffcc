/*
 * Lets the user pick a commodity filter for the holdings query and starts
 * HoldingQueryResultActivity with the chosen code as the "accCommodityIndex" extra. The picker
 * pairs labels and codes by position, so the i-th label selects CommodityCodes.typeFilterCodes[i].
 * Before any choice the "all" label is shown and the first code is sent.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class HoldingQueryInputActivity extends CcbBaseAct {
    private TransferSelector accPicker;
    private RelativeLayout filterLayout;
    private TextView filterValueView;
    private Button queryButton;
    /**
     * The first filter code goes with the "全部" label that initViews shows at start.
     */
    private String selectedAccCommodity = CommodityCodes.typeFilterCodes[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acd_binding_query_holding_input_layout);

        CcbApplication.jsonResults().setupPage(RequestHelper.getString2(R.string.acd_binding_holding_check), this);

        initTitle();
        initViews();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.acd_binding_holding_check), false, true);
    }

    private void initViews() {
        filterLayout = (RelativeLayout) findViewById(R.id.rl_holding_variety_choice);
        filterValueView = (TextView) findViewById(R.id.tv_holding_variety_choice);
        queryButton = (Button) findViewById(R.id.btn_order_query);

        filterValueView.setText("全部");
        // A unit of 0 is TypedValue.COMPLEX_UNIT_PX, which suits getDimension since it returns
        // pixels.
        filterValueView.setTextSize(0, getResources().getDimension(R.dimen.ccb_txt_size_small));
        filterLayout.setClickable(true);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is built on the first tap and reused after that, so its data is set
                // only once.
                if (accPicker == null) {
                    accPicker = new TransferSelector(false);
                    accPicker.setData(getFilterLabels(), getCommodityCodes());
                    accPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
                        @Override
                        public void onItemSelected(String text, Object value) {
                            // Picking the entry that is already selected changes nothing.
                            if (!selectedAccCommodity.equals(value.toString())) {
                                filterValueView.setText(text);
                                selectedAccCommodity = value.toString();
                            }
                        }
                    });
                }
                accPicker.show(mContext, filterLayout);
            }
        });
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the selected code is passed; the result screen loads the holdings itself.
                Intent intent = new Intent(mContext, HoldingQueryResultActivity.class);
                intent.putExtra("accCommodityIndex", selectedAccCommodity);
                startActivity(intent);
            }
        });
    }

    /**
     * The order must match getCommodityCodes, since the picker pairs the two lists by index.
     */
    private List<String> getFilterLabels() {
        List labels = new ArrayList();
        labels.add("全部");
        labels.add("账户原油");
        labels.add("账户铜");
        labels.add("账户大豆");
        return labels;
    }

    /**
     * Copies typeFilterCodes in array order into a list for the picker.
     */
    public List<String> getCommodityCodes() {
        List codes = new ArrayList();

        for (int i = 0; i < CommodityCodes.typeFilterCodes.length; i++) {
            codes.add(CommodityCodes.typeFilterCodes[i]);
        }
        return codes;
    }
}
