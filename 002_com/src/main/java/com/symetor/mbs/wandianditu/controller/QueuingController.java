/*
 * Drives the queue-ticket flow for a branch from one shared instance. loadQueueInfo fetches branch
 * detail through BranchService and uses the branch's page flag to open one of the queuing popups.
 * takeNumber then asks BranchService for a ticket built from the stored branch, business and
 * record, and opens the booking-success popup when the returned ticket is complete. Branch,
 * business, record and ticket live in the singleton, so later calls and popups read the same
 * state. Every toast and window operation is posted to one static Handler on the main looper, so
 * the UI work runs on the main thread whatever thread a callback arrives on.
 */
package com.symetor.mbs.wandianditu.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.BranchService.ResultCallback;
import com.symetor.mbs.wandianditu.model.Business;
import com.symetor.mbs.wandianditu.model.QueueBranch;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.ServiceTicket;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.queuing.BookingSuccessView;
import com.symetor.mbs.wandianditu.view.queuing.BusinessTypeSelectWindow;
import com.symetor.mbs.wandianditu.view.queuing.PeriodSelectWindow;
import com.symetor.mbs.wandianditu.view.queuing.QueuingMessageCheckWindow;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.service.SsoController.LoginCallback;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class QueuingController {
	/**
	 * Sent with each ticket request. loadQueueInfo resets it to null. While it is non-null,
	 * takeNumber also requires the ServiceTicket fields to be filled.
	 */
	QueueRecord record;
	private QueueBranch queueInfo;
	private Business service;
	private Ticket ticket;
	private static QueuingController instance;

	/**
	 * The constructor is package-private, so code outside this package gets the instance through
	 * getInstance.
	 */
	QueuingController() {

	}

	/**
	 * Creates the instance on first call. It is synchronized so that two concurrent first calls
	 * cannot build two controllers.
	 */
	public synchronized static QueuingController getInstance() {
		if (instance == null) {
			instance = new QueuingController();
		}
		return instance;
	}

	public QueueBranch getQueueInfo() {
		return queueInfo;
	}

	public void setQueueInfo(QueueBranch queueInfo) {
		this.queueInfo = queueInfo;
	}

	public Business getService() {
		return service;
	}

	public void setService(Business service) {
		this.service = service;
	}

	public Ticket getTicket() {
		return ticket;
	}

	public void setTicket(Ticket ticket) {
		this.ticket = ticket;
	}

	public QueueRecord getRecord() {
		return record;
	}

	public void setRecord(QueueRecord record) {
		this.record = record;
	}

	/**
	 * Packs the activity and its decor view, which anchors the popup, into a map and posts it with
	 * the requested code. The handler builds the window later on the main thread. An unknown code
	 * returns without posting anything.
	 */
	public void showPopup(Activity activity, int what) {
		View popupParentView = activity.getWindow().getDecorView();
		Message msg = null;
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("activity", activity);
		param.put("parent", popupParentView);
		switch (what) {
		case SHOW_FINISH_INFO_POPUP:
			msg = handler.obtainMessage(SHOW_FINISH_INFO_POPUP, param);
			break;
		case SHOW_MESSAGE_CHECK_POPUP:
			msg = handler.obtainMessage(SHOW_MESSAGE_CHECK_POPUP, param);
			break;
		case SHOW_BUSINESS_SELECT_POPUP:
			// With no branch loaded, or a branch with a null or empty service list, the popup is
			// refused with a toast.
			if (queueInfo != null) {
				List<Business> services = queueInfo.getServices();
				if (services != null && services.size() > 0) {
					msg = handler.obtainMessage(SHOW_BUSINESS_SELECT_POPUP,
							param);
				} else {
					showToast("业务列表为空！");
					return;
				}

			} else {
				showToast("业务列表为空！");
				return;
			}

			break;
		case SHOW_BOOKING_SUCCESS_POPUP:
			msg = handler.obtainMessage(SHOW_BOOKING_SUCCESS_POPUP, param);
			break;
		default:
			return;
		}
		// msg is non-null here because each case that reaches this line has assigned it, and every
		// other case has already returned.
		handler.sendMessage(msg);
	}

	/**
	 * 根据业务获取排队票信息
	 */
	public void takeNumber(final Activity activity) {
		// The long progress toast is dismissed as the first step of the callback, whatever the
		// outcome. The request sends the branch, business and record the singleton holds at call
		// time, so they must be set before this is called.
		handler.sendMessage(handler.obtainMessage(MESSAGE_LONG_TOAST,
				"正在取号，请稍候..."));
		BranchService.getInstance().loadBusinessTypes(queueInfo, service,
				record, new ResultCallback() {

					// A BusinessException starts a login with its code and retries on success.
					// Four listed framework codes give a fixed toast saying this branch cannot
					// handle the business for now. Any other error shows its own message.
					// Otherwise the result must pass isTicketComplete.
					@Override
					public void onResult(Object result, FrameworkException ex) {
						handler.sendMessage(handler
								.obtainMessage(MESSAGE_DISMISS_TOAST));
						if (ex != null) {
							if (ex instanceof BusinessException) {
								BusinessException bex = (BusinessException) ex;
								SsoController.getInstance().login(bex.getCode(),
										new LoginCallback() {

											@Override
											public void onComplete() {
												if (SsoController.getInstance()
														.isLoggedIn()) {
													// Runs the whole request again after a successful
													// login, including a new progress toast.
													takeNumber(activity);
												} else {
													showToast("登录失败！");
												}

											}
										});
							} else if (ex instanceof FrameworkException
									&& ("0030W9910005".equals(ex.getCode())
											|| "0030B0510002".equals(ex.getCode())
											|| "0030B0104005".equals(ex.getCode()) || "0030B0104004"
												.equals(ex.getCode()))) {
								// equals is called on the literals, so an exception whose code is
								// null just fails the match and falls through to the message
								// toast.
								showToast("该网点暂时无法办理此业务，请稍后再试或选择其它网点。");
							} else {
								showToast(ex.getMessage());
							}
						} else {
							// A null result leaves flag false and leads to the failure toast.
							boolean flag = false;
							if (result != null) {
								flag = isTicketComplete(result);
							}
							if (flag) {
								// The ticket is stored before the popup message is posted, so
								// getTicket already returns it when the handler builds the window.
								QueuingController.this
										.setTicket((Ticket) result);
								showPopup(activity, SHOW_BOOKING_SUCCESS_POPUP);
							} else {
								showToast("取号失败！");

							}

						}
					}

					// Returns false for a result that is not a Ticket, because the cast fails and
					// is logged. It also returns false when the business name, ticket label,
					// branch label or account nationality is null. When a record is held, the
					// ticket is read as a ServiceTicket and its ticket number, number, window
					// number and hall name must all be non-null as well.
					private boolean isTicketComplete(Object result) {
						boolean flag = result != null;
						if (result != null) {
							Ticket t;
							try {
								t = (Ticket) result;
							} catch (Exception e) {
								Logger.debug("QueuingController", e.getMessage());
								return false;
							}
							if (t.getService().getName() == null
									|| t.getLabel() == null
									|| t.getQueueInfo().getLabel() == null
									|| t.getAccount().getNationality() == null) {
								flag = false;
							} else if (record != null) {
								ServiceTicket st = (ServiceTicket) t;
								if (st.getTicketNo() == null
										|| st.getNumber() == null
										|| st.getWindowNo() == null
										|| st.getHallName() == null) {
									flag = false;
								}
							}
							Logger.debug("QueuingController", "票号信息是否完整：" + flag);
						}
						return flag;
					}
				});
	}

	/**
	 * Fetches detail for the current branch and routes on the page flag of the returned branch.
	 * FSWD002 opens the message-check popup, FSWD001 opens business selection, FSWD005 opens the
	 * period window, and any other flag shows a system-error toast. Login and retry on a
	 * BusinessException works as in takeNumber.
	 */
	public void loadQueueInfo(final Activity activity) {
		handler.sendMessage(handler.obtainMessage(MESSAGE_LONG_TOAST,
				"正在通讯获取数据，请稍候..."));
		BranchService.getInstance().queryOutletDetail(queueInfo,
				new ResultCallback() {

					@Override
					public void onResult(Object result, FrameworkException ex) {
						handler.sendMessage(handler
								.obtainMessage(MESSAGE_DISMISS_TOAST));
						if (ex != null) {
							if (ex instanceof BusinessException) {
								BusinessException bex = (BusinessException) ex;
								SsoController.getInstance().login(bex.getCode(),
										new LoginCallback() {

											@Override
											public void onComplete() {
												if (SsoController.getInstance()
														.isLoggedIn()) {
													loadQueueInfo(activity);
												} else {
													showToast("登录失败！");
												}

											}
										});
							} else {
								showToast(ex.getMessage());
							}
						} else {
							if (result != null) {
								QueueBranch pqb = (QueueBranch) result;
								// Replacing the branch clears any earlier record. Unless a record
								// is set again, the next takeNumber skips the ServiceTicket
								// checks.
								QueuingController.this.setQueueInfo(pqb);
								QueuingController.this.setRecord(null);
								Logger.debug("QueuingController", "页面标志="
										+ QueuingController.this.queueInfo
												.getPageFlag());

								if ("FSWD002"
										.equals(QueuingController.this.queueInfo
												.getPageFlag())) {
									// This flag skips business selection, so the business that
									// takeNumber will send is fixed here as code M9.
									Business businessType = new Business();
									businessType.setCode("M9");
									businessType.setName("贵宾服务");
									QueuingController.this
											.setService(businessType);
									showPopup(activity,
											SHOW_MESSAGE_CHECK_POPUP);
								} else if ("FSWD001"
										.equals(QueuingController.this.queueInfo
												.getPageFlag())) {
									showPopup(activity,
											SHOW_BUSINESS_SELECT_POPUP);
								} else if ("FSWD005"
										.equals(QueuingController.this.queueInfo
												.getPageFlag())) {
									showPopup(activity, SHOW_FINISH_INFO_POPUP);
								} else {
									showToast("系统错误，请联系客服！");
								}
							} else {
								showToast("加载排队信息失败！");
							}
						}
					}
				});
	}

	/**
	 * Passes the caller's callback straight to BranchService, with no login retry. The progress
	 * toast shown here is not dismissed by this method.
	 */
	public void requestData(ResultCallback callback) {
		handler.sendMessage(handler.obtainMessage(MESSAGE_LONG_TOAST,
				"正在通讯获取数据，请稍候..."));
		BranchService.getInstance().loadBusinessTypesByRecord(queueInfo, record,
				callback);
	}

	/**
	 * Dismisses each of the four most recently created windows that is still showing.
	 */
	public void dismissPopup() {
		handler.sendMessage(handler.obtainMessage(DISMISS_POPUP));
	}

	/**
	 * Posted through the handler, so service callbacks can call it from any thread.
	 */
	public void showToast(String message) {
		handler.sendMessage(handler
				.obtainMessage(MESSAGE_SHORT_TOAST, message));
	}

	/**
	 * Message codes for the handler. showPopup accepts only the four SHOW_ codes.
	 */
	private final static int SHOW_FINISH_INFO_POPUP = 881;
	private final static int SHOW_MESSAGE_CHECK_POPUP = 882;
	private final static int SHOW_BUSINESS_SELECT_POPUP = 883;
	private final static int SHOW_BOOKING_SUCCESS_POPUP = 884;
	private final static int MESSAGE_LONG_TOAST = 771;
	private final static int MESSAGE_DISMISS_TOAST = 772;
	private final static int MESSAGE_SHORT_TOAST = 773;
	private final static int DISMISS_POPUP = 991;
	/**
	 * Static and bound to the main looper, so messages are handled one at a time in posting order.
	 * Its window fields are shared by every caller.
	 */
	private final static Handler handler = new Handler(
			Looper.getMainLooper()) {

		private PopupWindow periodWindow, messageCheckWindow,
				businessTypeWindow, bookingSuccessWindow;

		@Override
		public void handleMessage(Message msg) {
			Activity activity = null;
			View popupParentView = null;
			String message;
			// Only popup messages carry the activity and parent map. Toast messages carry a String
			// or nothing, so the cast is done only for these codes.
			if (SHOW_FINISH_INFO_POPUP == msg.what
					|| msg.what == SHOW_MESSAGE_CHECK_POPUP
					|| msg.what == SHOW_BUSINESS_SELECT_POPUP
					|| msg.what == SHOW_BOOKING_SUCCESS_POPUP) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> param = (HashMap<String, Object>) msg.obj;
				activity = (Activity) param.get("activity");
				popupParentView = (View) param.get("parent");
			}
			switch (msg.what) {
			case MESSAGE_LONG_TOAST:
				message = (String) msg.obj;
				ToastUtil.showLongToast(message);
				break;
			case MESSAGE_DISMISS_TOAST:
				ToastUtil.dismissLongToast();
				break;
			case MESSAGE_SHORT_TOAST:
				message = (String) msg.obj;
				ToastUtil.showShortToast(message);
				break;
			case SHOW_FINISH_INFO_POPUP:
				// Each show case creates a fresh window and overwrites its field. The window is
				// anchored to the bottom of the decor view with no offset.
				periodWindow = new PeriodSelectWindow(activity);
				periodWindow.showAtLocation(popupParentView, Gravity.BOTTOM, 0,
						0);
				break;

			case SHOW_MESSAGE_CHECK_POPUP:
				messageCheckWindow = new QueuingMessageCheckWindow(activity);
				messageCheckWindow.showAtLocation(popupParentView,
						Gravity.BOTTOM, 0, 0);
				break;
			case SHOW_BUSINESS_SELECT_POPUP:
				businessTypeWindow = new BusinessTypeSelectWindow(activity);
				businessTypeWindow.showAtLocation(popupParentView,
						Gravity.BOTTOM, 0, 0);
				break;
			case SHOW_BOOKING_SUCCESS_POPUP:
				bookingSuccessWindow = new BookingSuccessView(activity);
				bookingSuccessWindow.showAtLocation(popupParentView,
						Gravity.BOTTOM, 0, 0);
				break;
			case DISMISS_POPUP:
				// The null and isShowing checks let dismissal run before any window exists or
				// after the user has closed one.
				if (periodWindow != null && periodWindow.isShowing()) {
					periodWindow.dismiss();
				}
				if (messageCheckWindow != null && messageCheckWindow.isShowing()) {
					messageCheckWindow.dismiss();
				}
				if (businessTypeWindow != null && businessTypeWindow.isShowing()) {
					businessTypeWindow.dismiss();
				}
				if (bookingSuccessWindow != null && bookingSuccessWindow.isShowing()) {
					bookingSuccessWindow.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
}
