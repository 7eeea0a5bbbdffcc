/*
 * Drives a booking screen where the customer confirms branch, date and time for the appointment
 * held in a BookingRequest. onEvent supplies that request and onCreate shows its branch and runs
 * loadBookingData, whose callback fills customer and login data, builds dateItems and preselects a
 * date. selectDate then builds timeItems and preselects a time. The date and time rows open popups
 * over those lists, whose listeners write the chosen ScheduleSlots and BranchAppointment back
 * through setBranch and setCounter. Picking a branch on the map sets branchChanged, so onDestroy
 * reruns the query; the next button hands the request to FormNavigator.
 */
package com.symetor.mbs.booking_v2.view.savingcard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.CustomerInfo.CustomerLevel;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.FormatUtil;
import com.solvodor.framework.util.LogUtil;
import com.solvodor.framework.util.ResourceUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenSavingCard04View extends BaseFragment implements View.OnClickListener {
    /**
     * Shared booking state, set by onEvent and updated by the steps below; it must be non-null
     * before onCreate, which dereferences it directly.
     */
    private BookingRequest bookingOrder = null;
    /**
     * Latest query result map, replaced on each query and read through the keys used in loadDates
     * and fillUserInfo.
     */
    private Map<String, Object> queryResult;
    private Activity activity;
    private boolean branchChanged;

    @Override
    public void onCreate(Activity activity){
        super.onCreate(activity);
        this.activity = activity;

        // Views are found on the activity by ids resolved by name through ResourceUtil; the
        // listener binding and texts below need them non-null.
        branchNameView = (TextView) activity.findViewById(ResourceUtil.getId("tv_branch_name"));
        bookingDateView = (TextView) activity.findViewById(ResourceUtil.getId("tv_booking_date"));
        bookingTimeView = (TextView) activity.findViewById(ResourceUtil.getId("tv_booking_time"));
        mobilePhoneView = (TextView) activity.findViewById(ResourceUtil.getId("tvMobilePhone"));
        branchNameRow = (RelativeLayout) activity.findViewById(ResourceUtil.getId("rlyt_branch_name"));
        bookingDateRow = (RelativeLayout) activity.findViewById(ResourceUtil.getId("rlyt_booking_date"));
        bookingTimeRow = (RelativeLayout) activity.findViewById(ResourceUtil.getId("rlyt_booking_time"));
        nextButton = (Button) activity.findViewById(ResourceUtil.getId("btn_next"));

        bindClickListeners();

        branchNameView.setText(bookingOrder.getSlot().getBranchName());
        loadBookingData();
    }

    private void loadDates() {
        //填写用户信息
        fillUserInfo(queryResult);

        //填写网点信息
        dateItems.clear();
        // The stored value is compared with each date formatted as yyyyMMdd, with no separators,
        // while the list labels use yyyy/MM/dd.
        String selectedDate = bookingOrder.getBranchName(); //客户上次选的预约日期
        boolean selectedDateExists = false;
        // Each element of the dates list is cast to ScheduleSlots, so any other element type
        // throws ClassCastException.
        for (Object obj : (List<?>)queryResult.get("dates")) {
            ScheduleSlots slots = (ScheduleSlots)obj;
            if (FormatUtil.formatDate(slots.getDate(), "yyyyMMdd").equals(selectedDate)) {
                NamedValue namedValue = new NamedValue(FormatUtil.formatDate(slots.getDate(), "yyyy/MM/dd"), slots, true);
                dateItems.add(namedValue);
                // selectDate runs inside the loop but only touches timeItems, so the partly built
                // dateItems list does not matter; if several dates match, the last call decides
                // the booking.
                selectDate(namedValue);
                selectedDateExists = true; //客户上次选的日期存在
            } else {
                NamedValue namedValue = new NamedValue(FormatUtil.formatDate(slots.getDate(), "yyyy/MM/dd"), slots);
                dateItems.add(namedValue);
            }
        }

        // With no match the first date is marked and selected; with no dates at all nothing is
        // selected and both views keep their previous text.
        if (selectedDateExists == false && !dateItems.isEmpty()) {
            NamedValue namedValue = dateItems.iterator().next();
            namedValue.setReadOnly(true);
            selectDate(namedValue);
        }
    }

    private void selectDate(NamedValue dateNamedValue) {
        bookingDateView.setText(dateNamedValue.getName());
        bookingDateView.setTextColor(Color.parseColor("#555555"));
        bookingOrder.setBranch((ScheduleSlots) dateNamedValue.getValue());

        // timeItems is rebuilt from scratch, so the time popup shows only the slots of this date.
        timeItems.clear();
        String selectedTime = bookingOrder.getTime(); //客户上次选的预约时间
        NamedValue selectedTimeValue = null;
        boolean selectedTimeExists = false;
        for (BranchAppointment appointment : ((ScheduleSlots)dateNamedValue.getValue()).getSlots()) {
            // The popup label comes from getTag while the shown time and the match use getNote; a
            // slot is enabled only when isChecked is true.
            NamedValue namedValue = new NamedValue(appointment.getTag(), appointment);
            namedValue.setEnabled(appointment.isChecked());
            timeItems.add(namedValue);
            // Matching uses bookingOrder.getTime(); if several notes match, each is marked and the
            // last one becomes the selection.
            if (appointment.getNote().equals(selectedTime)) {
                namedValue.setReadOnly(true);
                selectedTimeExists = true; //客户上次选的时间存在
                selectedTimeValue = namedValue;
            }
        }
        // Falls back to the first enabled slot, or the first slot when none is enabled.
        if (selectedTimeExists == false) {
            // Example: slots A unchecked, B checked, C checked give B; all unchecked give A. With
            // no slots, next() throws NoSuchElementException.
            selectedTimeValue = timeItems.iterator().next();
            for (NamedValue namedValue : timeItems) {
                if (((BranchAppointment) namedValue.getValue()).isChecked()) {
                    selectedTimeValue = namedValue;
                    break;
                }
            }
            selectedTimeValue.setReadOnly(true);
        }

        bookingTimeView.setText(((BranchAppointment)selectedTimeValue.getValue()).getNote());
        bookingTimeView.setTextColor(Color.parseColor("#555555"));
        bookingOrder.setCounter((BranchAppointment) selectedTimeValue.getValue());
    }

    /**
     * Option lists shared by the loaders and the popups; onClick passes these same list objects to
     * OptionPopupWindow.show.
     */
    private final List<NamedValue> dateItems = new ArrayList<>();
    private final List<NamedValue> timeItems = new ArrayList<>();

    /**
     * Repeats the work of selectDate for a date picked in the popup, but matches the time against
     * the text now in bookingTimeView instead of bookingOrder.getTime().
     */
    private final OptionPopupWindow.OptionSelectListener dateSelectListener = new OptionPopupWindow.OptionSelectListener() {
        @Override
        public void onItemSelected(NamedValue namedValue) {
            bookingDateView.setText(namedValue.getName());
            bookingDateView.setTextColor(Color.parseColor("#555555"));
            bookingOrder.setBranch((ScheduleSlots) namedValue.getValue());

            timeItems.clear();
            String selectedTime = bookingTimeView.getText().toString(); //客户上次选的预约时间
            boolean selectedTimeExists = false;
            for (BranchAppointment appointment : ((ScheduleSlots)namedValue.getValue()).getSlots()) {
                NamedValue timeNamedValue = new NamedValue(appointment.getTag(), appointment);
                timeNamedValue.setEnabled(appointment.isChecked());
                if (appointment.getNote().equals(selectedTime)) {
                    timeNamedValue.setReadOnly(true);
                    selectedTimeExists = true; //客户上次选的时间存在
                    // setCounter runs for each matching slot, so the last match wins.
                    bookingOrder.setCounter(appointment);
                }
                timeItems.add(timeNamedValue);
            }

            // When the previous time exists on the new date, the view keeps that note and
            // bookingOrder takes the new date's slot; an empty slot list throws here.
            if (selectedTimeExists == false) {
                // Unlike selectDate, this fallback takes the first slot whether or not it is
                // checked.
                NamedValue timeValue = timeItems.iterator().next();
                timeValue.setReadOnly(true); //默认第一个值为选中项
                bookingTimeView.setText(((BranchAppointment)timeValue.getValue()).getNote());
                bookingTimeView.setTextColor(Color.parseColor("#555555"));
                bookingOrder.setCounter((BranchAppointment) timeValue.getValue());
            }
        }
    };

    /**
     * Picking a time only updates the view and the counter; the read-only marks in timeItems stay
     * where they were.
     */
    private final OptionPopupWindow.OptionSelectListener timeSelectListener = new OptionPopupWindow.OptionSelectListener() {
        @Override
        public void onItemSelected(NamedValue namedValue) {
            bookingTimeView.setText(((BranchAppointment)namedValue.getValue()).getNote());
            bookingTimeView.setTextColor(Color.parseColor("#555555"));
            bookingOrder.setCounter((BranchAppointment) namedValue.getValue());
        }
    };

    private Button nextButton;
    private RelativeLayout branchNameRow;
    private RelativeLayout bookingDateRow;
    private RelativeLayout bookingTimeRow;
    private TextView branchNameView;
    private TextView bookingDateView;
    private TextView bookingTimeView;
    private TextView mobilePhoneView;

    /**
     * Sets the tag and the layout name for this screen; the ids read in onCreate are expected in
     * that layout.
     */
    public OpenSavingCard04View() {
        setTag("预约取号");
        setLayoutName("nt_booking_v2_settlement_card_open_04");
    }

    /**
     * The fragment handles all four clicks itself; onClick tells them apart by comparing the
     * clicked view.
     */
    private void bindClickListeners() {
        nextButton.setOnClickListener(this);
        branchNameRow.setOnClickListener(this);
        bookingDateRow.setOnClickListener(this);
        bookingTimeRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on any other view fall through without effect.
        if (view.equals(nextButton)) {
            FormNavigator.getInstance().openListView(AppContext.getInstance().getCurrent(), bookingOrder);
        } else if (view.equals(branchNameRow)) {
            openBranchPicker();
        } else if (view.equals(bookingDateRow)) {
            OptionPopupWindow.show(dateSelectListener, dateItems);
        } else if (view.equals(bookingTimeRow)) {
            OptionPopupWindow.show(timeSelectListener, timeItems);
        }
    }

    @Override
    public void onEvent(Object obj) {
        // A null event is ignored and the current request kept.
        if(obj==null){
            return;
        }

        try {
            // An object that is not a BookingRequest throws ClassCastException here, which is
            // logged, leaving bookingOrder as it was.
            bookingOrder = (BookingRequest) obj;
        } catch (Exception e) {
            LogUtil.error("OpenSavingCard04", "绑定数据出错", e);
        }
    }

    private void fillUserInfo(Map<String, Object> callResult) {
        // Falls back to the dictionary from BookingManager and stores it in the request, so later
        // steps find it there.
        CustomerInfo customer = bookingOrder.getHeader();
        if (customer == null) {
            customer = BookingManager.getInstance().getDictionary();
            bookingOrder.setCustomerInfo(customer);
        }
        // If both sources are null the customer fields are skipped, but the login state below is
        // still filled.
        if (customer != null) {
            customer.setUserId((String) callResult.get("userId"));
            customer.setVipFlag((String) callResult.get("cqsmVipFlag"));
            customer.setVipLevel((String) callResult.get("cqsmVipLevel"));
            customer.setAum((String) callResult.get("customerAum"));
            customer.setEcifLevel((String) callResult.get("ecifLevel"));
            customer.setSpecialFlag((String) callResult.get("ecifSpecialFlag"));
            customer.setIdNo((String) callResult.get("idNumber"));
            // Only the string "1" gives VIP; any other value, or a missing userType, gives NORMAL.
            customer.setLevel("1".equals(callResult.get("userType")) ? CustomerLevel.VIP : CustomerLevel.NORMAL);
            customer.setMobileNo((String) callResult.get("mobileNo"));
        }
        // getMeta() must return non-null here, since its setters are called without a check.
        LoginState state = bookingOrder.getMeta();
        state.setAccountNo((String) callResult.get("account"));
        state.setBranchId((String) callResult.get("accBranchCode"));
    }

    private void openBranchPicker() {
        // The callback replaces the slot and the shown branch name but runs no query; the new
        // schedule loads later in onDestroy.
        MapLauncher.open(this.activity, new ActionCallback() {
            @Override
            public void dispatch(BranchDetail inParam, FrameworkException exception, Context context) {
                bookingOrder.setSlot(inParam);
                branchNameView.setText(inParam.getBranchName());
                branchChanged = true;
            }
        });
    }

    private void loadBookingData() {
        // The query takes the current slot and status; the result is cast to a map, so it must be
        // a Map<String, Object>.
        BookingQueryController.getInstance().query(mainHandler, bookingOrder.getSlot(), "", bookingOrder.getStatus(), new BookingQueryController.Callback() {
            @Override
            public void onResult(Object result) {
                queryResult = (Map<String, Object>) result;
                try {
                    // A formatting error is caught and logged for this view only, so loadDates
                    // still runs.
                    mobilePhoneView.setText(FormatUtil.formatMobile((String) queryResult.get("mobileNo")));
                } catch (Exception e) {
                    LogUtil.error("OpenSavingCard04", "绑定数据出错", e);
                }
                loadDates();
            }
        });
    }

    @Override
    public void onDestroy(Activity activity){
        // reload the schedule after another branch was picked on the map
        if (branchChanged) {
            // The flag is cleared before reloading, so a later onDestroy without a new branch pick
            // does not query again.
            branchChanged = false;
            loadBookingData();
        }
    }
}
