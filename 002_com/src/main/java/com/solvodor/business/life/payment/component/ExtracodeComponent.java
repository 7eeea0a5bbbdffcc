package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.util.AttributeSet;

public class ExtracodeComponent extends CustomComponent {

	public ExtracodeComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
