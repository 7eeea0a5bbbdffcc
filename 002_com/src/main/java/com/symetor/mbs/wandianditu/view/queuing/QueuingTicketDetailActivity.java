/*
 * Shows one queue ticket and refreshes it from the server. bindViews finds the labels, wires the
 * buttons, renders the Ticket from the "data" extra with showTicket and creates the main-thread
 * handler. loadTicket then hides the details, clears them and calls BranchService.queryTicket with
 * the current ticket. The result is posted back to the main thread: a BusinessException starts an
 * SSO login that reruns loadTicket once the user is logged in, other errors and an empty result
 * raise an alert, and a returned ticket goes to showTicket. showTicket stores the ticket and makes
 * the details visible again, so each successful refresh changes what the next query sends.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.model.Appointment;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

// 号码详情页面，兼容预约排队和实时排队
public class QueuingTicketDetailActivity extends NTActivity implements
		OnClickListener {
	private final String pageTitle = "我的排号";
	/**
	 * The shared labels are branch, number, verification code, business type and tip. showTicket
	 * toggles two groups: booking date and time for booked tickets, and take-ticket date and time
	 * plus waiting count and update time for real-time tickets.
	 */
	private TextView titleView = null,branchNameText = null, ticketNoText = null, verificationCodeText = null, bookingDateText = null, bookingTimeText = null,
			businessTypeText = null, waitingCountText = null, updateTimeText = null, takeTicketDateText = null,
			takeTicketTimeText = null, tipText = null;
	/**
	 * showTicket makes this visible and loadTicket hides it, so it shows only between a rendered
	 * ticket and the next query.
	 */
	private LinearLayout detailContainer;
	private Button backButton,refreshButton;


	/**
	 * Last ticket shown; loadTicket queries with it, and each successful result replaces it.
	 */
	private Ticket ticket = null;
	/**
	 * Created at the end of bindViews. loadTicket posts to it, so bindViews must run first.
	 */
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2
				.getLayoutId("nt_wangdianditu_custom_title_bar_window"));
		MapStateHolder.getInstance().setActivity(QueuingTicketDetailActivity.this);
		int uid = SessionManager.getSkinId();
		Logger.debug("QueuingTicketDetailActivity", "皮肤id"+uid);
		AppContext.getInstance().setSkinId(uid);
		
		View container = findViewByName("container");
		CardNoFormatter.initContainer(container);

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mPageContainer = (LinearLayout) findViewById(ResourceUtil2
				.getViewId("main_panel"));
		View dialogView = mInflater
				.inflate(
						ResourceUtil2
								.getLayoutId("nt_wangdianditu_queuing_ticket_detail"),
						null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPageContainer.addView(dialogView, params);
		bindViews();
		loadTicket();
	}

	private void bindViews() {
		titleView = (TextView) findViewByName("lbl_title");
		titleView.setText(pageTitle);

		detailContainer = (LinearLayout) findViewByName("queuing_ticket_detail_container");
		branchNameText = (TextView) findViewByName("lbl_branch_name");
		ticketNoText = (TextView) findViewByName("lbl_ticket_no");
		verificationCodeText = (TextView) findViewByName("lbl_verification_code");
		bookingDateText = (TextView) findViewByName("lbl_booking_date");
		bookingTimeText = (TextView) findViewByName("lbl_booking_time");
		businessTypeText = (TextView) findViewByName("lbl_business_type");
		waitingCountText = (TextView) findViewByName("lbl_waiting_count");
		updateTimeText = (TextView) findViewByName("lbl_update_time");
		takeTicketDateText = (TextView) findViewByName("lbl_take_ticket_date");
		takeTicketTimeText = (TextView) findViewByName("lbl_take_ticket_time");
		tipText = (TextView) findViewByName("lbl_tip");
		backButton = (Button) findViewByName("btn_back");
		backButton.setOnClickListener(this);
		refreshButton = (Button) findViewByName("btn_refresh");
		refreshButton.setBackgroundResource(R.drawable.ccb_title_right_tohome);
		refreshButton.setOnClickListener(this);
		// The Intent ticket is rendered at once so the ticket field is set before loadTicket
		// queries with it; loadTicket then hides these values until the server answers.
		showTicket((Ticket) getIntent().getSerializableExtra("data"));
		handler = new Handler(Looper.getMainLooper());
	}
	
	

	/**
	 * Fills the shared labels, then chooses the layout by runtime type. A ServiceTicket shows the
	 * booking rows and hides the waiting and take-ticket rows. An Appointment shows the
	 * take-ticket rows, and also shows waiting count and update time unless its status is PASSED.
	 * A Ticket of neither type gets only the shared labels and keeps whatever row visibility was
	 * set before.
	 */
	private void showTicket(Ticket ticket) {
		this.ticket = ticket;
			detailContainer.setVisibility(View.VISIBLE);
			clearFields();
			branchNameText.setText(String.format("网点名称：%s", ticket.getQueueInfo().getBranchName()));
			ticketNoText.setText(String.format("排队票号：%s（%s）", ticket.getNumber(), ticket.getStatus().getText()));
			verificationCodeText.setText(String.format("验证码：%s", ticket.getLabel()));
			businessTypeText.setText(String.format("业务类型：%s", ticket.getService().getName()));
			if (ticket instanceof ServiceTicket) {
				// 预约排队票
				ServiceTicket ticket2 = (ServiceTicket) ticket;
				bookingDateText.setVisibility(View.VISIBLE);
				bookingDateText.setText(String.format("预约日期：%s", ticket2.getTicketNo()));
				bookingTimeText.setVisibility(View.VISIBLE);
				bookingTimeText.setText(String.format("预约时间：%s-%s",ticket2.getWindowNo(), ticket2.getHallName()));

				waitingCountText.setVisibility(View.GONE);
				updateTimeText.setVisibility(View.GONE);
				takeTicketDateText.setVisibility(View.GONE);
				takeTicketTimeText.setVisibility(View.GONE);
				tipText.setText(getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_booking")));
			} else if (ticket instanceof Appointment) {
				// 实时排队票
				Appointment ticket2 = (Appointment) ticket;
				bookingDateText.setVisibility(View.GONE);
				bookingTimeText.setVisibility(View.GONE);
				takeTicketDateText.setVisibility(View.VISIBLE);
				takeTicketTimeText.setVisibility(View.VISIBLE);

				takeTicketDateText.setText(String.format("取号日期：%s", ticket2.getAppointmentNo()));
				takeTicketTimeText.setText(String.format("取号时间：%s", ticket2.getAppointmentDate()));

				if (ticket2.getStatus() == Ticket.TicketStatus.PASSED) {
					// 已过号
					waitingCountText.setVisibility(View.GONE);
					updateTimeText.setVisibility(View.GONE);
					tipText.setText(getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_realtime")));
				} else {
					waitingCountText.setVisibility(View.VISIBLE);
					updateTimeText.setVisibility(View.VISIBLE);
					waitingCountText.setText(String.format("前面等候：%s", ticket2.getAppointmentCode()));
					updateTimeText.setText(String.format("等候人数更新时间：%s", ticket2.getAppointmentTime()));
					tipText.setText(getString(ResourceUtil2.getStringId("nt_wangdianditu_queuing_tip_realtime")));
				}
			}
	}
	
	/**
	 * Hides the details first. The clearing, the loading indicator and the request run in a task
	 * posted to the main thread. The callback posts again so its UI work also runs on the main
	 * thread, whichever thread BranchService answers on.
	 */
	private void loadTicket() {
		detailContainer.setVisibility(View.INVISIBLE);
		handler.post(new Runnable() {
			@Override
			public void run() {
				clearFields();
				ToastUtil.showLoading();
				BranchService.getInstance().queryTicket(ticket, new BranchService.ResultCallback() {
					@Override
					public void onResult(final Object result, final FrameworkException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.dismissDialog();
								if (e != null) {
									if (e instanceof BusinessException) {
										BusinessException be = (BusinessException) e;
										// Uses the exception's error code to start an SSO login.
										// The ticket is queried again only if the user is logged
										// in afterwards; otherwise the details stay hidden.
										SsoController.getInstance().login(be.getErrorCode(), new SsoController.LoginCallback() {
											@Override
											public void onComplete() {
												if (SsoController.getInstance().isLoggedIn()) {
													loadTicket();
												}
											}
										});
									} else {
										ToastUtil.showAlert(e.getMessage(), emptyClickListener);
									}
								} else {
									Ticket ticket = (Ticket) result;
									// A null result with no error counts as no record found: the
									// alert asks the user to try again later, and the details stay
									// hidden.
									if (ticket != null) {
										showTicket(ticket);
									} else {
										ToastUtil.showAlert("查无记录，请稍候再试。", emptyClickListener);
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
	 * Alert button handler whose only action is ToastUtil.dismissDialog(), so closing an error
	 * leaves the user on this screen.
	 */
	private OnClickListener emptyClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.dismissDialog();
		}
	};

	/**
	 * Blanks every label but leaves visibility alone; showTicket sets visibility afterwards.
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
	public void onClick(View v) {
		// Back closes only this screen; the right-hand title button calls the inherited
		// logoutAndReturnHome instead.
		if (v.equals(backButton)) {
			finish();
		}else if (v.equals(refreshButton)) {
			logoutAndReturnHome();
		}
	}
}
