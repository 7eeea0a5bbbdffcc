/*
 * Shows the details of a pending booked withdrawal and submits it when the user confirms. onCreate
 * builds the shared title-bar window, inflates the confirmation layout into its main panel, binds
 * the labels and buttons, then fills them from the ReservationDetail held by
 * BookingPreprocessingController. Confirming calls BookingManager.queryReservation with this
 * activity as the listener. onResult moves back to the main thread and, when the failure is a
 * BusinessException, retries after an SSO login; on success it hands the result map back to the
 * controller. The booking field links the two halves: it is set while filling the screen and
 * reused on every submit, including retries.
 */
package com.symetor.mbs.wandianditu.view.booking;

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

import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.symetor.mbs.wandianditu.service.BookingManager;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.Date;
import java.util.Map;

public class BookingWithdrawalConfirmActivity extends NTActivity implements OnClickListener,
		FrameworkCallbacks.FieldListener {
	private TextView accountText = null;
	private TextView subAccountText = null;
	private TextView amountText = null;
	private TextView bookingDateText = null;
	private TextView outletsNameText = null;
	private Button confirmButton = null;
	private Button backButton = null;

	/**
	 * Read from the controller in fillBookingInfo and sent unchanged on each submit. It stays null
	 * when the controller has no result or the result is not a ReservationDetail.
	 */
	private ReservationDetail booking = null;

	/**
	 * Bound to the main looper so that onResult, whatever thread calls it, still touches views and
	 * dialogs on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_custom_title_bar_window"));
		int uid = SessionManager.getSkinId();
		Logger.debug("BookingWithdrawalConfirmActivity", "皮肤id"+uid);
		AppContext.getInstance().setSkinId(uid);
		
		View container = findViewByName("container");
		CardNoFormatter.initContainer(container);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mPageContainer = (LinearLayout) findViewById(ResourceUtil2
				.getViewId("main_panel"));
		View dialogView = mInflater
				.inflate(
						ResourceUtil2
								.getLayoutId("nt_wangdianditu_booking_withdrawal_confirm"),
						null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPageContainer.addView(dialogView, params);

		accountText = (TextView) findViewByName("lbl_account");
		subAccountText = (TextView) findViewByName("lbl_sub_account");
		amountText = (TextView) findViewByName("lbl_amount");
		bookingDateText = (TextView) findViewByName("lbl_booking_date");
		outletsNameText = (TextView) findViewByName("lbl_outlets_name");
		confirmButton = (Button) findViewByName("btn_withdrawal_confirm");

		Button refreshButton = (Button) findViewByName("btn_refresh");
		// The shared title bar has a refresh button that this screen does not use; INVISIBLE hides
		// it but keeps its layout space.
		refreshButton.setVisibility(View.INVISIBLE);

		backButton = (Button) findViewById(ResourceUtil2.getViewId("btn_back"));
		TextView titleTextView = (TextView) findViewById(ResourceUtil2
				.getViewId("lbl_title"));
		titleTextView.setText("预约取号");

		// Both calls rely on the fields found above, so they must stay after the lookups or they
		// would hit null views.
		bindClickListeners();
		fillBookingInfo();
	}

	private void bindClickListeners() {
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void clearFields() {
		accountText.setText("");
		subAccountText.setText("");
		amountText.setText("");
		bookingDateText.setText("");
		outletsNameText.setText("");
	}

	/**
	 * Copies the controller's cached result into the labels. A null result leaves every label
	 * untouched; a failed cast is logged and the labels keep their layout text.
	 */
	private void fillBookingInfo() {
		if (BookingPreprocessingController.getInstance().getResult() != null) {
			try {
				booking = (ReservationDetail) BookingPreprocessingController
						.getInstance().getResult();
			} catch (Exception e) {
				Logger.error("BookingWithdrawalConfirmActivity", e.getMessage(), e);
				return;
			}
			// Blanking first means a field whose conversion throws below is left empty instead of
			// keeping its layout text.
			clearFields();
			accountText.setText(CardNoFormatter.formatCardNo(booking.getAccNo()));
			subAccountText.setText(booking.getSubAcct());
			try {
				amountText.setText(booking.getTxnAmt());
			} catch (Throwable e) {
				
			}
			try {
				// The stored date is read as yyyyMMdd digits and shown as yyyy/MM/dd; if anything
				// in parsing or formatting throws, the label stays blank.
				Date date = CardNoFormatter.parseDate(booking.getRsrvtnDt(),
						"yyyyMMdd");
				bookingDateText.setText(CardNoFormatter.formatDate(date,
						"yyyy/MM/dd"));
			} catch (Throwable e) {
			
			}
			outletsNameText.setText(booking.getNetName());
		}
	}

	/**
	 * The progress dialog is shown before the request because onResult dismisses it. The answer
	 * arrives in onResult because this activity is passed as the listener. This method is also
	 * called again after a successful SSO login.
	 */
	private void submitWithdrawal() {
		ToastUtil.showProgressDialog("正在通讯");
		BookingManager.getInstance().queryReservation(booking,
				BookingWithdrawalConfirmActivity.this);
	}

	@Override
	public void onResult(final Object result, final FrameworkException error) {
		uiHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				ToastUtil.dismissDialog();
				// A BusinessException is handled as a login challenge. The activity held by
				// MapStateHolder becomes the framework's current activity, SSO login runs with the
				// error code, and the withdrawal is resent only if the user is then logged in;
				// otherwise nothing further happens.
				if (error != null) {
					if (error instanceof BusinessException) {
						BusinessException e = (BusinessException) error;
						AppContext.getInstance().setCurrentActivity(
								(NTActivity) MapStateHolder.getInstance().getActivity());
						SsoController.getInstance().login(e.getErrorCode(),
								new SsoController.LoginCallback() {
									@Override
									public void onComplete() {
										if (SsoController.getInstance().isLoggedIn()) {
											submitWithdrawal();
										}
									}
								});
					} else {
						ToastUtil.showMessage(error.getMessage());
					}
					return;
				}
				// On success the raw result is cast without a check to a string map and passed,
				// together with this activity, to the controller.
				BookingPreprocessingController.getInstance().onWithdrawalResult(
						BookingWithdrawalConfirmActivity.this,
						(Map<String, String>) result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back closes only this screen; confirm sends a new request each time it is tapped.
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(confirmButton)) {
			submitWithdrawal();
		}
	}

}
