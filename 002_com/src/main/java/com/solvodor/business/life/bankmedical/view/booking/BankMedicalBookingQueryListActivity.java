/*
 * Shows a paged list of booking records for the booking context cached in the navigator, with the
 * hospital name and formatted ID number of that context at the top. onCreate fills the adapter
 * from the navigator's result holder and registers an account-info listener whose results are
 * posted to the main looper. Scrolling to the end triggers doQuery for the next page, and its
 * callback posts the page result back through the handler. Package-level static accessors let
 * other classes in this package read the adapter, header text and list view and replace pageIndex
 * and queryResult. onDestroy unregisters the listener registered in onCreate.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.business.life.bankmedical.BankMedicalConstants;
import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.business.life.bankmedical.order.BookingContext;
import com.solvodor.business.life.bankmedical.service.MedicalService2;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.NTPullUpListView;
import com.brinolin.main.R;

/**
 * Booking query list page
 */
public class BankMedicalBookingQueryListActivity extends NTActivity {
	private View titleBar = null;
	private NTPullUpListView listView = null;
	private BookingListAdapter adapter = null;
	private PagedResult<MedicalRecord> queryResult = null;
	private int pageIndex = 1;
	private Handler handler = null;
	private BookingContext userInfo = null;
	private TextView headerText;

	/**
	 * Assigns and returns the same value, so a caller can use the assignment inside an expression.
	 */
	static int setPageIndex(BankMedicalBookingQueryListActivity activity, int pageIndex) {
		activity.pageIndex = pageIndex;
		return pageIndex;
	}

	static BookingListAdapter adapterOf(BankMedicalBookingQueryListActivity activity) {
		return activity.adapter;
	}

	/**
	 * Replaces the stored page result; later load-more checks compare pageIndex against this
	 * object's total count.
	 */
	static PagedResult setQueryResult(BankMedicalBookingQueryListActivity activity, PagedResult queryResult) {
		activity.queryResult = queryResult;
		return queryResult;
	}

	static TextView headerTextOf(BankMedicalBookingQueryListActivity activity) {
		return activity.headerText;
	}

	static NTPullUpListView listViewOf(BankMedicalBookingQueryListActivity activity) {
		return activity.listView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The booking cache must already be set before this page opens, because its hospital and
		// user are dereferenced further down without a null check.
		this.userInfo = BankMedicalNavigator.getInstance().getBookingCache();
		this.setTag(BankMedicalBookingQueryListActivity.class.getName());
		setContentView(R.layout.bankmedical_booking_list);
		headerText = (TextView)findViewById(R.id.lbl_title_right_content);
		// The listener stays registered with the navigator singleton until onDestroy clears it.
		// Each result is reposted to the main looper so that its handling runs on the UI thread.
		BankMedicalNavigator.getInstance().setAccountInfo(new AccountInfoListener(BankMedicalBookingQueryListActivity.this) {
			@Override
			public void onResult(Object result, FrameworkException error) {
				new Handler(Looper.getMainLooper()).post(new AccountInfoResultRunnable(this));
			}
		});

		// Used by doQuery's callback to move page results onto the main thread, so it must exist
		// before the first load-more can fire.
		handler = new Handler(Looper.getMainLooper());
		this.titleBar = this.findViewByName("title_bar");
		this.listView = (NTPullUpListView) this.findViewById(R.id.lvw_booking_list);
		this.adapter = new BookingListAdapter(BankMedicalBookingQueryListActivity.this);
		// May be null; the block below only fills the adapter when it is not.
		this.queryResult = BankMedicalNavigator.getInstance().getResultHolder();

		this.listView.setAdapter(adapter); // set pagination listener
		this.listView.setLoadMoreListener(new NTPullUpListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// getTotalCount() is compared with a page number, so it acts as the last page
				// index. With a total of 3, the pages requested are 2 and then 3, and after that
				// further scrolls do nothing.
				if (pageIndex < queryResult.getTotalCount()) {
					pageIndex++;
					doQuery();
				}
			}
		});

		if (this.queryResult != null) {
			for (MedicalRecord record: this.queryResult.getItems()) {
				this.adapter.add(record);
			}

			// With a total of 1 and pageIndex still 1, setLoading() is called at once.
			if (this.pageIndex >= this.queryResult.getTotalCount()) {
				this.listView.setLoading(); // no paging record found
			}
		}

		// set title
		TextView titleText = (TextView) this.findViewByName("lbl_titlebar_title");
		titleText.setText(BankMedicalConstants.MY_BOOKING_TEXT);
		TextView hospitalName = (TextView)findViewById(R.id.lbl_hospital_name);
		hospitalName.setText(this.userInfo.hospital.getName());
		TextView idNo = (TextView)findViewById(R.id.lbl_id);
		idNo.setText(CardNoFormatter.formatCardNo(this.userInfo.user.getIdNo()));
		Button back = (Button) this.findViewByName("btn_title_bar_left");
		if (null != back) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BankMedicalBookingQueryListActivity.this.onBackPressed();
				}
			});
		}
		// The right title button closes this activity through ActivityManager2 and plays an alpha
		// fade instead of the default transition.
		Button main = (Button) this.findViewByName("btn_title_bar_right");
		if (null != main) {
			main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager2.getInstance().closeActivity(BankMedicalBookingQueryListActivity.this);
					BankMedicalBookingQueryListActivity.this.overridePendingTransition(R.anim.trans_with_alpha_in,
							R.anim.trans_with_alpha_out);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the listener so the navigator no longer holds a callback bound to this destroyed
		// activity.
		BankMedicalNavigator.getInstance().setAccountInfo(null);
	}

	/**
	 * Requests the page in pageIndex, which onLoadMore has already advanced. The booking cache is
	 * re-read from the navigator rather than taken from userInfo, and the loading indicator shown
	 * here is left for the result handling to deal with.
	 */
	private void doQuery() {
		ToastUtil.showLoading();
		MedicalService2.getInstance().submitPaymentWithCount(
				BankMedicalNavigator.getInstance().getBookingCache(), this.pageIndex,
				new BookingPageCallback(BankMedicalBookingQueryListActivity.this) {
					@Override
					public void onResult(final Object result, final FrameworkException error) {
						BankMedicalBookingQueryListActivity.this.handler.post(
								new PageResultRunnable(this, error, result));
					}
				});
	}
}
