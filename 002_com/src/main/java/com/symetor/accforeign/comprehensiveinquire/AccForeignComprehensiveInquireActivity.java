/*
 * Shows the foreign-exchange comprehensive inquiry menu, where each of three rows opens its own
 * inquiry screen: the holdings list, pending orders or deals. onCreate sets the layout, the title
 * and the row click listeners. When the base class starts its connection step, onStartConn runs
 * the account check in ForeignAccountManager. The step is reported finished only from that check's
 * callback.
 */
package com.symetor.accforeign.comprehensiveinquire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.accforeign.ForeignAccountManager;
import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.brinolin.main.R;

public class AccForeignComprehensiveInquireActivity extends CcbBaseAct {

    /**
     * Set to the current activity in onCreate and passed as the context for the account check in
     * onStartConn.
     */
    private static AccForeignComprehensiveInquireActivity instance;

    private ForeignAccountService dataHelper = new ForeignAccountService();

    private RelativeLayout holdPositionLayout;
    private RelativeLayout pendingOrderLayout;
    private RelativeLayout dealInquireLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_foreign_comprehensiveinquire);

        instance = this;
        setupTitle();

        bindClickListeners();
    }

    @Override
    public void onStartConn() {
        // onConnOver(true) is reached only through this callback, so the connection step stays
        // open until the account check calls onChecked.
        ForeignAccountManager.checkAccountAndProceed(instance, getIntent(), new ForeignAccountManager.SignCheckCallback() {
            @Override
            public void onChecked() {
                onConnOver(true);
            }
        });
    }

    private void setupTitle() {
        // The title text is read from the application object's resources rather than from this
        // activity's context.
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.foreign_open_line_insurance), false,
                true);
    }

    private void bindClickListeners() {
        holdPositionLayout = (RelativeLayout) findViewById(R.id.layout_holdposition);
        holdPositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignHoldPositionListActivity.class);
                // Only the holdings row adds an extra; the other two screens are started with a
                // bare intent.
                intent.putExtra("jump", "ComprehensiveInquire");//从综合查询页面跳转
                startActivity(intent);
            }
        });

        pendingOrderLayout = (RelativeLayout) findViewById(R.id.layout_pendingorder);
        pendingOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignPendingOrderInquireActivity.class);
                startActivity(intent);
            }
        });

        dealInquireLayout = (RelativeLayout) findViewById(R.id.layout_dealInquire);
        dealInquireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AccForeignDealInquireActivity.class);
                startActivity(intent);
            }
        });

    }
}
