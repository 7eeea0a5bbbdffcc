/*
 * Lets the user pick a branch, a booking date and a time slot for a booking request, then passes
 * the request on to the confirm page. The request arrives through onEvent and must be set before
 * onCreate, which reads its slot for the branch title and starts an asynchronous query. The query
 * result is a map of customer fields plus a "dates" list. It is written into the request's header
 * and meta and turned into date options; choosing a date rebuilds the time options and preselects
 * one. Picking a new branch on the map sets a flag so that onDestroy re-runs the query.
 */
package com.symetor.mbs.booking_v2.view.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.BookingQueryController.Callback;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchAppointment;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.symetor.mbs.nt_branchmap_v2.component.model.ScheduleSlots;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.EnvContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenBookingCard04 extends BaseFragment implements View.OnClickListener {

	private Activity activity;
	private TextView branchNameView;
	private TextView bookingDateView;
	private TextView bookingTimeView;
	private RelativeLayout branchLayout;
	private RelativeLayout bookingDateLayout;
	private RelativeLayout bookingTimeLayout;
	private Button nextButton;
	/**
	 * mobile phone number
	 */
	private TextView mobilePhoneView;
	/**
	 * Set when a branch is picked on the map; onDestroy clears it and re-runs the query, so one
	 * pick leads to one reload.
	 */
	private boolean needRefresh;

	/**
	 * 页面转换请求
	 */
	private BookingRequest form = null;

	/**
	 * 客户信息
	 */
	private Map<String, Object> customerInfo;

	/**
	 * 预约日期
	 */
	private final List<NamedValue> dateItems = new ArrayList<NamedValue>();

	/**
	 * 预约时间
	 */
	private final List<NamedValue> timeItems = new ArrayList<NamedValue>();

	/**
	 * 预约日期监听器
	 */
	private final OptionSelectListener dateListener = new OptionSelectListener() {

		// Handles a date chosen from the popup: it stores the date's schedule on the request and
		// rebuilds the time options, keeping the time already shown when the new date has a slot
		// with the same note.
		@Override
		public void onItemSelected(NamedValue item) {
			bookingDateView.setText(item.getName());
			bookingDateView.setTextColor(0xFF555555);
			form.setBranch((ScheduleSlots) item.getValue());
			timeItems.clear();
			// The displayed time text is compared with each slot's note; if it equals one slot's
			// note, that slot is marked and becomes the request's counter.
			String tempTime = bookingTimeView.getText().toString();
			boolean sameTime = false;
			for (BranchAppointment branchAppointment : ((ScheduleSlots) item.getValue()).getSlots()) {
				NamedValue n = new NamedValue(branchAppointment.getTag(), branchAppointment);
				n.setEnabled(branchAppointment.isChecked());
				if (branchAppointment.getNote().equals(tempTime)) {
					n.setReadOnly(true);
					sameTime = true;
					form.setCounter(branchAppointment);
				}
				timeItems.add(n);
			}
			// With no matching note the first slot is chosen whether or not it is enabled, unlike
			// onBranchSelected, which prefers the first enabled slot.
			if (!sameTime) {
				NamedValue n = timeItems.iterator().next();
				n.setReadOnly(true);
				bookingTimeView.setText(((BranchAppointment) n.getValue()).getNote());
				bookingTimeView.setTextColor(0xFF555555);
				form.setCounter((BranchAppointment) n.getValue());
			}
		}
	};

	/**
	 * 预约时间监听器
	 */
	private final OptionSelectListener timeListener = new OptionSelectListener() {

		@Override
		public void onItemSelected(NamedValue item) {
			bookingTimeView.setText(((BranchAppointment) item.getValue()).getNote());
			bookingTimeView.setTextColor(0xFF555555);
			form.setCounter((BranchAppointment) item.getValue());
		}
	};

	/**
	 * 构造函数
	 */
	public OpenBookingCard04() {
		setTag("预约取号");
		setLayoutName("nt_booking_v2_settlement_card_open_04");
	}

	@Override
	public void onCreate(Activity paramActivity) {

		super.onCreate(paramActivity);

		activity = paramActivity;

		branchNameView = (TextView) paramActivity.findViewById(ResourceUtil2.getId("tv_branch_name"));
		bookingDateView = (TextView) paramActivity.findViewById(ResourceUtil2.getId("tv_booking_date"));
		bookingTimeView = (TextView) paramActivity.findViewById(ResourceUtil2.getId("tv_booking_time"));
		mobilePhoneView = (TextView) activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));

		branchLayout = (RelativeLayout) paramActivity.findViewById(ResourceUtil2.getId("rlyt_branch_name"));
		bookingDateLayout = (RelativeLayout) paramActivity.findViewById(ResourceUtil2.getId("rlyt_booking_date"));
		bookingTimeLayout = (RelativeLayout) paramActivity.findViewById(ResourceUtil2.getId("rlyt_booking_time"));

		nextButton = (Button) paramActivity.findViewById(ResourceUtil2.getId("btn_next"));

		bindClickListener();
		// form must already hold the request from onEvent here, since its slot supplies the branch
		// title.
		branchNameView.setText(form.getSlot().getTitle());

		// The date and time lists stay empty until this query's callback calls loadDates.
		queryCustomerInfo();
	}

	/**
	 * Builds the date options from the query result and preselects one; it relies on customerInfo
	 * having been set by the query callback.
	 */
	private void loadDates() {

		// 初始化信息
		fillCustomerInfo(customerInfo);

		// 初始化网点预约日期数据
		dateItems.clear();
		boolean found = false;
		String branchTitle = form.getBranchName();
		// Dates whose yyyyMMdd form equals the request's branch name are built with the extra true
		// flag and selected at once; all others are added plain.
		for (ScheduleSlots scheduleSlots : (List<ScheduleSlots>) customerInfo.get("dates")) {
			if (CardNoFormatter.formatDate(scheduleSlots.getDate(), "yyyyMMdd").equals(branchTitle)) {
				NamedValue n = new NamedValue(CardNoFormatter.formatDate(scheduleSlots.getDate(), "yyyy/MM/dd"), scheduleSlots,
					true);

				dateItems.add(n);
				onBranchSelected(n);
				found = true;
			} else {
				dateItems.add(new NamedValue(CardNoFormatter.formatDate(scheduleSlots.getDate(), "yyyy/MM/dd"), scheduleSlots));
			}
		}

		// When no date matched, the first date is marked and selected; with no dates at all
		// nothing is selected and the time view keeps its text.
		if (!found && !dateItems.isEmpty()) {
			NamedValue n = dateItems.iterator().next();
			n.setReadOnly(true);
			onBranchSelected(n);
		}
	}

	/**
	 * 填充客户信息
	 */
	private void fillCustomerInfo(Map<String, Object> extra) {
		// The request's header is reused when present; otherwise the manager's dictionary object
		// is attached to the request so later calls reuse it.
		CustomerInfo customerInfo = form.getHeader();
		if (customerInfo == null) {
			customerInfo = BookingManager.getInstance().getDictionary();
			form.setHeader(customerInfo);
		}

		// 填充用户级别相关信息
		if (customerInfo != null) {
			customerInfo.setSessionId((String) extra.get("userId"));
			customerInfo.setCqsmVipFlag((String) extra.get("cqsmVipFlag"));
			customerInfo.setCqsmVipLevel((String) extra.get("cqsmVipLevel"));
			customerInfo.setCustomerAum((String) extra.get("customerAum"));
			customerInfo.setEcifLevel((String) extra.get("ecifLevel"));
			customerInfo.setEcifSpecialFlag((String) extra.get("ecifSpecialFlag"));
			customerInfo.setIdNumber((String) extra.get("idNumber"));
			// Only a userType of exactly "1" gives VIP; any other value, including a missing key,
			// gives NORMAL.
			customerInfo
				.setLevel("1".equals(extra.get("userType")) ? CustomerInfo.CustomerLevel.VIP
					: CustomerInfo.CustomerLevel.NORMAL);
			customerInfo.setMobileNo((String) extra.get("mobileNo"));
		}
		// Account number and account branch code go into the request's meta, separate from the
		// customer header.
		LoginState state = form.getMeta();
		// 填充账号与签约地相关信息
		state.setAccountNo((String) extra.get("account"));
		state.setBranchId((String) extra.get("accBranchCode"));

	}

	/**
	 * 预约日期选中
	 */
	private void onBranchSelected(NamedValue item) {
		bookingDateView.setText(item.getName());
		bookingDateView.setTextColor(0xFF555555);
		form.setBranch((ScheduleSlots) item.getValue());

		// 初始化时间选项
		timeItems.clear();
		// The time already held by the request decides the preselected slot; a slot whose note
		// equals it is marked.
		String time = form.getTime();
		NamedValue selected = null;
		boolean found = false;

		for (BranchAppointment branchAppointment : ((ScheduleSlots) item.getValue()).getSlots()) {
			NamedValue n = new NamedValue(branchAppointment.getTag(), branchAppointment);
			n.setEnabled(branchAppointment.isChecked());
			timeItems.add(n);
			if (branchAppointment.getNote().equals(time)) {
				n.setReadOnly(true);
				found = true;
				selected = n;
			}
		}
		// The first enabled slot is the fallback, or the first slot when none is enabled.
		if (!found) {
			// Fallback order is the first enabled slot, else the first slot: for slots A
			// (disabled), B (enabled), C (enabled), B is selected.
			selected = timeItems.iterator().next();
			for (NamedValue n : timeItems) {
				if (((BranchAppointment) n.getValue()).isChecked()) {
					selected = n;
					break;
				}
			}
			selected.setReadOnly(true);
		}
		bookingTimeView.setText(((BranchAppointment) selected.getValue()).getNote());
		bookingTimeView.setTextColor(0xFF555555);
		form.setCounter((BranchAppointment) selected.getValue());
	}

	/**
	 * 绑定监听器
	 */
	private void bindClickListener() {
		nextButton.setOnClickListener(this);
		branchLayout.setOnClickListener(this);
		bookingDateLayout.setOnClickListener(this);
		bookingTimeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The next button passes the request, as filled in by the selections above, to the confirm
		// page.
		if (view.equals(nextButton)) {// 下一步
			// 页面跳转
			PageRouter.getInstance().openConfirm(EnvContext.getContext(), form);

		} else if (view.equals(branchLayout)) {// 选择网点
			chooseBranch();

		} else if (view.equals(bookingDateLayout)) {// 选择日期
			OptionPopupWindow.show(dateListener, dateItems);

		} else if (view.equals(bookingTimeLayout)) {// 选择时间
			OptionPopupWindow.show(timeListener, timeItems);
		}
	}

	@Override
	public void onEvent(Object data) {

		if (data != null) {
			try {
				// A non-request object fails the cast and is logged, leaving the previous form in
				// place; null is ignored.
				form = (BookingRequest) data;
			} catch (Exception e) {
				Logger.error("OpenSettlementCard04", "绑定数据出错", e);
			}
		}
	}

	private void chooseBranch() {
		MapLauncher.open(activity, new ActionCallback() {

			@Override
			public void dispatch(BranchDetail data, FrameworkException error, Context context) {
				// The new branch title is shown at once, but dates and times are only reloaded
				// when onDestroy acts on needRefresh.
				form.setSlot(data);
				branchNameView.setText(data.getTitle());

				// 更新界面
				needRefresh = true;
			}
		});
	}

	@Override
	public void onDestroy(Activity activity) {
		// Clearing the flag before querying means later onDestroy calls do not query again until
		// another branch is picked.
		if (needRefresh) {
			needRefresh = false;
			queryCustomerInfo();
		}
	}

	private void queryCustomerInfo() {
		// 网点查询
		BookingQueryController.getInstance().query(mainHandler, form.getSlot(), "", form.getStatus(),
			new Callback() {
				// The result map then backs both the phone display and loadDates.
				@Override
				public void onResult(Object data) {

					customerInfo = (Map<String, Object>) data;
					// 设置用户手机号
					try {
						// A failure formatting or showing the phone number is logged and does not
						// stop the dates from loading.
						mobilePhoneView.setText(CardNoFormatter.formatPhone((String) customerInfo.get("mobileNo")));
					} catch (Exception e) {
						Logger.error("OpenSavingCard04", "绑定数据出错", e);
					}

					loadDates();
				}
			});
	}
}
