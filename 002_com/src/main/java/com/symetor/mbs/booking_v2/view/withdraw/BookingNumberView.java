/*
 * Shows the appointment-number step of a withdrawal booking. It fills in the branch name, booking
 * mode and mobile number, then lets the user pick a date and a time slot from popup lists before
 * moving on. onEvent must run before onCreate, because onCreate reads the paramMap and bookingForm
 * that onEvent stores. loadDateOptions copies the user fields into the form, builds dateItems from
 * the "dates" list and preselects a date. Selecting a date rebuilds timeItems and preselects a
 * time. Each choice, whether initial or from a popup, is written into bookingForm through
 * setBranch and setCounter, and the next button hands that form to FormNavigator.
 */
package com.symetor.mbs.booking_v2.view.withdraw;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.CustomerInfo.CustomerLevel;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约取号
 */
public class BookingNumberView extends BaseFragment implements
		OnClickListener {
	private TextView branchNameView;
	/** 预约日期 */
	private TextView bookingDateView;
	/** 预约时间 */
	private TextView bookingTimeView;
	private TextView bookModeView;
	/** 手机号码 */
	private TextView mobileView;
	private RelativeLayout bookingDateLayout;
	private RelativeLayout bookingTimeLayout;
	
	/** 下一步按钮 */
	private Button nextButton;
	
	/**
	 * Set by onEvent, which creates an empty BookingRequest when the event carries none; every
	 * later date and time choice is written into it.
	 */
	private BookingRequest bookingForm = null;
	/**
	 * The "parameters" map from the event; it supplies "dates", "mobileNo" and the user and
	 * account fields.
	 */
	private Map<String, Object> paramMap;
	
	/** 预约日期数据列表 */
	private final List<NamedValue> dateItems = new ArrayList<NamedValue>();
	/** 预约时间数据列表 */
	private final List<NamedValue> timeItems = new ArrayList<NamedValue>();
	
	public BookingNumberView() {
		super.setTag("预约取号");
		super.setLayoutName("nt_booking_v2_large_withdraw_04");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		branchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
		bookingDateView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
		bookingTimeView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
		bookModeView = (TextView) activity.findViewById(ResourceUtil2.getId("tvBookMode"));
		mobileView = (TextView) activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));
		bookingDateLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlyt_booking_date"));
		bookingTimeLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("rlyt_booking_time"));
		nextButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_next"));
		
		// Runs only after the views are looked up, and relies on onEvent having already set
		// bookingForm and paramMap.
		fillSummary();
		bindClickListeners();
		
		// Loaded last so that the date and time views exist before a default selection is written
		// into them.
		loadDateOptions();
	}
	
	@SuppressWarnings("unchecked")
	private void loadDateOptions() {
		// User and account fields go into the form before any date is chosen.
		applyUserInfo(paramMap);
		
		dateItems.clear();
		// In the flow started by BookingWithdrawView, the form's branch name carries the booking
		// date as yyyyMMdd text, so each slot date is formatted with the same pattern before
		// comparing.
		String bookingDate = bookingForm.getBranchName();
		// Becomes true once a slot matches the booked date; that skips the first-item fallback
		// below.
		boolean readOnly = false;
		List<ScheduleSlots> dateSlots = (List<ScheduleSlots>) paramMap.get("dates");
		for(ScheduleSlots dateSlot: dateSlots) {
			if(CardNoFormatter.formatDate(dateSlot.getDate(), "yyyyMMdd").equals(bookingDate)) {
				// The matching date is built with the extra true argument and selected at once, so
				// its time list is ready without opening a popup.
				NamedValue namedValue = new NamedValue(CardNoFormatter.formatDate(dateSlot.getDate(), "yyyy/MM/dd"),
						dateSlot, true);
				dateItems.add(namedValue);
				
				// 指定日期的预约时间一进来就显示默认值
				applyDateSelection(namedValue);
				readOnly = true;
				
			} else {
				NamedValue namedValue = new NamedValue(CardNoFormatter.formatDate(dateSlot.getDate(), "yyyy/MM/dd"), dateSlot);
				dateItems.add(namedValue);
			}
		}
		
		// With no match, the first date is marked and selected; with an empty "dates" list,
		// nothing is selected and no time list is built.
		if(!readOnly && !dateItems.isEmpty()) {
			NamedValue firstDateItem = dateItems.iterator().next();
			firstDateItem.setReadOnly(true);
			applyDateSelection(firstDateItem);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void applyDateSelection(NamedValue option) {
		this.bookingDateView.setText(option.getName());
		this.bookingDateView.setTextColor(Color.BLACK);
		// The chosen ScheduleSlots is stored via setBranch, and its slots feed the time list built
		// next.
		bookingForm.setBranch((ScheduleSlots) option.getValue());
		
		// Each time item is enabled only when its appointment is checked. The first enabled item is
		// chosen, or the first item when none is enabled.
		this.timeItems.clear();
		for(BranchAppointment appointment: ((ScheduleSlots) option.getValue()).getSlots()) {
			NamedValue namedValue = new NamedValue(appointment.getTag(), appointment);
			namedValue.setEnabled(appointment.isChecked());
			this.timeItems.add(namedValue);
		}
		
		NamedValue namedValue = timeItems.iterator().next();
		for(NamedValue item: timeItems) {
			if(((BranchAppointment) item.getValue()).isChecked()) {
				namedValue = item;
				break;
			}
		}
		// The chosen time gets the same readOnly mark that loadDateOptions gives the chosen date.
		namedValue.setReadOnly(true);
		// The list labels items by getTag, but the time view shows getNote; dateSelectListener
		// later matches on this note text.
		this.bookingTimeView.setText(((BranchAppointment) namedValue.getValue()).getNote());
		this.bookingTimeView.setTextColor(Color.BLACK);
		bookingForm.setCounter((BranchAppointment) namedValue.getValue());
	}
	
	private void bindClickListeners() {
		nextButton.setOnClickListener(this);
		bookingDateLayout.setOnClickListener(this);
		bookingTimeLayout.setOnClickListener(this);
	}
	
	/**
	 * 日期列表选择事件
	 */
	private final OptionSelectListener dateSelectListener = new OptionSelectListener() {

		// Rebuilds the time list for the newly picked date and tries to keep the time already
		// shown. An appointment whose note equals the current time text is marked and stored.
		// Otherwise the first item is taken whether enabled or not, unlike applyDateSelection,
		// which prefers the first checked slot.
		@SuppressWarnings("unchecked")
		@Override
		public void onItemSelected(NamedValue option) {
			bookingDateView.setText(option.getName());
			bookingDateView.setTextColor(Color.BLACK);

			bookingForm.setBranch((ScheduleSlots) option.getValue());
			
			timeItems.clear();
			// Read before the list is rebuilt, so it still holds the time chosen for the previous
			// date.
			String selectTime = bookingTimeView.getText().toString();
			boolean readOnly = false;
			for(BranchAppointment appointment: ((ScheduleSlots) option.getValue()).getSlots()) {
				NamedValue namedValue = new NamedValue(appointment.getTag(), appointment);
				namedValue.setEnabled(appointment.isChecked());
				// If several notes match, each one is marked and the last match is the one left in
				// the form.
				if(appointment.getNote().equals(selectTime)) {
					namedValue.setReadOnly(true);
					bookingForm.setCounter(appointment);
					readOnly = true;
				}
				timeItems.add(namedValue);
			}
			
			if(!readOnly) {
				NamedValue namedValue = timeItems.iterator().next();
				namedValue.setReadOnly(true);
				bookingTimeView.setText(((BranchAppointment) namedValue.getValue()).getNote());
				bookingTimeView.setTextColor(Color.BLACK);
				bookingForm.setCounter((BranchAppointment) namedValue.getValue());
			}
		}
	};
	/**
	 * 时间列表选择事件
	 */
	private final OptionSelectListener timeSelectListener = new OptionSelectListener() {
		
		@Override
		public void onItemSelected(NamedValue option) {
			// Only the shown text and the form's counter change here; the date and the lists stay
			// as they are.
			bookingTimeView.setText(((BranchAppointment) option.getValue()).getNote());
			bookingTimeView.setTextColor(Color.BLACK);
			
			bookingForm.setCounter((BranchAppointment) option.getValue());
		}
	};
	@Override
	public void onClick(View view) {
		// Next passes bookingForm on with whatever date and time were chosen so far.
		if (view.equals(nextButton)) {
			// 下一步
			FormNavigator controller = FormNavigator.getInstance();
			controller.openListView(AppContext.getInstance().getCurrentActivity(), bookingForm);
		} else if (view.equals(bookingDateLayout)) {
			// Both popups use the lists built above, so each one reflects the latest date choice.
			OptionPopupWindow.show(dateSelectListener, dateItems);
		} else if (view.equals(bookingTimeLayout)) { // 时间选择事件
			OptionPopupWindow.show(timeSelectListener, timeItems);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(Object eventData) {
		// Only a non-null map with a "parameters" entry replaces the state; otherwise both fields
		// keep their earlier values.
		if(eventData != null) {
			HashMap<String, Object> formData = (HashMap<String, Object>) eventData;
			if(formData != null && formData.get("parameters") != null) {
				paramMap = (HashMap<String, Object>) formData.get("parameters");
				bookingForm = (BookingRequest) formData.get("form");
				if(bookingForm == null) {
					// 初始化为默认值，便于全局使用
					bookingForm = new BookingRequest();
				}
			}
		}
	}
	/**
	 * The branch name comes from the form's slot and the mobile number from paramMap, so both must
	 * be present when onCreate runs.
	 */
	private void fillSummary() {
		// 预约网点
		branchNameView.setText(bookingForm.getSlot().getNetName());
		// 预约类型
		bookModeView.setText("预约取号");
		// 手机号码
		mobileView.setText(CardNoFormatter.formatMobileNo((String) paramMap.get("mobileNo")));
	}
	
	/**
	 * Fills the form's customer from the event map. The header customer is used if present;
	 * otherwise the one from BookingManager is attached via setCustomer. userType "1" maps to VIP,
	 * and any other value, including a missing one, maps to NORMAL. The account and its branch
	 * code go into the form's LoginState.
	 */
	private void applyUserInfo(Map<String, Object> formData) {
		// 更新用户信息
		CustomerInfo customer = bookingForm.getHeader();
		if(customer == null) {
			customer = BookingManager.getInstance().getDictionary();
			bookingForm.setCustomer(customer);
		}
		if(customer != null) {
			customer.setUserId((String) formData.get("userId"));
			customer.setCqsmVipFlag((String) formData.get("cqsmVipFlag"));
			customer.setCqsmVipLevel((String) formData.get("cqsmVipLevel"));
			customer.setCustomerAum((String) formData.get("customerAum"));
			customer.setEcifLevel((String) formData.get("ecifLevel"));
			customer.setEcifSpecialFlag((String) formData.get("ecifSpecialFlag"));
			customer.setIdNumber((String) formData.get("idNumber"));
			customer.setLevel("1".equals(formData.get("userType")) ? CustomerLevel.VIP : CustomerLevel.NORMAL);
			customer.setMobileNo((String) formData.get("mobileNo"));
		}
		
		LoginState value = bookingForm.getMeta();
		value.setAccount((String) formData.get("account"));
		value.setAccBranchCode((String) formData.get("accBranchCode"));
	}
}
