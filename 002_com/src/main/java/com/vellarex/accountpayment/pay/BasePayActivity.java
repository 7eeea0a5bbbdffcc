/*
 * Base class for the payment-flow screens. Each instance registers itself in ActivityStack and in
 * the static payActivities list when created, and the class wires the title bar's back and menu
 * buttons and applies slide transitions. Subclasses call initTitleBar after setContentView,
 * because it looks up views in the current layout.
 */
package com.vellarex.accountpayment.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.vellarex.accountpayment.pay.utils.ActivityStack;
import com.vellarex.mobilepayment.ysh.BaseActivity;

import java.util.ArrayList;

/**
 * 支付业务流转的子Activity的基类；
 *
 *
 */
public class BasePayActivity extends BaseActivity implements View.OnClickListener {
    // 标题栏控件
    private View titleBar2;
    private TextView titleText2;
    private ImageView backButton;
    private ImageView moreButton;

    // 当前界面的title背景
    private static int titleBgRes = R.drawable.ebs_region_bg1_fyqq;

    //一次支付中所有的Activity
    protected static ArrayList<Activity> payActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payActivities is static and shared by every subclass; it holds each screen of the
        // payment until AudioPayThreeActivity's PaymentTask finishes them and clears it.
        ActivityStack.push(this);

        payActivities.add(this);
        Logger.debug(getClass().getSimpleName() + " onCreate()");
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back and menu ids are handled here; any other id is left to the
        // subclass.
        int id = v.getId();
        if (id == R.id.pay_header_top_back) {
            onBackPressed();
        } else if (id == R.id.pay_header_top_global_menu) {
            showMenu();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void applyForwardTransition() {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void applyBackTransition() {
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        // Needs initTitleBar to have run first, since backButton is assigned there.
        backButton.setClickable(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化标题栏 .
     *
     */
    @Override
    public void initTitleBar(String titleStr, String whichSlideStr) {
        titleBar2 = findViewById(R.id.pay_header_top);
        titleText2 = (TextView) titleBar2.findViewById(R.id.pay_header_top_title);
        titleText2.setText(titleStr);
        backButton = (ImageView) titleBar2.findViewById(R.id.pay_header_top_back);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) titleBar2.findViewById(R.id.pay_header_top_global_menu);
        moreButton.setOnClickListener(this);

        // Any non-null second argument hides the menu button; its content is not used.
        if (whichSlideStr != null) {
            moreButton.setVisibility(View.GONE);
        }

    }

}
