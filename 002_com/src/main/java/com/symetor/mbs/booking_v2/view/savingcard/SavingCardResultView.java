/*
 * Last step of opening a saving card. It shows the account type, channels and validity of the
 * BookingInfo and lets the user leave or book a queue number at a branch. onEvent takes a map
 * holding the BookingRequest under form and the BookingInfo under openData. The back button, the
 * title bar button and the back key all choose the same target from openInfo.getSelected: the menu
 * when true, the entrance when false. The booking button opens the branch map and forwards the
 * received request with the chosen branch.
 */
package com.symetor.mbs.booking_v2.view.savingcard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class SavingCardResultView extends BaseFragment implements View.OnClickListener {
    private TextView accountTypeView;
    private TextView channelView;
    private TextView promptView;
    private Button backButton;
    private Button titleBackButton;
    private Button bookingButton;
    private TextView validPeriodView;

    private Activity activity;
    // 预约取号表单
    private BookingRequest bookingForm;

    // 新开户中间表单对象
    private BookingInfo openInfo;

    public SavingCardResultView() {
        setTag("预约新开户");
        setLayoutName("nt_booking_v2_saving_card_open_03");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Kept so the map launcher in onClick can start from this activity.
        this.activity = activity;
        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccountType"));
        channelView = (TextView) activity.findViewById(ResourceUtil2.getId("tvChannel"));
        validPeriodView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_valid_period"));
        promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        backButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_back1"));
        titleBackButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));
        bindClickListeners();
        // 增加温馨提示
        promptView.setText("温馨提示：\n您可在有效期内持有效身份证件前往我行任一网点办理开立储蓄卡/存折业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。");
        // 填充各数据项
        fillInfo();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        titleBackButton.setOnClickListener(this);
        bookingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            if (openInfo.getSelected()) {
                ActivityManager2.getInstance().backToMenu2();
            } else {
                ActivityManager2.getInstance().backToEntrance2();
            }
        } else if (view.equals(titleBackButton)) {
            if (openInfo.getSelected()) {
                ActivityManager2.getInstance().backToMenu2();
            } else {
                ActivityManager2.getInstance().backToEntrance2();
            }
        } else if (view.equals(bookingButton)) {
            MapLauncher.openWithFlag(activity, new ActionCallback() {
                @Override
                public void dispatch(BranchDetail slot, FrameworkException exception, Context ctx) {
                    // The same request object is updated in place, so picking a branch again
                    // overwrites the earlier slot.
                    bookingForm.setSlot(slot);
                    DetailNavigator.getInstance().showFormPage(ctx, bookingForm, false);
                }
            }, true);
        }
    }

    @Override
    public boolean onBackKey(Activity activity) {
        if (openInfo.getSelected()) {
            ActivityManager2.getInstance().backToMenu2();
        } else {
            ActivityManager2.getInstance().backToEntrance2();
        }
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onEvent(Object event) {
        // Any cast failure is caught and logged. Fields not yet assigned keep their earlier
        // values, and a null openInfo makes fillInfo skip every view.
        try {
            HashMap extra = (HashMap) event;
            bookingForm = (BookingRequest) extra.get("form");
            openInfo = (BookingInfo) extra.get("openData");
        } catch (Exception exc) {
            Logger.error("OpenSavingCard03", "绑定数据出错！", exc);
        }
    }
    //填充数据
    private void fillInfo() {
        // The channel view shows getBookingId, the joined channel names set on the first page.
        // Validity comes from getRemark, which that page defaults.
        if (openInfo != null) {
            if (openInfo.getAmountWatcher() != null) {
                //开户类型为中文
                accountTypeView.setText(openInfo.getAmountWatcher().getName());
            }
            //获取签约渠道
            channelView.setText(openInfo.getBookingId());
            validPeriodView.setText(openInfo.getRemark());
        }
    }

}
