/*
 * Activity group for phone recharge payment that only inflates its layout when created.
 */
package com.symetor.lifeservice.phonecharge;

import android.os.Bundle;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

public class PhoneChargePaymentMainActivity extends CcbActGroup{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_charge_payment_main);
	}
}
