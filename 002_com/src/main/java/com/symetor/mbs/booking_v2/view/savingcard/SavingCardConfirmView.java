/*
 * Second step of opening a new saving card. It shows the chosen account type, phone number,
 * signing channels and validity from a BookingInfo received in onEvent. On confirm it asks
 * BookingFacade for the booking status and handles the reply on mainHandler. A BusinessException
 * sends the user through SSO login and repeats the confirm click if login succeeds, and any other
 * error is logged and shown as a toast. A result map is turned into a BookingRequest, which goes
 * on together with the same BookingInfo in one map under the keys form and openData, the keys
 * SavingCardResultView.onEvent reads.
 */
package com.symetor.mbs.booking_v2.view.savingcard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class SavingCardConfirmView extends BaseFragment implements View.OnClickListener {
    private TextView mobilePhoneView;
    private TextView accountTypeView;
    private TextView channelView;
    private TextView validPeriodView;
    private Button confirmButton;
    /**
     * Set only by onEvent. It is read both when filling the views and when sending the status
     * query.
     */
    private BookingInfo openInfo;

    public SavingCardConfirmView() {
        setTag("预约新开户");
        setLayoutName("nt_booking_v2_saving_card_open_02");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // 获取控件
        mobilePhoneView = (TextView) activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));
        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccountType"));
        channelView = (TextView) activity.findViewById(ResourceUtil2.getId("tvChannel"));
        validPeriodView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_valid_period"));
        confirmButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));
        // 绑定事件控件
        confirmButton.setOnClickListener(this);
        onViewReady();
        fillInfo();
    }

    private void onViewReady() {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(confirmButton)) {
            ToastUtil.showProgress("正在通讯");
            BookingFacade.getInstance().queryStatusAsync(openInfo, new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(final Object obj, final FrameworkException exc) {
                    // All UI work, including closing the progress indicator, is posted to
                    // mainHandler instead of being done inside onResult.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.dismissProgress();

                            if (exc != null) {
                                if (exc instanceof BusinessException) {
                                    // The business error code is handed to SsoController.login.
                                    // performClick in onComplete re-enters onClick, so the whole
                                    // query is sent again with a new progress indicator, but only
                                    // when login has left a logged-in session.
                                    BusinessException be = (BusinessException) exc;
                                    // 登录完成后若已登录则重新提交
                                    SsoController.getInstance().login(be.getErrorCode(), new SsoController.LoginCallback() {

                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                confirmButton.performClick();
                                            }
                                        }
                                    });
                                } else {
                                    // Errors other than business errors are logged under a fixed
                                    // tag, and their message is shown as a toast.
                                    Logger.error("OpenSevingCard02", exc.getMessage(), exc);
                                    ToastUtil.showToast(exc.getMessage());
                                }
                            } else {
                                // A successful result must be a String map. Five of its keys are
                                // copied by name into the request; for example, BeforehandNumber
                                // becomes the booking id and BizName the status. HashMap.get
                                // returns null for a missing key, so that field stays null.
                                HashMap<String, String> map = (HashMap<String, String>) obj;
                                BookingRequest form = new BookingRequest();
                                form.setCode(map.get("ECIFNumber"));
                                form.setBookingId(map.get("BeforehandNumber"));
                                form.setName(map.get("BusinessFlag"));
                                form.setNote(map.get("BizCode"));
                                form.setStatus(map.get("BizName"));
                                HashMap<String, Object> extra = new HashMap<>();
                                // These two keys are the contract with
                                // SavingCardResultView.onEvent. Renaming either one leaves that
                                // page's field null.
                                extra.put("form", form);
                                extra.put("openData", openInfo);
                                // 携带表单与开户数据进入下一页
                                DetailNavigator.getInstance().showMapPage(AppContext.getInstance().getContext(), extra);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onEvent(Object event) {
        openInfo = (BookingInfo) event;
    }

    private void fillInfo() {
        // Account type is shown only when set. The phone number comes from getBranchName and
        // validity from getRemark. The channel view shows getBookingId, which SavingCardOpenView
        // fills with the joined channel names.
        if (openInfo != null) {
            //开户类型为中文
            if (openInfo.getAmountWatcher() != null) {
                accountTypeView.setText(openInfo.getAmountWatcher().getName());
            }
            //客户手机号
            mobilePhoneView.setText(CardNoFormatter.formatPhone(openInfo.getBranchName()));
            //获取签约渠道
            channelView.setText(openInfo.getBookingId());
            validPeriodView.setText(openInfo.getRemark());
        }
    }

}
