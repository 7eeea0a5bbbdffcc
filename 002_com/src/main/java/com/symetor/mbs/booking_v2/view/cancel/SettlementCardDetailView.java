/*
 * Shows one settlement card booking held in a CustomerInfo and offers three actions on it. The
 * data arrives through onEvent. onCreate then finds the views, binds the three buttons and copies
 * the fields into the views. The cancel button hands the record to MyBookingController. The
 * booking button opens the branch map and builds a BookingRequest from the chosen branch. The edit
 * button runs two asynchronous loads in turn and then opens a FormState built from the same data,
 * and every one of these callbacks reads the shared bookingData field.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

public class SettlementCardDetailView extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private TextView accountTypeView;
    private TextView cardTypeView;
    private TextView marriageStatusView;
    private TextView degreeView;
    private TextView professionView;
    private TextView homeAddressView;
    private TextView homeZipcodeView;
    private TextView organizationAddressView;
    private TextView organizationZipcodeView;
    private TextView branchAddressView;
    private TextView periodValidityView;
    private TextView promptView;
    private Button cancelButton;
    private Button editButton;
    private Button bookingButton;
    /**
     * Set only by onEvent. The view fill and all three button actions read this reference
     * directly, so it must be set before any button is pressed.
     */
    private CustomerInfo bookingData;

    public SettlementCardDetailView() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_detail_settlement_card_unbooked");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Kept so that the map launcher in onClick can start from this activity.
        this.activity = activity;
        // 获取各控件实例
        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        marriageStatusView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degreeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_degree"));
        professionView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_profession"));
        homeAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcodeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        branchAddressView = (TextView) activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));
        periodValidityView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
        editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
        bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));

        // 绑定按钮事件
        bindClickListeners();
        // 填充各数据项
        fillViews();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        bookingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by comparing against the fields, so a button only reaches a
        // branch here if bindClickListeners registered it.
        if (view.equals(cancelButton)) {
            MyBookingController.getInstance().showRecord(AppContext.getInstance().getContext(), bookingData);
        } else if (view.equals(editButton)) {
            submitBookingCheck();
        } else if (view.equals(bookingButton)) {
            MapLauncher.openWithFlag(activity, new ActionCallback() {
                @Override
                public void dispatch(BranchDetail slot, FrameworkException exception, Context ctx) {
                    // The new request combines the chosen branch with the booking's grade, rank
                    // and name, which go into note, status and booking id.
                    BookingRequest book01CreateForm = new BookingRequest();
                    book01CreateForm.setSlot(slot);
                    book01CreateForm.setNote(bookingData.getGrade());
                    book01CreateForm.setStatus(bookingData.getRank());
                    book01CreateForm.setBookingId(bookingData.getName());
                    PageRouter.getInstance().openPage(ctx, book01CreateForm, false);
                }
            }, true);
        }
    }

    // 根据预约数据构建编辑表单
    private FormState buildBookingForm() {
        // Mirrors fillViews in reverse. Each OptionItem pairs a code getter with the name getter
        // whose value fillViews displays. For example, option1 takes province as its code and city
        // as its name, and city is the value shown in the degree view.
        FormState form = new FormState();

        OptionItem option1 = new OptionItem();
        option1.setCode(bookingData.getProvince());
        option1.setName(bookingData.getCity());
        form.setDateWatcher(option1);

        form.setCode(bookingData.getName());

        OptionItem option2 = new OptionItem();
        option2.setCode(bookingData.getPhone());
        option2.setName(bookingData.getFax());
        form.setTimeWatcher(option2);

        OptionItem option3 = new OptionItem();
        option3.setCode(bookingData.getWorkPhone());
        option3.setName(bookingData.getRemark());
        form.setAmountWatcher(option3);

        form.setCaption(bookingData.getDistrict());

        form.setTip(bookingData.getCountry());

        form.setHint(bookingData.getLanguage());

        form.setRemark(bookingData.getHobby());
        OptionItem option4 = new OptionItem();
        option4.setCode(bookingData.getServiceCode());
        // The service code carries no display name here. fillViews resolves its name through
        // DictionaryManager instead.
        option4.setName("");
        form.setWatcher(option4);

        // The two watcher objects are passed on as they are. fillViews reads their display text
        // for the home and work addresses.
        form.setMoneyWatcher(bookingData.getDotWatcher());
        form.setDecimalWatcher(bookingData.getAmountWatcher());
        form.setTitle(bookingData.getTag());
        return form;
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onEvent(Object obj) {
        // Unchecked cast, so any event that is not a CustomerInfo throws here. Views are filled
        // only from onCreate, so data set after onCreate is not shown.
        bookingData = (CustomerInfo) obj;
    }

    private void fillViews() {
        // With no data yet, every view keeps its layout text.
        if (bookingData != null) {
            accountTypeView.setText(bookingData.getLevel());//开户类型
            cardTypeView.setText(bookingData.getTag());//卡类型
            marriageStatusView.setText(bookingData.getFax());//婚姻状态
            degreeView.setText(bookingData.getCity());//学历
            professionView.setText(bookingData.getRemark());//职业
            // Home address is the watcher's display text followed by the district passed through
            // CardNoFormatter.format. Unlike the work address below, it has no dash fallback.
            homeAddressView.setText(bookingData.getDotWatcher().getDisplayText() + CardNoFormatter.format(bookingData.getDistrict()));//家庭住址
            homeZipcodeView.setText(bookingData.getCountry());//家庭邮政编码
            // Both parts are trimmed and joined only to test for blankness; the text actually
            // shown uses the untrimmed parts. If both parts are blank, a dash is shown instead.
            if (!TextUtils.isEmpty(bookingData.getAmountWatcher().getDisplayText().trim() + CardNoFormatter.format(bookingData.getLanguage()).trim())) {
                organizationAddressView.setText(bookingData.getAmountWatcher().getDisplayText() + CardNoFormatter.format(bookingData.getLanguage()));//单位地址
            } else {
                organizationAddressView.setText("-");
            }
            if (!TextUtils.isEmpty(bookingData.getHobby().trim())) {//邮政编码
                organizationZipcodeView.setText(bookingData.getHobby());
            } else {
                organizationZipcodeView.setText("-");
            }
            // The mail method is shown by the name DictionaryManager maps to the service code, not
            // by the raw code.
            String mailAddress = DictionaryManager.getInstance().getStatementMailFlagName(bookingData.getServiceCode());
            branchAddressView.setText(mailAddress);//对账单邮寄方式
            periodValidityView.setText(bookingData.getCompany());//有效期
            promptView.setText("温馨提示：\n您可在有效期内持有效身份证件前往我行任一网点办理结算通卡申请业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。");
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    // 查询成功后继续进入编辑流程，失败时提示错误
    private void submitBookingCheck() {
        ToastUtil.showProgress("正在通讯");
        // The result comes back through mainHandler. Success leads to a dictionary load and only
        // then to the form page, so editing needs both loads to succeed one after the other.
        BookingManager.getInstance().load(mainHandler, new BookingManager.BookingCallback() {
            @Override
            public void onSuccess(BookingResponse queryForm) {
                proceedToSettle();
            }

            @Override
            public void onError(FrameworkException exc) {
                ToastUtil.dismissProgress();

                // Logged under a fixed tag, then shown as an alert whose button closes the
                // progress indicator.
                Logger.error("BookedSettlementCardDetail", exc.getMessage(), exc);
                ToastUtil.showAlert(exc.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismissProgress();
                    }
                });
            }
        }, "0000000038");
    }

    // 加载字典数据后打开编辑表单
    private void proceedToSettle() {
        // buildBookingForm runs only inside onLoaded, so the form is built after the dictionary
        // load finishes and reads bookingData as it is at that moment.
        DictionaryManager.getInstance().load(mainHandler, new DictionaryManager.DictionaryLoadListener() {
            @Override
            public void onLoaded() {
                PageRouter.getInstance().openConfirm(AppContext.getInstance().getContext(), buildBookingForm());
            }
        });
    }
}
