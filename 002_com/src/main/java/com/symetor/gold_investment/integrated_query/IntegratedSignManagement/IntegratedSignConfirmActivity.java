/*
 * Shows the signing details for confirmation: the session user name, the chosen account number
 * with its middle digits masked, and today's date. It then forwards to the result screen. The
 * account, the flag and, in change mode "3", the old account number arrive as extras. They are
 * passed on unchanged when the confirm button is clicked.
 */
package com.symetor.gold_investment.integrated_query.IntegratedSignManagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import com.brinolin.main.R;

/**
 * 签约信息确认页面
 */
public class IntegratedSignConfirmActivity extends CcbBaseAct  {

    private Context context;
    private TextView nameText;
    private TextView acctNoText;
    private TextView dateText;

    private String acctNo;
    private String oldAcctNo;
    private String flag = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.integrated_sign_acc_confirm_activity);
        setupTitle();
        initViews();
        TextAlignHelper.apply(this);
    }

    private void setupTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.integrated_sign_acc_title), false, true);
    }

    private void initViews() {
        context = this;
        nameText = (TextView) findViewById(R.id.integrated_sign_confirm_name_text);
        acctNoText = (TextView) findViewById(R.id.account_text);
        dateText = (TextView) findViewById(R.id.integrated_sign_confirm_date_text);

        Intent intent = getIntent();
        acctNo = intent.getStringExtra("ACCT_NO");
        flag = intent.getStringExtra("flag");
        // oldAcctNo stays null outside change mode and is forwarded only when flag is "3".
        if ("3".equals(flag)) {
            oldAcctNo = intent.getStringExtra("oldmACCT_NO");
        }
        CcbApplication app = CcbApplication.jsonResults();
        nameText.setText(app.getSessionValue("USERNAME"));
        // Only the display is masked; acctNo keeps the full number for the next screen.
        acctNoText.setText(AppHelper.maskMiddleDigits(acctNo));
        // The date comes from the device clock, formatted as yyyyMMdd. AppHelper.formatDateSlashes
        // then turns it into the shown form, so it does not come from any response.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String serverDate = sdf.format(new Date());
        serverDate = AppHelper.formatDateSlashes(serverDate);
        dateText.setText(serverDate);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button id is handled, and the extras it sends mirror those this
            // screen received.
            case R.id.add_acc_confirm_confirm_button:
                Intent intent = new Intent(context, IntegratedSignSuccessActivity.class);
                intent.putExtra("ACCT_NO", acctNo);
                intent.putExtra("flag", flag);
                if ("3".equals(flag)) {
                    intent.putExtra("oldmACCT_NO", oldAcctNo);
                }
                context.startActivity(intent);
                break;
        }
    }


}
