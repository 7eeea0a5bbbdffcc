/*
 * Shows the user's queue ticket in a title-bar window and reloads it from the branch service each
 * time the window is shown. showAtLocation calls loadTicket, which hides the content, clears the
 * labels and queries with the ticket held in the field. The result is handled on the handler, and
 * showTicket fills the labels and stores the ticket for the next query. Business errors go through
 * single sign-on and retry after a successful login; other failures or an empty result show a
 * message whose acknowledgement closes the window.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.Appointment;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.BaseTitleBarWindow;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

/**
 * 预约信息
 */
public class TicketDetailPopup extends BaseTitleBarWindow {
	
	/**
	 * 窗口标题
	 */
	private final String windowTitle = "我的排号";

	/**
	 * Hidden while a query runs and made visible again by showTicket, so old content is not shown
	 * during loading.
	 */
	private final LinearLayout containerLayout;

	private TextView branchNameText = null;
	private TextView ticketNoText = null;
	private TextView verificationCodeText = null;
	private TextView bookingDateText = null;
	private TextView bookingTimeText = null;
	private TextView businessTypeText = null;
	private TextView waitingCountText = null;
	private TextView updateTimeText = null;
	private TextView takeTicketDateText = null;
	private TextView takeTicketTimeText = null;
	private TextView tipText = null;

	/**
	 * Set only by showTicket and passed to queryTicket, so it is null on the first load unless
	 * showTicket was called before the window was shown.
	 */
	private Ticket ticket = null;

	/**
	 * Shared by the error and no-record dialogs: it closes the dialog first and then the window.
	 */
	private OnClickListener dismissListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtil.dismissDialog();
			dismiss();
		}
	};

	public TicketDetailPopup(Context context) {
		super(context, ResourceUtil2.getLayoutId("nt_wangdianditu_queuing_ticket_detail"));

		containerLayout = (LinearLayout) findView(ResourceUtil2.getId("queuing_ticket_detail_container"));
		branchNameText = (TextView) findView(ResourceUtil2
				.getId("lbl_branch_name"));
		ticketNoText = (TextView) findView(ResourceUtil2.getId("lbl_ticket_no"));
		verificationCodeText = (TextView) findView(ResourceUtil2
				.getId("lbl_verification_code"));
		bookingDateText = (TextView) findView(ResourceUtil2
				.getId("lbl_booking_date"));
		bookingTimeText = (TextView) findView(ResourceUtil2
				.getId("lbl_booking_time"));
		businessTypeText = (TextView) findView(ResourceUtil2
				.getId("lbl_business_type"));
		waitingCountText = (TextView) findView(ResourceUtil2
				.getId("lbl_waiting_count"));
		updateTimeText = (TextView) findView(ResourceUtil2
				.getId("lbl_update_time"));
		takeTicketDateText = (TextView) findView(ResourceUtil2
				.getId("lbl_take_ticket_date"));
		takeTicketTimeText = (TextView) findView(ResourceUtil2
				.getId("lbl_take_ticket_time"));
		tipText = (TextView) findView(ResourceUtil2.getId("lbl_tip"));

		Button refreshButton = (Button) findView(ResourceUtil2
				.getId("btn_refresh"));
		// The default drawable is applied first. It is replaced only when the theme lookup returns
		// something other than -1, which the code treats as no themed resource.
		refreshButton.setBackgroundResource(R.drawable.ccb_title_right_tohome);
		int refreshButtonResId = ThemeManager.getInstance().getAttrResId(R.attr.ccb_title_right_tohome);
		if (refreshButtonResId != -1) {
			refreshButton.setBackgroundResource(refreshButtonResId);
		}
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The activity returned by MapStateHolder must be an NTActivity for this cast to
				// succeed; it is passed to addActivity2 before the window closes.
				ActivityManager2.getInstance().addActivity2((NTActivity) MapStateHolder.getInstance().getCurrentActivity());
				dismiss();
			}
		});
		
		setTitle(windowTitle);
	}
	
	/**
	 * Expects the ticket, its queue info, status and service to be non-null, since they are
	 * dereferenced without checks. The labels are cleared first so that values from an earlier
	 * ticket do not remain in rows the branches below leave untouched.
	 */
	public void showTicket(Ticket ticket) {
		this.ticket = ticket;
		containerLayout.setVisibility(View.VISIBLE);
		clearFields();
		branchNameText
				.setText(String.format("网点名称：%s", ticket.getQueueInfo().getBranchName()));
		ticketNoText.setText(String.format("排队票号：%s（%s）", ticket.getNumber(),
				ticket.getStatus().getText()));
		verificationCodeText.setText(String.format("验证码：%s", ticket.getLabel()));
		businessTypeText.setText(String.format("业务类型：%s", ticket.getService().getBusinessType()));

		// Booking tickets show the booking rows and hide the waiting and take-ticket rows. The
		// date row holds getTicketNo, and the time row joins getWindowNo and getHallName with a
		// dash.
		if (ticket instanceof ServiceTicket) {
			ServiceTicket serviceTicket = (ServiceTicket) ticket;

			bookingDateText.setVisibility(View.VISIBLE);
			bookingDateText.setText(String.format("预约日期：%s",
					serviceTicket.getTicketNo()));
			bookingTimeText.setVisibility(View.VISIBLE);
			bookingTimeText.setText(String.format("预约时间：%s-%s",
					serviceTicket.getWindowNo(), serviceTicket.getHallName()));
			waitingCountText.setVisibility(View.GONE);
			updateTimeText.setVisibility(View.GONE);
			takeTicketDateText.setVisibility(View.GONE);
			takeTicketTimeText.setVisibility(View.GONE);

			tipText.setText(context
					.getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_booking")));
		} else if (ticket instanceof Appointment) {
			Appointment appointment = (Appointment) ticket;

			bookingDateText.setVisibility(View.GONE);
			bookingTimeText.setVisibility(View.GONE);
			takeTicketDateText.setVisibility(View.VISIBLE);
			takeTicketTimeText.setVisibility(View.VISIBLE);

			takeTicketDateText.setText(String.format("取号日期：%s",
					appointment.getAppointmentNo()));
			takeTicketTimeText.setText(String.format("取号时间：%s",
					appointment.getAppointmentDate()));

			// A PASSED appointment has no queue left to wait in, so the waiting count and update
			// time are hidden. All other statuses show live waiting data; both show the realtime
			// tip.
			if (appointment.getStatus() == Ticket.TicketStatus.PASSED) {
				waitingCountText.setVisibility(View.GONE);
				updateTimeText.setVisibility(View.GONE);

				tipText.setText(context
						.getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_realtime")));
			} else {
				waitingCountText.setVisibility(View.VISIBLE);
				updateTimeText.setVisibility(View.VISIBLE);

				waitingCountText.setText(String.format("前面等候：%s",
						appointment.getAppointmentCode()));
				updateTimeText.setText(String.format("等候人数更新时间：%s",
						appointment.getAppointmentTime()));

				tipText.setText(context
						.getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_realtime")));
			}
		}
	}

	private void loadTicket() {
		// INVISIBLE rather than GONE keeps the container's space in the layout while data loads.
		containerLayout.setVisibility(View.INVISIBLE);

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Clearing, the message with code 1000 and the query all run inside this posted
				// Runnable on the handler's thread.
				clearFields();
				handler.sendMessage(handler.obtainMessage(1000, "正在通讯获取数据，请稍候..."));
				BranchService.getInstance().queryTicket(ticket,
						new BranchService.ResultCallback() {

							@Override
							public void onResult(final Object data,
									final FrameworkException exception) {
								// Result handling is posted to the handler, so views and dialogs
								// change only on the handler's thread, whatever thread queryTicket
								// calls back on.
								handler.post(new Runnable() {

									@Override
									public void run() {
										ToastUtil.dismissDialog();
										if (exception != null) {
											if (exception instanceof BusinessException) {
												BusinessException businessException = (BusinessException) exception;
												// The business error code is passed to the login
												// flow. A successful login repeats loadTicket with
												// the same stored ticket, while a failed one closes
												// the window.
												SsoController.getInstance()
														.login(businessException
																.getErrorCode(),
																new SsoController.LoginCallback() {

																	@Override
																	public void onComplete() {
																		if (SsoController
																				.getInstance()
																				.isLoggedIn()) {
																			loadTicket();
																		} else {
																			dismiss();
																		}
																	}
																});
											} else {
												ToastUtil.showMessageDialog(exception.getMessage(), dismissListener);
											}
										} else {
											// This local shadows the field. showTicket then stores
											// it in the field, so the next refresh queries with
											// the ticket just returned.
											Ticket ticket = (Ticket) data;
											if (ticket != null) {
												showTicket(ticket);
											} else {
												ToastUtil.showMessageDialog("查无记录，请稍候再试。", dismissListener);
											}
										}
									}
								});
							}
						});
			}
		});

	}

	/**
	 * Only the texts are reset; row visibility is left to showTicket.
	 */
	private void clearFields() {
		branchNameText.setText("");
		ticketNoText.setText("");
		verificationCodeText.setText("");
		bookingDateText.setText("");
		bookingTimeText.setText("");
		businessTypeText.setText("");
		waitingCountText.setText("");
		updateTimeText.setText("");
		takeTicketDateText.setText("");
		takeTicketTimeText.setText("");
		tipText.setText("");
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);

		// The window is shown first and then loaded, so every call starts a new query with an
		// emptied, invisible container.
		loadTicket();
	}
}
