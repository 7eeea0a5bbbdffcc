/*
 * Fragment that fills the edit layout with one pending payment's province, city, category,
 * project, merchant, contract number and date. Only the contract number goes into an editable
 * field. A fixed table turns category codes into display names, and an eight-character date gets
 * slashes added. Each view is looked up on the given Activity, so the Activity must already
 * contain these ids, or findViewById returns null and setText throws.
 */
package com.symetor.ysh.business.pendingpayment.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.ysh.business.pendingpayment.model.PendingPaymentData;
import com.brinolin.main.R;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.Map;

public class PendingPaymentEditView extends PendingPaymentView {
	
	// category code -> display name
	private static final Map<String, String> categoryNames = new HashMap<String, String>() {
		// The double-brace initializer makes an anonymous HashMap subclass, which is Serializable,
		// so it declares its own serialVersionUID.
		private static final long serialVersionUID = 6747455249147423486L;
		{
			put("010", "生活服务");
			put("020", "娱乐出行");
			put("050", "行政教育");
			put("060", "其它");
		}
	};
	
	public PendingPaymentEditView(PendingPaymentData pendingPayment) {
		// The base constructor stores the payment in the protected payment field, which onCreate
		// reads.
		super(pendingPayment);
		setLayoutIdRaw(R.layout.ysh_pending_payment_edit);
	}
	
	@Override
	public void onCreate(Activity aty) {
		// The base class's onCreate runs before the views are filled.
		super.onCreate(aty);
		
		TextView province = (TextView) aty.findViewById(R.id.province);
		province.setText(this.payment.getProvince());
		
		TextView city = (TextView) aty.findViewById(R.id.city);
		city.setText(this.payment.getCity());
		
		TextView category = (TextView) aty.findViewById(R.id.category);
		// A code missing from the table, or a null category, yields null from get, so the label
		// gets no name.
		category.setText(PendingPaymentEditView.categoryNames.get(this.payment.getCategory()));
		
		TextView project = (TextView) aty.findViewById(R.id.project);
		project.setText(this.payment.getProject());
		
		TextView merchant = (TextView) aty.findViewById(R.id.merchant);
		merchant.setText(this.payment.getMerchant());
		
		EditText contractNo = (EditText) aty.findViewById(R.id.contractNo);
		contractNo.setText(this.payment.getContractNo());
		
		TextView date = (TextView) aty.findViewById(R.id.date);
		String dateStr = this.payment.getDate();
		// yyyyMMdd -> yyyy/MM/dd
		if (dateStr != null && dateStr.length() == 8) {
			// The insert at index 6 comes first so that index 4 still points at the original
			// character; for example, 12345678 becomes 123456/78 and then 1234/56/78.
			dateStr = new StringBuilder(dateStr).insert(6,"/").insert(4, "/").toString();
		}
		// A null date, or one whose length is not 8, is shown unchanged.
		date.setText(dateStr);

		// The date TextView is made clickable through its own anonymous listener.
		date.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODY4");
			}

			@Override
			public void onClick(View v) {
			}
		});
		
		Button btnSubmit = (Button) aty.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM3ODY5");
			}

			@Override
			public void onClick(View v) {
			}
		});
	}
}
