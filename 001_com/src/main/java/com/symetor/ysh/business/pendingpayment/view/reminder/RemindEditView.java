/*
 * Edit screen for a single pending-payment reminder, built from the PendingPaymentItem given to
 * the constructor. onCreate fills read-only fields from the item: province, city, category name,
 * project, merchant and formatted phone number. It also fills the editable fields: contract
 * number, period, and the start, end and remind dates. It then attaches click listeners to the
 * period view, the three date views and the submit button. Dates stored as eight-character
 * yyyyMMdd strings are shown with slashes. Static accessors give the listener classes of this
 * package the payment data and the selected category code.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.ysh.business.pendingpayment.PaymentFrequency;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.symetor.ysh.business.pendingpayment.model.PendingPaymentItem;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentView;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.model.NamedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindEditView extends PendingPaymentView {

	/**
	 * Maps category codes to display names. A code missing from this map makes get return null for
	 * the category text.
	 */
	private static final Map<String, String> categoryNames = new HashMap<String, String>() {
		// Needed because this anonymous HashMap subclass inherits Serializable.
		private static final long serialVersionUID = 6747455249147423486L;

		{
			put("010", "生活服务");
			put("020", "娱乐出行");
			put("050", "行政教育");
			put("060", "其它");
		}
	};

	/**
	 * Set only through setCategoryCode; onCreate neither reads nor initializes it.
	 */
	private String categoryCode;

	// Accessors used by the listener classes of this package
	static PendingPaymentData paymentOf(RemindEditView view) {
		// payment is inherited from PendingPaymentView with the type PendingPaymentData. onCreate
		// casts it to PendingPaymentItem to reach the item-only getters.
		return view.payment;
	}

	static String setCategoryCode(RemindEditView view, String code) {
		view.categoryCode = code;
		return code;
	}

	static String categoryCodeOf(RemindEditView view) {
		return view.categoryCode;
	}

	/**
	 * Requiring a PendingPaymentItem here is what keeps the PendingPaymentItem casts in onCreate
	 * valid.
	 */
	public RemindEditView(PendingPaymentItem payment) {
		super(payment);
		setTag("定制缴费提醒");
		setLayoutIdRaw(R.layout.ysh_pending_payment_remind_edit);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);

		((TextView) activity.findViewById(R.id.province)).setText(payment.getProvince());
		((TextView) activity.findViewById(R.id.city)).setText(payment.getCity());
		((TextView) activity.findViewById(R.id.category)).setText(categoryNames.get(payment.getCategoryCode()));
		((TextView) activity.findViewById(R.id.project)).setText(payment.getProject());
		((TextView) activity.findViewById(R.id.merchant)).setText(payment.getMerchant());
		((TextView) activity.findViewById(R.id.phonenum))
				.setText(TextFormatter.formatPhoneNumber(((PendingPaymentItem) payment).getPhoneNumber()));
		EditText contractView = (EditText) activity.findViewById(R.id.contractNo);
		contractView.setText(((PendingPaymentItem) payment).getContractNo());
		TextView periodView = (TextView) activity.findViewById(R.id.zhouqi);
		// Looks up the label by the item's period key; a key missing from PaymentFrequency.labels
		// yields null.
		periodView.setText(PaymentFrequency.labels.get(((PendingPaymentItem) payment).getPeriod()));
		// Builds one NamedValue per frequency, pairing each label with its key, in the key
		// iteration order of PaymentFrequency.labels.
		List<NamedValue> periods = new ArrayList<NamedValue>();
		for (String key : PaymentFrequency.labels.keySet()) {
			String label = PaymentFrequency.labels.get(key);
			periods.add(new NamedValue(label, key));
		}
		periodView.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODQ3");
			}

			@Override
			public void onClick(View v) {
			}
		});
		TextView startdateView = (TextView) activity.findViewById(R.id.startdate);
		String startdate = ((PendingPaymentItem) payment).getStartDate();
		// yyyyMMdd is shown as yyyy/MM/dd
		if (startdate != null && startdate.length() == 8) {
			// The slash at 6 is inserted before the one at 4 so the first insert does not shift
			// the second position: "abcdefgh" becomes "abcdef/gh", then "abcd/ef/gh".
			startdate = new StringBuilder(startdate).insert(6, "/").insert(4, "/").toString();
		}
		// A null value, or one that is not exactly eight characters, is shown unchanged.
		startdateView.setText(startdate);
		startdateView.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODQ5");
			}

			@Override
			public void onClick(View v) {
			}
		});
		TextView enddateView = (TextView) activity.findViewById(R.id.enddate);
		String enddate = ((PendingPaymentItem) payment).getEndDate();
		// Same rule as the start date: only eight-character values get slashes, giving yyyy/MM/dd.
		if (enddate != null && enddate.length() == 8) {
			enddate = new StringBuilder(enddate).insert(6, "/").insert(4, "/").toString();
		}
		enddateView.setText(enddate);
		enddateView.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODUx");
			}

			@Override
			public void onClick(View v) {
			}
		});
		TextView dateView = (TextView) activity.findViewById(R.id.date);
		// Read from PendingPaymentData itself, so no cast is needed here; it is formatted the same
		// way as the other dates.
		String date = payment.getRemindDate();
		if (date != null && date.length() == 8) {
			date = new StringBuilder(date).insert(6, "/").insert(4, "/").toString();
		}
		dateView.setText(date);
		dateView.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODUz");
			}

			@Override
			public void onClick(View v) {
			}
		});

		Button submitButton = (Button) activity.findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODU0");
			}

			@Override
			public void onClick(View v) {

			}
		});
	}
}
