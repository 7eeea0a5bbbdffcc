/*
 * Shows the details of a successful queue booking in a popup built on AbstractPopupWindow.
 * initView inflates the layout, sets the title and calls super.initView, then binds the text views
 * and buttons and calls fillBookingInfo. fillBookingInfo reads the shared QueuingController
 * singleton: getQueueInfo supplies the record shown, and getPendingData decides whether the date,
 * period and ticket rows appear. The cancel and back buttons both close the popups through the
 * controller.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.mbs.nt_branchmap_v2.business.QueuingController;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchReservation;
import com.symetor.mbs.nt_branchmap_v2.component.model.QueueRecord;
import com.solvodor.framework.util.ResourceUtil2;

@SuppressLint("ViewConstructor")
public class BookingSuccessWindow extends AbstractPopupWindow implements
		OnClickListener {

	private final String title4 = "排队取号";

	/**
	 * Each %S conversion upper-cases its argument, so letters in the shown values appear in
	 * capitals; for example, a ticket number "a12" prints as "A12".
	 */
	private final String outletNameFormat = "网点名称：%S";
	private final String businessTypeFormat = "业务类型：%S";
	private final String phoneFormat = "手机号：%S";
	private final String dateFormat = "预约日期：%S";
	private final String periodFormat = "预约时间：%S-%S";
	private final String ticketNumberFormat = "预约票号：%S";
	private final String codeFormat = "验证码：%S";


	private TextView outletNameView;

	private TextView businessTypeView;

	private TextView phoneView;

	private TextView dateView;

	private TextView periodView;

	private TextView ticketNumberView;

	private TextView verificationCodeView;

	private TextView tipView;

	private Button prepareButton;

	private Button cancelButton;

	private Button backButton;

	public BookingSuccessWindow(Activity activity) {
		super(activity);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		contentView = LayoutInflater.from(activity).inflate(
				ResourceUtil2.getLayoutId("nt_branchmap_v2_queuing_booking_successed"), null);
		// contentView and title are assigned before super.initView runs, and the findViewById
		// lookups below need contentView to be inflated already.
		title = title4;
		
		super.initView();
		
		outletNameView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_outletsName"));
		businessTypeView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_businessType"));
		phoneView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_phone"));
		dateView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingDate"));
		periodView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingPeriod"));
		ticketNumberView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingTicketNumber"));
		verificationCodeView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_verificationCode"));
		tipView = (TextView)contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_prompt"));
		prepareButton = (Button)contentView.findViewById(ResourceUtil2.getId("queuing_successed_btn_prepare"));
		cancelButton = (Button)contentView.findViewById(ResourceUtil2.getId("queuing_successed_btn_cancel"));
		backButton = (Button)contentView.findViewById(ResourceUtil2.getId("btn_back"));

		prepareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		((ScrollView)contentView.findViewById(
				ResourceUtil2.getId("queuing_successed_scrollview"))).setVerticalScrollBarEnabled(false);

		// Called last because fillBookingInfo writes into the views and hides the prepare button
		// found above; if it ran earlier, those fields would still be null.
		fillBookingInfo();

	}

	// 填充排号信息
	private void fillBookingInfo(){
		QueueRecord record = QueuingController.getInstance().getQueueInfo();
		if (record != null) {
			// A null value from the record is shown as an empty string rather than the text
			// "null". The business-type line is filled from the customer's getPhone value.
			outletNameView.setText(String.format(outletNameFormat, record
					.getDetail().getNetName() == null ? "" : record
					.getDetail().getNetName()));
			businessTypeView.setText(String.format(businessTypeFormat,
					record.getCustomer().getPhone() == null ? "" : record
							.getCustomer().getPhone()));
			// The phone row is set only when a payload exists; otherwise it keeps the text from
			// the layout.
			if (record.getPayload() != null) {
				phoneView.setText(String.format(phoneFormat, record.getPayload()
						.getPhone() == null ? "" : maskPhone(record.getPayload()
						.getPhone())));
			}

			prepareButton.setVisibility(View.GONE);

			// No pending appointment means the number was taken without choosing a slot, so the
			// date, period and ticket rows and the three divider views are hidden.
			if (QueuingController.getInstance().getPendingData() == null) {
				dateView.setVisibility(View.GONE);
				periodView.setVisibility(View.GONE);
				ticketNumberView.setVisibility(View.GONE);

				View boundary1 = contentView.findViewById(
						ResourceUtil2.getId("queuing_successed_boundary1"));
				View boundary2 = contentView.findViewById(
						ResourceUtil2.getId("queuing_successed_boundary2"));
				View boundary3 = contentView.findViewById(
						ResourceUtil2.getId("queuing_successed_boundary3"));

				boundary1.setVisibility(View.GONE);
				boundary2.setVisibility(View.GONE);
				boundary3.setVisibility(View.GONE);
			} else {
				// With pending data set, the queue record must be a BranchReservation, or this
				// cast throws ClassCastException. The date row shows the branch code, and the
				// period row joins the branch name and address.
				BranchReservation reserve = (BranchReservation)record;
				dateView.setText(String.format(
						dateFormat, reserve.getBranchCode() == null ? "" : reserve.getBranchCode()));
				periodView.setText(String.format(periodFormat,
						reserve.getBranchName() == null ? "" : reserve.getBranchName(),
						reserve.getBranchAddress() == null ? "" : reserve.getBranchAddress()));
				ticketNumberView.setText(String.format(
						ticketNumberFormat, reserve.getNumber() == null ? "" : reserve.getNumber()));
			}
			verificationCodeView.setText(String.format(			//当做验证码使用
					codeFormat, record.getTime() == null
					? "" : record.getTime()));
		}

		// The tip is set even when there is no queue record, so it is always filled.
		tipView.setText("温馨提示：\n"
				+ "1、您到达网点后可在排队机上输入手机号码或6位验证码打印排号凭证。\n"
				+ "2、您需持排号凭证办理业务，过号无效。");

	}

	@Override
	public void onClick(View view) {
		if (view == prepareButton) {

		} else if (view == cancelButton || view == backButton) {
			// Cancel and back behave the same: the controller dismisses the popups.
			QueuingController.getInstance().dismissPopups();
		}
	}

	/**
	 * Masks a phone number longer than 7 characters as its first 4 characters, "***" and its last
	 * 4; for example, "12345678901" becomes "1234***8901". Shorter values are returned unchanged,
	 * and null would become "null" through StringBuilder.append.
	 */
	private String maskPhone(String phone){
		StringBuilder builder = new StringBuilder();
		if(phone != null && phone.length() > 7){
			builder.append(phone.substring(0, 4));
			builder.append("***");
			builder.append(phone.substring(phone.length()-4, phone.length()));
		}else{
			builder.append(phone);
		}
		return builder.toString();
	}
}
