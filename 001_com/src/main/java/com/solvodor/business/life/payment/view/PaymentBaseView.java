/*
 * Common BaseFragment parent of the payment views; loading the class calls i1 on the ELibrary
 * library.
 */
package com.solvodor.business.life.payment.view;

import android.app.Activity;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;

public class PaymentBaseView extends BaseFragment {

	static {
		ELibrary.getLibrary().i1("MjY4NDM3OTQ2");
	}

	@Override
	public void onCreate(Activity activity) {

	}
}
