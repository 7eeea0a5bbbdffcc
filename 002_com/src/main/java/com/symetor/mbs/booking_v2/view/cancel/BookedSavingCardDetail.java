/*
 * Shows one booked savings-card booking and lets the user cancel it, edit it or book again. A
 * TradeRecord arrives through onEvent and is kept in a field. onCreate then looks up every view,
 * routes the three buttons and the branch row to onClick, and calls fillViews to copy the record
 * into the views, so the record has to be delivered before onCreate for anything to appear.
 * Editing runs BookingManager.load, then DictionaryManager.load, then builds a BookingInfo from
 * the same record and opens the detail page. Rebooking copies the branch, business code and time
 * slot into a new BookingRequest for the form page.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.view.BaseFragment;

/**
 * The fragment's only data is the tradeRecord field. It registers itself as the click listener for
 * all four clickable views, so onClick tells them apart by comparing the clicked view.
 */
public class BookedSavingCardDetail extends BaseFragment implements View.OnClickListener {

    private TextView titleView; // 预约新开户
    private TextView subtitleView; // （优先号）

    private TextView accountTypeView; // 开户类型
    private TextView phoneView; // 手机号
    private TextView channelView; // 渠道
    private TextView validityView; // 有效期限
    private TextView branchNameView; // 网点名称
    private TextView dateView; // 预约日期
    private TextView timeView; // 预约时间
    private TextView numberView; // 预约优先号
    private TextView mobileView; // 手机号码
    private TextView promptView; // 温馨提示
    private View branchDetailView; // 网点详情
    private Button cancelButton; // 取消预约
    private Button editButton; // 修改预约
    private Button rebookButton; // 再次预约

    /**
     * The layout named here must contain every id looked up in onCreate, because each lookup
     * result is used without a null check.
     */
    public BookedSavingCardDetail() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_detail_saving_card_booked");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        titleView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title1"));
        // The title is fixed text. The subtitle stays empty until fillViews writes the priority
        // number into it.
        titleView.setText("预约新开户");
        subtitleView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title2"));

        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        phoneView = (TextView) activity.findViewById(ResourceUtil2.getId("phone_num"));
        channelView = (TextView) activity.findViewById(ResourceUtil2.getId("channel"));
        validityView = (TextView) activity.findViewById(ResourceUtil2.getId("validity_day"));
        branchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        dateView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        timeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        numberView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        mobileView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
        editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
        rebookButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_rebooking"));
        branchDetailView = activity.findViewById(ResourceUtil2.getId("view_mybooking_branch_detail"));

        // Listeners are bound before fillViews. When tradeRecord is still null, fillViews does
        // nothing and the views keep their layout defaults, but the buttons stay active.
        bindClickListeners();
        fillViews();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        rebookButton.setOnClickListener(this);
        branchDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The branch detail row is registered as clickable, but its branch below does nothing.
        if (view.equals(cancelButton)) {
            // 取消预约
            DetailNavigator.getInstance().showMainView(AppContext.getInstance().getCurrentActivity(), tradeRecord);
        } else if (view.equals(editButton)) {
            // 修改预约
            submitBooking();
        } else if (view.equals(rebookButton)) {
            // 再次预约
            BranchDetail branch = new BranchDetail();
            // The rebuilt branch carries only the record's branch code and name. Address and phone
            // go onto the request itself.
            branch.setBranchCode(tradeRecord.getBranchCode());
            branch.setNetName(tradeRecord.getBranchName());
            BookingRequest request = new BookingRequest();
            request.setBranch(branch);
            request.setBranchAddress(tradeRecord.getBranchAddress());
            request.setBranchPhone(tradeRecord.getBranchPhone());
            request.setBusinessCode(tradeRecord.getBusinessCode());
            // The booking date is reformatted to eight digits with no separators (yyyyMMdd), not
            // the slashed form used for display.
            request.setBookingDate(CardNoFormatter.formatDate(tradeRecord.getBookingDate(), "yyyyMMdd")); // 预约日期
            // The time range joins start and end with " - " (spaces around the dash), e.g. "09:00
            // - 10:30", while fillViews shows "09:00-10:30".
            request.setTimeRange(CardNoFormatter.formatDate(tradeRecord.getStartTime(), "HH:mm") + " - "
                    + CardNoFormatter.formatDate(tradeRecord.getEndTime(), "HH:mm")); // 预约时间段
            DetailNavigator.getInstance().showFormPage(AppContext.getInstance().getCurrentActivity(), request, true);
        } else if (view.equals(branchDetailView)) {
            // 无操作
        }
    }

    /**
     * The record shown on this page. It stays null until onEvent receives a non-null object.
     */
    private TradeRecord tradeRecord;

    @Override
    public void onEvent(Object object) {
        // A null event is ignored, so a record delivered earlier is kept. A non-null object of
        // another type fails the cast with a ClassCastException.
        if (object != null) {
            tradeRecord = (TradeRecord) object;
        }
    }

    /**
     * Runs only from onCreate, so a record delivered by a later onEvent call does not refresh the
     * page.
     */
    private void fillViews() {
        if (tradeRecord != null) {
            // The priority number appears twice: inside full-width parentheses in the subtitle and
            // on its own in numberView.
            subtitleView.setText("（优先号：" + tradeRecord.getPriorityNumber() + "）");

            accountTypeView.setText(tradeRecord.getAccountTypeName());
            // Both phone numbers go through CardNoFormatter.formatPhone. Channel, validity and
            // branch name are shown as received.
            phoneView.setText(CardNoFormatter.formatPhone(tradeRecord.getPhoneNumber()));
            channelView.setText(tradeRecord.getChannel());
            validityView.setText(tradeRecord.getValidity());
            branchNameView.setText(tradeRecord.getBranchName());
            // Display dates use yyyy/MM/dd with slashes.
            dateView.setText(CardNoFormatter.formatDate(tradeRecord.getBookingDate(), "yyyy/MM/dd"));
            timeView.setText(CardNoFormatter.formatDate(tradeRecord.getStartTime(), "HH:mm") + "-"
                    + CardNoFormatter.formatDate(tradeRecord.getEndTime(), "HH:mm"));
            numberView.setText(tradeRecord.getPriorityNumber());
            mobileView.setText(CardNoFormatter.formatPhone(tradeRecord.getMobilePhone()));
            // The prompt is constant text, the same as on the settlement-card page.
            promptView.setText("温馨提示：\n"
                    + "1、您在网点排队机上输入手机号码或凭身份证打印预约优先号的排号凭证后，可在预约时间段内享受优先服务。\n"
                    + "2、您需持排号凭证办理业务，过号无效。");
        }
    }

    /**
     * Builds the input for the edit detail page from tradeRecord, which must be non-null here. The
     * account type is wrapped in an OptionItem that holds both its code and its name.
     */
    private BookingInfo buildBookingInfo() {
        BookingInfo info = new BookingInfo();
        OptionItem optionItem = new OptionItem();

        optionItem.setCode(tradeRecord.getAccountTypeCode());
        optionItem.setName(tradeRecord.getAccountTypeName());
        info.setAccountType(optionItem);

        info.setValidityCode(tradeRecord.getValidityCode());
        info.setBranchName(tradeRecord.getPhoneNumber());
        info.setBusinessCode(tradeRecord.getBusinessCode());
        info.setChannelCode(tradeRecord.getChannelCode());
        info.setCustomerId(tradeRecord.getCustomerId());
        // The booking id goes into bookingNo, and the booking serial is carried separately.
        info.setBookingNo(tradeRecord.getBookingId());
        info.setBookingSerial(tradeRecord.getBookingSerial());
        return info;
    }

    /**
     * Shows a loading toast, then starts BookingManager.load with mainHandler and a fixed code
     * argument. Both nested loads receive the same mainHandler.
     */
    private void submitBooking() {
        ToastUtil.showLoading("正在通讯");
        BookingManager.getInstance().load(mainHandler, new BookingManager.BookingCallback() {
            @Override
            public void onSuccess(BookingResponse bookingResponse) {
                // The dictionary load is nested in the booking success callback, so it starts only
                // after the booking load succeeds. The detail page opens only after both loads
                // finish.
                DictionaryManager.getInstance().load(mainHandler, new DictionaryManager.DictionaryLoadListener() {
                    @Override
                    public void onLoaded() {
                        DetailNavigator.getInstance().showDetailPage(
                                AppContext.getInstance().getCurrentActivity(), buildBookingInfo());
                    }
                });
            }

            @Override
            public void onError(FrameworkException e) {
                // On failure the loading toast is closed first, then the error is logged and shown
                // in an alert whose button only dismisses it.
                ToastUtil.dismiss();
                Logger.error("BookedSavingCardDetail", e.getMessage(), e);
                ToastUtil.showAlert(e.getMessage(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.dismiss();
                    }
                });
            }
        }, "0000000001");
    }
}
