/*
 * Shows that a transfer was submitted and offers ways to move on. onCreate reads the transfer
 * details and the navigation targets from the extras. The home and continue buttons first adjust
 * the parent CcbActGroup or the application's root flag, then open My Account or
 * TransferHzdInputAmountActivity. The detail button passes the transfer fields on to
 * MessageNoticeGetter. Both the title back button and the back key call returnToTarget. It closes
 * every tracked activity except this one and the one named by "finishId", then starts the class
 * named by "activity".
 */
package com.symetor.transfer.hzd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.setting.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class TransferHzdSuccessActivity extends CcbBaseAct {

    private String sourceInfo;
    private String targetActivity;
    private String detailVisibility;
    private Button homeButton;
    private Button continueButton;
    private Button detailButton;

    private String amount, inAccount, inAccountNo, payeeName, payeeBank, currencyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "finishId" names one activity to keep alive in returnToTarget. "activity" must be a
            // fully qualified class name, because it goes to Class.forName.
            sourceInfo = bundle.getString("finishId");
            targetActivity = bundle.getString("activity");
            // This extra decides whether the detail button is shown: "hide" hides it, any other
            // non-null value shows it, and no value leaves it hidden.
            detailVisibility = bundle.getString("fuck");
            amount = bundle.getString("money");
            // "accNo" is kept in inAccount and forwarded to the detail screen as "outAccNo".
            inAccount = bundle.getString("accNo");
            inAccountNo = bundle.getString("inAccNo");
            payeeName = bundle.getString("inName");
            payeeBank = bundle.getString("inBank");
            currencyType = bundle.getString("curType");
        }
        setContentView(R.layout.transfer_dialog_result);
        mContext = this;
        setupTitleBar();
        TextView succesText = (TextView) findViewById(R.id.identitycard_authents_titile_msg);
        succesText.setText("转账已成功提交！");
        homeButton = (Button) findViewById(R.id.remittances_transfer_home_btn);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the home and continue buttons cast parent to CcbActGroup, so this screen
                // must run inside one. When the group can close, it is told to clear on its next
                // start; otherwise the application root flag is set to false.
                if (((CcbActGroup) parent).canClose()) {
                    Logger.info("");

                    ((CcbActGroup) parent).setClearOnNextStart();
                } else {
                    Logger.info("");

                    CcbApplication.jsonResults().setRootFlag(false);
                }
                MyAccountLauncher.startMyAccountWithBackTitle((Activity) mContext, true);
            }
        });
        continueButton = (Button) findViewById(R.id.remittances_continue_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CcbActGroup) parent).canClose()) {
                    Logger.info("");

                    ((CcbActGroup) parent).setClearOnNextStart();
                } else {
                    Logger.info("");

                    CcbApplication.jsonResults().setRootFlag(false);
                }
                Intent intent = new Intent(mContext,TransferHzdInputAmountActivity.class);
                startActivity(intent);
            }
        });
        detailButton = (Button) findViewById(R.id.remittances_transfer_msg_btn);
        // Hidden by default; only the extra read in onCreate can make it visible.
        detailButton.setVisibility(View.GONE);
        if (detailVisibility != null) {
            if ("hide".equals(detailVisibility)) {
                detailButton.setVisibility(View.GONE);
            } else {
                detailButton.setVisibility(View.VISIBLE);
            }
        }
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MessageNoticeGetter.class);
                Bundle bundle = new Bundle();
                bundle.putString("amount", amount);
                bundle.putString("outAccNo", inAccount);
                bundle.putString("inAccNo", inAccountNo);
                bundle.putString("inName", payeeName);
                bundle.putString("inBank", payeeBank);
                bundle.putString("curType", currencyType);
                intent.putExtras(bundle);
                TransferHzdSuccessActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Shared by the title back button and the back key. Other activities are destroyed before the
     * target starts, with this one and the "finishId" one kept.
     */
    private void returnToTarget() {
        List<String> excepts = new ArrayList<String>();
        excepts.add(getId());
        excepts.add(sourceInfo);
        ((CcbApplication) getApplication()).destroyActivities(excepts);
        try {
            // If no class has that name, the exception is only printed and no new screen starts,
            // although the other activities have already been destroyed.
            Intent intent = new Intent(mContext, Class.forName(targetActivity));
            startActivity(intent);
            excepts.clear();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.ccb_title_text);
        titleText.setText("活期转定期");
        View backBtn = findViewById(R.id.ccb_title_left_btn);
        backBtn.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        // A theme attribute can override the default back icon; -1 means it did not resolve, so
        // the drawable set just above stays.
        int resid=ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_btn_back_icon,this);
        if (resid!=-1) {
            backBtn.setBackgroundResource(resid);
            Log.e("","success render left back btn in "+this);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToTarget();
            }
        });
        View menuBtn = findViewById(R.id.ccb_title_right_btn);
        // The title's right button goes straight to the home screen, without the clean-up done by
        // returnToTarget.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CcbApplication) getApplication()).goHome();
            }
        });
    }

    @Override
    public boolean handleBack(String id, int requestCode, KeyEvent event) {
        returnToTarget();
        return true;
    }
}
