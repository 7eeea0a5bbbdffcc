/*
 * Shows the plan details passed in by the plan check screen so the user can confirm ending the
 * plan. initData reads the Intent extras during onCreate, fills the views once and wires the
 * confirm button. The button forwards the account, contract number, amount and next deduction day
 * to DepositPlanTerminateSuccessActivity. This screen sends no request of its own.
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
import com.symetor.common.listener.ConfigStore;
import com.symetor.golddeposit.GoldDepositDialogs;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

/**
 * 终止协议确认
 *
 */
public class DepositPlanTerminateConfirmActivity extends CcbBaseAct {

    /**
     * Views looked up in initData after setContentView has run in onCreate.
     */
    private TextView accountView;
    private TextView contractNoView;
    private TextView amountView;
    private TextView yearView;
    private TextView autoExtendView;
    private TextView signDateView;
    private View receiveMsgRow;
    private RelativeLayout receiveMsgLayout;
    private TextView nextFreezeView;

    private TextView phoneView;

    // 入参
    private Intent intent;
    private String account;
    private String contractNo;
    private String autoExtend;
    private String amount;
    private String receiveMsg;
    private String phone;
    private String signDate;
    private String nextFreezeDay;

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zjt_layout_deposit_plan_terminate_confirm);
        TextAlignHelper.init(this);
        initTitle();
        initData();
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString(R.string.zjt_terminate_accum_plan_title), false, true);
    }

    private void initData() {
        // getStringExtra returns null for an absent key, so callers must use exactly these names,
        // as DepositPlanCheckActivity does.
        intent = getIntent();

        account = intent.getStringExtra("account");
        contractNo = intent.getStringExtra("contract_no");
        autoExtend = intent.getStringExtra("auto_extend");
        amount = intent.getStringExtra("amount");
        signDate = intent.getStringExtra("sign_date");
        receiveMsg = intent.getStringExtra("receive_msg");
        phone = intent.getStringExtra("phone_no");
        nextFreezeDay = intent.getStringExtra("next_freeze_day");


        contractNoView = (TextView) findViewById(R.id.deposit_plan_terminate_contract_no_txt_view);
        accountView = (TextView) findViewById(R.id.deposit_plan_account_txt_view);
        amountView = (TextView) findViewById(R.id.deposit_plan_amount_text_view);
        signDateView = (TextView) findViewById(R.id.deposit_plan_sign_date_txt_view);
        yearView = (TextView) findViewById(R.id.deposit_plan_time_limit_txt_view);
        autoExtendView = (TextView) findViewById(R.id.deposit_plan_auto_extend_txt_view);
        nextFreezeView = (TextView) findViewById(R.id.deposit_plan_next_freeze_day_text_view);
        receiveMsgRow = findViewById(R.id.deposit_plan_receive_msg_row_view);
        receiveMsgLayout = (RelativeLayout) findViewById(R.id.deposit_plan_receive_msg_layout);

        phoneView = (TextView) findViewById(R.id.deposit_plan_phone_no_txt_view);

        // The account row shows GoldDepositDialogs.customName when useCustomName is set, otherwise
        // the stock card code passed through maskMiddleDigits.
        if (GoldDepositDialogs.useCustomName) {
            accountView.setText(GoldDepositDialogs.customName);
        } else {
            accountView.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getStockCardCode()));
        }

        contractNoView.setText(contractNo);
        amountView.setText(amount + "元");
        signDateView.setText(signDate);
        yearView.setText("1年");
        // The phone number comes from ConfigStore's MOBILENO value, not from the phone_no extra.
        phoneView.setText(AppHelper.maskMiddleDigits(ConfigStore.getValueWithFlag("MOBILENO", true)));
        nextFreezeView.setText(nextFreezeDay);

        // 是否续存
        if (!AppHelper.isNullOrEmpty(autoExtend) && "0".equals(autoExtend)) {
            autoExtendView.setText("否");
        }

        // 是否接收变化
        if (!AppHelper.isNullOrEmpty(receiveMsg) && "0".equals(receiveMsg)) {
            receiveMsgRow.setVisibility(View.GONE);
            receiveMsgLayout.setVisibility(View.GONE);
        }

        confirmButton = (Button) findViewById(R.id.deposit_plan_terminate_confirm_btn);
        // The success screen reads only these four extras and sends the termination request
        // itself, so tapping here only moves on.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DepositPlanTerminateSuccessActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("contract_no", contractNo);
                intent.putExtra("amount", amount);
                intent.putExtra("next_freeze_day", nextFreezeDay);
                startActivity(intent);
            }
        });
    }
}
