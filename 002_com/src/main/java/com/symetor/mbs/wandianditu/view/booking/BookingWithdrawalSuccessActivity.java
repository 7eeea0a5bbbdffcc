/*
 * Shows the outcome screen of a booked withdrawal, reading the same ReservationDetail from
 * BookingPreprocessingController that the confirm screen used. onCreate builds the title-bar
 * window, inflates the success layout into the main panel, binds the views and fills them. The
 * title-bar back button, the in-page back button and the hardware back key all go through
 * returnToPreviousPage. That method logs the converted "backToPage" text and then calls
 * ActivityManager2.backTo2(0). The queue button asks the controller to show the branch map.
 */
package com.symetor.mbs.wandianditu.view.booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.listener.LogRouter;
import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;
import com.symetor.mbs.wandianditu.data.ReservationDetail;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.CcbClientProxy;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;

import java.util.Date;

public class BookingWithdrawalSuccessActivity extends NTActivity implements OnClickListener {
	private TextView accountText = null;
	private TextView subAccountText = null;
	private TextView amountText = null;
	private TextView bookingDateText = null;
	private TextView outletsNameText = null;
	private Button backToHomeButton = null;
	private Button queueButton = null;
	private Button backButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2
				.getLayoutId("nt_wangdianditu_custom_title_bar_window"));
		int uid = SessionManager.getSkinId();
		Logger.debug("BookingWithdrawalSuccessActivity", "皮肤id"+uid);
		AppContext.getInstance().setSkinId(uid);
		
		View container = findViewByName("container");
		CardNoFormatter.initContainer(container);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout mPageContainer = (LinearLayout) findViewById(ResourceUtil2
				.getViewId("main_panel"));
		View dialogView = mInflater
				.inflate(
						ResourceUtil2
								.getLayoutId("nt_wangdianditu_booking_withdrawal_success"),
						null, false);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPageContainer.addView(dialogView, params);

		accountText = (TextView) findViewByName("lbl_account");
		subAccountText = (TextView) findViewByName("lbl_sub_account");
		amountText = (TextView) findViewByName("lbl_amount");
		bookingDateText = (TextView) findViewByName("lbl_booking_date");
		outletsNameText = (TextView) findViewByName("lbl_outlets_name");
		backToHomeButton = (Button) findViewByName("btn_booking_withdrawal_back");
		queueButton = (Button) findViewByName("btn_booking_queue");

		Button refreshButton = (Button) findViewByName("btn_refresh");
		// The title bar's refresh button is not used here; INVISIBLE hides it but keeps its layout
		// space.
		refreshButton.setVisibility(View.INVISIBLE);

		backButton = (Button) findViewById(ResourceUtil2.getViewId("btn_back"));
		TextView titleTextView = (TextView) findViewById(ResourceUtil2
				.getViewId("lbl_title"));
		titleTextView.setText("预约取款");

		bindClickListeners();
		fillBookingInfo();
	}

	private void bindClickListeners() {
		backToHomeButton.setOnClickListener(this);
		queueButton.setOnClickListener(this);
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
	 * Public, so code holding this activity can run it again. It fills the labels from the
	 * controller's result: a null result leaves them as they are, and a result that is not a
	 * ReservationDetail is logged and skipped.
	 */
	public void fillBookingInfo() {
		if (BookingPreprocessingController.getInstance().getResult() != null) {
			ReservationDetail booking;
			try {
				booking = (ReservationDetail) BookingPreprocessingController
						.getInstance().getResult();
			} catch (Exception e) {
				Logger.error("BookingWithdrawalSuccessActivity", e.getMessage(), e);
				return;
			}
			// Clearing first means any field whose conversion below throws is left empty.
			clearFields();
			accountText.setText(CardNoFormatter.formatCardNo(booking.getAccNo()));
			subAccountText.setText(booking.getSubAcct());
			try {
				amountText.setText(booking.getTxnAmt());
			} catch (Throwable e) {

			}
			try {
				// Converts the yyyyMMdd text to yyyy/MM/dd for display; if anything here throws,
				// the label stays blank.
				Date date = CardNoFormatter.parseDate(booking.getRsrvtnDt(),
						"yyyyMMdd");
				bookingDateText.setText(CardNoFormatter.formatDate(date,
						"yyyy/MM/dd"));
			} catch (Throwable e) {

			}
			outletsNameText.setText(booking.getNetName());
		}
	}

	@Override
	public void onClick(View v) {
		// Both back buttons behave like the hardware back key, so every exit from this screen
		// takes the same route.
		if (v.equals(backButton)) {
			returnToPreviousPage();
		} else if (v.equals(backToHomeButton)) {
			returnToPreviousPage();
		} else if (v.equals(queueButton)) {
			// Hands off to the controller's showBranchMap without finishing this activity.
			BookingPreprocessingController.getInstance().showBranchMap();
		}
	}

	@Override
	public void onBackPressed() {
		returnToPreviousPage();
	}

	/**
	 * Looks up the "backToPage" text through CcbClientProxy.convertText twice, once for the debug
	 * log and once for LogRouter. It then calls backTo2(0) on ActivityManager2 without finishing
	 * this activity directly.
	 */
	private void returnToPreviousPage() {
		Logger.debug("BookingWithdrawalSuccessActivity", "返回的btw页面ID="+CcbClientProxy.convertText("backToPage"));
		LogRouter.log(CcbClientProxy.convertText("backToPage"));
		ActivityManager2.getInstance().backTo2(0);
	}

}
