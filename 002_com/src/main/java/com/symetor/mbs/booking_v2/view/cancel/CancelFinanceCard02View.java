/*
 * Shows a fixed finance-card page that holds no data. The title-bar back button, the inline back
 * button and the back key all call ActivityManager2.backToMenu2.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约：理财卡页面，两个返回按钮与返回键的处理相同
 */
public class CancelFinanceCard02View extends BaseFragment implements View.OnClickListener {

    /**
     * 返回按钮（标题栏）
     */
    private Button titleBarLeftButton;

    /**
     * 返回按钮（内嵌）
     */
    private Button backButton;

    /**
     * 构造函数
     */
    public CancelFinanceCard02View() {
        super();
        this.setTag("我的预约");
        this.setLayoutName("nt_booking_v2_mybooking_cancel_finance_card02");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获得控件
        this.titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        this.backButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_back1"));

        // 绑定各种事件监听器
        this.bindClickListeners();
    }

    /**
     * 绑定各种事件监听器
     */
    private void bindClickListeners() {
        this.titleBarLeftButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, so any view using this listener leads to the same menu
        // jump.
        ActivityManager2.getInstance().backToMenu2();
    }

    @Override
    public boolean onBackKey(Activity activity) {
        ActivityManager2.getInstance().backToMenu2();
        // Returns true after the same jump, so the back key behaves exactly like both buttons.
        return true;
    }

    /**
     * Events are ignored because the page needs no record.
     */
    @Override
    public void onEvent(Object event) {

    }
}
