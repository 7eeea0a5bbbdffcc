/*
 * A TextView subclass adding no behaviour: both constructors hand context, attributes and, where
 * given, the default style to TextView.
 */
package com.symetor.common.ui.align;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MbsAlignText extends TextView {
    
	public MbsAlignText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	public MbsAlignText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
  
}
