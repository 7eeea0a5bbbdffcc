/*
 * Shows the result of a consumption order change: the masked card number and the label for the
 * order code, both read from CRD_NO and Con_Order in the incoming extras. The done button and the
 * back key both call RequestHelper.flushPendingTags, and back counts as handled unless that call
 * throws.
 */
package com.symetor.loan.mylimit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;

public class LoanConsumptionOrderMaintenanceSuccessActivity extends CcbBaseAct {
    /**
     * Static handle set in onCreate and used by initViews for view lookups. onDestroy clears it
     * only if it still points at this activity.
     */
    private static LoanConsumptionOrderMaintenanceSuccessActivity instance;
    private Button doneButton;
    private ParceableMap sendData = new ParceableMap();
    private String cardNo;
    private String consumptionOrder;
    private TextView cardNoText;
    private TextView orderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which renders cardNo and consumptionOrder. When the extras
        // are missing, both stay null.
        readExtras();
        this.setContentView(R.layout.loan_consumption_order_maintenance_success);
        instance = this;
        initTitle();
        initViews();
        RequestHelper.getString2(getId());
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_order_setting_title), false, true);
    }

    private void initViews() {
        doneButton = (Button) instance.findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestHelper.flushPendingTags();
            }
        });
        cardNoText = (TextView) instance.findViewById(R.id.credit_detail_card_dcts_no_context);
        cardNoText.setText(LoanDisplayHelper.maskAccount(cardNo));
        orderText = (TextView) instance.findViewById(R.id.credit_detail_account_order_context);
        // Looks up the display label that belongs to the received order code. getKey returns an
        // Object, hence the cast.
        orderText.setText((CharSequence) LoanDisplayHelper.getRepaymentSourceMap().getKey(consumptionOrder));
    }

    private void readExtras() {
        //获得上一界面传递数据的Bundle
        Bundle bundle = getIntent().getBundleExtra("extra");

        //尝试获得键"data_to_send" 对应的值
        if (bundle != null) {
            //设置需要传递的数据
            sendData = bundle.getParcelable("data_to_send");
            if (sendData != null) {
                this.cardNo = sendData.getValue("CRD_NO");
                this.consumptionOrder = sendData.getValue("Con_Order");
                Logger.info("传递过来的数据" + sendData.toString());
            } else {
                Logger.error("未传递过来的数据1");
            }
        } else {
            Logger.error("未传递过来的数据2");
        }
    }

    @Override
    public boolean handleBack(String tag, int keyId, KeyEvent e) {
        // Returning false when flushing throws reports the back key as not handled by this
        // activity.
        try {
            RequestHelper.flushPendingTags();
        } catch (Exception e1) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
