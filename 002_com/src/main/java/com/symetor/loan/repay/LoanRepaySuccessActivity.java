/*
 * Shows the result of a repayment, with a masked loan account, the formatted amount and a masked
 * repayment account, all read from the map the previous screen forwarded. Both buttons, and the
 * back key, set the application's refresh flag. The buttons then navigate through the parent
 * activity group, either to the quota list or back to the start of the repayment flow.
 */
package com.symetor.loan.repay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.loan.mylimit.LoanDisplayHelper;
import com.symetor.loan.mylimit.LoanQuotaListActivity;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

public class LoanRepaySuccessActivity extends CcbBaseAct {
    private Button viewQuotaButton;
    private Button repayAgainButton;

    private TextView loanAccText;
    private TextView repayAccText;
    private TextView repayAmtText;

    private ParceableMap repayData = new ParceableMap();
    private CcbActGroup actGroup;

    private static LoanRepaySuccessActivity sInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repayData = parseIntentData();
        sInstance = this;
        // The activity is hosted in a CcbActGroup, and both buttons navigate through it rather
        // than starting activities themselves.
        actGroup = (CcbActGroup) getParent();
        setContentView(R.layout.loan_repay_success);
        setupTitle();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.loan_repay_info_title), false, true);
    }

    private void initViews() {
        // onCreate assigns sInstance before calling initViews, so these lookups go through the
        // live instance.
        viewQuotaButton = (Button) sInstance.findViewById(R.id.quota_list);
        viewQuotaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CcbApplication.jsonResults().setNeedRefresh(true);
                Intent intent = new Intent(LoanRepaySuccessActivity.this, LoanQuotaListActivity.class);
                actGroup.showNextPageDefault(intent);
            }
        });
        repayAgainButton = (Button) sInstance.findViewById(R.id.repay_again);
        repayAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CcbApplication.jsonResults().setNeedRefresh(true);
                Intent intent = new Intent(LoanRepaySuccessActivity.this, LoanRepayActivity.class);
                actGroup.showNextPageDefault(intent);
            }
        });
        loanAccText = (TextView) sInstance.findViewById(R.id.account_outward);
        repayAccText = (TextView) sInstance.findViewById(R.id.account_inward);
        repayAmtText = (TextView) sInstance.findViewById(R.id.repay_amt_text);

        // These keys match the ones LoanRepayInfoActivity puts into the forwarded map on submit.
        loanAccText.setText(AppHelper.maskMiddleDigits(repayData.getValue("LoanAcc")));
        repayAmtText.setText(AppHelper.formatMoney(repayData.getValue("RepayAmt")) + RequestHelper.getString2(R.string.loan_yuan));
        repayAccText.setText(LoanDisplayHelper.maskAccount(repayData.getValue("RepayAcc")));
    }

    /**
     * Returns the forwarded map, or null when the "extra" bundle or its "data_to_send" entry is
     * missing.
     */
    private ParceableMap parseIntentData() {
        ParceableMap data = new ParceableMap();
        Bundle bundle = getIntent().getBundleExtra("extra");
        if (bundle != null) {
            data = ((ParceableMap) bundle.getParcelable("data_to_send"));
            if (data != null) {
                Logger.info("传递过来的数据" + data.toString());
            } else {
                Logger.error("未传递过来的数据1");
                data = null;
            }
        } else {
            Logger.error("未传递过来的数据2");
            data = null;
        }
        return data;
    }

    @Override
    public boolean handleBack(String flag, int keyCode, KeyEvent event) {
        try {
            CcbApplication.jsonResults().setNeedRefresh(true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
