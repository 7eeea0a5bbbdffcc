/*
 * Shared base for the payment input widgets: a LinearLayout that subclasses build from XML
 * attributes and inflated layouts.
 */
package com.solvodor.business.life.payment.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class CustomComponent extends LinearLayout {

	public CustomComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
