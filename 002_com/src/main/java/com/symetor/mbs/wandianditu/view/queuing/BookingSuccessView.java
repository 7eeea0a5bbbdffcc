/*
 * Shows the outcome of a queuing booking in a popup. setupViews inflates the layout, sets the
 * title, runs the base setup, looks up the rows and buttons, and then calls updateViews.
 * updateViews reads the current ticket and record from the QueuingController singleton, so both
 * must be in place before the popup is built. The data is read once and is not refreshed
 * afterwards. The cancel and back buttons both close the popup through that same controller.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.mbs.wandianditu.controller.QueuingController;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.BasePopupWindow;
import com.solvodor.framework.util.ResourceUtil2;

/**
 * @描述 预约排队排号结果界面
 */
@SuppressLint("ViewConstructor")
public class BookingSuccessView extends BasePopupWindow implements
		OnClickListener {

	//	界面元素
	private TextView outletsNameText;		// 网点名称
	private TextView businessTypeText;		// 业务类型
	private TextView phoneText;				// 手机号码
	private TextView bookingDateText;		// 预约日期
	private TextView bookingPeriodText;		// 预约时段
	private TextView bookingTicketNumberText;	// 预约票号
	private TextView verificationCodeText;	// 验证码
	private TextView promptText;			// 温馨提示
	private Button prepareButton;			// 准备按钮
	private Button cancelButton;			// 取消按钮
	private Button backButton;				// 返回按钮
	
	//	常量	
	private final String queueNumberTitle = "排队取号";
	/**
	 * %S upper-cases its argument, so any letters in the branch name and in the other values
	 * filled through these formats appear in upper case.
	 */
	private final String outletNameFormat = "网点名称：%S";
	private final String businessTypeFormat = "业务类型：%S";
	private final String phoneFormat = "手机号：%S";
	private final String bookingDateFormat = "预约日期：%S";
	private final String bookingPeriodFormat = "预约时间：%S-%S";
	private final String bookingTicketFormat = "预约票号：%S";
	private final String verificationCodeFormat = "验证码：%S";
	
	public BookingSuccessView(Activity activity) {
		super(activity);
	}

	@SuppressLint("NewApi")
	@Override
	protected void setupViews() {
		// contentView and title are assigned before super.setupViews(), so they are already set
		// when the inherited setup runs.
		contentView = LayoutInflater.from(activity).inflate(
				ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_booking_successed"), null);
		title = queueNumberTitle;
		super.setupViews();
		// 获取界面元素
		outletsNameText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_outletsName"));
		businessTypeText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_businessType"));
		phoneText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_phone"));
		bookingDateText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingDate"));
		bookingPeriodText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingPeriod"));
		bookingTicketNumberText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_bookingTicketNumber"));
		verificationCodeText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_verificationCode"));
		promptText = (TextView) contentView.findViewById(ResourceUtil2.getId("queuing_successed_tv_prompt"));
		prepareButton = (Button)contentView.findViewById(ResourceUtil2.getId("queuing_successed_btn_prepare"));
		cancelButton = (Button)contentView.findViewById(ResourceUtil2.getId("queuing_successed_btn_cancel"));
		backButton = (Button)contentView.findViewById(ResourceUtil2.getId("btn_back"));
		
		//	设置监听
		prepareButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		ScrollView container = (ScrollView) contentView.findViewById(ResourceUtil2.getId("container"));
		container.setVerticalScrollBarEnabled(false);
		//	填充数据
		updateViews();
	}

	// 填充数据
	private void updateViews() {
		// The ticket comes from the shared controller rather than a parameter. If it is null,
		// every data row keeps its layout text and only the prompt below is filled.
		Ticket ticket = QueuingController.getInstance().getTicket();
		//	填充预约信息
		if (ticket != null) {
			//	填充网点名称
			String branchName = ticket.getQueueInfo().getBranchName() == null ? "" : ticket.getQueueInfo().getBranchName();
			outletsNameText.setText(String.format(outletNameFormat, branchName));
			//	填充业务类型
			String businessType = ticket.getService().getBusinessType() == null ? "" : ticket.getService().getBusinessType();
			businessTypeText.setText(String.format(businessTypeFormat, businessType));
			//	填充手机号
			if (ticket.getAccount() != null) {
				// The phone row is filled only when the ticket has an account. A null phone shows
				// an empty value and is not passed to maskPhone.
				String phone = ticket.getAccount().getPhone() == null ? "" : maskPhone(ticket.getAccount().getPhone());
				phoneText.setText(String.format(phoneFormat, phone));
			}
			//	隐藏准备按钮
			prepareButton.setVisibility(View.GONE);
			//	填充预约信息
			if (QueuingController.getInstance().getRecord() == null) {
				bookingDateText.setVisibility(View.GONE);
				bookingPeriodText.setVisibility(View.GONE);
				bookingTicketNumberText.setVisibility(View.GONE);
				View boundary1 = contentView.findViewById(ResourceUtil2.getId("queuing_successed_boundary1"));
				View boundary2 = contentView.findViewById(ResourceUtil2.getId("queuing_successed_boundary2"));
				View boundary3 = contentView.findViewById(ResourceUtil2.getId("queuing_successed_boundary3"));
				boundary1.setVisibility(View.GONE);
				boundary2.setVisibility(View.GONE);
				boundary3.setVisibility(View.GONE);
			} else {
				// This cast requires that whenever the controller holds a record, the ticket is a
				// ServiceTicket; any other Ticket subtype throws ClassCastException here.
				ServiceTicket ticket2 = (ServiceTicket) ticket;
				//	填充预约日期
				String bookingDate = ticket2.getTicketNo() == null ? "" : ticket2.getTicketNo();
				// The date row is filled from getTicketNo. The period row below joins getWindowNo
				// and getHallName with a dash, so values A and B give 预约时间：A-B.
				bookingDateText.setText(String.format(bookingDateFormat, bookingDate));
				//	填充预约时间
				String bookingPeriod1 = ticket2.getWindowNo() == null ? "" : ticket2.getWindowNo();
				String bookingPeriod2 = ticket2.getHallName() == null ? "" : ticket2.getHallName();
				bookingPeriodText.setText(String.format(
						bookingPeriodFormat, bookingPeriod1, bookingPeriod2));
				//	填充预约票号
				String bookingTicket = ticket2.getNumber() == null ? "" : ticket2.getNumber();
				bookingTicketNumberText.setText(String.format(
						bookingTicketFormat, bookingTicket));
			}
			//	填充验证码
			String label = ticket.getLabel() == null ? "" : ticket.getLabel();
			verificationCodeText.setText(String.format(verificationCodeFormat, label));
		}
		
		//	填充温馨提示
		StringBuilder sb = new StringBuilder();
		// The prompt is rebuilt on every call, whether or not a ticket exists.
		sb.append("温馨提示：");
		sb.append("\n");
		sb.append("1、您到达网点后可在排队机上输入手机号码或6位验证码打印排号凭证。");
		sb.append("\n");
		sb.append("2、您需持排号凭证办理业务，过号无效。");
		promptText.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {
		if (v == prepareButton) {
			
		} else if (v == cancelButton || v == backButton) {
			QueuingController.getInstance().dismissPopup();
		}
	}

	
	/**
	 * 手机号码脱敏
	 */
	private String maskPhone(String phone) {
		StringBuilder sb = new StringBuilder();
		// Values longer than seven characters keep the first four and last four characters with
		// *** between them, so 12345678901 becomes 1234***8901. An eight-character value such as
		// 12345678 becomes 1234***5678 and hides nothing. Shorter values are returned unchanged.
		if (phone != null && phone.length() > 7) {
			sb.append(phone.substring(0, 4));
			sb.append("***");
			sb.append(phone.substring(phone.length() - 4, phone.length()));
		} else {
			sb.append(phone);
		}
		return sb.toString();
	}
}
