/*
 * Binds each MedicalRecord to a result cell: hospital, branch, patient, a date string with visit
 * time, the total fee in yuan, a status name and two buttons. The detail button and the
 * modify/remove button open the navigator's order-detail and order-edit pages for the row's
 * record. Every field is reassigned on each bind, including cleared status text and button
 * visibility, so recycled views never show a previous row's data.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvodor.business.life.bankmedical.claim.MedicalRecord;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.framework.util.CardNoFormatter;

import java.util.HashMap;
import java.util.Map;
import com.brinolin.main.R;

public class BookingListAdapter extends ArrayAdapter<MedicalRecord> {
	/**
	 * Field initializers run after the super constructor has stored the context, so getContext()
	 * is already available here.
	 */
	private final LayoutInflater inflater = (LayoutInflater) this.getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	/**
	 * Status codes are used directly as indexes into this array, so codes 0 to 5 are valid; any
	 * other value leaves the status text empty.
	 */
	private static final String[] statusNames = {"正常", "结束", "过期", "已就诊", "全部", "可撤销"};
	// keys: 08:00-12:00, 14:00-18:00
	private static final Map<String, String> periodNames = new HashMap<String, String>() {
		// The anonymous HashMap subclass is serializable, so it declares its own serialVersionUID.
		private static final long serialVersionUID = -1837891676976738193L;

		{
			this.put("08:00-12:00", "上午");
			this.put("14:00-18:00", "下午");
		}
	};

	public BookingListAdapter(Context context) {
		super(context, R.layout.bankmedical_query_result_cell);
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		final MedicalRecord record = this.getItem(position);

		// A null convertView gets a freshly inflated cell. Otherwise a recycled cell is rebound,
		// which is why every view below is set unconditionally.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.bankmedical_query_result_cell, null);
		}

		TextView hospitalName = (TextView) convertView.findViewById(R.id.lbl_item_hosptial_name);
		hospitalName.setText(record.getHospitalName());
		TextView branchCode = (TextView) convertView.findViewById(R.id.lbl_item_branch);
		branchCode.setText(record.getBranchCode());
		TextView patientName = (TextView) convertView.findViewById(R.id.lbl_item_patient_name);
		patientName.setText(record.getCustomerName());

		// parse medical date and period info
		TextView medicalDate = (TextView) convertView.findViewById(R.id.lbl_item_book_date);
		// The date text starts from getAmount(). An 8-character value gets slashes inserted at 6
		// first and then at 4, so the earlier index stays valid: "12345678" becomes "1234/56/78".
		// Other lengths are kept as is, and a space and the visit time are appended in both cases.
		StringBuilder builder = new StringBuilder(record.getAmount());
		if (builder.length() == 8) {
			builder.insert(6, "/").insert(4, "/");
		}
		builder.append(" ").append(record.getVisitTime());
		medicalDate.setText(builder.toString());

		// totalFee
		TextView feePayed = (TextView) convertView.findViewById(R.id.lbl_item_fee_payed);
		// An empty fee shows "0.00"; otherwise the text must parse as a double and is formatted
		// with "#0.00", so "12.5" becomes "12.50".
		feePayed.setText(String.format("%s 元",
				record.getTotalFee().isEmpty() ? "0.00" : CardNoFormatter.formatNumber(
						Double.parseDouble(record.getTotalFee()), "#0.00")));

		// status
		TextView status = (TextView) convertView.findViewById(R.id.lbl_item_status);
		// A non-numeric or out-of-range status code is swallowed so one bad row does not break the
		// list; the status text is then cleared so a recycled view does not keep a previous row's status.
		try {
			// The code string is parsed and used as an index: "3" picks the fourth name.
			status.setText(BookingListAdapter.statusNames
					[Integer.valueOf(record.getStatusCode()).intValue()]);
		} catch (Exception e) {
			status.setText("");
		}

		// details
		Button details = (Button) convertView.findViewById(R.id.btn_item_detail);
		// A new listener is set on every bind, capturing this position's final record, so a
		// recycled cell opens the right order.
		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankMedicalNavigator.getInstance()
						.openOrderDetail(BookingListAdapter.this.getContext(), record);
			}
		});

		// modify remove
		Button modifyRemove = (Button) convertView.findViewById(R.id.btn_item_modify_remove);
		// A cancel flag of exactly "1" hides the button. Any other value, including null, shows
		// it. Visibility is set in both branches because a recycled cell may have been hidden
		// before.
		if ("1".equals(record.getCancelFlag())) {
			modifyRemove.setVisibility(View.GONE);
		} else {
			modifyRemove.setVisibility(View.VISIBLE);
			modifyRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BankMedicalNavigator.getInstance()
							.openOrderEdit(BookingListAdapter.this.getContext(), record);
				}
			});
		}

		return convertView;
	}
}
