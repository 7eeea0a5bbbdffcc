package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.model.PaymentRecord;
import com.solvodor.framework.view.BaseFragment;

/**
 * Shows one PaymentRecord; the record is final and set only in the constructor.
 */
public class DetailView extends BaseFragment {

	private final PaymentRecord record;

	static {
		ELibrary.getLibrary().i1("MjY4NDM4Njcy");
	}

	public DetailView(PaymentRecord record) {
		this.record = record;
		// A fixed tag is used here, not the session's view tag, so this screen is registered apart
		// from the payment flow.
		setTag("\u7f34\u8d39\u5386\u53f2\u8bb0\u5f55");
		setLayoutIdRaw(R.layout.ysh_payment_detail);
	}

	@Override
	public void onCreate(Activity activity) {

	}
}
