/*
 * Shows the details of a withdrawal booking that has no queue number yet, and routes its three
 * buttons to the next step. A BookingRecord arrives through onEvent and is kept in bookingInfo.
 * onCreate looks up the views, binds the buttons, then calls fillViews to copy the record onto the
 * screen. Cancel hands the record to the result page, edit turns it into a BookingSummary for a
 * fresh booking flow, and the queue-number button first queries the branch and opens the number
 * page from the callback. Every handler reads bookingInfo, so the record must be set before any
 * button is pressed.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.BookingQueryController.Callback;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.bean.AccountInfo;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class UnbookedDrawMoneyDetail extends BaseFragment implements OnClickListener {
	private TextView title;
	private TextView subtitle;
	private TextView account;
	private TextView childAccount;
	private TextView amount;
	private TextView bookingDate;
	private TextView branchName;

	private TextView status;

	private TextView prompt;		//底部提示
	
	private Button cancelButton;
	private Button editButton;
	private Button bookingButton;	//预约取号
	
	/**
	 * Set only by onEvent, and only to a non-null event, so a null event keeps the previous
	 * record.
	 */
	private BookingRecord bookingInfo;
	
	public UnbookedDrawMoneyDetail(){
		setTag("我的预约");
		setLayoutName("nt_booking_v2_mybooking_detail_drawmoney_unbooked");
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		
		title = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title1"));
		title.setText("预约取款");
		subtitle = (TextView) activity.findViewById(ResourceUtil2.getId("tv_title2"));
		account = (TextView) activity.findViewById(ResourceUtil2.getId("tv_account"));
		childAccount = (TextView) activity.findViewById(ResourceUtil2.getId("child_account"));
		amount = (TextView) activity.findViewById(ResourceUtil2.getId("tv_amount"));
		bookingDate = (TextView) activity.findViewById(ResourceUtil2.getId("tv_booking_date1"));
		branchName = (TextView) activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
		
		status = (TextView) activity.findViewById(ResourceUtil2.getId("tv_status"));

		prompt = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
		
		cancelButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_cancel"));
		editButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_edit"));
		bookingButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_booking"));
		
		// fillViews is private and runs only here, so a record delivered after onCreate is never
		// shown.
		bindClickListeners();
		
		//给控件填充数据
		fillViews();
	}

	private void bindClickListeners() {
		cancelButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		bookingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// View does not override equals, so this is an identity check against the buttons found in
		// onCreate; clicks from any other view do nothing.
		if(v.equals(cancelButton)){
			//点击“取消预约”
			BookingFlowController.getInstance().showResultPage(AppContext.getInstance().getCurrentActivity(), bookingInfo);
		}else if(v.equals(editButton)){
			//点击“修改预约”
			BookingFlowController.getInstance().start(AppContext.getInstance().getCurrentActivity(), buildEditRequest());
		}else if(v.equals(bookingButton)){
			//点击“预约取号”
			final BranchDetail branchDetail = new BranchDetail();
			// The query takes the booking's branch id as the branch code and its name as the net
			// name.
			branchDetail.setAddress(bookingInfo.getBranchAddress());
			branchDetail.setBranchCode(bookingInfo.getBranchId());
			branchDetail.setNetName(bookingInfo.getBranchName());
			// The query gets the booking date as yyyyMMdd and the booking code. Navigation happens
			// only inside the callback: the map handed to the number page holds the query result
			// under "parameters" and a BookingRequest under "form".
			BookingQueryController.getInstance().query(mainHandler, branchDetail, CardNoFormatter.formatDate(bookingInfo.getBookingDate(), "yyyyMMdd"), bookingInfo.getCode(), new Callback() {
				@Override
				public void onResult(Object result) {
					HashMap<String, Object> parameter = new HashMap<String, Object>();
					parameter.put("parameters", result);
					
					BookingRequest request = new BookingRequest();
					// The request reuses the branchDetail built for the query, so the number page
					// sees the branch exactly as queried.
					request.setSlot(branchDetail);
					request.setNote(bookingInfo.getNote());
					request.setStatus(bookingInfo.getStatus());
					request.setBookingId(bookingInfo.getBookingId());
					parameter.put("form", request);
					
					BookingFlowController.getInstance().showNumberPage(AppContext.getInstance().getCurrentActivity(), parameter);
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
	public void onEvent(Object event) {
		if (event != null) {
			// The cast assumes a BookingRecord, and any other type throws ClassCastException here.
			bookingInfo = (BookingRecord) event;
		}
	}
	
	private void fillViews(){
		// Without a record the views keep the layout's default texts.
		if (bookingInfo!=null) {
			subtitle.setText("（未取号）");
			account.setText(bookingInfo.getAccount());
			childAccount.setText(bookingInfo.getChildAccount());
			amount.setText(bookingInfo.getAmount());
			bookingDate.setText(CardNoFormatter.formatDate(bookingInfo.getBookingDate(), "yyyy/MM/dd"));
			branchName.setText(bookingInfo.getBranchName());
			
			status.setText(bookingInfo.getStatusText());

			prompt.setText("温馨提示：\n1、您可在预约日期持有效身份证件及取款账户前往预约网点办理预约取款业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。\n2、您可在前往预约网点办理业务前，通过“我的预约”菜单查询网点是否已备款；节假日期间，部分网点可能不受理预约取款申请。");
			
			// For booking type "3", cancel and edit are hidden and only the queue-number button is
			// left; other types keep all three buttons.
			if("3".equals(bookingInfo.getBookingType())){
				cancelButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the input for the edit flow. Session, account and branch identifiers go into an
	 * AccountInfo, and the booking fields go into a BookingSummary. The date is reformatted to
	 * yyyyMMdd, the same form the queue-number query uses, and the note is reset to an empty
	 * string rather than copied.
	 */
	private BookingSummary buildEditRequest(){
		BookingSummary request = new BookingSummary();
		AccountInfo meta = new AccountInfo();
		meta.setSessionKey(bookingInfo.getSessionKey());
		meta.setAccount(bookingInfo.getAccount());
		meta.setUserId(bookingInfo.getUserId());
		meta.setBranchId(bookingInfo.getBranchId());
		meta.setDeviceToken(bookingInfo.getDeviceToken());
		meta.setSessionTag(bookingInfo.getSessionTag());
		request.setMeta(meta);
		
		request.setLoginName(bookingInfo.getLoginName());
		request.setChildAccount(bookingInfo.getChildAccount());
		request.setItems(bookingInfo.getItems());
		request.setBookingDate(CardNoFormatter.formatDate(bookingInfo.getBookingDate(), "yyyyMMdd"));
		request.setBranchAddress(bookingInfo.getBranchAddress());
		request.setNote("");
		request.setBranchName(bookingInfo.getBranchName());
		request.setAmount(bookingInfo.getAmount());
		request.setBookingId(bookingInfo.getBookingId());
		
		return request;
	}
}
