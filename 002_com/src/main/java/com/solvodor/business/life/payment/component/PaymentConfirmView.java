package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.util.AttributeSet;

public class PaymentConfirmView extends CustomComponent {

	public PaymentConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
