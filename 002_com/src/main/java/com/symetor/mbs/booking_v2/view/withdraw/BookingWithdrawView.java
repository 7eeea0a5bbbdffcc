/*
 * Shows the details of a withdrawal booking, received as a string map, and lets the user go on to
 * book an appointment number. onEvent must run first: it keeps the map for display and turns it
 * into a BookingRequest, which onCreate then shows through fillViews. The booking button queries
 * through BookingQueryController. On the result, it opens the number page with the result under
 * "parameters" and the form under "form", the keys BookingNumberView.onEvent reads. Both back
 * buttons and the back key return to the menu.
 */
package com.symetor.mbs.booking_v2.view.withdraw;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.text.DecimalFormat;
import java.util.HashMap;

public class BookingWithdrawView extends BaseFragment implements OnClickListener {
	private TextView accountView;
	private TextView subAccountView;
	private TextView bookingDateView;
	private TextView branchNameView;
	private TextView amountView;
	private TextView promptView;
	private Button backButton;
	private Button titleBarLeftButton;
	private Button bookingButton;
	/**
	 * Raw event map; fillViews reads its display fields from it.
	 */
	private HashMap<String, String> formData;
	/**
	 * Built from formData in onEvent; its slot, branch name and status feed the query.
	 */
	private BookingRequest bookingForm;
	private Activity hostActivity;
	
	public BookingWithdrawView() {
		super.setTag("预约取款");
		super.setLayoutName("nt_booking_v2_large_withdraw_03");
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		
		hostActivity = activity;
		
		accountView = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccount"));
		subAccountView = (TextView) activity.findViewById(ResourceUtil2.getId("tvSubAccount"));
		bookingDateView = (TextView) activity.findViewById(ResourceUtil2.getId("tvBookingDate"));
		branchNameView = (TextView) activity.findViewById(ResourceUtil2.getId("tvBranchName"));
		amountView = (TextView) activity.findViewById(ResourceUtil2.getId("tvAmount"));
		promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		backButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_back1"));
		titleBarLeftButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
		bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));
		
		bindClickListeners();  
		
		String prompt = "温馨提示：\n1、您可在预约日期持有效身份证件及取款账户前往预约网点办理预约取款业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。\n2、您可在前往预约网点办理业务前，通过“我的预约”菜单查询网点是否已备款；节假日期间，部分网点可能不受理预约取款申请。";
		promptView.setText(prompt);
		// Filled last, after every view has been found.
		fillViews();
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		titleBarLeftButton.setOnClickListener(this);
		bookingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.equals(backButton)) {
			ActivityManager2.getInstance().backToMenu2();
			
		} else if (view.equals(titleBarLeftButton)) {
			ActivityManager2.getInstance().backToMenu2();
			
		} else if (view.equals(bookingButton)) {
			BookingQueryController controller = BookingQueryController.getInstance();
			BranchDetail branch = bookingForm.getSlot();
			// getBranchName holds the yyyyMMdd booking date, not a branch name, because onEvent
			// stores bookingDate there.
			String regionName = bookingForm.getBranchName();
			// getStatus carries the BizName value that onEvent copied into the form.
			String querySecond = bookingForm.getStatus();
			controller.query(mainHandler, branch, regionName, querySecond, new BookingQueryController.Callback() {
				@Override
				public void onResult(Object result) {
					// The result and the same form object travel together, so the next page keeps
					// the form data built here.
					HashMap<String, Object> parameters = new HashMap<String, Object>();
					parameters.put("parameters", result);
					parameters.put("form", bookingForm);
					
					BookingFlowController controller = BookingFlowController.getInstance();
					controller.showNumberPage(AppContext.getInstance().getCurrentActivity(), parameters);
				}
			});
		}
	}
	
	@Override
	public boolean onBackKey(Activity activity) {
		// Same exit as both back buttons.
		ActivityManager2.getInstance().backToMenu2();
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(Object eventData) {
		// Every value is read as a string; a missing key yields null.
		formData = (HashMap<String, String>) eventData;
		
		// Each event starts a fresh form, so data from an earlier event is dropped.
		bookingForm = new BookingRequest();
		bookingForm.setCode(formData.get("ECIFNo"));
		bookingForm.setBookingId(formData.get("beforehandNumber"));
		bookingForm.setName(formData.get("businessFlag"));
		// Keys map to differently named setters: BizCode to note and BizName to status.
		bookingForm.setNote(formData.get("BizCode"));
		bookingForm.setStatus(formData.get("BizName"));
		
		BranchDetail bookingSlot = new BranchDetail();
		try {
			// A missing or non-numeric netId throws and is ignored, which leaves netId at its
			// default while the rest of the slot is still filled.
			bookingSlot.setNetId(Integer.parseInt(formData.get("netId")));
		} catch (Exception e1) {
		}
		// branchId is stored as the slot's address.
		bookingSlot.setAddress(formData.get("branchId"));
		bookingSlot.setNetName(formData.get("netName"));
		bookingForm.setSlot(bookingSlot);
		bookingForm.setBranchName(formData.get("bookingDate"));
	}
	
	private void fillViews() {
		// 账户别名
		accountView.setText(formData.get("alias"));
		// 账户子类别名称
		subAccountView.setText(formData.get("subAccountTypeDescription"));
		// 预约日期
		String bookingDate = formData.get("bookingDate");
		// The eight-digit yyyyMMdd text is parsed and shown again with slashes between year, month
		// and day.
		bookingDateView.setText(CardNoFormatter.formatDate(CardNoFormatter.parseDate(bookingDate, "yyyyMMdd"), "yyyy/MM/dd"));
		// 预约网点
		branchNameView.setText(formData.get("netName"));
		// 预约取款金额
		String amount = formData.get("amount");
		// Groups thousands and always shows two decimals: "1234567.5" displays as "1,234,567.50"
		// and "0" as "0.00".
		DecimalFormat df = new DecimalFormat("###,##0.00");
		amount = df.format(Double.valueOf(amount));
		amountView.setText(amount);
	}
}
