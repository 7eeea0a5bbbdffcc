/*
 * Lets the user choose a booking date and time slot for a branch, then passes the filled booking
 * request on to FormNavigator's list view. onEvent must deliver a map whose "parameters" entry
 * holds the query result, plus an optional "form" request, before onCreate reads both. loadDates
 * first copies customer and login details from the parameters into the request. It then builds the
 * date options from the "dates" list and preselects either the date already in the request or the
 * first one. Each date selection rebuilds timeItems from that date's slots and chooses a slot, so
 * the popups' lists and the request's date and counter move together.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingSlotView extends BaseFragment implements View.OnClickListener{

    private TextView branchNameView;
    private TextView bookingDateView;
    private TextView bookingTimeView;
    private TextView mobilePhoneView;
    private RelativeLayout dateLayout;
    private RelativeLayout timeLayout;
    private Button nextButton;
    /**
     * Taken from the event's "parameters" entry. It holds the "dates" list, "mobileNo" and the
     * customer and account keys read in applyParams.
     */
    private Map<String, Object> params;
    private BookingRequest bookingForm = null;

    /**
     * Final lists that the popups receive; they are cleared and refilled in place rather than
     * replaced.
     */
    private final List<NamedValue> dateItems = new ArrayList<NamedValue>();
    private final List<NamedValue> timeItems = new ArrayList<NamedValue>();

    public BookingSlotView(){
        setTag("预约取号");
        setLayoutName("nt_booking_v2_finance_card_open_05");
    }

    @Override
    public void onCreate(Activity activity){
        super.onCreate(activity);

        branchNameView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        bookingDateView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        bookingTimeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        mobilePhoneView = (TextView)activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));
        dateLayout = (RelativeLayout)activity.findViewById(ResourceUtil2.getId("rlyt_booking_date"));
        timeLayout = (RelativeLayout)activity.findViewById(ResourceUtil2.getId("rlyt_booking_time"));
        nextButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_next"));

        // fillHeader and loadDates both dereference bookingForm and params, so onEvent must
        // already have set them. loadDates also writes to the views looked up above.
        fillHeader();
        bindListeners();
        loadDates();
    }

    private void loadDates(){

        applyParams(params);

        dateItems.clear();

        // The request's getBranchName value is compared with each date formatted as yyyyMMdd to
        // find the day chosen before.
        String date = bookingForm.getBranchName();

        // Unchecked cast: a missing "dates" entry throws in the loop, and an empty list leaves no
        // date selected and the time label untouched.
        List<ScheduleSlots> list = (List<ScheduleSlots>)params.get("dates");
        boolean flag = false;

        for(ScheduleSlots item : list){

            // A match is selected at once, which also fills the time slots. If several entries
            // format to the same day, each is selected in turn and the last one wins.
            if(CardNoFormatter.formatDate(item.getDate(), "yyyyMMdd").equals(date)){
                NamedValue node = new NamedValue(CardNoFormatter.formatDate(item.getDate(), "yyyy/MM/dd"), item, true);
                dateItems.add(node);
                selectDate(node);
                flag = true;

            }else {
                dateItems.add(new NamedValue(CardNoFormatter.formatDate(item.getDate(), "yyyy/MM/dd"), item));
            }
        }

        // 未匹配到已选日期时，默认选中第一个日期
        if(!flag && !dateItems.isEmpty()){
            // The fallback date is marked read-only before selecting it, matching how a
            // preselected date is flagged.
            NamedValue node = dateItems.iterator().next();
            node.setReadOnly(true);
            selectDate(node);
        }
    }

    /**
     * Stores the chosen ScheduleSlots in the request and rebuilds timeItems. It keeps the
     * request's current time when a slot's note equals it, and otherwise chooses a default slot.
     */
    private void selectDate(NamedValue node){

        bookingDateView.setText(node.getName());
        bookingDateView.setTextColor(0xff555555);

        bookingForm.setDate((ScheduleSlots)node.getValue());
        timeItems.clear();

        String time = bookingForm.getTime();
        boolean flag = false;
        NamedValue anchor = null;

        for(BranchAppointment item : ((ScheduleSlots)node.getValue()).getSlots()){

            NamedValue s = new NamedValue(item.getTag(), item);
            // Slots that are not checked stay in the list but are disabled.
            s.setEnabled(item.isChecked());

            timeItems.add(s);

            // Each slot's note must be non-null or this comparison throws. If several notes match,
            // the last match becomes the anchor.
            if(item.getNote().equals(time)){
                s.setReadOnly(true);
                anchor = s;
                flag = true;
            }
        }

        // 未匹配到已选时段时，默认选中第一个时段
        if(!flag){
            // The first enabled slot becomes the default, or the first slot when none is enabled.
            anchor = timeItems.iterator().next();
            // Worked case: with slots A (unchecked), B (checked) and C (checked), anchor starts at
            // A and the loop moves it to B. An empty slot list throws at the iterator before this
            // loop.
            for(NamedValue node2 : timeItems){
                if(((BranchAppointment) node2.getValue()).isChecked()){
                    anchor = node2;
                    break;
                }
            }
            anchor.setReadOnly(true);
        }

        // The time label shows the slot's note, while the popup items are named by each slot's
        // tag.
        bookingTimeView.setText(((BranchAppointment) anchor.getValue()).getNote());
        bookingTimeView.setTextColor(0xff555555);

        // Enabled state is checked when picking a default slot.
        bookingForm.setCounter((BranchAppointment)anchor.getValue());
    }

    private void bindListeners(){

        nextButton.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view.equals(nextButton)){
            FormNavigator.getInstance().openListView(AppContext.getInstance().getCurrentActivity(), bookingForm);

        }else if(view.equals(dateLayout)){
            OptionPopupWindow.show(dateListener, dateItems);

        }else if(view.equals(timeLayout)){
            OptionPopupWindow.show(timeListener, timeItems);
        }
    }

    @Override
    public void onEvent(Object arg) {
        // Without a non-null "parameters" entry nothing is stored and the fields keep their
        // earlier values. A missing "form" gets a fresh BookingRequest.
        if(arg != null){
            HashMap<String, Object> params = (HashMap<String, Object>)arg;
            if(params != null && params.get("parameters") != null){
                this.params = (HashMap<String, Object>)params.get("parameters");
                bookingForm = (BookingRequest) params.get("form");

                if(bookingForm == null){
                    bookingForm = new BookingRequest();
                }
            }
        }
    }

    private void fillHeader(){
        branchNameView.setText(bookingForm.getSlot().getName());
        // The phone shown is the masked "mobileNo" from the parameters, not a value from the
        // request.
        mobilePhoneView.setText(CardNoFormatter.maskPhone((String)params.get("mobileNo")));
    }

    /**
     * Copies identity fields from the parameters into the request's customer. When the request has
     * no customer, BookingManager's dictionary is used and set on the request. A "userType" of "1"
     * maps to VIP; any other value, including a missing one, maps to NORMAL. The request's meta
     * must be non-null, since the account and branch code are set on it unchecked.
     */
    private void applyParams(Map<String, Object> params){

        CustomerInfo customer = bookingForm.getHeader();

        if(customer == null) {
            customer = BookingManager.getInstance().getDictionary();
            bookingForm.setCustomer(customer);
        }

        if(customer != null) {
            customer.setUserId((String) params.get("userId"));
            customer.setVipFlag((String) params.get("cqsmVipFlag"));
            customer.setVipLevel((String) params.get("cqsmVipLevel"));
            customer.setAum((String) params.get("customerAum"));
            customer.setEcifLevel((String) params.get("ecifLevel"));
            customer.setEcifSpecialFlag((String) params.get("ecifSpecialFlag"));
            customer.setIdNumber((String) params.get("idNumber"));
            customer.setLevel("1".equals(params.get("userType")) ? CustomerInfo.CustomerLevel.VIP : CustomerInfo.CustomerLevel.NORMAL);
            customer.setMobileNo((String) params.get("mobileNo"));
        }

        LoginState state = bookingForm.getMeta();
        state.setAccount((String)params.get("account"));
        state.setBranchCode((String)params.get("accBranchCode"));
    }

    /**
     * Works like selectDate, except that the time to keep is read from the time label's current
     * text rather than from the request.
     */
    private final OptionPopupWindow.OptionSelectListener dateListener = new OptionPopupWindow.OptionSelectListener() {
        @Override
        public void onItemSelected(NamedValue node) {
            bookingDateView.setText(node.getName());
            bookingDateView.setTextColor(0xff555555);

            bookingForm.setDate((ScheduleSlots) node.getValue());
            timeItems.clear();

            String time = bookingTimeView.getText().toString();
            boolean flag = false;

            for(BranchAppointment item : ((ScheduleSlots)node.getValue()).getSlots()){

                NamedValue s = new NamedValue(item.getTag(), item);
                s.setEnabled(item.isChecked());

                timeItems.add(s);

                if(item.getNote().equals(time)){
                    s.setReadOnly(true);
                    // A slot on the new date whose note matches becomes the counter directly; the
                    // label already shows that note, so it is left alone.
                    bookingForm.setCounter(item);
                    flag = true;
                }
            }

            // When the current time also exists on the new date, the counter takes that date's
            // slot object.
            if(!flag){
                // With no match, the first slot in the list becomes the counter whether checked or
                // not. An empty slot list throws here.
                NamedValue node2 = timeItems.iterator().next();
                node2.setReadOnly(true);
                bookingTimeView.setText(((BranchAppointment)node2.getValue()).getNote());
                bookingTimeView.setTextColor(0xff555555);
                bookingForm.setCounter((BranchAppointment)node2.getValue());
            }
        }
    };

    /**
     * A time pick only updates the label and the request's counter; timeItems and its read-only
     * flags are left as they were.
     */
    private final OptionPopupWindow.OptionSelectListener timeListener = new OptionPopupWindow.OptionSelectListener() {
        @Override
        public void onItemSelected(NamedValue node) {
            bookingTimeView.setText(((BranchAppointment) node.getValue()).getNote());
            bookingTimeView.setTextColor(0xff555555);

            bookingForm.setCounter((BranchAppointment) node.getValue());
        }
    };
}
