/*
 * Shows the read-only details of a booked settlement card application, with an OK button to go on.
 * A CustomerInfo has to reach onEvent before onCreate, because onCreate binds the views and calls
 * fillData only once; data that arrives later is stored but never drawn. Pressing OK sends a
 * booking query keyed by the customer name through MyBookingController. On success it opens the
 * controller's progress screen; on a BusinessException it starts an SSO login and replays the
 * click once logged in; any other error is logged and shown as a toast.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

/**
 * @Description 已预约 结算通准贷记卡01
 */
public class CancelSettlementCardView extends BaseFragment implements View.OnClickListener {

    /**
     * Display targets bound by id in onCreate; fillData picks the CustomerInfo getter for each
     * one, so the source of a field is set there and not by the field name.
     */
    private TextView businessType /*业务类型*/, accountType /*账号类型*/, cardType /*卡种*/, marriageStatus /*结算户婚姻状况*/,
            degree /*结算户文化程度*/, profession /*结算户职业*/, homeAddress /*结算户住址*/, homeZipcode /*住宅邮编*/,
            organizationAddress /*结算户单位地址*/, organizationZipcode /*单位邮编*/, branchAddress /*对账单寄送方式*/,
            periodValidity /*有效期*/;
    private Button okButton;
    /**
     * Set only by onEvent and read by fillData and onClick; it stays null until an event arrives.
     */
    private CustomerInfo customerInfo;

    /**
     * The layout named here is the one whose ids onCreate looks up by name through ResourceUtil2.
     */
    public CancelSettlementCardView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_cancel_settlement_card01");
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);
        businessType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_business_type"));
        accountType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardType = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        marriageStatus = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degree = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        profession = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        homeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcode = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        branchAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
        periodValidity = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        okButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_ok"));
        bindClickListener();
        // Both booking message views are hidden, so this screen shows no booking message.
        activity.findViewById(ResourceUtil2.getId("tv_mybooking_message")).setVisibility(View.GONE);
        activity.findViewById(ResourceUtil2.getId("ll_mybooking_message")).setVisibility(View.GONE);
        // Runs once here; if onEvent has not yet stored customerInfo, every field stays blank.
        fillData();
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled, and the same check lets performClick below re-enter this
        // path.
        if (v.equals(okButton)) {
            ToastUtil.showLoading("正在通讯");
            // The query is keyed by customerInfo.getName(); the result object o is never read, and
            // only whether an exception came back decides what happens.
            MyBookingController.getInstance().queryBookings(customerInfo.getName(), new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(Object o, final FrameworkException e) {
                    // No thread is assumed for the callback; the work is posted to mainHandler, so
                    // hiding the loader, toasts and navigation all run through that handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.hideLoading();
                            if (e != null) {
                                if (e instanceof BusinessException) {
                                    // The BusinessException's code is handed to SSO login, and the
                                    // click is replayed only if isLoggedIn is true afterwards. A
                                    // failed login therefore ends silently, with the loader
                                    // already hidden.
                                    BusinessException be = (BusinessException) e;
                                    //重新登录
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {
                                            //登录后重试请求
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                // performClick re-enters onClick, which shows the
                                                // loader again and resends the same query.
                                                okButton.performClick();
                                            }
                                        }
                                    });
                                } else {
                                    // Any other failure is logged under this tag and its message
                                    // is toasted, with no retry.
                                    Logger.error("CancelUnbookedSettlementCard", e.getMessage(), e);
                                    ToastUtil.showToast(e.getMessage());
                                }
                            } else {
                                // Success opens the progress screen on whatever activity
                                // AppContext reports as current, which may differ from the one
                                // passed to onCreate.
                                MyBookingController.getInstance().showProgress(AppContext.getInstance().getCurrentActivity());
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
    }

    @Override
    public void onEvent(final Object userData) {
        // Casts with no null or type check: a null userData clears customerInfo, and an object of
        // another type throws ClassCastException.
        customerInfo = (CustomerInfo) userData;
    }

    /**
     * Does nothing while customerInfo is null.
     */
    private void fillData() {
        if (customerInfo != null) {
            businessType.setText(customerInfo.getNickname());
            accountType.setText(customerInfo.getLevel());
            // The card type is a fixed label, not read from customerInfo.
            cardType.setText("结算通准贷记卡");
            marriageStatus.setText(customerInfo.getFax());
            degree.setText(customerInfo.getCity());
            profession.setText(customerInfo.getRemark());
            // The district passes through nullToEmpty, so a null district adds nothing; unlike the
            // organization fields, there is no dash fallback here.
            homeAddress.setText(customerInfo.getDotWatcher().getText() + CardNoFormatter.nullToEmpty(customerInfo.getDistrict()));
            homeZipcode.setText(customerInfo.getCountry());
            // The test uses the trimmed parts, but the untrimmed text is displayed. For example,
            // watcher text " " with a null language gives "", so "-" is shown, while "Rd 1 " plus
            // "A" shows "Rd 1 A".
            if (TextUtils.isEmpty(customerInfo.getAmountWatcher().getText().trim() + CardNoFormatter.nullToEmpty(customerInfo.getLanguage()).trim())) {
                organizationAddress.setText("-");
            } else {
                organizationAddress.setText(customerInfo.getAmountWatcher().getText() + CardNoFormatter.nullToEmpty(customerInfo.getLanguage()));
            }
            // A blank or whitespace-only hobby value shows "-"; any other value is shown as is,
            // untrimmed.
            if (TextUtils.isEmpty(customerInfo.getHobby().trim())) {
                organizationZipcode.setText("-");
            } else {
                organizationZipcode.setText(customerInfo.getHobby());
            }
            // The service code is resolved to a display name through DictionaryManager, and
            // whatever that lookup returns is set directly.
            String mailFlagName = DictionaryManager.getInstance().getStatementMailFlagName(customerInfo.getServiceCode());
            branchAddress.setText(mailFlagName);
            periodValidity.setText(customerInfo.getCompany());
        }
    }

}
