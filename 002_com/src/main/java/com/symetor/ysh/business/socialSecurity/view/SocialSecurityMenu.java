/*
 * Entry menu with four choices. Every tap first checks single sign-on state: when logged out it
 * starts the login flow and replays the same tap on success. When logged in, three entries fetch
 * the account info and pass the result to a per-entry task on the UI thread, while the fourth
 * opens the payment form without a query.
 */
package com.symetor.ysh.business.socialSecurity.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.brinolin.main.R;

public class SocialSecurityMenu extends SocialSecurityBase {
    private LinearLayout accountLayout;
    private LinearLayout paymentLayout;
    private LinearLayout serviceLayout;
    private LinearLayout recordLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_payment_menu_layout);
        setMenu(true);
        setTitle("社保账户");
        // Must follow setContentView, since bindViews looks up views in the inflated layout.
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        accountLayout = (LinearLayout) findViewById(R.id.social_payment_menu_account_layout);
        accountLayout.setOnClickListener(this);
        paymentLayout = (LinearLayout) findViewById(R.id.social_payment_menu_payment_layout);
        paymentLayout.setOnClickListener(this);
        serviceLayout = (LinearLayout) findViewById(R.id.social_payment_menu_service_layout);
        serviceLayout.setOnClickListener(this);
        recordLayout = (LinearLayout) findViewById(R.id.social_payment_menu_record_layout);
        recordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view1) {
        // Runs first so the inherited back and home icons are handled before the menu checks
        // below.
        super.onClick(view1);
        // Copied into a final local so the anonymous login callback can capture it and replay the
        // tap.
        final View view = view1;
        if (SsoController.getInstance().isLoggedIn()) {
            if (view == accountLayout) {
                ToastUtil.showLoading();// 显示进度指示器
                // The three query entries issue the identical account query; only the action and
                // task classes differ, and they decide what is done with the result.
                SocialSecurityRequest.getInstance().queryAccountInfo(new SocialSecurityMenuOpenAction(this) {
                    @Override
                    public void onResult(Object o, FrameworkException e) {

                        // The result is handed to the UI thread of whichever activity is current
                        // when it arrives, which need not be this menu.
                        AppContext.getInstance().getCurrentActivity().runOnUiThread(new SocialSecurityMenuTask(this, e, o));
                    }
                });
            } else if (view == paymentLayout) {
                ToastUtil.showLoading();// 显示进度指示器
                SocialSecurityRequest.getInstance().queryAccountInfo(new SocialSecurityMenuLoadAction(this) {
                    @Override
                    public void onResult(Object o, FrameworkException e) {

                        AppContext.getInstance().getCurrentActivity().runOnUiThread(new SocialSecurityMenuLoadTask(this, e, o));
                    }
                });
            } else if (view == recordLayout) {
                ToastUtil.showLoading();// 显示进度指示器
                SocialSecurityRequest.getInstance().queryAccountInfo(new SocialSecurityMenuRefreshAction(this) {
                    @Override
                    public void onResult(Object o, FrameworkException e) {

                        AppContext.getInstance().getCurrentActivity().runOnUiThread(new SocialSecurityMenuRefreshTask(this, e, o));
                    }
                });
            } else if (view == serviceLayout) {
                // No loading indicator or account query here; navigation is immediate.
                SocialSecurityNavigator.getInstance().openPayment01(this);
            }
        } else {
            // 尚未登录，走登录流程
            SsoController.getInstance().login("000", new SsoController.LoginCallback() {
                @Override
                public void onComplete() {
                    // Login state is checked again rather than assumed from onComplete;
                    // performClick re-enters onClick with the same view, which now takes the
                    // logged-in branch.
                    if (SsoController.getInstance().isLoggedIn()) {
                        view.performClick();
                    }
                }
            });
        }
    }
}
